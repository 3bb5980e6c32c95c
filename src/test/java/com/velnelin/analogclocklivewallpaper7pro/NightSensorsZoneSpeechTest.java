/*
 * Drives the night mode, sensors, time zone and speech settings screens under Robolectric by
 * clicking their views, then checks saved preferences, window brightness, started intents and what
 * each screen's ViewClock preview draws. Small helpers start an activity through its whole
 * lifecycle, drain the main looper and press a dialog's positive button. Other helpers redraw the
 * preview either into a real bitmap for pixel checks or through the recorded face canvas for text
 * and line checks. Every test starts with the default zone forced to UTC and the static pressure
 * listener cleared, and the old zone is restored afterwards.
 */
package com.velnelin.analogclocklivewallpaper7pro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.app.admin.DevicePolicyManager;
import android.content.*;
import android.graphics.*;
import android.hardware.*;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.*;

import com.velnelin.analogclocklivewallpaper_7.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

import java.text.SimpleDateFormat;
import java.util.*;

import app.settings.*;

/** Night mode, sensors, time zone and speech screens, and the battery slot. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class NightSensorsZoneSpeechTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = AppUtils.getPrefs(app);
    /**
     * JUnit builds a new instance for each test, so this captures the device zone before setUp
     * replaces it, and tearDown can restore it.
     */
    private final TimeZone savedZone = TimeZone.getDefault();

    @Before
    public void setUp() {
        // Clears the static listener so one left by an earlier test cannot carry over into this
        // test's screens.
        PressureSensorListener.instance = null;
        // UTC is the zone the time zone test expects the dial to fall back to once its box is
        // unticked.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(savedZone);
    }

    private static <T extends Activity> T start(Class<T> type) {
        // setup() runs create, start, postCreate, resume and visible, so views have a laid-out
        // size before the helpers draw them.
        return Robolectric.buildActivity(type).setup().get();
    }

    private static void idle() {
        // Runs the tasks posted to the main looper, such as spinner selection callbacks, before
        // the test reads their results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clickYes() {
        // Presses Yes on whichever dialog the last click opened, then idles so the click's work
        // has finished.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Redraws the preview into a new bitmap. */
    private static Bitmap paint(ViewClock clock) {
        // Uses the view's laid-out size; a width or height of 0 would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(clock.getWidth(), clock.getHeight(), Bitmap.Config.ARGB_8888);
        // -1 never equals a minute from 0 to 59, so the next draw never sees the same minute as
        // the last one.
        clock.renderer.lastMinute = -1;
        clock.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Redraws the preview and returns what its face canvas drew (legacy graphics record it). */
    private static ShadowLegacyCanvas draw(ViewClock clock) {
        ShadowLegacyCanvas record = Shadow.extract(clock.renderer.canvas);
        // Only this draw's events are kept, so indexes into the history refer to this frame alone.
        record.resetCanvasHistory();
        paint(clock);
        return record;
    }

    private static List<String> texts(ShadowLegacyCanvas record) {
        List<String> texts = new ArrayList<>();
        // Keeps draw order, so an index found here is also the event index that getDrawnTextEvent
        // takes.
        for (int i = 0; i < record.getTextHistoryCount(); i++) texts.add(record.getDrawnTextEvent(i).text);
        return texts;
    }

    private static String hhmm(String zone) {
        // HH is the 24-hour field, matching the dial once use24Hour is set.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        format.setTimeZone(TimeZone.getTimeZone(zone));
        return format.format(new Date());
    }

    /** Draws the preview, checks that its bottom line shows the zone's time, returns the texts. */
    private static List<String> assertTimeOf(String zone, ViewClock clock) {
        String before = hhmm(zone);
        List<String> texts = texts(draw(clock));
        // The time is read both before and after the draw so a minute rolling over passes: before
        // 09:59, drawn 10:00, after 10:00.
        assertTrue(texts + " " + zone, texts.contains(before) || texts.contains(hhmm(zone)));
        return texts;
    }

    /** Pixels that are not grey (night mode draws greys only). */
    private static int colouredPixels(ViewClock clock) {
        Bitmap bitmap = paint(clock);
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int c = bitmap.getPixel(x, y);
                // A pixel counts as coloured when red and green, or green and blue, differ by more
                // than 8: (120,128,125) is grey, (120,140,125) is not.
                if (Math.abs(Color.red(c) - Color.green(c)) > 8 || Math.abs(Color.green(c) - Color.blue(c)) > 8) count++;
            }
        }
        return count;
    }

    /**
     * Native graphics replace the class's legacy mode here, because the pixel count needs real
     * rendered colours.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void nightModeGreysPreviewAppliesBrightnessAndOkSavesFourValues() {
        SetNightMode a = start(SetNightMode.class);
        assertTrue(colouredPixels(a.clock) > 0);
        a.findViewById(R.id.night_mode).performClick();
        assertEquals(0, colouredPixels(a.clock));
        a.findViewById(R.id.set_random_position).performClick();
        SeekBar bar = a.findViewById(R.id.brightness_aod);
        assertFalse(bar.isEnabled());
        // -1 is the window's no-override brightness, so the screen keeps system brightness until
        // the box is ticked.
        assertEquals(-1f, a.getWindow().getAttributes().screenBrightness, 0f);
        a.findViewById(R.id.is_brightness_aod).performClick();
        assertTrue(bar.isEnabled());
        assertEquals(0.25f, a.getWindow().getAttributes().screenBrightness, 1e-6f);
        bar.setProgress(40);
        // The asserted values fit progress divided by 100: progress 40 gives 0.4.
        assertEquals(0.4f, a.getWindow().getAttributes().screenBrightness, 1e-6f);

        a.findViewById(R.id.ok).performClick();
        assertTrue(prefs.getBoolean("night_mode", false) && prefs.getBoolean("set_random_position", false)
                && prefs.getBoolean("is_brightness_aod", false));
        assertEquals(40, prefs.getInt("brightness_aod", 0));
        assertTrue(a.isFinishing());
    }

    // Ticking night mode last keeps the screen's other unsaved choices
    @Test
    public void nightModeTickedLastKeepsTheOtherUnsavedChoices() {
        SetNightMode a = start(SetNightMode.class);
        a.findViewById(R.id.set_random_position).performClick();
        a.findViewById(R.id.is_brightness_aod).performClick();
        ((SeekBar) a.findViewById(R.id.brightness_aod)).setProgress(60);
        a.findViewById(R.id.night_mode).performClick();
        a.findViewById(R.id.ok).performClick();
        assertTrue(prefs.getBoolean("night_mode", false) && prefs.getBoolean("set_random_position", false)
                && prefs.getBoolean("is_brightness_aod", false));
        assertEquals(60, prefs.getInt("brightness_aod", 0));
    }

    @Test
    public void adminSwitchOffersSecuritySettingsWarnsOnceThenRemovesActiveAdmin() {
        SetNightMode a = start(SetNightMode.class);
        ShadowActivity screen = shadowOf(a);
        DevicePolicyManager dpm = a.getSystemService(DevicePolicyManager.class);
        ComponentName admin = new ComponentName(a, BroadcastReceiverDeviceAdmin.class);
        CheckBox fake = a.findViewById(R.id.fake_auto_block_screen);

        // No secure lock screen: Yes opens the security settings.
        fake.performClick();
        clickYes();
        // getNextStartedActivity removes the intent it returns, so the later checks see only newer
        // starts.
        assertEquals(Settings.ACTION_SECURITY_SETTINGS, screen.getNextStartedActivity().getAction());

        // Secure: the warning first, then the system request (code 1); the next tap asks at once.
        shadowOf(a.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        fake.performClick();
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        clickYes();
        // Pass 0 checks the request that follows Yes, then taps again; pass 1 checks that this
        // second tap asked the system straight away.
        for (int tap = 0; tap < 2; tap++) {
            ShadowActivity.IntentForResult request = screen.getNextStartedActivityForResult();
            assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.intent.getAction());
            assertEquals(admin, request.intent.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
            assertEquals(1, request.requestCode);
            if (tap == 0) fake.performClick();
        }
        // The same dialog object shows no second warning was built.
        assertSame(warning, ShadowAlertDialog.getLatestAlertDialog());

        // Active: a tap removes the admin and disables the switch.
        shadowOf(dpm).setActiveAdmin(admin);
        fake.performClick();
        // With an active admin the tap removes it instead of asking again, and the switch is
        // disabled.
        assertFalse(dpm.isAdminActive(admin));
        assertFalse(fake.isEnabled());
    }

    @Test
    public void adminUpdateFromDeviceAdminReceiverRefreshesSwitch() {
        SetNightMode a = start(SetNightMode.class);
        DevicePolicyManager dpm = a.getSystemService(DevicePolicyManager.class);
        ComponentName admin = new ComponentName(a, BroadcastReceiverDeviceAdmin.class);
        CheckBox state = a.findViewById(R.id.auto_block_screen);
        View note = a.findViewById(R.id.admin_on_note), fake = a.findViewById(R.id.fake_auto_block_screen);
        assertFalse(state.isChecked());

        shadowOf(dpm).setActiveAdmin(admin);
        // The receiver is called directly on the application context, and the switch is only
        // checked after the looper idles.
        new BroadcastReceiverDeviceAdmin().onEnabled(app, new Intent());
        idle();
        assertTrue(state.isChecked());
        assertEquals(View.VISIBLE, note.getVisibility());

        dpm.removeActiveAdmin(admin);
        // Disabled by hand so the test can show that onDisabled enables it again.
        fake.setEnabled(false);
        new BroadcastReceiverDeviceAdmin().onDisabled(app, new Intent());
        idle();
        assertFalse(state.isChecked());
        assertEquals(View.INVISIBLE, note.getVisibility());
        assertTrue(fake.isEnabled());
    }

    @Test
    public void sensorsListUnitsShowSensorSaveUnitAndDialShowsPressure() {
        // Committed before any screen starts, so both activities read it at creation.
        prefs.edit().putInt("slot_1", 5).commit();
        SetSensors without = start(SetSensors.class);
        // The shadow SensorManager has no pressure sensor until one is added, so the unit spinner
        // stays disabled.
        assertEquals(R.drawable.ic_no, shadowOf(((ImageView) without.findViewById(R.id.iv_pressure)).getDrawable()).getCreatedFromResId());
        assertFalse(without.findViewById(R.id.spinner_pressure).isEnabled());

        SensorManager sensors = app.getSystemService(SensorManager.class);
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_PRESSURE);
        shadowOf(sensors).addSensor(sensor);
        // Cleared again so the second screen registers with the newly added sensor.
        PressureSensorListener.instance = null;
        SetSensors a = start(SetSensors.class);
        assertEquals(R.drawable.ic_yes, shadowOf(((ImageView) a.findViewById(R.id.iv_pressure)).getDrawable()).getCreatedFromResId());
        Spinner spinner = a.findViewById(R.id.spinner_pressure);
        assertTrue(spinner.isEnabled());
        assertEquals(3, spinner.getCount());
        assertEquals("mm Hg", spinner.getItemAtPosition(1));
        spinner.setSelection(1);
        idle();
        a.findViewById(R.id.ok).performClick();
        assertEquals(1, prefs.getInt("pressure_unit", -1));

        // No reading yet: the slot stays empty and the sensor is asked for one.
        assertFalse(texts(draw(a.clock)).contains("\u202f765\u202f"));
        // 1020 hPa is about 765.06 mm Hg, so the chosen unit shows 765 between narrow no-break
        // spaces.
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[]{1020f}).setTimestamp(1).build());
        ShadowLegacyCanvas record = draw(a.clock);
        int shown = texts(record).indexOf("\u202f765\u202f");
        assertTrue(texts(record).toString(), shown >= 0);
        // 1020 hPa gets a tendency line centred over the value.
        float x = record.getDrawnTextEvent(shown).x;
        boolean line = false;
        for (int i = 0; i < record.getLinePaintHistoryCount(); i++) {
            ShadowCanvas.LinePaintHistoryEvent l = record.getDrawnLine(i);
            // A horizontal line whose midpoint is within 0.01 of the text's x, the point the value
            // is drawn at.
            line |= l.startY == l.stopY && Math.abs((l.startX + l.stopX) / 2 - x) < 0.01f;
        }
        assertTrue(line);
    }

    @Test
    public void timeZoneBoxEnablesSpinnerDialUsesZoneAndOkSaves() {
        // Committed before the screen starts so its preview draws the bottom line that
        // assertTimeOf reads.
        prefs.edit().putInt("show_bottom", 1).commit();
        SetTimeZone a = start(SetTimeZone.class);
        // Set after start and before any draw, so the dial's time uses the same HH:mm form as
        // hhmm.
        ClockFaceRenderer.use24Hour = true;
        CheckBox box = a.findViewById(R.id.time_zone_on);
        assertFalse(a.timeZoneSpinner.isEnabled());
        box.performClick();
        assertTrue(a.timeZoneSpinner.isEnabled());
        int tokyo = Arrays.asList(SetTimeZone.timeZoneIds).indexOf("Asia/Tokyo");
        a.timeZoneSpinner.setSelection(tokyo);
        idle();
        assertTrue(assertTimeOf("Asia/Tokyo", a.clock).contains("Tokyo"));

        // The hour hand (the first line that ends at the centre) points at Tokyo's hour.
        ShadowLegacyCanvas record = Shadow.extract(a.clock.renderer.canvas);
        // The face centre is taken as half the face bitmap's height on both axes; the hour hand is
        // found as the first drawn line ending there.
        float c = a.clock.renderer.faceBitmap.getHeight() / 2f;
        ShadowCanvas.LinePaintHistoryEvent hand = record.getDrawnLine(0);
        for (int i = 1; hand.stopX != c || hand.stopY != c; i++) hand = record.getDrawnLine(i);
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("Asia/Tokyo"));
        double want = (now.get(Calendar.HOUR) + now.get(Calendar.MINUTE) / 60.0) * 30;
        // atan2(dx, -dy) measures clockwise from twelve because y grows downward; 3:30 in Tokyo
        // wants (3 + 0.5) × 30 = 105 degrees.
        double got = Math.toDegrees(Math.atan2(hand.startX - c, c - hand.startY));
        // The difference is folded into -180 to 180 before the 1 degree tolerance, so got -10 and
        // want 350 give 0.
        assertEquals(0, ((got - want) % 360 + 540) % 360 - 180, 1);

        // Off again: the spinner is disabled and the dial is back on the device's zone.
        box.performClick();
        assertFalse(a.timeZoneSpinner.isEnabled());
        // With the box off the dial shows UTC, the default set in setUp.
        assertFalse(assertTimeOf("UTC", a.clock).contains("Tokyo"));

        // Ticked again, the spinner still holds Tokyo's index, which Ok then saves.
        box.performClick();
        a.findViewById(R.id.ok).performClick();
        assertTrue(prefs.getBoolean("time_zone_on", false));
        assertEquals(tokyo, prefs.getInt("time_zone_index", -1));
        assertTrue(a.isFinishing());
    }

    @Test
    public void speechOkSavesTheTwoBoxes() {
        SetTimeToSpeech a = start(SetTimeToSpeech.class);
        a.findViewById(R.id.tts_double_tap).performClick();
        a.findViewById(R.id.ok).performClick();
        assertFalse(prefs.getBoolean("tts_double_tap", true));
        // The high volume box was never clicked, so this checks its starting ticked state is what
        // gets saved.
        assertTrue(prefs.getBoolean("tts_high_sound_volume", false));
        assertTrue(a.isFinishing());
    }

    @Test
    public void dialBatterySlotShowsBatteryLevel() {
        SetTimeToSpeech a = start(SetTimeToSpeech.class);
        // The capacity is set after the screen starts, and the draw that follows shows the new
        // level.
        shadowOf(a.getSystemService(BatteryManager.class)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 57);
        assertTrue(texts(draw(a.clock)).contains("57%"));
    }
}
