/*
 * Reuses ClockSettingsActivity's clock setup with the full_screen layout. After the superclass
 * builds the clock, it applies night mode, a random position, background hiding and an optional
 * fixed screen brightness.
 */
package com.velnelin.analogclocklivewallpaper7pro;

import android.os.Bundle;
import android.view.WindowManager;

import com.velnelin.analogclocklivewallpaper_7.R;

import app.settings.ClockSettingsActivity;
import app.settings.WidgetSettings;

/**
 * The clock alone on the screen. Its layout sets finishOnSwipe, so a swipe closes it, and names
 * the clock "clockTransition" for Main's shared-element animation.
 */
public class ActivityFullScreen extends ClockSettingsActivity {

    @Override
    public final int getLayoutId() {
        // The superclass uses this in place of its own layout.
        return R.layout.full_screen;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Must run first, because clock and the iv_back view are read afterwards.
        super.onCreate(savedInstanceState);
        WidgetSettings settings = clock.settings;
        // Both do nothing when their option is off.
        settings.applyNightMode();
        settings.randomizePosition();
        // Night mode keeps the plain background, as the wallpaper does.
        if (settings.nightMode) {
            // An alpha of 0 hides the picture but leaves the view in the layout.
            findViewById(R.id.iv_back).setAlpha(0);
        }
        if (settings.brightnessAodOn) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // The percentage becomes the window's 0 to 1 brightness; 40 becomes 0.4. The override
            // lasts only while this window is shown.
            lp.screenBrightness = settings.brightnessAod / 100f;
            getWindow().setAttributes(lp);
        }
    }
}
