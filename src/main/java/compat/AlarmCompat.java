/*
 * One static wrapper around setExactAndAllowWhileIdle.
 */
package compat;

import android.app.AlarmManager;
import android.app.PendingIntent;

/** Exact alarms that also fire in Doze (API 23+). */
public final class AlarmCompat {
    public static void setExactAllowWhileIdle(AlarmManager alarmManager, long triggerAtMillis, PendingIntent operation) {
        // RTC_WAKEUP takes wall-clock milliseconds and wakes the device when the alarm fires.
        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, operation);
    }
}
