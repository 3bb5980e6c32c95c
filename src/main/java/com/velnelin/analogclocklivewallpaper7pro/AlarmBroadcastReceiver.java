package com.velnelin.analogclocklivewallpaper7pro;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.ArrayList;
import java.util.Calendar;

import compat.AlarmCompat;

import app.settings.AppUtils;
import app.settings.SlotSchedule;
import app.settings.TimeSlot;

public class AlarmBroadcastReceiver extends BroadcastReceiver {
    /**
     * Extras take no part in PendingIntent matching, so the same request code and component always
     * refer to one PendingIntent. FLAG_UPDATE_CURRENT | FLAG_IMMUTABLE (0x0C000000) replaces the
     * text, and cancelling with "" removes an alarm set with any text.
     */
    public static PendingIntent createPendingIntent(Context context, String text) {
        return PendingIntent.getBroadcast(context, 1, new Intent(context, (Class<?>) AlarmBroadcastReceiver.class).putExtra("text", text), 201326592);
    }

    /**
     * At most one alarm is pending at a time, set for the earliest upcoming slot.
     */
    public static void scheduleNext(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService("alarm");
        try {
            alarmManager.cancel(createPendingIntent(context, ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        SlotSchedule slotSchedule = new SlotSchedule();
        slotSchedule.showNight = true;
        slotSchedule.periodIndex = 0;
        slotSchedule.load(AppUtils.getPrefs(context));
        long timeInMillis = Calendar.getInstance().getTimeInMillis();
        TimeSlot nextSlot = null;
        long nextTime = -1;
        // Pick the enabled slot with at least one selected day that fires earliest.
        for (TimeSlot timeSlot : (ArrayList<TimeSlot>) slotSchedule.slots) {
            if (!timeSlot.isOn) {
                continue;
            }
            boolean[] filters = timeSlot.filters;
            boolean anyDay = false;
            for (boolean day : filters) {
                anyDay |= day;
            }
            if (!anyDay) {
                continue;
            }
            Calendar calendar = Calendar.getInstance();
            // 13, 14, 11 and 12 are SECOND, MILLISECOND, HOUR_OF_DAY and MINUTE.
            calendar.set(13, 0);
            calendar.set(14, 0);
            calendar.set(11, timeSlot.hour);
            calendar.set(12, timeSlot.minute);
            // Start from tomorrow if today's time has already passed.
            if (timeInMillis >= calendar.getTimeInMillis()) {
                // 5 is DAY_OF_MONTH.
                calendar.add(5, 1);
            }
            // Advance to the next selected weekday.
            while (!filters[calendar.get(7) - 1]) {
                calendar.add(5, 1);
            }
            // -1 means no candidate has been found yet.
            if (nextTime == -1 || nextTime > calendar.getTimeInMillis()) {
                nextTime = calendar.getTimeInMillis();
                nextSlot = timeSlot;
            }
        }
        if (nextSlot != null) {
            if (Build.VERSION.SDK_INT >= 31) {
                // Without the exact-alarm permission, no alarm is set at all.
                if (alarmManager.canScheduleExactAlarms()) {
                    AlarmCompat.setExactAllowWhileIdle(alarmManager, nextTime, createPendingIntent(context, nextSlot.text));
                }
            } else if (Build.VERSION.SDK_INT >= 23) {
                AlarmCompat.setExactAllowWhileIdle(alarmManager, nextTime, createPendingIntent(context, nextSlot.text));
            } else {
                // 0 is AlarmManager.RTC_WAKEUP.
                alarmManager.setExact(0, nextTime, createPendingIntent(context, nextSlot.text));
            }
        }
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        String stringExtra = intent.getStringExtra("text");
        boolean vibrate = AppUtils.getPrefs(context).getBoolean("vibrate", false);
        TimeToSpeech.voice(context, stringExtra, vibrate);
        // The alarm fires only once, so the next occurrence is booked each time it is received.
        scheduleNext(context);
    }
}
