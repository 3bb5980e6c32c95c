/*
 * Settings for the topmost clock: an on switch, a size and a back alpha. As a plain Activity, it
 * sets its own layout, banner and up button, and reads a new WidgetSettings from preferences
 * rather than a shared clock. Changes go to SettingsCheckListener and TopmostSeekListener, and
 * updateControlsEnabled ties the size and alpha controls to the switch. updateReceiver listens for
 * UPDATE between onResume and onPause, and onResume reads topmostOn again so the switch shows the
 * stored value each time the screen returns.
 */
package com.velnelin.analogclocklivewallpaper7pro;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.SeekBar;
import android.widget.Switch;

import com.velnelin.analogclocklivewallpaper_7.R;
import com.yandex.mobile.ads.banner.BannerAdView;

import app.settings.AdHelper;
import app.settings.AppUtils;
import app.settings.SettingsCheckListener;
import app.settings.SystemHelper;
import app.settings.TopmostSeekListener;
import app.settings.WidgetSettings;

import receivers.EventReceiver;

public class SetTopmost extends Activity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_topmost);
        AdHelper.loadBanner((BannerAdView) findViewById(R.id.yandex_view), false);

        // A local object used only to fill the controls; it is not kept after onCreate.
        WidgetSettings settings = new WidgetSettings();
        settings.loadPrefs(this, false);

        topmostSwitch = findViewById(R.id.on);
        topmostSwitch.setChecked(settings.topmostOn);
        topmostSwitch.setOnCheckedChangeListener(new SettingsCheckListener(this, 3));

        sizeSeekBar = findViewById(R.id.size);
        // Progress is size minus 48, so the bar covers sizes 48 to 256; for example, a size of 100
        // sits at 52.
        sizeSeekBar.setMax(208);
        sizeSeekBar.setProgress(settings.topmostSize - 48);
        sizeSeekBar.setOnSeekBarChangeListener(new TopmostSeekListener(this, 0));

        alphaSeekBar = findViewById(R.id.back_alpha);
        // Alpha is read from its own key, back_circle_alpha_topmost, with a default of 0xff, not
        // from back_circle_alpha.
        settings.backCircleAlpha = AppUtils.getPrefs(this).getInt("back_circle_alpha_topmost", 0xff);
        // Unlike the size bar, the listener is attached before setProgress here, so setting the
        // stored value reaches TopmostSeekListener whenever it differs from the current progress.
        alphaSeekBar.setOnSeekBarChangeListener(new TopmostSeekListener(this, 1));
        alphaSeekBar.setProgress(settings.backCircleAlpha);

        updateControlsEnabled();

        ActionBar ab = getActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeAsUpIndicator(R.drawable.ic_back);
        }

    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items.
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Any selected item, including the home-as-up arrow, closes the screen.
        finish();
        return super.onOptionsItemSelected(item);
    }

    public final void updateControlsEnabled () {
        sizeSeekBar.setEnabled(topmostSwitch.isChecked());
        findViewById(R.id.tv_size).setEnabled(topmostSwitch.isChecked());
        alphaSeekBar.setEnabled(topmostSwitch.isChecked());
        findViewById(R.id.tv_back).setEnabled(topmostSwitch.isChecked());
    }

    public static final int DEFAULT_VALUE = 0;
    public Switch topmostSwitch;
    public SeekBar sizeSeekBar;
    public SeekBar alphaSeekBar;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // N is above M, so whenever the first test holds, the second reduces to
        // Settings.canDrawOverlays. requestCode is not checked, so any result can show the hint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this))) {
            AppUtils.showOnceDialog(this, "quick_tile_hint");
        }
    }

    public final EventReceiver updateReceiver = new EventReceiver(6, this);

    @Override
    public final void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            SystemHelper.registerSetTopmostReceiver(this, updateReceiver, new IntentFilter("UPDATE"));
        } else {
            registerReceiver(updateReceiver, new IntentFilter("UPDATE"));
        }
        WidgetSettings settings = new WidgetSettings();
        settings.loadPrefs(this, false);
        // setChecked calls SettingsCheckListener only when the stored value differs from the
        // switch's current state.
        topmostSwitch.setChecked(settings.topmostOn);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Paired with the registration in onResume; unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered.
        unregisterReceiver(updateReceiver);
    }
}
