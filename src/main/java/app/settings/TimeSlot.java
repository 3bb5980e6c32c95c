/*
 * Holds one scheduled time of day with its on flag, text and seven day filters. It saves them into
 * either a Bundle or preferences keyed by minutes since midnight, and formats weekday names and
 * the time for display.
 */
package app.settings;

import android.content.SharedPreferences;
import android.os.Bundle;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import app.text.LabelFormatter;

//timer
public final class TimeSlot {
    public int hour;
    public int minute;
    public boolean isOn;
    public String text = "";
    /**
     * One flag per weekday; index 0 is Sunday, following the day + 1 mapping in dayShortName and
     * dayLongName.
     */
    public final boolean[] filters = new boolean[7];

    /**
     * Bundle keys carry no time suffix, since the Bundle describes a single slot.
     */
    public final void saveToBundle(Bundle info) {
        info.putBoolean("is_on", isOn);
        info.putInt("hour", hour);
        info.putInt("min", minute);
        info.putString("text", text);
        for (int d = 0; d < filters.length; d++) info.putBoolean(LabelFormatter.concat("filter", d), filters[d]);
    }

    public final void save(SharedPreferences prefs) {
        final int time = hour * 60 + minute;
        final SharedPreferences.Editor e = prefs.edit();
        e.putBoolean(LabelFormatter.concat("is_on", time), isOn);
        // The text and filter keys match the ones SlotSchedule.load reads for the same minute
        // count.
        e.putString("text" + time, text);
        for (int d = 0; d < filters.length; d++) e.putBoolean("filter" + time + d, filters[d]);
        e.apply();
    }

    public static String dayShortName(final int day) {
        final Calendar c = Calendar.getInstance();
        final DateFormat format = new SimpleDateFormat("EEE", Locale.getDefault());
        // DAY_OF_WEEK is 1-based with Sunday as 1, so day 0 is Sunday and 6 is Saturday.
        c.set(Calendar.DAY_OF_WEEK, day + 1);
        String s = format.format(c.getTime()).toUpperCase();
        // убираем точку в конце
        return (s.length() > 0 && s.charAt(s.length() - 1) == '.') ? s.substring(0, s.length() - 1) : s;
    }

    public static String dayLongName(final int day) {
        final Calendar c = Calendar.getInstance();
        final DateFormat format = new SimpleDateFormat("EEEE", Locale.getDefault());
        c.set(Calendar.DAY_OF_WEEK, day + 1);
        return format.format(c.getTime());
    }

    public final String formatTime() {
        final Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        DateFormat fmt = ClockFaceRenderer.use24Hour ? new SimpleDateFormat("HH:mm", Locale.US) : new SimpleDateFormat("hh:mm", Locale.US);
        String time = fmt.format(cal.getTime());
        // In 12-hour mode the AM/PM marker is appended without a space, so 14:05 becomes 02:05PM.
        return ClockFaceRenderer.use24Hour ? time : time + new SimpleDateFormat("a", Locale.US).format(cal.getTime());
    }
}
