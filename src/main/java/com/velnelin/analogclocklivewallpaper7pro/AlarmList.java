/*
 * Builds the list of alarm slots at a fixed spacing across the day. Each slot loads its own saved
 * state from preferences, using the night and period settings read in `Get`.
 */
package com.velnelin.analogclocklivewallpaper7pro;

import android.content.SharedPreferences;

import java.util.ArrayList;

public class AlarmList
{
    boolean show_night;
    int period_index;
    boolean vibrate;
    /**
     * Slot spacing in minutes; `period_index` chooses one and defaults to the last, so slots are
     * hourly.
     */
    final static int[] periods = {15, 30, 60};
    ArrayList<Alarm> alarms = new ArrayList<Alarm>();

    void Get(SharedPreferences prefs)
    {
        show_night = prefs.getBoolean("show_night", false);

        period_index = prefs.getInt("period_index", periods.length - 1);

        vibrate = prefs.getBoolean("vibrate", false);

        LoadAlarms(prefs);
    }

    void LoadAlarms(SharedPreferences prefs)
    {
        alarms.clear();
        // Without night hours, slots run from 6:00 to 21:xx; at 30 minutes apart that gives 16 × 2
        // = 32 slots.
        int start_h = (show_night) ? 0 : 6;
        int end_h = (show_night) ? 23 : 21;
        for (int h = start_h; h <= end_h; h++)
        {
            for (int m = 0; m < 60; m += periods[period_index])
            {
                Alarm obj = new Alarm();
                obj.Load(prefs, h, m);
                alarms.add(obj);
            }
        }
    }
}
