/*
 * Robolectric tests for the clock settings screens (colours, font, show, cells, align and size,
 * image). Each is a ClockSettingsActivity with a live clock preview. A change snapshots the
 * preview into animView, redraws the clock and hides the snapshot; OK writes the preview's
 * settings to the prefs, broadcasts a widget update for the bound widget 7 and finishes.
 * CalendarProvider stands in for the calendar so the bottom-line event can be read. setUp clears
 * the static pressure-sensor and calendar state so nothing carries over from another test.
 */
package com.velnelin.analogclocklivewallpaper7pro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.velnelin.analogclocklivewallpaper_7.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import app.settings.AppUtils;
import app.settings.ClockFaceRenderer;
import app.settings.ClockSettingsActivity;
import app.settings.PressureSensorListener;
import app.settings.SettingsFragment;

/** Settings screens with live preview. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    /** The calendar: one event, at {@link #begin}. */
    public static class CalendarProvider extends ContentProvider {
        /**
         * Static so the test can move the event between queries; every query reads whatever it
         * holds at that moment.
         */
        static long begin;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String s, String[] a, String order) {
            // The row puts begin first and the title second, so it fits only a two-column
            // projection in that order; MatrixCursor.addRow throws if the lengths differ.
            MatrixCursor c = new MatrixCursor(projection);
            c.addRow(new Object[]{begin, "Meeting"});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private Application app;
    private SharedPreferences prefs;
    /**
     * Kept so tearDown can restore the default zone that calendarWithPermission replaces.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = AppUtils.getPrefs(app);
        // Cleared so each test's screen starts without the listener or event text that an earlier
        // test left in these statics.
        PressureSensorListener.instance = null;
        BroadcastReceiverCalendar.nextEventTime = 0;
        BroadcastReceiverCalendar.todayEvent = BroadcastReceiverCalendar.upcomingEvent = "";
        // Binding widget 7 gives the update broadcast a known id to carry, which
        // assertWidgetsUpdated checks.
        shadowOf(AppWidgetManager.getInstance(app)).bindAppWidgetId(7, new ComponentName(app, AppWidgetProviderMy.class));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    private static void idle(long ms) {
        // Advances the main looper's clock by ms and runs everything due; 0 runs only what is
        // already posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static <T extends Activity> T start(Class<T> type) {
        T a = Robolectric.buildActivity(type).setup().get();
        idle(0);
        return a;
    }

    /** The change snapshots the preview into animView, forces a redraw and fades the snapshot out. */
    private static void assertFades(ClockSettingsActivity a, Runnable change) {
        Drawable before = a.animView.getBackground();
        // Made visible first, so the INVISIBLE check afterwards proves the change itself hid it.
        a.animView.setVisibility(View.VISIBLE);
        // 99 is a sentinel; the change must redraw the face, which replaces it.
        a.clock.renderer.lastMinute = 99;
        change.run();
        idle(0);
        assertNotSame(before, a.animView.getBackground());
        // The snapshot has the clock's width, so it is a capture of the preview.
        assertEquals(a.clock.getWidth(), ((BitmapDrawable) a.animView.getBackground()).getBitmap().getWidth());
        assertTrue(a.clock.renderer.lastMinute != 99);
        assertEquals(View.INVISIBLE, a.animView.getVisibility());
    }

    private void assertWidgetsUpdated(Activity a) {
        Intent update = null;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            // The last update broadcast wins; if none was sent, update stays null and the next
            // check fails.
            if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(i.getAction())) update = i;
        }
        assertArrayEquals(new int[]{7}, update.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS));
        assertTrue(a.isFinishing());
    }

    private static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        idle(0);
    }

    private static PorterDuffColorFilter swatch(int color) {
        // Alpha is forced to full, so a colour stored as 0x00123456 is expected as the SRC_IN tint
        // 0xFF123456.
        return new PorterDuffColorFilter(color | 0xFF000000, PorterDuff.Mode.SRC_IN);
    }

    private static Drawable icon(Activity a, int id) {
        // The swatch is the button's start compound drawable.
        return ((Button) a.findViewById(id)).getCompoundDrawablesRelative()[0];
    }

    private static int bars(View dialog) {
        // Color.rgb always gives full alpha, so the result compares directly with the stored
        // opaque colours.
        return Color.rgb(((SeekBar) dialog.findViewById(R.id.seekBarR)).getProgress(),
                ((SeekBar) dialog.findViewById(R.id.seekBarG)).getProgress(),
                ((SeekBar) dialog.findViewById(R.id.seekBarB)).getProgress());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void colours() {
        SetColor a = start(SetColor.class);
        // Each button's swatch shows its own colour.
        assertEquals(swatch(a.clock.settings.color1), icon(a, R.id.color_primary).getColorFilter());
        assertEquals(swatch(a.clock.settings.color2), icon(a, R.id.color_secondary).getColorFilter());
        // The gradient colour can be picked only after the gradient box is checked.
        assertFalse(a.findViewById(R.id.color_gradient).isEnabled());
        // The gradient box enables the gradient colour.
        assertFades(a, () -> a.findViewById(R.id.gradient_style).performClick());
        assertTrue(a.clock.settings.showGradient);
        assertTrue(a.findViewById(R.id.color_gradient).isEnabled());
        // The gradient is built only when the face is drawn, so one draw is needed before it can
        // be kept for comparison.
        draw(a);
        LinearGradient gradient = a.clock.renderer.faceGradient;

        a.findViewById(R.id.color_primary).performClick();
        // The colour dialog is a fragment tagged "color", shown through posted work, so the looper
        // runs before it is looked up.
        idle(600);
        SettingsFragment f = (SettingsFragment) a.getFragmentManager().findFragmentByTag("color");
        AlertDialog dialog = (AlertDialog) f.getDialog();
        // The seek bars are found from the root of the dialog's content.
        View content = dialog.findViewById(R.id.preset).getRootView();
        assertEquals(a.clock.settings.color1, bars(content));

        // A preset sets the bars and rebuilds the shade row from black through it to white.
        ViewGroup shades = dialog.findViewById(R.id.gradient);
        // Each shade view holds its colour int in its tag; child 6 is the middle of the row from
        // black to white.
        int middle = (Integer) shades.getChildAt(6).getTag();
        ((ViewGroup) dialog.findViewById(R.id.preset)).getChildAt(4).performClick();
        idle(600);
        // Preset 4 is pure green.
        assertEquals(0xFF00FF00, bars(content));
        int green = (Integer) shades.getChildAt(6).getTag();
        // The middle shade is rebuilt around green: strong green and almost no red.
        assertTrue(middle != green && Color.green(green) > 0x60 && Color.red(green) < 0x20);
        // A shade sets the bars only.
        int shade = (Integer) shades.getChildAt(3).getTag();
        shades.getChildAt(3).performClick();
        idle(600);
        assertEquals(shade, bars(content));
        // A shade only moves the bars and leaves the row as it was.
        assertEquals(green, (int) (Integer) shades.getChildAt(6).getTag());

        // The dialog's OK stores the colour in the preview, the hands take the primary colour too,
        // and the gradients are built again.
        assertFades(a, () -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick());
        assertEquals(shade, a.clock.settings.color1);
        assertEquals(shade, a.clock.settings.handColor);
        assertEquals(swatch(shade), icon(a, R.id.color_primary).getColorFilter());
        draw(a);
        assertNotSame(gradient, a.clock.renderer.faceGradient);

        a.findViewById(R.id.ok).performClick();
        assertEquals(shade, prefs.getInt("color_1", 0));
        assertEquals(shade, prefs.getInt("color_hands", 0));
        assertEquals(a.clock.settings.color2, prefs.getInt("color_2", 0));
        assertEquals(a.clock.settings.color3, prefs.getInt("color_3", 0));
        assertEquals(a.clock.settings.colorText, prefs.getInt("color_text", 0));
        // The background colour is saved as opaque black.
        assertEquals(0xFF000000, prefs.getInt("color_back", 0));
        assertTrue(prefs.getBoolean("show_gradient", false));
        assertWidgetsUpdated(a);
    }

    @Test
    public void font() {
        SetFont a = start(SetFont.class);
        RadioGroup rg = a.findViewById(R.id.rg);
        // One radio per typeface.
        assertEquals(ClockFaceRenderer.typefaces.length, rg.getChildCount());
        // Button 3 shows today's date in the long date format.
        assertEquals(DateFormat.getLongDateFormat(a).format(new Date()), ((RadioButton) rg.getChildAt(3)).getText().toString());
        // With no saved font, the first typeface is checked.
        assertEquals(rg.getChildAt(0).getId(), rg.getCheckedRadioButtonId());
        assertFades(a, () -> rg.getChildAt(3).performClick());
        assertEquals(3, a.clock.settings.fontIndex);
        a.findViewById(R.id.ok).performClick();
        assertEquals(3, prefs.getInt("font_index", 0));
        assertWidgetsUpdated(a);
    }

    @Test
    public void show() {
        SetShow a = start(SetShow.class);
        assertFades(a, () -> a.findViewById(R.id.show_second_hand).performClick());
        assertFalse(a.clock.settings.showSecondHand);
        assertFades(a, () -> ((EditText) a.findViewById(R.id.logo)).setText(""));
        assertEquals("", a.clock.settings.logoText);
        assertFades(a, () -> ((SeekBar) a.findViewById(R.id.back_alpha)).setProgress(120));
        assertEquals(120, a.clock.settings.backCircleAlpha);

        // Stale values are planted so the checks after OK can show that the calendar was read
        // again.
        BroadcastReceiverCalendar.nextEventTime = 1;
        BroadcastReceiverCalendar.todayEvent = "stale";
        a.findViewById(R.id.ok).performClick();
        assertFalse(prefs.getBoolean("show_second_hand", true));
        assertEquals("", prefs.getString("logo_text", null));
        assertEquals(120, prefs.getInt("back_circle_alpha", 0));
        // The calendar is read again: without READ_CALENDAR there is no event.
        assertEquals(0, BroadcastReceiverCalendar.nextEventTime);
        assertEquals("", BroadcastReceiverCalendar.todayEvent);
        assertWidgetsUpdated(a);
    }

    @Test
    public void cells() {
        SetCells a = start(SetCells.class);
        // Five cell types without a pressure sensor; the sixth is added when one exists.
        assertEquals(5, a.spinners[0].getAdapter().getCount());
        assertEquals(1, a.spinners[3].getSelectedItemPosition());
        // A type stands in one slot only: the slot that had it goes back to the dash.
        assertFades(a, () -> select(a.spinners[0], 4));
        assertArrayEquals(new int[]{4, 0, 3, 1}, a.clock.settings.slots);
        assertEquals(0, a.spinners[1].getSelectedItemPosition());
        // The dash may stand in many slots.
        select(a.spinners[2], 0);
        assertArrayEquals(new int[]{4, 0, 0, 1}, a.clock.settings.slots);
        assertFades(a, () -> select(a.findViewById(R.id.show_bottom), 3));
        assertEquals(3, a.clock.settings.showBottom);

        a.findViewById(R.id.ok).performClick();
        // Each slot is saved under "slot_" plus its index, 0 to 3.
        for (int i = 0; i < 4; i++) assertEquals(a.clock.settings.slots[i], prefs.getInt("slot_" + i, -1));
        assertEquals(3, prefs.getInt("show_bottom", -1));
        assertWidgetsUpdated(a);

        // Pressure is offered only with a pressure sensor.
        shadowOf(app.getSystemService(SensorManager.class)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_PRESSURE));
        // Cleared again so the second screen does not reuse the listener left by the first, which
        // was set up without the sensor.
        PressureSensorListener.instance = null;
        SetCells b = start(SetCells.class);
        assertEquals(6, b.spinners[0].getAdapter().getCount());
    }

    @Test
    public void calendarWithoutPermission() {
        shadowOf(app).denyPermissions(Manifest.permission.READ_CALENDAR);
        SetCells a = start(SetCells.class);
        Spinner bottom = a.findViewById(R.id.show_bottom);
        // No rationale: the system request opens and the line falls back to none.
        select(bottom, 4);
        assertArrayEquals(new String[]{Manifest.permission.READ_CALENDAR}, shadowOf(a).getLastRequestedPermission().requestedPermissions);
        // Without permission the spinner and the preview both fall back to position 0.
        assertEquals(0, bottom.getSelectedItemPosition());
        assertEquals(0, a.clock.settings.showBottom);

        // With a rationale: a dialog first, its button opens the system request.
        SetCells b = start(SetCells.class);
        // The rationale flag is set after b is open but before the selection, which is when it is
        // checked.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CALENDAR, true);
        select(b.findViewById(R.id.show_bottom), 4);
        // While the rationale dialog is showing, no system request has been made.
        assertNull(shadowOf(b).getLastRequestedPermission());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.rationale_read_calendar), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(Manifest.permission.READ_CALENDAR, shadowOf(b).getLastRequestedPermission().requestedPermissions[0]);
        // The request gets no answer here, so the line stays at none.
        assertEquals(0, b.clock.settings.showBottom);
    }

    /** Draws the clock with its face drawn again. */
    private static void draw(ClockSettingsActivity a) {
        // -1 forces the face to be drawn again; the clock draws into an off-screen bitmap of its
        // own size.
        a.clock.renderer.lastMinute = -1;
        a.clock.draw(new Canvas(Bitmap.createBitmap(a.clock.getWidth(), a.clock.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** The texts drawn on the dial when its face is drawn again. */
    private static List<String> dialTexts(ClockSettingsActivity a) {
        // The shadow of the renderer's canvas records drawn texts; clearing the history keeps only
        // the texts from this draw.
        ShadowLegacyCanvas canvas = Shadow.extract(a.clock.renderer.canvas);
        canvas.resetCanvasHistory();
        draw(a);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < canvas.getTextHistoryCount(); i++) texts.add(canvas.getDrawnTextEvent(i).text);
        return texts;
    }

    @Test
    public void calendarWithPermission() {
        // Local time near noon, so an event a minute from now is today's.
        long now = System.currentTimeMillis();
        // now / 3,600,000 % 24 is the UTC hour h, and GMT+(12 - h) puts local time near noon. For
        // example, h = 20 gives "GMT-08" and h = 3 gives "GMT+09". Offsets run from +12 to -11.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 12 - (int) (now / 3_600_000L % 24))));
        ClockFaceRenderer.use24Hour = true;
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR);
        // Registered under the authority "com.android.calendar", so calendar queries reach the
        // stub.
        Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
        // One minute ahead, so near noon the event stays on today's date.
        CalendarProvider.begin = now + 60_000;
        SetCells a = start(SetCells.class);

        assertFades(a, () -> select(a.findViewById(R.id.show_bottom), 4));
        assertEquals(4, a.clock.settings.showBottom);
        // The expected text uses SimpleDateFormat in the zone set above and the 24-hour H:mm.
        String today = new SimpleDateFormat("H:mm").format(CalendarProvider.begin) + " Meeting";
        assertEquals(today, BroadcastReceiverCalendar.todayEvent);
        assertTrue(dialTexts(a).contains(today));

        // An event of another day shows with its weekday.
        CalendarProvider.begin = now + 2 * 86_400_000L;
        // Running the receiver directly reads the calendar again, without going through the
        // screen.
        new BroadcastReceiverCalendar().onReceive(app, new Intent());
        // An event two days away is shown with its short weekday.
        String upcoming = new SimpleDateFormat("EEE H:mm").format(CalendarProvider.begin) + " Meeting";
        assertEquals(upcoming, BroadcastReceiverCalendar.upcomingEvent);
        List<String> texts = dialTexts(a);
        assertTrue(texts.contains(upcoming));
        // The dial keeps no stale today line once the event has moved to another day.
        assertFalse(texts.contains(BroadcastReceiverCalendar.todayEvent));
    }

    @Test
    public void alignSize() {
        // commit writes synchronously, so the screen reads these values when it opens.
        prefs.edit().putInt("size", 80).putInt("dx", 30).putInt("dy", -40).commit();
        SetAlignSize a = start(SetAlignSize.class);
        SeekBar bar = a.findViewById(R.id.seekBarSize);
        // The bar covers sizes from 100 - max to 100, so progress = size - (100 - max); for
        // example, max 50 and size 80 give progress 30.
        assertEquals(80 - (100 - bar.getMax()), bar.getProgress());
        assertFades(a, () -> bar.setProgress(0));
        assertEquals(100 - bar.getMax(), a.clock.settings.size);
        bar.setProgress(bar.getMax());
        assertEquals(100, a.clock.settings.size);
        // Each centre button zeroes its own offset only.
        assertFades(a, () -> a.findViewById(R.id.center_vertical).performClick());
        assertEquals(30, a.clock.settings.offsetX);
        assertEquals(0, a.clock.settings.offsetY);
        a.findViewById(R.id.center_horizontal).performClick();
        assertEquals(0, a.clock.settings.offsetX);

        a.findViewById(R.id.ok).performClick();
        assertEquals(100, prefs.getInt("size", 0));
        assertEquals(0, prefs.getInt("dx", -1));
        assertEquals(0, prefs.getInt("dy", -1));
        assertTrue(a.isFinishing());
    }

    private Uri image(String name, int width, int height) throws Exception {
        // The blank PNG of the given size is written to the cache directory and returned as a file
        // Uri.
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Picks the image through the activity-result API, as the picker app would answer. */
    private static void pick(SetImage a, Uri uri) {
        a.findViewById(R.id.select).performClick();
        // Peeked rather than taken, so the result can be delivered to the same picker request.
        Intent picker = shadowOf(a).peekNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_PICK_IMAGES, picker.getAction());
        assertEquals("image/*", picker.getType());
        // A null uri is answered as a cancelled pick with no data.
        shadowOf(a).receiveResult(picker, uri == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                uri == null ? null : new Intent().setData(uri));
    }

    /** Presses OK, waits for the save thread and the UI work it posts. */
    private static void saveAndWait(SetImage a) throws InterruptedException {
        // The thread snapshot is taken before OK, so the join below waits only for threads started
        // by the save.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        a.findViewById(R.id.ok).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        // Each new thread gets up to 10 seconds to finish.
        for (Thread t : Thread.getAllStackTraces().keySet()) if (!before.contains(t)) t.join(10_000);
        // Runs the UI work the save thread posted back, which dismisses the progress dialog and
        // finishes the screen.
        idle(0);
        assertFalse(progress.isShowing());
        assertTrue(a.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void image() throws Exception {
        // The saved background is written to back.png in the files directory.
        File back = new File(app.getFilesDir(), "back.png");
        SetImage a = start(SetImage.class);
        pick(a, image("pick.png", 40, 30));
        ImageView preview = a.findViewById(R.id.iv_back);
        assertEquals(40, ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth());

        saveAndWait(a);
        assertEquals(30, BitmapFactory.decodeStream(new FileInputStream(back)).getHeight());
        // image_update counts the saves: 1 after this one, 2 after the reset below.
        assertEquals(1, prefs.getInt("image_update", 0));
        // Opened again, the screen shows the saved image; Reset clears it and OK deletes it.
        SetImage b = start(SetImage.class);
        assertEquals(40, b.bitmap.getWidth());
        b.findViewById(R.id.reset).performClick();
        // Reset leaves a drawable whose bitmap is null.
        assertNull(((BitmapDrawable) ((ImageView) b.findViewById(R.id.iv_back)).getDrawable()).getBitmap());
        saveAndWait(b);
        // Saving after a reset deletes the stored file.
        assertFalse(back.exists());
        assertEquals(2, prefs.getInt("image_update", 0));
    }

    @Test
    public void imageRules() throws Exception {
        SetImage a = start(SetImage.class);
        // Without a choice OK has nothing to save.
        a.findViewById(R.id.ok).performClick();
        // With nothing picked, OK shows no progress dialog.
        assertNull(ShadowDialog.getLatestDialog());
        // A cancelled pick keeps the current choice.
        pick(a, image("a.png", 40, 30));
        Bitmap picked = a.bitmap;
        pick(a, null);
        assertEquals(picked, a.bitmap);
        // The cancelled pick also keeps the preview's label.
        assertNotNull(a.clock.settings.label);
        // An image more than twice the screen is decoded at a reduced size.
        int screen = app.getResources().getDisplayMetrics().widthPixels;
        // The width is 4×screen + 4. It decodes to screen + 1, a quarter of the width; for
        // example, a 320-pixel screen gives 1284 → 321.
        Bitmap big = AppUtils.loadBackground(a, image("big.png", 4 * screen + 4, 10).toString());
        assertEquals(screen + 1, big.getWidth());
        // An unreadable Uri and an empty label give no image.
        assertNull(AppUtils.loadBackground(a, Uri.fromFile(new File(app.getCacheDir(), "none.png")).toString()));
        assertNull(AppUtils.loadBackground(a, ""));
        assertNull(AppUtils.loadBackground(a, null));
    }
}
