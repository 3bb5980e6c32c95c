/*
 * Builds one day's list of TimeSlot objects at a fixed step and fills each from saved preferences.
 * Set periodIndex (0 to 2) and showNight before calling load, which replaces the whole list.
 */
package app.settings;

import android.content.SharedPreferences;

import com.velnelin.analogclocklivewallpaper_7.R;

import java.util.ArrayList;

/**
 * Сетка временных слотов на один день с шагом PERIOD_MINUTES[periodIndex].
 */
public final class SlotSchedule {
    public static final int[] PERIOD_MINUTES = {15, 30, 60};
    public static final int[] PERIOD_IDS = {R.id.period_15, R.id.period_30, R.id.period_60};

    // Слоты по порядку времени
    public final ArrayList slots = new ArrayList<>();

    public int periodIndex;
    public boolean showNight;
    public boolean vibrate;

    /**
     * Загружает сетку из SharedPreferences: весь день (0..23 ч) или с 6 до 21 ч.
     *
     * @param prefs префы настроек
     */
    public final void load(SharedPreferences prefs) {
        slots.clear();
        final int startHour = showNight ? 0 : 6;
        final int endHour = showNight ? 23 : 21;
        final int periodMinutes = PERIOD_MINUTES[periodIndex];
        // For example, a 30-minute step without night gives hours 6 to 21 with two slots each: 32
        // slots, from 6:00 to 21:30.
        for (int h = startHour; h <= endHour; h++) {
            for (int m = 0; m < 60; m += periodMinutes) {
                final TimeSlot s = new TimeSlot();
                s.hour = h;
                s.minute = m;
                // Preference keys use minutes since midnight, so 6:30 reads is_on390. Missing keys
                // mean off, empty text and every day filter on.
                final int minutes = h * 60 + m;
                s.isOn = prefs.getBoolean("is_on" + minutes, false);
                s.text = prefs.getString("text" + minutes, "");
                for (int d = 0; d < s.filters.length; d++) {
                    s.filters[d] = prefs.getBoolean("filter" + minutes + d, true);
                }
                slots.add(s);
            }
        }
    }
}
