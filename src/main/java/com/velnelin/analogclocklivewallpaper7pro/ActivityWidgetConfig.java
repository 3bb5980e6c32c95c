package com.velnelin.analogclocklivewallpaper7pro;

import android.content.Intent;
import android.content.SharedPreferences;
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

/**
 * Configures a single home-screen widget. Every stored setting uses a preference key suffixed with
 * appWidgetId, so each widget keeps its own values.
 */
public class ActivityWidgetConfig extends ClockSettingsActivity {
    public static final int NO_WIDGET = 0;
    public int appWidgetId = 0;

    @Override // app.settings.ClockSettingsActivity
    public final int getLayoutId() {
        return R.layout.widget_config;
    }

    public final void applyColorScheme() {
        WidgetSettings widgetSettings = this.clock.settings;
        boolean firstScheme = widgetSettings.colorIndex == 0;
        // colorIndex 0 gives opaque white (-1) for the face, hands and text with an opaque black
        // (-16777216) shadow. Any other value swaps the two colors.
        int color = firstScheme ? -1 : -16777216;
        widgetSettings.color1 = color;
        widgetSettings.handColor = color;
        widgetSettings.colorText = color;
        widgetSettings.backColor = firstScheme ? -16777216 : -1;
        ((ToggleButton) findViewById(R.id.tb0)).setChecked(this.clock.settings.colorIndex == 0);
        ((ToggleButton) findViewById(R.id.tb1)).setChecked(this.clock.settings.colorIndex != 0);
        ViewClock viewClock = this.clock;
        viewClock.renderer.lastMinute = -1;
        viewClock.invalidate();
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ok:
                // These keys must match the ones read in onCreate.
                AppUtils.getPrefs(this).edit().putInt("color_index_widget" + this.appWidgetId, this.clock.settings.colorIndex).putBoolean("second_hand_widget" + this.appWidgetId, this.clock.settings.showSecondHand).putBoolean("show_seconds_widget" + this.appWidgetId, this.clock.settings.showSeconds).putInt("back_circle_alpha" + this.appWidgetId, this.clock.settings.backCircleAlpha).putBoolean("open_alarm_app" + this.appWidgetId, this.clock.settings.openAlarmApp).apply();
                Intent intent = new Intent();
                intent.putExtra("appWidgetId", this.appWidgetId);
                // The host accepts the configuration only when it receives RESULT_OK (-1) with the
                // widget id in the "appWidgetId" extra.
                setResult(-1, intent);
                AppUtils.updateWidgets(this, this.appWidgetId);
                AdHelper.showInterstitial(this);
                finish();
                return;
            case R.id.tb0:
            case R.id.tb1:
                updateBackground();
                // tb0 selects scheme 0 and tb1 selects scheme 1. This must be set before
                // applyColorScheme, which reads it.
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
            this.appWidgetId = extras.getInt("appWidgetId", NO_WIDGET);
        }
        // 0 means no widget id was supplied, so there is nothing to configure or save under.
        if (this.appWidgetId == 0) {
            AdHelper.showInterstitial(this);
            finish();
            return;
        }
        this.clock.settings.showSecondHand = false;
        this.clock.settings.showGradient = false;
        int i = NO_WIDGET;
        for (int i2 = NO_WIDGET; i2 < this.clock.settings.slots.length; i2++) {
            // Within this screen, any slot holding 4 is reset to 0.
            if (this.clock.settings.slots[i2] == 4) {
                this.clock.settings.slots[i2] = 0;
            }
        }
        // Stored values are loaded only on a fresh start. The defaults are scheme 0, second hand
        // on, seconds off, alpha 255 and alarm app off.
        if (bundle == null) {
            SharedPreferences prefs = AppUtils.getPrefs(this);
            this.clock.settings.colorIndex = prefs.getInt("color_index_widget" + this.appWidgetId, NO_WIDGET);
            this.clock.settings.showSecondHand = prefs.getBoolean("second_hand_widget" + this.appWidgetId, true);
            this.clock.settings.showSeconds = prefs.getBoolean("show_seconds_widget" + this.appWidgetId, false);
            this.clock.settings.backCircleAlpha = prefs.getInt("back_circle_alpha" + this.appWidgetId, 255);
            this.clock.settings.openAlarmApp = prefs.getBoolean("open_alarm_app" + this.appWidgetId, false);
        }
        CheckBox checkBox = (CheckBox) findViewById(R.id.show_second_hand);
        checkBox.setChecked(this.clock.settings.showSecondHand);
        // i is still 0 here, so this listener and the seek listener both get index 0.
        checkBox.setOnCheckedChangeListener(new WidgetCheckListener(this, i));
        CheckBox checkBox2 = (CheckBox) findViewById(R.id.show_seconds);
        checkBox2.setChecked(this.clock.settings.showSeconds);
        checkBox2.setOnCheckedChangeListener(new WidgetCheckListener(this, 1));
        CheckBox checkBox3 = (CheckBox) findViewById(R.id.open_alarm_app);
        checkBox3.setChecked(this.clock.settings.openAlarmApp);
        checkBox3.setOnCheckedChangeListener(new WidgetCheckListener(this, 2));
        SeekBar seekBar = (SeekBar) findViewById(R.id.back_alpha);
        seekBar.setProgress(this.clock.settings.backCircleAlpha);
        seekBar.setOnSeekBarChangeListener(new SettingsSeekListener(this, i));
        AdHelper.loadBanner((BannerAdView) findViewById(R.id.yandex_view), true);
        // On API 31 and later the color toggles are hidden and the second-hand checkbox stays. On
        // older versions the checkbox is hidden, the second hand is forced off even if it was
        // loaded as on, and the stored scheme is applied.
        if (Build.VERSION.SDK_INT >= 31) {
            // 8 is View.GONE.
            findViewById(R.id.tb0).setVisibility(8);
            findViewById(R.id.tb1).setVisibility(8);
        } else {
            findViewById(R.id.show_second_hand).setVisibility(8);
            this.clock.settings.showSecondHand = false;
            applyColorScheme();
        }
        // The seconds option is usable only when showBottom is 1.
        findViewById(R.id.show_seconds).setEnabled(this.clock.settings.showBottom == 1);
    }
}
