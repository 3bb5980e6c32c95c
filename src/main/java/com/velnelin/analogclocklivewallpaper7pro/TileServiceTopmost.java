/*
 * Quick-settings tile that mirrors the floating-clock pref. Each time the panel starts listening,
 * the tile is repainted from the overlay permission and the pref. A tap flips the pref, toggles
 * ServiceTopmost and tells an open SetTopmost screen.
 */
package com.velnelin.analogclocklivewallpaper7pro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

import com.velnelin.analogclocklivewallpaper_7.R;

import app.settings.AppUtils;
import app.settings.TileUtils;

/**
 * Quick-settings tile for the floating clock. It shows "topmost_on" and toggles it on a tap.
 */
public class TileServiceTopmost extends TileService {

    @Override
    public final void onStartListening() {
        super.onStartListening();
        updateTile();
    }

    @Override
    public final void onClick() {
        super.onClick();
        SharedPreferences prefs = AppUtils.getPrefs(this);
        // This is a read-modify-write with false as the default, so the first tap ever turns the
        // clock on.
        prefs.edit().putBoolean("topmost_on", !prefs.getBoolean("topmost_on", false)).apply();
        ServiceTopmost.toggleService(this);
        // SetTopmost re-reads its switch on "UPDATE". Its receiver is not exported, so the
        // broadcast is limited to this package.
        sendBroadcast(new Intent("UPDATE").setPackage(getPackageName()));
        updateTile();
    }

    /**
     * Unavailable without the overlay permission, else active while "topmost_on" is set.
     */
    public final void updateTile() {
        Tile tile = getQsTile();
        tile.setLabel(getString(R.string.topmost_clock));
        // Checked first, so without the permission the tile is unavailable even while the pref is
        // on.
        if (!Settings.canDrawOverlays(this)) {
            TileUtils.setTileUnavailable(tile);
        } else if (AppUtils.getPrefs(this).getBoolean("topmost_on", false)) {
            TileUtils.setTileActive(tile);
        } else {
            TileUtils.setTileInactive(tile);
        }
        // Label and state changes reach the system only through this call.
        tile.updateTile();
    }
}
