/*
 * Robolectric tests for the spoken reminders: the SetAlarm list, whose row count follows the
 * period radio and the night box, the ActivityEdit editor that a row opens for a result, and
 * AlarmBroadcastReceiver.scheduleNext, which books a single exact alarm. setUp fixes the state
 * every test relies on: the shared prefs, exact-alarm access granted, a vibrator present, the
 * 24-hour clock and the US locale, which tearDown restores. The helpers write TimeSlots straight
 * into the prefs, build rows fresh from the adapter, and check the one booked alarm's time, type,
 * idle flag and spoken text.
 */
package com.velnelin.analogclocklivewallpaper7pro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velnelin.analogclocklivewallpaper_7.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.settings.AppUtils;
import app.settings.ClockFaceRenderer;
import app.settings.TimeSlot;

/** Spoken reminders: list, rows, editor, booking. */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest {
    /**
     * Every weekday filter index; the row-label test shows index 0 is Sunday (0, 1, 5 read "SUN
     * MON FRI").
     */
    private static final int[] ALL = {0, 1, 2, 3, 4, 5, 6};
    private Application app;
    private SharedPreferences prefs;
    /**
     * Captured when the instance is built, before setUp switches the default to US, so tearDown
     * can undo the US, UK and France changes the tests make.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = AppUtils.getPrefs(app);
        // Exact-alarm access is granted by default here; the tests that need it withheld turn it
        // off themselves.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        shadowOf(app.getSystemService(Vibrator.class)).setHasVibrator(true);
        // use24Hour is a static field, so it would carry over between tests; it is reset here
        // because the expected times such as "06:00" assume the 24-hour clock.
        ClockFaceRenderer.use24Hour = true;
        // US puts Sunday first in both the list labels and the editor's day boxes, and gives
        // English day names.
        Locale.setDefault(Locale.US);
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    private SetAlarm openList() {
        // setup() takes the activity through create, start and resume, so its list and adapter
        // already exist when it is returned.
        return Robolectric.buildActivity(SetAlarm.class).setup().get();
    }

    private View row(SetAlarm list, int position) {
        // A null convertView makes the adapter inflate a new row, so every call reflects the
        // current prefs and static clock settings.
        return list.alarmListAdapter.getView(position, null, list.lv);
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Saves through TimeSlot.save without any screen. The days are 0-based filter indices with
     * Sunday as 0, and passing no days leaves every filter false.
     */
    private void save(int hour, int minute, boolean on, String text, int... days) {
        TimeSlot slot = new TimeSlot();
        slot.hour = hour;
        slot.minute = minute;
        slot.isOn = on;
        slot.text = text;
        for (int d : days) slot.filters[d] = true;
        slot.save(prefs);
    }

    private List<ShadowAlarmManager.ScheduledAlarm> booked() {
        return shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms();
    }

    private void assertBooked(int daysAhead, int hour, int minute, String text) {
        // Exactly one alarm must be booked, so a stale booking left over from an earlier change
        // would also fail this check.
        assertEquals(1, booked().size());
        ShadowAlarmManager.ScheduledAlarm alarm = booked().get(0);
        // The expected time is today's date moved daysAhead days and set to hour:minute with zero
        // seconds and millis; for example, daysAhead 1 at 0:00 means midnight at the start of
        // tomorrow.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, daysAhead);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        assertEquals(c.getTimeInMillis(), alarm.triggerAtTime);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertTrue(alarm.allowWhileIdle);
        // The spoken text travels in the PendingIntent's saved intent as the "text" extra.
        assertEquals(text, shadowOf(alarm.operation).getSavedIntent().getStringExtra("text"));
    }

    // The period radio, the full-day and vibrate boxes are saved and the list follows them.
    @Test
    public void listFollowsPeriodFullDayAndVibrate() {
        SetAlarm list = openList();
        // With the defaults the list shows 16 rows starting at 06:00. The later counts are
        // multiples of this: 64 = 16×4 at 15 minutes, 32 = 16×2 at 30 minutes, and 48 = 24×2 once
        // the night box adds 8 more hours.
        assertEquals(16, list.lv.getAdapter().getCount());
        assertEquals("06:00", text(row(list, 0), R.id.time));
        ((RadioButton) list.findViewById(R.id.period_15)).performClick();
        assertEquals(64, list.lv.getAdapter().getCount());
        ((RadioButton) list.findViewById(R.id.period_30)).performClick();
        assertEquals(32, list.lv.getAdapter().getCount());
        ((CheckBox) list.findViewById(R.id.show_night)).performClick();
        assertEquals(48, list.lv.getAdapter().getCount());
        ((CheckBox) list.findViewById(R.id.vibrate)).performClick();
        // A freshly opened list reads everything back from the prefs, so matching counts and
        // checks show that all three choices were saved.
        SetAlarm again = openList();
        assertEquals(48, again.lv.getAdapter().getCount());
        assertTrue(((RadioButton) again.findViewById(R.id.period_30)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.vibrate)).isChecked());
    }

    // The reminder screen without a vibrator, and without exact-alarm access on API 31+.
    @Test
    public void listWithoutVibratorOrExactAlarmAccess() {
        shadowOf(app.getSystemService(Vibrator.class)).setHasVibrator(false);
        // Both are withdrawn before the list opens, because the screen checks them while it is
        // being created.
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        SetAlarm list = openList();
        assertFalse(list.findViewById(R.id.vibrate).isEnabled());
        // Without exact-alarm access the list starts the system request at once.
        Intent request = shadowOf(list).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, request.getAction());
        assertFalse(list.isFinishing());
        // A cancelled request finishes the list; until then it stays open.
        shadowOf(list).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertTrue(list.isFinishing());
    }

    // The row's checkbox turns the reminder on and off and books; the row opens the editor.
    @Test
    public void rowCheckboxBooksAndRowOpensEditor() {
        // With night hours shown, hourly row i is hour i, so row 0 is 00:00 and row 7 is 07:00.
        prefs.edit().putBoolean("show_night", true).apply();
        SetAlarm list = openList();
        View row = row(list, 0);
        row.findViewById(R.id.is_on).performClick();
        // The slot keys end in minutes since midnight: 00:00 gives "is_on0", and 01:00 in the
        // editor test gives "is_on60".
        assertTrue(prefs.getBoolean("is_on0", false));
        // 00:00 today has already passed, so the next occurrence is midnight tomorrow, with empty
        // text.
        assertBooked(1, 0, 0, "");
        row.findViewById(R.id.is_on).performClick();
        assertFalse(prefs.getBoolean("is_on0", true));
        // Turning the slot off cancels the booking rather than leaving it in place.
        assertTrue(booked().isEmpty());

        row(list, 7).performClick();
        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        // The editor is started for result with request code 2, and a "bundle" extra carries the
        // row's hour.
        assertEquals(2, started.requestCode);
        assertEquals(ActivityEdit.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(7, started.intent.getBundleExtra("bundle").getInt("hour"));
    }

    // OK without a day refuses; with a day it saves, books, returns OK and the list shows it.
    @Test
    public void editorNeedsADayThenSavesAndListShowsIt() {
        prefs.edit().putBoolean("show_night", true).apply();
        SetAlarm list = openList();
        // Row 1 is the 01:00 slot, so its keys end in 60.
        row(list, 1).performClick();
        ShadowActivity.IntentForResult request = shadowOf(list).getNextStartedActivityForResult();
        ActivityEdit edit = Robolectric.buildActivity(ActivityEdit.class, request.intent).setup().get();
        LinearLayout days = edit.findViewById(R.id.filter_ll);
        assertEquals(7, days.getChildCount());
        // Clicking each of the seven boxes once leaves no day set, as the refusal below shows, so
        // a new slot opens with every day checked.
        for (int i = 0; i < 7; i++) days.getChildAt(i).performClick();
        ((CheckBox) edit.findViewById(R.id.is_on)).performClick();
        ((EditText) edit.findViewById(R.id.text_for_speech)).setText("Stretch");
        edit.findViewById(R.id.ok).performClick();
        assertEquals(app.getString(R.string.please_set_at_least_one_day), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        // The refused OK saved nothing for the 01:00 slot.
        assertFalse(prefs.contains("is_on60"));

        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so taking it mod 7 gives tomorrow's 0-based tag.
        // Saturday 7 gives 0 (Sunday), and Monday 2 gives 2 (Tuesday).
        int tomorrow = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) % 7;
        days.findViewWithTag(tomorrow).performClick();
        edit.findViewById(R.id.ok).performClick();
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // Only tomorrow is selected, so the booking is tomorrow at 01:00.
        assertBooked(1, 1, 0, "Stretch");
        // Delivering the OK result is what makes the list reload, so the rebuilt row shows the
        // saved text, day and checkbox.
        shadowOf(list).receiveResult(request.intent, Activity.RESULT_OK, null);
        View row = row(list, 1);
        assertEquals("Stretch", text(row, R.id.text));
        assertEquals(TimeSlot.dayShortName(tomorrow), text(row, R.id.filter));
        assertTrue(((CheckBox) row.findViewById(R.id.is_on)).isChecked());
    }

    // Earliest enabled slot of any period on a selected weekday; none when none is on or no access.
    @Test
    public void bookingPicksEarliestSlotOnASelectedWeekday() {
        // Today's 0-based index with Sunday as 0, matching the filter indices.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        // Candidates: 00:00 three days ahead, 23:45 two days ahead, and 06:00 every day but
        // switched off. The earliest enabled one is 23:45 in two days. 23:45 is not on the default
        // hourly list, so booking reads every saved slot whatever the period.
        save(0, 0, true, "later day", (today + 3) % 7);
        save(23, 45, true, "skips days", (today + 2) % 7);
        save(6, 0, false, "off", ALL);
        AlarmBroadcastReceiver.scheduleNext(app);
        assertBooked(2, 23, 45, "skips days");

        // This every-day slot shares the 00:00 time of the first one. Today's 00:00 has passed, so
        // tomorrow's midnight now comes before 23:45 two days ahead.
        save(0, 0, true, "passed today", ALL);
        AlarmBroadcastReceiver.scheduleNext(app);
        assertBooked(1, 0, 0, "passed today");

        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        AlarmBroadcastReceiver.scheduleNext(app);
        // Without access nothing is booked, and the earlier booking is gone as well.
        assertTrue(booked().isEmpty());

        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        // Saving both times as off leaves no enabled slot, so nothing is booked.
        save(0, 0, false, "", ALL);
        save(23, 45, false, "", ALL);
        AlarmBroadcastReceiver.scheduleNext(app);
        assertTrue(booked().isEmpty());
    }

    // Row labels: 12/24 h time, no day label for every day, Sunday first or last by locale.
    @Test
    public void rowLabelsFollowClockAndLocale() {
        // A 14:00 slot on Sunday, Monday and Friday.
        save(14, 0, true, "x", 0, 1, 5);
        SetAlarm list = openList();
        // Row 0 is 06:00, which has never been saved, and its day label is empty.
        assertEquals("", text(row(list, 0), R.id.filter));
        // With night hours hidden, row 8 is 06:00 plus 8 hours, that is 14:00.
        assertEquals("SUN MON FRI", text(row(list, 8), R.id.filter));
        assertEquals("14:00", text(row(list, 8), R.id.time));
        ClockFaceRenderer.use24Hour = false;
        // The row is rebuilt on each call, so it follows the static clock flag at once; 12-hour
        // text has no space before PM.
        assertEquals("02:00PM", text(row(list, 8), R.id.time));
        Locale.setDefault(Locale.UK);
        // The UK week starts on Monday, so Sunday moves to the end.
        assertEquals("MON FRI SUN", text(row(list, 8), R.id.filter));
        Locale.setDefault(Locale.FRANCE);
        // Day names follow the default locale: index 1, Monday, becomes "LUN" in French.
        assertEquals("LUN", TimeSlot.dayShortName(1));
    }

    // ActivityEdit: Sunday's box first or last by locale; unsaved edits survive recreation.
    @Test
    public void editorDayOrderAndRecreation() {
        SetAlarm list = openList();
        // Row 2 is 08:00, since night hours are hidden by default.
        row(list, 2).performClick();
        ShadowActivity.IntentForResult request = shadowOf(list).getNextStartedActivityForResult();
        ActivityController<ActivityEdit> controller = Robolectric.buildActivity(ActivityEdit.class, request.intent).setup();
        LinearLayout days = controller.get().findViewById(R.id.filter_ll);
        // The day boxes carry their 0-based weekday as a tag; under US, Sunday (0) comes first.
        assertEquals(0, days.getChildAt(0).getTag());
        // Tag 3 (Wednesday) starts checked, so this click clears it without saving.
        days.findViewWithTag(3).performClick();
        ((EditText) controller.get().findViewById(R.id.text_for_speech)).setText("Tea");

        // The locale changes before recreation, so the rebuilt editor lays out the days in UK
        // order while its instance state restores the unsaved edits.
        Locale.setDefault(Locale.UK);
        ActivityEdit edit = controller.recreate().get();
        days = edit.findViewById(R.id.filter_ll);
        assertEquals(0, days.getChildAt(6).getTag());
        assertFalse(((CheckBox) days.findViewWithTag(3)).isChecked());
        // The on/off checkbox is labelled with the slot's time.
        assertEquals("08:00", ((CheckBox) edit.findViewById(R.id.is_on)).getText().toString());
        assertEquals("Tea", ((EditText) edit.findViewById(R.id.text_for_speech)).getText().toString());
    }
}
