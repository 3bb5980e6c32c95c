/*
 * One alarm slot at a fixed hour and minute, with an on flag, a text and a seven-day filter. Its
 * state is stored in `SharedPreferences` under keys suffixed with its minute of the day. It also
 * formats its time and its day filter for display, following the clock's 12/24-hour setting and
 * the default locale.
 */
package com.velnelin.analogclocklivewallpaper7pro;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import app.settings.ClockFaceRenderer;

public class Alarm
{
    boolean is_on;
    int hour;
    int min;
    String text = "";
    /**
     * Index i is `Calendar.DAY_OF_WEEK` minus 1, so index 0 is Sunday.
     */
    boolean[] filter = new boolean[7]; //SUN MON TUE WED THU FRI SAT

    void Load(SharedPreferences prefs, int hour, int min)
    {
        this.hour = hour;
        this.min = min;
        // The key is the minute of the day; 07:30 gives 450, so the keys are "is_on450", "text450"
        // and "filter4500" to "filter4506".
        int k = GetKey();
        is_on = prefs.getBoolean("is_on" + k, false);
        text = prefs.getString("text" + k, "");
        for (int i = 0; i < filter.length; i++)
        {
            // A missing entry defaults to true, so a new slot fires on every day.
            filter[i] = prefs.getBoolean("filter" + k + i, true);
        }
    }

    void Save(SharedPreferences prefs)
    {
        int k = GetKey();
        SharedPreferences.Editor ed = prefs.edit();
        ed.putBoolean("is_on" + k, is_on);
        ed.putString("text" + k, text);
        for (int i = 0; i < filter.length; i++)
        {
            ed.putBoolean("filter" + k + i, filter[i]);
        }
        ed.apply();
    }

    String GetTime(Context context)
    {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, min);
        // Follows the shared 24-hour flag; in 12-hour mode "hh" gives 01 to 12 and a suffix is
        // added, so 13:05 becomes "01:05 PM".
        SimpleDateFormat sdf = (ClockFaceRenderer.use24Hour) ? new SimpleDateFormat("HH:mm") : new SimpleDateFormat("hh:mm");
        String result = sdf.format(cal.getTime());
        if (!ClockFaceRenderer.use24Hour)
        {
            result += (cal.get(Calendar.AM_PM) == Calendar.AM) ? " AM" : " PM";
        }
        return result;
    }

    static String GetFilterDay(int index)
    {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat dayFormat = new SimpleDateFormat("EEE");
        // Index 0 maps to Sunday; the short day name comes from the default locale, is
        // upper-cased, and has any trailing period removed.
        cal.set(Calendar.DAY_OF_WEEK, index + 1);
        String day = dayFormat.format(cal.getTime());
        day = day.toUpperCase();
        if (day.length() > 0 && day.charAt(day.length() - 1) == '.') day = day.substring(0, day.length() - 1);
        return day;
    }

    String GetFilter()
    {
        // When all seven days are set, the result is an empty string.
        boolean is_every_day = true;
        for (int i = 0; i < filter.length; i++)
        {
            is_every_day &= filter[i];
        }
        String result = "";
        if (!is_every_day)
        {
            // Monday to Saturday are listed in order; Sunday then goes first or last depending on
            // the locale's first day of the week, e.g. "SUN MON WED" or "MON WED SUN".
            for (int i = 1; i < 7; i++)
            {
                if (filter[i])
                {
                    String s = GetFilterDay(i);
                    if (result.length() > 0) result += " ";
                    result += s;
                }
            }
            if (filter[0])
            {
                String s = GetFilterDay(0); // Sunday
                if (Calendar.getInstance().getFirstDayOfWeek() == Calendar.SUNDAY)
                {
                    result = s + " " + result;
                }
                else
                {
                    result = result + " " + s;
                }
            }
            // Removes the stray space that is left when Sunday is the only day chosen.
            result = result.trim();
        }
        return result;
    }

    int GetKey()
    {
        return hour * 60 + min;
    }
}
