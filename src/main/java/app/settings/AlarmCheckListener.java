/*
 * Reacts to one of two alarm-screen checkboxes, chosen by mode, by writing the new checked state
 * into the adapter's settings and saving it to shared preferences under its own key.
 */
package app.settings;

import android.widget.CompoundButton;

import com.velnelin.analogclocklivewallpaper7pro.SetAlarm;

/**
 * Checkbox listener for alarm settings.
 * mode 0: "show night" checkbox, any other mode: "vibrate" checkbox.
 */
public final class AlarmCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final SetAlarm alarmActivity;
    public final int mode;

    public AlarmCheckListener(SetAlarm activity, int mode) {
        this.mode = mode;
        this.alarmActivity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton v, boolean isChecked) {
        switch (mode) {
            case 0: {
                final AlarmListAdapter adapter = alarmActivity.alarmListAdapter;
                // The flag is set before reload() so the rebuilt list reads the new value; only
                // this branch reloads, and apply() saves the preference asynchronously.
                adapter.settings.showNight = isChecked;
                adapter.reload();
                AppUtils.getPrefs(alarmActivity).edit().putBoolean("show_night", isChecked).apply();
                break;
            }
            default: {
                alarmActivity.alarmListAdapter.settings.vibrate = isChecked;
                AppUtils.getPrefs(alarmActivity).edit().putBoolean("vibrate", isChecked).apply();
                break;
            }
        }
    }
}
