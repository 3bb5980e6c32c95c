/*
 * Turns a RadioGroup selection into a stored index, treating the activity as SetAlarm in mode 0
 * and as SetFont otherwise. The index is the checked button's position among the group's children,
 * not its view id.
 */
package app.settings;

import android.app.Activity;
import android.view.View;
import android.widget.RadioGroup;

import com.velnelin.analogclocklivewallpaper7pro.SetAlarm;
import com.velnelin.analogclocklivewallpaper7pro.SetFont;

/**
 * RadioGroup checked-change listener dispatching between alarm-period
 * (mode 0) and font (any other mode) variants.
 */
public final class PeriodRadioListener implements RadioGroup.OnCheckedChangeListener {

    public final int mode;
    public final Activity activity;

    public PeriodRadioListener(Activity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (mode) {
            case 0: {
                // For example, checking the third button yields 2; an id that finds no child gives
                // null, and indexOfChild(null) returns -1.
                final View rb = group.findViewById(checkedId);
                final SetAlarm set = (SetAlarm) activity;
                set.alarmListAdapter.settings.periodIndex = group.indexOfChild(rb);
                set.alarmListAdapter.reload();
                AppUtils.getPrefs(set).edit().putInt("period_index", set.alarmListAdapter.settings.periodIndex).apply();
                break;
            }
            default: {
                // The activity must be a SetFont here; the background update runs before the new
                // font index is stored and the fade-out begins.
                final SetFont setFont = (SetFont) activity;
                setFont.updateBackground();
                final View rb = group.findViewById(checkedId);
                setFont.clock.settings.fontIndex = group.indexOfChild(rb);
                setFont.fadeOutAnimation();
                break;
            }
        }
    }
}
