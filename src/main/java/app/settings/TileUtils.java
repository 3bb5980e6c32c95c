/*
 * Static one-line wrappers: the first locale of a LocaleList, and setting a quick settings Tile to
 * unavailable, active or inactive. Callers still need tile.updateTile() for a state change to
 * show.
 */
package app.settings;

import android.os.LocaleList;
import android.service.quicksettings.Tile;

import java.util.Locale;

// Обёртки для LocaleList и Tile.setState
public abstract class TileUtils {

    public static Locale firstLocale(LocaleList list) {
        return list.get(0);
    }

    public static void setTileUnavailable(Tile tile) {
        tile.setState(Tile.STATE_UNAVAILABLE);
    }

    public static void setTileActive(Tile tile) {
        tile.setState(Tile.STATE_ACTIVE);
    }

    public static void setTileInactive(Tile tile) {
        tile.setState(Tile.STATE_INACTIVE);
    }
}
