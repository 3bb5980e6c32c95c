package com.velnelin.analogclocklivewallpaper7pro;

import android.service.wallpaper.WallpaperService;

import f1.l0;

public class WallpaperServiceMy extends WallpaperService {
    @Override
    public final Engine onCreateEngine() {
        // A new engine per call, since preview and home screen each request one.
        return new l0(this);
    }
}
