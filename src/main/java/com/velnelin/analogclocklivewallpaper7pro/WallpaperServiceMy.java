/*
 * Hands the Android wallpaper framework the clock engine it draws with.
 */
package com.velnelin.analogclocklivewallpaper7pro;

import android.service.wallpaper.WallpaperService;

import app.settings.ClockView;

public class WallpaperServiceMy extends WallpaperService {
    @Override
    public final Engine onCreateEngine() {
        // Each call builds a new ClockView tied to this service.
        return new ClockView(this);
    }
}
