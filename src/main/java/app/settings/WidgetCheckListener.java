package app.settings;

import android.widget.CompoundButton;

import com.velnelin.analogclocklivewallpaper7pro.ActivityWidgetConfig;

/**
 * type 0 sets the second hand with a preview fade. 1 sets showSeconds and any other type sets
 * openAlarmApp, changing only the setting without refreshing the preview.
 */
public final class WidgetCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final ActivityWidgetConfig activity;
    public final int type;

    public WidgetCheckListener(ActivityWidgetConfig activityWidgetConfig, int i) {
        this.type = i;
        this.activity = activityWidgetConfig;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        int i = this.type;
        ActivityWidgetConfig activityWidgetConfig = this.activity;
        switch (i) {
            case 0:
                activityWidgetConfig.updateBackground();
                activityWidgetConfig.clock.settings.showSecondHand = z;
                activityWidgetConfig.fadeOutAnimation();
                return;
            case 1:
                activityWidgetConfig.clock.settings.showSeconds = z;
                return;
            default:
                activityWidgetConfig.clock.settings.openAlarmApp = z;
                return;
        }
    }
}
