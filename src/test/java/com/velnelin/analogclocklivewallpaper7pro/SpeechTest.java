/*
 * Robolectric tests of the spoken time and of a fired reminder. startEngine creates an engine
 * through TimeToSpeech.voice and then finishes its start by hand with a chosen status. The tests
 * then move the main looper's clock to see when queued text is spoken, and read the engine's audio
 * usage through usage(). setUp clears TimeToSpeech's static fields before each test, so an engine,
 * ready flag or buffered text from one test never reaches the next.
 */
package com.velnelin.analogclocklivewallpaper7pro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.media.AudioAttributes;
import android.os.Bundle;
import android.os.Looper;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import app.settings.AppUtils;
import app.settings.TimeSlot;

/** Spoken time (TimeToSpeech, TtsInitListener, common.Action) and a fired reminder. */
@RunWith(RobolectricTestRunner.class)
public class SpeechTest {
    /**
     * String.matches must match the whole string, so "9:05 AM" matches only TIME_12 and "14:05"
     * only TIME_24; \W accepts any one non-word character between the minutes and AM/PM.
     */
    private static final String TIME_12 = "\\d{1,2}:\\d{2}\\W[AP]M";
    private static final String TIME_24 = "\\d{1,2}:\\d{2}";
    /**
     * Held as ApplicationMy rather than Application so a test can call onCreate again after
     * changing settings.
     */
    private ApplicationMy app;

    @Before
    public void setUp() {
        app = (ApplicationMy) RuntimeEnvironment.getApplication();
        TimeToSpeech.tts = null;
        TimeToSpeech.is_ready = false;
        TimeToSpeech.buffer = null;
        // Makes AlarmManager.canScheduleExactAlarms() report true for the code under test, so
        // scheduleNext gets as far as booking an alarm.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        // Without a vibrator the shadow would record no vibration, and the 500 ms check further
        // down could not pass.
        shadowOf(app.getSystemService(Vibrator.class)).setHasVibrator(true);
    }

    /** Starts an engine through voice() and completes its start with the given status. */
    private ShadowTextToSpeech startEngine(String text, int status) {
        // The test asserts that voice() stored the new engine in TimeToSpeech.tts. Calling the
        // stored listener's onInit directly lets each test pick the status, SUCCESS or ERROR, at
        // the moment it wants.
        TimeToSpeech.voice(app, text, false);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertSame(TimeToSpeech.tts, tts);
        shadowOf(tts).getOnInitListener().onInit(status);
        return shadowOf(tts);
    }

    private int usage() {
        // TextToSpeech.setAudioAttributes keeps the attributes in its private mParams bundle under
        // KEY_PARAM_AUDIO_ATTRIBUTES, so they are read back reflectively. A missing entry gives a
        // NullPointerException here.
        Bundle params = ReflectionHelpers.getField(TimeToSpeech.tts, "mParams");
        return ((AudioAttributes) params.getParcelable(TextToSpeech.Engine.KEY_PARAM_AUDIO_ATTRIBUTES)).getUsage();
    }

    // The time, then the reminder's text; vibration with "vibrate" on; the next alarm booked.
    @Test
    public void firedAlarmSpeaksVibratesAndBooksNext() {
        ShadowTextToSpeech engine = startEngine("", TextToSpeech.SUCCESS);
        // Lets the one-second delay after a successful start run out, so whatever the start itself
        // speaks is already counted in before.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppUtils.getPrefs(app).edit().putBoolean("vibrate", true).apply();
        TimeSlot slot = new TimeSlot();
        slot.isOn = true;
        slot.text = "Take pills";
        // Every filter is set, so the slot passes whichever filter the fired alarm checks.
        java.util.Arrays.fill(slot.filters, true);
        slot.save(AppUtils.getPrefs(app));

        AlarmBroadcastReceiver.scheduleNext(app);
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm booked = alarms.getScheduledAlarms().get(0);
        // Only the utterances added after this count are checked, which keeps the engine's earlier
        // output out of the assertions.
        int before = engine.getSpokenTextList().size();
        alarms.fireAlarm(booked);
        // fireAlarm sends the alarm's PendingIntent, and idling the main looper runs the receiver
        // and the speech it queues.
        shadowOf(Looper.getMainLooper()).idle();

        List<String> spoken = engine.getSpokenTextList();
        assertEquals(before + 2, spoken.size());
        assertTrue(spoken.get(before), spoken.get(before).matches(TIME_12 + "|" + TIME_24));
        assertEquals("Take pills", spoken.get(before + 1));
        assertEquals(500, shadowOf(app.getSystemService(Vibrator.class)).getMilliseconds());
        // One alarm with the same trigger time is left. The clock did not move between booking and
        // firing, so the next booking lands on the same moment.
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(booked.triggerAtTime, alarms.getScheduledAlarms().get(0).triggerAtTime);
    }

    // Kept until the engine is ready, spoken a second later; stream and 12/24 h follow the settings.
    @Test
    public void requestBeforeReadyIsSpokenOneSecondLater() {
        ShadowSettings.set24HourTimeFormat(false);
        // onCreate runs again so the app rereads the 12-hour setting that was just changed.
        app.onCreate();
        ShadowTextToSpeech engine = startEngine("Meeting", TextToSpeech.SUCCESS);
        assertTrue(engine.getSpokenTextList().isEmpty());
        // At 999 ms nothing has been spoken; 1 ms later the buffered request comes out as two
        // utterances, the time first and then the text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertTrue(engine.getSpokenTextList().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(2, engine.getSpokenTextList().size());
        assertTrue(engine.getSpokenTextList().get(0).matches(TIME_12));
        assertEquals("Meeting", engine.getSpokenTextList().get(1));
        // tts_high_sound_volume is not set at this point and the alarm usage is chosen; it
        // switches to the notification usage only after the option is stored as false below.
        assertEquals(AudioAttributes.USAGE_ALARM, usage());

        // A failed start speaks nothing; a later engine with the option off uses the notification stream.
        TimeToSpeech.tts = null;
        // The successful start above left is_ready true, so it is cleared before the failing
        // start.
        TimeToSpeech.is_ready = false;
        engine = startEngine("Lunch", TextToSpeech.ERROR);
        // Two seconds is more than the one-second delay, so an empty list shows that the ERROR
        // start discards "Lunch" rather than delaying it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(TimeToSpeech.is_ready);
        assertTrue(engine.getSpokenTextList().isEmpty());

        // is_ready stays false from the failed start; only tts has to be cleared for voice() to
        // create a fresh engine.
        TimeToSpeech.tts = null;
        AppUtils.getPrefs(app).edit().putBoolean("tts_high_sound_volume", false).apply();
        ShadowSettings.set24HourTimeFormat(true);
        app.onCreate();
        engine = startEngine("Tea", TextToSpeech.SUCCESS);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(engine.getSpokenTextList().get(0).matches(TIME_24));
        assertEquals("Tea", engine.getSpokenTextList().get(1));
        assertEquals(AudioAttributes.USAGE_NOTIFICATION, usage());
    }
}
