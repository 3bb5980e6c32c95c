/*
 * Handles a click on an alarm row's checkbox by copying its checked state into the TimeSlot at the
 * stored position, saving that slot, then asking AlarmBroadcastReceiver to schedule the next
 * alarm.
 */
package app.settings;

import android.view.View;

import com.velnelin.analogclocklivewallpaper7pro.AlarmBroadcastReceiver;

/** Toggles isOn state for a single alarm row. */
public final class ItemCheckClickListener implements View.OnClickListener {

    public final AlarmListAdapter adapter;
    public final int position;

    public ItemCheckClickListener(AlarmListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        final TimeSlot alarm = (TimeSlot) adapter.getItem(position);
        // The clicked view must be a CheckBox, or this cast fails.
        alarm.isOn = ((android.widget.CheckBox) v).isChecked();
        alarm.save(AppUtils.getPrefs(adapter.alarm));
        AlarmBroadcastReceiver.scheduleNext(v.getContext());
    }
}
