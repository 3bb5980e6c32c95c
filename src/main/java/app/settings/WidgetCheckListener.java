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

    public WidgetCheckListener(ActivityWidgetConfig activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (type) {
            case 0:
                activity.updateBackground();
                activity.clock.settings.showSecondHand = isChecked;
                activity.fadeOutAnimation();
                return;
            case 1:
                activity.clock.settings.showSeconds = isChecked;
                return;
            default:
                activity.clock.settings.openAlarmApp = isChecked;
                return;
        }
    }
}
