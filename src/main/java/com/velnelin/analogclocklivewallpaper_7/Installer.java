/*
 * Opens the system live wallpaper chooser if some activity handles it, then finishes at once.
 */
package com.velnelin.analogclocklivewallpaper_7;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class Installer extends Activity {
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        Intent i = new Intent();
        i.setAction("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
        // Checked first because startActivity throws when nothing resolves.
        if(i.resolveActivityInfo(getPackageManager(), 0) != null)
        	startActivity(i);
        finish();
    }

}
