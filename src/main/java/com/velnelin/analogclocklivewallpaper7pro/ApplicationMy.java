/*
 * Runs once per process start, before any activity, service or receiver of the app is created. It
 * fills static fields that the rest of the code reads instead of asking the system again. A
 * setting changed while the process lives, such as the 24-hour format, is therefore not seen until
 * the next start.
 */
package com.velnelin.analogclocklivewallpaper7pro;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.format.DateFormat;

import com.velnelin.analogclocklivewallpaper_7.R;

import app.settings.ClockFaceRenderer;

/**
 * Reads once what the device supports, the clock's 24-hour flag and minimum bitmap size, and the
 * next calendar event.
 */
public class ApplicationMy extends Application {
    /**
     * False until onCreate fills them in, and never updated after that.
     */
    public static boolean widgetSupported, pinWidgetSupported, liveWallpaperSupported;

    @Override
    public void onCreate() {
        super.onCreate();
        PackageManager pm = getPackageManager();
        widgetSupported = pm.hasSystemFeature(PackageManager.FEATURE_APP_WIDGETS);
        liveWallpaperSupported = pm.hasSystemFeature(PackageManager.FEATURE_LIVE_WALLPAPER);
        // Pinning a widget from the app needs API 26 and a launcher that accepts the request.
        pinWidgetSupported = widgetSupported && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && AppWidgetManager.getInstance(this).isRequestPinAppWidgetSupported();
        // Read once; the renderer keeps using this value for the rest of the process.
        ClockFaceRenderer.use24Hour = DateFormat.is24HourFormat(this);
        ClockFaceRenderer.minBitmapSize = getResources().getDimensionPixelSize(R.dimen.clock_min_size);
        // The dial refreshes the calendar event only once a known one has begun, so the first
        // one is read here.
        BroadcastReceiverCalendar.refresh(this);
    }
}
