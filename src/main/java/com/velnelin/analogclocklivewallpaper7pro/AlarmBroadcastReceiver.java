/*
 * Keeps at most one pending exact alarm for the saved time slots and speaks a slot's text when it
 * fires. scheduleNext cancels the current alarm and loads the slots from preferences. It then
 * finds the earliest future occurrence among enabled slots with at least one selected weekday and
 * sets an alarm carrying that slot's text. onReceive speaks the text, optionally vibrating, and
 * calls scheduleNext again, so each firing arms the next one.
 */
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
     * refer to one PendingIntent. FLAG_UPDATE_CURRENT replaces the text, and cancelling with ""
     * removes an alarm set with any text.
     */
    public static PendingIntent createPendingIntent(Context context, String text) {
        return PendingIntent.getBroadcast(context, 1, new Intent(context, AlarmBroadcastReceiver.class).putExtra("text", text), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static void scheduleNext(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        try {
            // The cancel matches the existing alarm whatever its text, so a run that finds no slot
            // leaves no alarm set.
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
            // Without this check the weekday loop below would never end for a slot with no
            // selected day.
            if (!anyDay) {
                continue;
            }
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            calendar.set(Calendar.HOUR_OF_DAY, timeSlot.hour);
            calendar.set(Calendar.MINUTE, timeSlot.minute);
            // Start from tomorrow if today's time has already passed.
            if (timeInMillis >= calendar.getTimeInMillis()) {
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
            // Advance to the next selected weekday.
            while (!filters[calendar.get(Calendar.DAY_OF_WEEK) - 1]) {
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
            // -1 means no candidate has been found yet; on a tie the earlier slot in list order is
            // kept.
            if (nextTime == -1 || nextTime > calendar.getTimeInMillis()) {
                nextTime = calendar.getTimeInMillis();
                nextSlot = timeSlot;
            }
        }
        if (nextSlot != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // On Android 12 and later nothing is set when exact alarms are not allowed, and
                // after the earlier cancel no alarm is left pending.
                if (alarmManager.canScheduleExactAlarms()) {
                    AlarmCompat.setExactAllowWhileIdle(alarmManager, nextTime, createPendingIntent(context, nextSlot.text));
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                AlarmCompat.setExactAllowWhileIdle(alarmManager, nextTime, createPendingIntent(context, nextSlot.text));
            } else {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, nextTime, createPendingIntent(context, nextSlot.text));
            }
        }
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        // The text is the one stored by createPendingIntent for the slot chosen when the alarm was
        // scheduled.
        String stringExtra = intent.getStringExtra("text");
        boolean vibrate = AppUtils.getPrefs(context).getBoolean("vibrate", false);
        TimeToSpeech.voice(context, stringExtra, vibrate);
        scheduleNext(context);
    }
}
