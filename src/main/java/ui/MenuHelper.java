/*
 * Switches on dividers between a menu's item groups with one static call.
 */
package ui;

import android.view.Menu;

// Menu calls from API 28
public abstract class MenuHelper {

    /** Draws dividers between the menu's groups. */
    public static void applyMenu(Menu menu) {
        menu.setGroupDividerEnabled(true);
    }
}
