package app.settings;

import android.widget.SeekBar;

import com.velnelin.analogclocklivewallpaper7pro.ActivityWidgetConfig;
import com.velnelin.analogclocklivewallpaper7pro.SetNightMode;
import com.velnelin.analogclocklivewallpaper7pro.SetShow;

/**
 * type 0 ActivityWidgetConfig, 1 SetNightMode, any other SetShow. Progress is stored unscaled, so
 * the bar's range is the stored value's range.
 */
public final class SettingsSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final ClockSettingsActivity activity;
    public final int type;

    public SettingsSeekListener(ClockSettingsActivity clockSettingsActivity, int i) {
        this.type = i;
        this.activity = clockSettingsActivity;
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        int i2 = this.type;
        ClockSettingsActivity clockSettingsActivity = this.activity;
        switch (i2) {
            case 0:
                ActivityWidgetConfig activityWidgetConfig = (ActivityWidgetConfig) clockSettingsActivity;
                activityWidgetConfig.updateBackground();
                activityWidgetConfig.clock.settings.backCircleAlpha = i;
                activityWidgetConfig.fadeOutAnimation();
                return;
            case 1:
                SetNightMode setNightMode = (SetNightMode) clockSettingsActivity;
                // The AOD brightness is applied at once without a preview fade.
                setNightMode.clock.settings.brightnessAod = i;
                int i3 = SetNightMode.DEFAULT_VALUE;
                setNightMode.applyScreenBrightness();
                return;
            default:
                SetShow setShow = (SetShow) clockSettingsActivity;
                setShow.updateBackground();
                setShow.clock.settings.backCircleAlpha = i;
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
