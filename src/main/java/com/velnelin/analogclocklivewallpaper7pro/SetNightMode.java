/*
 * Edits night-mode options: night mode, random position, a custom brightness and its level.
 * Changes preview live on the clock view and on this window's brightness. The checkboxes and the
 * seek bar pass changes to NightModeCheckListener and SettingsSeekListener, and refreshViewClock
 * redraws the preview from clock.settings. Device-admin state is read again in onResume, and
 * adminReceiver listens for ADMIN_UPDATE between onResume and onPause. Only ok writes the four
 * values to preferences.
 */
package com.velnelin.analogclocklivewallpaper7pro;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velnelin.analogclocklivewallpaper_7.R;

import app.settings.AdHelper;
import app.settings.AppUtils;
import app.settings.ClockSettingsActivity;
import app.settings.NightModeCheckListener;
import app.settings.SettingsSeekListener;
import app.settings.SystemHelper;

import receivers.EventReceiver;

public class SetNightMode extends ClockSettingsActivity {

    @Override
    public final int getLayoutId() {
        return R.layout.set_night_mode;
    }

    public static final int DEFAULT_VALUE = 0;
    /**
     * Registered in onResume and removed in onPause. The two calls must stay paired, since
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered.
     */
    public final EventReceiver adminReceiver = new EventReceiver(5, this);

    /**
     * Reloading prefs would overwrite this screen's unsaved choices (night mode, random position,
     * own brightness and its level), so they are kept across loadPrefs. lastMinute is reset to -1
     * before the redraw.
     */
    public final void refreshViewClock() {
        var nightMode = clock.settings.nightMode;
        var randomPosition = clock.settings.randomPosition;
        var brightnessAodOn = clock.settings.brightnessAodOn;
        var brightnessAod = clock.settings.brightnessAod;
        clock.settings.loadPrefs(this, false);
        clock.settings.nightMode = nightMode;
        clock.settings.randomPosition = randomPosition;
        clock.settings.brightnessAodOn = brightnessAodOn;
        clock.settings.brightnessAod = brightnessAod;
        // Runs after the four fields are put back, so it acts on this screen's unsaved values
        // rather than the reloaded ones.
        clock.settings.applyNightMode();
        clock.renderer.lastMinute = -1;
        clock.invalidate();
    }

    public final void applyScreenBrightness() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The level is a percentage mapped onto the 0 to 1 scale, e.g. 40 gives 0.4. A value of -1
        // hands control back to the system brightness. Only this window is affected.
        lp.screenBrightness = clock.settings.brightnessAodOn ? clock.settings.brightnessAod / 100f : -1f;
        getWindow().setAttributes(lp);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        CheckBox nightMode = findViewById(R.id.night_mode);
        nightMode.setChecked(clock.settings.nightMode);
        nightMode.setOnCheckedChangeListener(new NightModeCheckListener(this, 0));

        CheckBox setRandomPosition = findViewById(R.id.set_random_position);
        setRandomPosition.setChecked(clock.settings.randomPosition);
        setRandomPosition.setOnCheckedChangeListener(new NightModeCheckListener(this, 1));

        CheckBox isBrightnessAod = findViewById(R.id.is_brightness_aod);
        isBrightnessAod.setChecked(clock.settings.brightnessAodOn);
        isBrightnessAod.setOnCheckedChangeListener(new NightModeCheckListener(this, 2));

        SeekBar brightness = findViewById(R.id.brightness_aod);
        brightness.setProgress(clock.settings.brightnessAod);
        brightness.setOnSeekBarChangeListener(new SettingsSeekListener(this, 1));

        // This box gets no initial checked state; updateAdminState enables it from onResume.
        CheckBox fakeBlock = findViewById(R.id.fake_auto_block_screen);
        fakeBlock.setOnCheckedChangeListener(new NightModeCheckListener(this, 3));

        // The preview, the image dimming and the window brightness are all set here from the
        // values the controls were just filled with.
        refreshViewClock();
        // In night mode the background image is fully hidden.
        findViewById(R.id.iv_back).setAlpha(clock.settings.nightMode ? 0 : 1);
        findViewById(R.id.brightness_aod).setEnabled(clock.settings.brightnessAodOn);
        applyScreenBrightness();
        ((TextView) findViewById(R.id.supported_modes)).setText(
                getString(R.string.full_screen) + ", "
                + getString(R.string.live_wallpaper) + ", "
                + getString(R.string.screen_saver));
    }

    public final void updateAdminState() {
        // Read fresh on every call, so coming back from the system admin settings shows the
        // current state.
        boolean on = isAdminActive(this);
        CheckBox cb = findViewById(R.id.auto_block_screen);
        cb.setChecked(on);
        // INVISIBLE keeps the note's space in the layout, so the controls below it don't shift.
        findViewById(R.id.admin_on_note).setVisibility(on ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.fake_auto_block_screen).setEnabled(true);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is handled the same way, since requestCode is not checked.
        if (isAdminActive(this)) {
            AppUtils.showOnceDialog(this, "admin_on_note");
        }
    }

    public void onClick(View v) {
        var id = v.getId();
        switch (id) {
            // Only ok is handled, and unlike the cells, color, font and show screens, no widget
            // update is sent.
            case R.id.ok -> {
                SharedPreferences prefs = AppUtils.getPrefs(this);
                SharedPreferences.Editor editor = prefs.edit();

                editor.putBoolean("night_mode", clock.settings.nightMode);
                editor.putBoolean("set_random_position", clock.settings.randomPosition);
                editor.putBoolean("is_brightness_aod", clock.settings.brightnessAodOn);
                editor.putInt("brightness_aod", clock.settings.brightnessAod);
                editor.apply();

                AdHelper.showInterstitial(this);
                finish();
            }
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        unregisterReceiver(adminReceiver);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // From API 33, registration goes through SystemHelper; older versions use the plain
        // registerReceiver call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            SystemHelper.registerNightReceiver(this, adminReceiver, new IntentFilter("ADMIN_UPDATE"));
        } else {
            registerReceiver(adminReceiver, new IntentFilter("ADMIN_UPDATE"));
        }
        updateAdminState();
    }

    /**
     * Asks DevicePolicyManager whether BroadcastReceiverDeviceAdmin in this package is an active
     * device admin. Being static, it needs only a Context.
     */
    public static boolean isAdminActive(Context context) {
        return ((DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE))
                .isAdminActive(new ComponentName(context, BroadcastReceiverDeviceAdmin.class));
    }
}
