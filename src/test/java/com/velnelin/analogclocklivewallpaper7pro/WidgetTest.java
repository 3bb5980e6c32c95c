/*
 * Robolectric tests of the home-screen clock widget on the native graphics path. The tests inflate
 * the provider's RemoteViews through apply() or through the shadow AppWidgetManager, and read the
 * AnalogClock's hand drawables reflectively with hand(). They read the dial bitmap with dial() and
 * follow the root click with tap(). ActivityWidgetConfig is built with or without a widget id, and
 * its preview is checked pixel by pixel through shot() and count(). Per-widget options live in
 * shared preferences under a key plus the widget id, such as "second_hand_widget5", and plain keys
 * such as "show_bottom" are shared by all widgets.
 */
package com.velnelin.analogclocklivewallpaper7pro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.provider.AlarmClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextClock;

import com.velnelin.analogclocklivewallpaper_7.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.util.ReflectionHelpers;

import app.settings.AppUtils;
import app.settings.ClockFaceRenderer;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The home-screen widget: its views, its configure screen and its provider info (API 31+ path, sdk 35). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetTest {
    /**
     * The android XML namespace, needed to read the configure, previewImage and initialLayout
     * attributes from the provider XML.
     */
    private static final String NS = "http://schemas.android.com/apk/res/android";
    private Application app;
    private AppWidgetManager manager;
    private ShadowAppWidgetManager widgets;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        manager = AppWidgetManager.getInstance(app);
        widgets = shadowOf(manager);
        prefs = AppUtils.getPrefs(app);
    }

    /**
     * Inflates the views into a FrameLayout, then measures and lays them out at exactly size by
     * size. Child views get real positions that way, and their drawables are sized for that
     * square. It returns the inflated widget, not the parent.
     */
    private View apply(RemoteViews views, int size) {
        FrameLayout parent = new FrameLayout(app);
        View view = views.apply(app, parent);
        parent.addView(view);
        int spec = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
        parent.measure(spec, spec);
        parent.layout(0, 0, size, size);
        return view;
    }

    /**
     * Reads a private drawable field of the AnalogClock, such as mHourHand, mSecondHand or mDial.
     * A field that was never set gives null, for example when the second hand is turned off. Any
     * drawable other than a BitmapDrawable throws ClassCastException.
     */
    private static Bitmap hand(View widget, String field) {
        Drawable hand = ReflectionHelpers.getField(widget.findViewById(R.id.clock), field);
        return hand == null ? null : ((BitmapDrawable) hand).getBitmap();
    }

    private static Bitmap dial(View widget) {
        return ((BitmapDrawable) ((ImageView) widget.findViewById(R.id.dial)).getDrawable()).getBitmap();
    }

    /**
     * Idling lets the click's PendingIntent start its activity. The next started activity's intent
     * is returned, or null if the click started none.
     */
    private Intent tap(View widget) {
        widget.findViewById(R.id.widget_root).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * An id of 0 leaves the extra out, which is how the close-without-id case is built; setup()
     * takes the activity through create, start and resume.
     */
    private ActivityWidgetConfig config(int id) {
        Intent intent = new Intent(app, ActivityWidgetConfig.class);
        if (id != 0) intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        return Robolectric.buildActivity(ActivityWidgetConfig.class, intent).setup().get();
    }

    // onUpdate (through AppUtils.updateWidgets) gives each widget views from its own prefs; the launcher preview follows
    @Test
    public void updateWidgetsGivesEachWidgetItsOwnViewsAndThePreview() {
        // Only the first widget gets its own prefs, so the second shows the defaults: a second
        // hand, and a tap that opens Main.
        int[] ids = widgets.createWidgets(AppWidgetProviderMy.class, R.layout.widget, 2);
        prefs.edit().putBoolean("second_hand_widget" + ids[0], false).putBoolean("open_alarm_app" + ids[0], true).commit();
        // Passing the invalid id brings both widgets up to date, as the two views checked below
        // show.
        AppUtils.updateWidgets(app, AppWidgetManager.INVALID_APPWIDGET_ID);
        shadowOf(Looper.getMainLooper()).idle();
        View first = widgets.getViewFor(ids[0]), second = widgets.getViewFor(ids[1]);
        assertNull(hand(first, "mSecondHand"));
        assertNotNull(hand(first, "mHourHand"));
        assertEquals(AlarmClock.ACTION_SHOW_ALARMS, tap(first).getAction());
        assertNotNull(hand(second, "mSecondHand"));
        assertEquals(Main.class.getName(), tap(second).getComponent().getClassName());

        ComponentName provider = new ComponentName(app, AppWidgetProviderMy.class);
        RemoteViews preview = manager.getWidgetPreview(provider, null, AppWidgetProviderInfo.WIDGET_CATEGORY_HOME_SCREEN);
        assertEquals(R.layout.widget, preview.getLayoutId());
        // onlyIfMissing keeps the preview set; a plain refresh replaces it
        AppUtils.refreshWidgetPreview(app, true);
        assertSame(preview, manager.getWidgetPreview(provider, null, AppWidgetProviderInfo.WIDGET_CATEGORY_HOME_SCREEN));
        AppUtils.refreshWidgetPreview(app, false);
        assertNotSame(preview, manager.getWidgetPreview(provider, null, AppWidgetProviderInfo.WIDGET_CATEGORY_HOME_SCREEN));
    }

    // On an update the weekday, month and framed-day cells show today's text at their places; an empty cell shows none
    @Test
    public void updateShowsTheDateCellsAtTheirPlaces() {
        int id = widgets.createWidget(AppWidgetProviderMy.class, R.layout.widget);
        // With slot_1 stored as 0, cell1 is GONE below; the other cells keep their defaults.
        prefs.edit().putInt("slot_1", 0).commit();
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(app, AppWidgetProviderMy.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        shadowOf(Looper.getMainLooper()).idle();
        View widget = widgets.getViewFor(id);
        // The dial bitmap's width is taken as the widget's size. Attaching the view to an activity
        // window lets the TextClock cells attach and lay out, so getLayout() is not null.
        int size = dial(widget).getWidth();
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(widget, new ViewGroup.LayoutParams(size, size));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, widget.findViewById(R.id.cell1).getVisibility());
        // cell1 has no id or format because it was checked as hidden above; the two arrays line up
        // by cell index.
        int[] ids = {R.id.cell0, 0, R.id.cell2, R.id.cell3};
        String[] formats = {"EEE", null, "LLL", "dd"};
        for (int cell : new int[]{0, 2, 3}) {
            TextClock text = widget.findViewById(ids[cell]);
            // The expected text is today's date in the default locale, upper-cased; "EEE" gives
            // the short weekday, for example "MON".
            assertEquals(new SimpleDateFormat(formats[cell]).format(new Date(ShadowSystem.currentTimeMillis())).toUpperCase(), text.getLayout().getText().toString());
            // The centre of the text area inside the padding, compared with where the face places
            // that cell.
            float centre = (text.getLeft() + text.getPaddingLeft() + text.getRight() - text.getPaddingRight()) / 2f;
            // For size 300 and an offset of 0.5, the expected centre is 150 + 0.5 × 297 / 2 =
            // 224.25, with a tolerance of 2 px.
            assertEquals(size / 2f + new ClockFaceRenderer().dateOffsets[cell] * (size - 3) / 2f, centre, 2f);
        }
    }

    // buildRemoteViews: dial alpha, hand colour and size percent, the time line, its zone, and the per-widget defaults
    @Test
    public void buildRemoteViewsDrawsTheSavedOptionsOrTheDefaults() {
        int size = 300, c = size / 2;
        // Everything except color_1, show_bottom and the time-zone keys is keyed to widget 5.
        // Widget 6 therefore has no options of its own and shows the defaults.
        prefs.edit().putInt("color_1", 0x123456).putInt("show_bottom", 1).putBoolean("time_zone_on", true)
                .putInt("time_zone_index", 3).putInt("back_circle_alpha5", 77).putBoolean("show_seconds_widget5", true).commit();
        View saved = apply(AppWidgetProviderMy.buildRemoteViews(app, 5, size), size);
        View defaults = apply(AppWidgetProviderMy.buildRemoteViews(app, 6, size), size);
        // An alpha of 77 is 0x4D, so the dial's centre is black at that alpha. The default alpha
        // of 255 gives opaque black.
        assertEquals(0x4D000000, dial(saved).getPixel(c, c));
        assertEquals(0xFF000000, dial(defaults).getPixel(c, c));
        // The AnalogClock's own dial is blank; the hour hand points to 12 and reaches 0.6 of the radius, in colour 1
        assertEquals(0, hand(defaults, "mDial").getPixel(c, c));
        // The probe is 75 px above the centre. With a radius of 148.5 that is about 0.5 of the
        // radius, inside the hour hand's 0.6 reach, so the pixel is the opaque colour_1.
        assertEquals(0xFF123456, hand(defaults, "mHourHand").getPixel(c, c - size / 4));
        TextClock time = saved.findViewById(R.id.time);
        assertEquals(View.VISIBLE, time.getVisibility());
        // show_seconds_widget5 adds seconds to widget 5's time, while widget 6 keeps HH:mm.
        assertEquals("HH:mm:ss", time.getFormat24Hour().toString());
        assertEquals("HH:mm", ((TextClock) defaults.findViewById(R.id.time)).getFormat24Hour().toString());
        assertEquals(SetTimeZone.timeZoneIds[3], time.getTimeZone());
        // The time's baseline is the one the face draws it on: 0.4 of the radius below the centre plus a cap height
        float radius = ((size - 2) - 1) / 2f;
        Paint paint = new Paint();
        paint.setTextSize(radius / 7f);
        Rect cap = new Rect();
        paint.getTextBounds("A", 0, 1, cap);
        assertEquals(c + 0.4f * radius + cap.height(), time.getTop() + time.getBaseline(), 3f);

        prefs.edit().putInt("show_bottom", 2).putString("app_widget_size_percents", "70%").commit();
        // reapply updates the tree that is already inflated, so saved and time still refer to the
        // live views.
        AppWidgetProviderMy.buildRemoteViews(app, 5, size).reapply(app, saved);
        assertEquals(View.GONE, time.getVisibility());
        // The 75 px probe is now empty. That fits a reach of 0.6 × 0.7 × 148.5 ≈ 62 px at 70 %.
        assertEquals(0, hand(saved, "mHourHand").getPixel(c, c - size / 4));
    }

    // Without an id the screen closes; with one it shows that widget's saved values or the defaults
    @Test
    public void configClosesWithoutIdAndShowsSavedValuesOrDefaults() {
        // Without EXTRA_APPWIDGET_ID the screen is already finishing once setup returns.
        assertTrue(config(0).isFinishing());
        prefs.edit().putInt("show_bottom", 1).putBoolean("second_hand_widget7", false).putBoolean("show_seconds_widget7", true)
                .putBoolean("open_alarm_app7", true).putInt("back_circle_alpha7", 40).commit();
        ActivityWidgetConfig saved = config(7);
        assertFalse(saved.isFinishing());
        assertFalse(((CheckBox) saved.findViewById(R.id.show_second_hand)).isChecked());
        assertTrue(((CheckBox) saved.findViewById(R.id.show_seconds)).isChecked());
        // With show_bottom at 1 the seconds box is enabled; with 3, further down, it is disabled
        // and unchecked.
        assertTrue(saved.findViewById(R.id.show_seconds).isEnabled());
        assertTrue(((CheckBox) saved.findViewById(R.id.open_alarm_app)).isChecked());
        assertEquals(40, ((SeekBar) saved.findViewById(R.id.back_alpha)).getProgress());
        assertEquals(View.GONE, saved.findViewById(R.id.tb0).getVisibility());

        prefs.edit().putInt("show_bottom", 3).commit();
        ActivityWidgetConfig defaults = config(8);
        assertTrue(((CheckBox) defaults.findViewById(R.id.show_second_hand)).isChecked());
        assertFalse(((CheckBox) defaults.findViewById(R.id.show_seconds)).isChecked());
        assertFalse(defaults.findViewById(R.id.show_seconds).isEnabled());
        assertFalse(((CheckBox) defaults.findViewById(R.id.open_alarm_app)).isChecked());
        assertEquals(255, ((SeekBar) defaults.findViewById(R.id.back_alpha)).getProgress());
    }

    /**
     * Draws the view at its current size into a new ARGB bitmap. The view must already be laid
     * out, because a zero width or height makes createBitmap throw.
     */
    private static Bitmap shot(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Counts only exact colour matches, so blended edge pixels are not counted.
     */
    private static int count(Bitmap bitmap, int color) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        int n = 0;
        for (int pixel : pixels) if (pixel == color) n++;
        return n;
    }

    // The preview follows the second-hand box and the circle-alpha bar: the look before the change fades over the new one
    @Test
    public void configPreviewFollowsEachChange() {
        // The second hand is drawn in magenta through color_2, and alpha77 is the dial's centre
        // colour at circle alpha 77.
        int second = 0xFFFF00FF, alpha77 = 0x4D000000;
        prefs.edit().putInt("color_2", second).commit();
        ActivityWidgetConfig activity = config(9);
        View clock = activity.findViewById(R.id.clock);
        assertTrue(count(shot(clock), second) > 0);
        // The box starts checked, so one click hides the second hand. animView's background keeps
        // a snapshot of the earlier look, still magenta, which fades out over the new one.
        activity.findViewById(R.id.show_second_hand).performClick();
        assertEquals(0, count(shot(clock), second));
        assertTrue(count(((BitmapDrawable) activity.animView.getBackground()).getBitmap(), second) > 0);
        assertNotNull(activity.animView.getAnimation());

        // Before the bar moves the dial is opaque black, so no pixel has alpha 77 yet.
        assertEquals(0, count(shot(clock), alpha77));
        ((SeekBar) activity.findViewById(R.id.back_alpha)).setProgress(77);
        assertTrue(count(shot(clock), alpha77) > 0);
        // The newer snapshot was taken after the second hand was hidden, so it has no magenta
        // left.
        assertEquals(0, count(((BitmapDrawable) activity.animView.getBackground()).getBitmap(), second));
    }

    // OK saves under the id, returns RESULT_OK with it and updates that widget
    @Test
    public void okSavesUnderTheIdReturnsItAndUpdatesThatWidget() {
        // show_bottom 1 keeps the seconds box enabled, so its click below changes its value.
        prefs.edit().putInt("show_bottom", 1).commit();
        int id = widgets.createWidget(AppWidgetProviderMy.class, R.layout.widget);
        ActivityWidgetConfig activity = config(id);
        // Each click flips a default: second hand on to off, seconds off to on, and alarm app off
        // to on.
        activity.findViewById(R.id.show_second_hand).performClick();
        activity.findViewById(R.id.show_seconds).performClick();
        activity.findViewById(R.id.open_alarm_app).performClick();
        ((SeekBar) activity.findViewById(R.id.back_alpha)).setProgress(77);
        activity.findViewById(R.id.ok).performClick();
        assertFalse(prefs.getBoolean("second_hand_widget" + id, true));
        assertTrue(prefs.getBoolean("show_seconds_widget" + id, false));
        assertTrue(prefs.getBoolean("open_alarm_app" + id, false));
        assertEquals(77, prefs.getInt("back_circle_alpha" + id, 0));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(id, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        assertTrue(activity.isFinishing());

        // Idling delivers the widget update that OK started, so the widget's view shows the saved
        // values.
        shadowOf(Looper.getMainLooper()).idle();
        View widget = widgets.getViewFor(id);
        assertNull(hand(widget, "mSecondHand"));
        assertEquals("HH:mm:ss", ((TextClock) widget.findViewById(R.id.time)).getFormat24Hour().toString());
        assertEquals(0x4D000000, dial(widget).getPixel(dial(widget).getWidth() / 2, dial(widget).getHeight() / 2));
        assertEquals(AlarmClock.ACTION_SHOW_ALARMS, tap(widget).getAction());
    }

    // The manifest's provider info names ActivityWidgetConfig as configure screen, a preview and the layout
    @Test
    public void providerInfoNamesTheConfigureScreenAndAPreview() throws Exception {
        PackageManager pm = app.getPackageManager();
        ActivityInfo receiver = pm.getReceiverInfo(new ComponentName(app, AppWidgetProviderMy.class), PackageManager.GET_META_DATA);
        // The receiver's meta-data holds the resource id of the provider XML.
        XmlResourceParser xml = app.getResources().getXml(receiver.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER));
        while (xml.next() != XmlResourceParser.START_TAG) ;
        assertEquals("appwidget-provider", xml.getName());
        assertEquals(ActivityWidgetConfig.class.getName(), xml.getAttributeValue(NS, "configure"));
        assertEquals(R.drawable.widget_preview, xml.getAttributeResourceValue(NS, "previewImage", 0));
        assertEquals(R.layout.widget, xml.getAttributeResourceValue(NS, "initialLayout", 0));
        // Resolving the configure action inside the package must find ActivityWidgetConfig. It
        // must also be exported so that another app can start it.
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setPackage(app.getPackageName());
        ActivityInfo screen = pm.resolveActivity(configure, 0).activityInfo;
        assertEquals(ActivityWidgetConfig.class.getName(), screen.name);
        assertTrue(screen.exported);
    }
}
