/*
 * Handles seek bars on three settings screens, with type choosing the activity cast and the
 * setting. Types 0 and the default both set backCircleAlpha, on ActivityWidgetConfig and SetShow.
 * Type 1 sets brightnessAod on SetNightMode and applies it without a preview fade. fromUser is
 * ignored, so progress set by code is stored too.
 */
package app.settings;

import android.widget.SeekBar;

import com.velnelin.analogclocklivewallpaper7pro.ActivityWidgetConfig;
import com.velnelin.analogclocklivewallpaper7pro.SetNightMode;
import com.velnelin.analogclocklivewallpaper7pro.SetShow;

public final class SettingsSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final ClockSettingsActivity activity;
    public final int type;

    public SettingsSeekListener(ClockSettingsActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (type) {
            case 0:
                ActivityWidgetConfig activityWidgetConfig = (ActivityWidgetConfig) activity;
                activityWidgetConfig.updateBackground();
                // Each progress step takes a new snapshot and restarts the fade.
                activityWidgetConfig.clock.settings.backCircleAlpha = progress;
                activityWidgetConfig.fadeOutAnimation();
                return;
            case 1:
                SetNightMode setNightMode = (SetNightMode) activity;
                // The progress value is stored as it is, so its range comes from the seek bar's
                // maximum.
                setNightMode.clock.settings.brightnessAod = progress;
                setNightMode.applyScreenBrightness();
                return;
            default:
                SetShow setShow = (SetShow) activity;
                setShow.updateBackground();
                setShow.clock.settings.backCircleAlpha = progress;
                setShow.fadeOutAnimation();
                return;
        }
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
