/*
 * Configures one home-screen clock widget using the preview clock provided by the parent settings
 * activity. onCreate reads the widget id from the launch extras and, on a fresh start, loads that
 * widget's stored options from preferences. It then binds the check boxes and the background-alpha
 * seek bar to those options. The color toggles are shown only below Android 12, where
 * applyColorScheme derives every color from colorIndex. Pressing OK writes the options under keys
 * suffixed with the widget id, returns RESULT_OK to the host and refreshes the widget.
 */
package com.velnelin.analogclocklivewallpaper7pro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import com.velnelin.analogclocklivewallpaper_7.R;
import com.yandex.mobile.ads.banner.BannerAdView;

import app.settings.AdHelper;
import app.settings.AppUtils;
import app.settings.ClockSettingsActivity;
import app.settings.SettingsSeekListener;
import app.settings.WidgetCheckListener;
import app.settings.WidgetSettings;

public class ActivityWidgetConfig extends ClockSettingsActivity {
    /**
     * Same value as the platform's invalid widget id, 0.
     */
    public static final int NO_WIDGET = 0;
    /**
     * Stays 0 unless the launch extras carry a widget id.
     */
    public int appWidgetId = 0;

    @Override // app.settings.ClockSettingsActivity
    public final int getLayoutId() {
        return R.layout.widget_config;
    }

    /**
     * Only colorIndex decides the colors; for example, index 1 gives a black face, hands and text
     * on a white background. The toggles are set so that exactly one of them is checked.
     */
    public final void applyColorScheme() {
        WidgetSettings widgetSettings = this.clock.settings;
        boolean firstScheme = widgetSettings.colorIndex == 0;
        // colorIndex 0 gives opaque white for the face, hands and text with an opaque black
        // background. Any other value swaps the two colors.
        int color = firstScheme ? Color.WHITE : Color.BLACK;
        widgetSettings.color1 = color;
        widgetSettings.handColor = color;
        widgetSettings.colorText = color;
        widgetSettings.backColor = firstScheme ? Color.BLACK : Color.WHITE;
        ((ToggleButton) findViewById(R.id.tb0)).setChecked(this.clock.settings.colorIndex == 0);
        ((ToggleButton) findViewById(R.id.tb1)).setChecked(this.clock.settings.colorIndex != 0);
        // -1 lies outside the 0 to 59 minute range, so it cannot equal any real minute; invalidate
        // then repaints the preview.
        this.clock.renderer.lastMinute = -1;
        this.clock.invalidate();
    }

    public void onClick(View view) {
        switch (view.getId()) {
            // The widget id is appended to every key, so widget 17 stores its scheme under
            // "color_index_widget17" and several widgets keep separate options.
            case R.id.ok:
                // These keys must match the ones read in onCreate.
                AppUtils.getPrefs(this).edit().putInt("color_index_widget" + this.appWidgetId, this.clock.settings.colorIndex).putBoolean("second_hand_widget" + this.appWidgetId, this.clock.settings.showSecondHand).putBoolean("show_seconds_widget" + this.appWidgetId, this.clock.settings.showSeconds).putInt("back_circle_alpha" + this.appWidgetId, this.clock.settings.backCircleAlpha).putBoolean("open_alarm_app" + this.appWidgetId, this.clock.settings.openAlarmApp).apply();
                Intent intent = new Intent();
                intent.putExtra("appWidgetId", this.appWidgetId);
                // The host accepts the configuration only when it receives RESULT_OK with the
                // widget id in the "appWidgetId" extra.
                setResult(RESULT_OK, intent);
                AppUtils.updateWidgets(this, this.appWidgetId);
                AdHelper.showInterstitial(this);
                // The result is set before finish so the host receives it.
                finish();
                return;
            case R.id.tb0:
            case R.id.tb1:
                updateBackground();
                // tb0 selects scheme 0 and tb1 selects scheme 1.
                this.clock.settings.colorIndex = view.getId() != R.id.tb0 ? 1 : 0;
                applyColorScheme();
                fadeOutAnimation();
                return;
            default:
                return;
        }
    }

    @Override // app.settings.ClockSettingsActivity, android.app.Activity
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // A missing extra leaves the id at NO_WIDGET.
            this.appWidgetId = extras.getInt("appWidgetId", NO_WIDGET);
        }
        // No widget id was supplied, so there is nothing to configure or save under.
        if (this.appWidgetId == NO_WIDGET) {
            AdHelper.showInterstitial(this);
            finish();
            return;
        }
        // These overrides run on every creation. On a fresh start the stored showSecondHand read
        // below replaces the false set here, while showGradient and the reset slots stay as set.
        this.clock.settings.showSecondHand = false;
        this.clock.settings.showGradient = false;
        for (int slot = 0; slot < this.clock.settings.slots.length; slot++) {
            if (this.clock.settings.slots[slot] == 4) {
                this.clock.settings.slots[slot] = 0;
            }
        }
        // Preferences are read only on a fresh start. A widget with nothing stored gets scheme 0,
        // second hand on, seconds off, alpha 255 and the alarm-app option off.
        if (bundle == null) {
            SharedPreferences prefs = AppUtils.getPrefs(this);
            this.clock.settings.colorIndex = prefs.getInt("color_index_widget" + this.appWidgetId, NO_WIDGET);
            this.clock.settings.showSecondHand = prefs.getBoolean("second_hand_widget" + this.appWidgetId, true);
            this.clock.settings.showSeconds = prefs.getBoolean("show_seconds_widget" + this.appWidgetId, false);
            this.clock.settings.backCircleAlpha = prefs.getInt("back_circle_alpha" + this.appWidgetId, 255);
            this.clock.settings.openAlarmApp = prefs.getBoolean("open_alarm_app" + this.appWidgetId, false);
        }
        CheckBox secondHandBox = findViewById(R.id.show_second_hand);
        secondHandBox.setChecked(this.clock.settings.showSecondHand);
        secondHandBox.setOnCheckedChangeListener(new WidgetCheckListener(this, 0));
        CheckBox secondsBox = findViewById(R.id.show_seconds);
        secondsBox.setChecked(this.clock.settings.showSeconds);
        secondsBox.setOnCheckedChangeListener(new WidgetCheckListener(this, 1));
        CheckBox alarmAppBox = findViewById(R.id.open_alarm_app);
        alarmAppBox.setChecked(this.clock.settings.openAlarmApp);
        alarmAppBox.setOnCheckedChangeListener(new WidgetCheckListener(this, 2));
        SeekBar seekBar = findViewById(R.id.back_alpha);
        // The seek bar position is the alpha value itself, with 255 as the default.
        seekBar.setProgress(this.clock.settings.backCircleAlpha);
        seekBar.setOnSeekBarChangeListener(new SettingsSeekListener(this, 0));
        AdHelper.loadBanner((BannerAdView) findViewById(R.id.yandex_view), true);
        // From Android 12 the color toggles are hidden and the second-hand option is offered.
        // Below it the second hand is always off and the colors come from colorIndex.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            findViewById(R.id.tb0).setVisibility(View.GONE);
            findViewById(R.id.tb1).setVisibility(View.GONE);
        } else {
            findViewById(R.id.show_second_hand).setVisibility(View.GONE);
            this.clock.settings.showSecondHand = false;
            applyColorScheme();
        }
        // The seconds option can be changed only when showBottom is 1.
        findViewById(R.id.show_seconds).setEnabled(this.clock.settings.showBottom == 1);
    }
}
