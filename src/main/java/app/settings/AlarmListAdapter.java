/*
 * Adapts the alarm slots kept in a SlotSchedule to list rows. The constructor loads the slots and
 * three extra preferences; reload repeats only the slot load and refreshes the list. getView fills
 * each row with the slot text, its time and a short day list. It also attaches a checkbox listener
 * and an edit listener that both carry the row position.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.velnelin.analogclocklivewallpaper7pro.SetAlarm;
import com.velnelin.analogclocklivewallpaper_7.R;

import java.util.Calendar;

import app.text.LabelFormatter;

/**
 * Lists the slots held in settings.slots. Row ids are plain positions, so they shift when slots
 * are added or removed.
 */
public final class AlarmListAdapter extends BaseAdapter {
    public final SetAlarm alarm;
    public final SlotSchedule settings = new SlotSchedule();
    public final LayoutInflater inflater;

    public AlarmListAdapter(SetAlarm setAlarm, Context context) {
        this.alarm = setAlarm;
        SharedPreferences preferences = AppUtils.getPrefs(setAlarm);
        // settings.load runs before the three extra reads, so these preference values are the ones
        // left in the fields. The defaults are period index 2 and false for both flags.
        settings.load(preferences);
        settings.showNight = preferences.getBoolean("show_night", false);
        settings.periodIndex = preferences.getInt("period_index", 2);
        settings.vibrate = preferences.getBoolean("vibrate", false);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public final void reload() {
        // Only load is repeated here. showNight, periodIndex and vibrate keep the values read in
        // the constructor.
        settings.load(AppUtils.getPrefs(this.alarm));
        notifyDataSetChanged();
    }

    @Override // android.widget.Adapter
    public final int getCount() {
        return this.settings.slots.size();
    }

    @Override // android.widget.Adapter
    public final Object getItem(int position) {
        return this.settings.slots.get(position);
    }

    @Override // android.widget.Adapter
    public final long getItemId(int position) {
        return position;
    }

    @Override // android.widget.Adapter
    public final View getView(int position, View view, ViewGroup viewGroup) {
        // Reuses a recycled row when one is given and inflates a new one only otherwise.
        if (view == null) {
            view = this.inflater.inflate(R.layout.set_alarm_item, viewGroup, false);
        }
        TimeSlot timeSlot = (TimeSlot) getItem(position);
        ((TextView) view.findViewById(R.id.text)).setText(timeSlot.text);
        ((TextView) view.findViewById(R.id.time)).setText(timeSlot.formatTime());
        TextView textView = view.findViewById(R.id.filter);
        boolean[] filters = timeSlot.filters;
        // The AND over every filter stays true only if all days are set. In that case the day
        // label is left empty.
        boolean allDays = true;
        for (boolean day : timeSlot.filters) {
            allDays &= day;
        }
        String days = "";
        if (!allDays) {
            // Handles days 1 to 6 here and leaves day 0 to be placed after the loop. A space is
            // added before each name after the first.
            for (int day = 1; day < 7; day++) {
                if (filters[day]) {
                    String dayShortName = TimeSlot.dayShortName(day);
                    if (days.length() > 0) {
                        days = days.concat(" ");
                    }
                    days = LabelFormatter.concat(days, dayShortName);
                }
            }
            // Day 0 goes first or last depending on the locale's first day of the week
            if (filters[0]) {
                String sundayShortName = TimeSlot.dayShortName(0);
                // Example: with days 0, 1 and 5 set, locales whose week starts on Sunday show day
                // 0 before days 1 and 5, and others show it after them.
                if (Calendar.getInstance().getFirstDayOfWeek() == Calendar.SUNDAY) {
                    days = sundayShortName + " " + days;
                } else {
                    days = days + " " + sundayShortName;
                }
            }
            // trim removes the extra space when day 0 is the only day set. For example, " " plus
            // nothing plus the day name becomes just the day name. An empty label results both
            // when every day is set and when none is.
            days = days.trim();
        }
        textView.setText(days);
        CheckBox checkBox = view.findViewById(R.id.is_on);
        checkBox.setChecked(timeSlot.isOn);
        // Listeners are replaced on every bind because a recycled row may now show a different
        // position.
        checkBox.setOnClickListener(new ItemCheckClickListener(this, position));
        view.setOnClickListener(new ItemEditClickListener(this, position));
        return view;
    }
}
