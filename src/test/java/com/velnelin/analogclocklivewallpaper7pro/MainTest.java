/*
 * Robolectric tests for Main and the screens it opens, driven through real menu clicks, touch
 * events and preference edits. Main's preview is a ViewClock whose renderer tracks lastMinute and
 * a face bitmap, and refreshTask redraws it on the main looper. The tests advance that looper with
 * idle and draw views into bitmaps to check pixels. Tap, speech and ad state is static in
 * AppUtils, TimeToSpeech and AdHelper, so setUp resets it. features sets the device features and
 * runs the application's onCreate again before any screen that depends on them is started.
 */
package com.velnelin.analogclocklivewallpaper7pro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.preference.Preference;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;
import com.velnelin.analogclocklivewallpaper_7.R;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.interstitial.InterstitialAd;
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.settings.AdHelper;
import app.settings.AppUtils;

/** Main, its menu, the settings list, help and the full-screen clock. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Static state carries over between tests, so the tap history, the shared TextToSpeech and
        // the interstitial are cleared. With lastTapTime 0, a first tap is far too late to count
        // as the second half of a double tap.
        AppUtils.lastTapTime = 0;
        AppUtils.lastTapX = AppUtils.lastTapY = AppUtils.touchStartX = AppUtils.touchStartY = 0;
        TimeToSpeech.tts = null;
        TimeToSpeech.is_ready = false;
        TimeToSpeech.buffer = null;
        AdHelper.interstitialAd = null;
        features(true, true, true);
    }

    private void features(boolean widgets, boolean pin, boolean live) {
        // After the features change, the application's onCreate runs again, and the later
        // assertions rely on it taking the new values into account.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_APP_WIDGETS, widgets);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LIVE_WALLPAPER, live);
        shadowOf(AppWidgetManager.getInstance(app)).setRequestPinAppWidgetSupported(pin);
        ((ApplicationMy) app).onCreate();
    }

    private static <T extends Activity> T start(Class<T> type) {
        // setup runs create, start and resume and makes the window visible. idle(0) then runs what
        // was posted.
        T activity = Robolectric.buildActivity(type).setup().get();
        idle(0);
        return activity;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static Bitmap draw(View view) {
        // The view must already be laid out, because createBitmap rejects a width or height of
        // zero.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static int count(Bitmap bitmap, int color) {
        int n = 0;
        // Only every second row and column is sampled, a quarter of the pixels, so the thresholds
        // in the tests count samples, not pixels.
        for (int y = 0; y < bitmap.getHeight(); y += 2)
            for (int x = 0; x < bitmap.getWidth(); x += 2)
                if (bitmap.getPixel(x, y) == color) n++;
        return n;
    }

    private static int minute() {
        return Calendar.getInstance().get(Calendar.MINUTE);
    }

    private static void touch(Activity activity, int action, float x, float y) {
        // Down and event times are 0 because tap timing is read from AppUtils.lastTapTime and the
        // wall clock, not from the events.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** A tap afterMs after the last press (the tap clock is wall time). */
    private static void tap(Activity activity, float x, float y, long afterMs) {
        // Backdating the last press makes this tap come afterMs after it. A negative value puts
        // the last press in the future.
        AppUtils.lastTapTime = System.currentTimeMillis() - afterMs;
        touch(activity, MotionEvent.ACTION_DOWN, x, y);
        touch(activity, MotionEvent.ACTION_UP, x, y);
    }

    private static Intent menu(Activity activity, int id) {
        // Returns null when the item starts no activity, which the tests use for the unsupported
        // cases.
        shadowOf(activity).clickMenuItem(id);
        idle(0);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String target(Intent intent) {
        return intent.getComponent().getClassName().replace(Main.class.getPackageName() + ".", "");
    }

    private void writeBackPng() throws Exception {
        // A 4 by 4 transparent PNG written to the files directory as back.png, which Main loads as
        // its background image.
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "back.png"))) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static ResolveInfo resolveInfo() {
        // A resolve entry holding only a package name is enough for the package manager to find an
        // activity for the intent under checkActivities.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "sys";
        return info;
    }

    /** The timer redraws each second, without the second hand only on a new minute. */
    @Test
    public void mainShowsTickingPreviewOverBackground() throws Exception {
        // The image is written before Main starts, so it is loaded at start.
        writeBackPng();
        Main main = start(Main.class);
        ImageView back = main.findViewById(R.id.iv_back);
        assertEquals(Color.BLACK, ((ColorDrawable) back.getBackground()).getColor());
        assertNotNull(back.getDrawable());
        shadowOf(main.clock).clearWasInvalidated();
        idle(1000);
        assertTrue(shadowOf(main.clock).wasInvalidated());

        // The loop sets lastMinute to the current minute, runs one refresh, and repeats if the
        // minute turned meanwhile. A minute boundary therefore cannot upset the no-redraw check.
        main.clock.settings.showSecondHand = false;
        int m;
        do {
            m = minute();
            main.clock.renderer.lastMinute = m;
            shadowOf(main.clock).clearWasInvalidated();
            main.refreshTask.run();
        } while (m != minute());
        assertFalse(shadowOf(main.clock).wasInvalidated());
        // A lastMinute one minute ahead, wrapping 59 to 0, makes the next run redraw.
        main.clock.renderer.lastMinute = (m + 1) % 60;
        main.refreshTask.run();
        assertTrue(shadowOf(main.clock).wasInvalidated());
    }

    /** ViewClock: face drawn on a new minute, second hand on each draw, placed by the saved size and offset. */
    @Test
    public void clockDrawsFaceOnNewMinuteAndSecondHandEachDraw() {
        // Size 50 shrinks the face, and dx 100 moves it right by half the free width, which is how
        // the expected x is shifted below.
        AppUtils.getPrefs(app).edit().putInt("size", 50).putInt("dx", 100).commit();
        ViewClock clock = start(Main.class).clock;
        Bitmap bitmap = draw(clock.getRootView());
        int scaled = clock.settings.scaledFaceSize(clock.renderer.faceBitmap);
        int[] at = new int[2];
        clock.getLocationInWindow(at);
        // The 12 o'clock tick in the window, moved right by half the free width.
        int x = at[0] + clock.getWidth() / 2, y = at[1] + clock.getHeight() / 2 - Math.round(scaled / 2f * 0.965f);
        // The white tick lies at the shifted place, and the unshifted centre column is black
        // there. More than 10 red samples show the second hand.
        assertEquals(Color.WHITE, bitmap.getPixel(x + (clock.getWidth() - scaled) / 2, y));
        assertEquals(Color.BLACK, bitmap.getPixel(x, y));
        assertTrue(count(bitmap, Color.RED) > 10);

        int m;
        // With lastMinute current and the face bitmap erased, a draw reuses the cleared face
        // instead of rebuilding it. No white remains, but the red second hand is still drawn.
        do {
            m = minute();
            clock.renderer.lastMinute = m;
            clock.renderer.faceBitmap.eraseColor(0);
            bitmap = draw(clock);
        } while (m != minute());
        assertEquals(0, count(bitmap, Color.WHITE));
        assertTrue(count(bitmap, Color.RED) > 10);
    }

    /** A double tap speaks the time when tts_double_tap is on; the tap's distance and time window. */
    @Test
    public void doubleTapSpeaksTime() {
        Main main = start(Main.class);
        tap(main, 300, 400, 1000); // too late
        tap(main, 550, 400, 100); // beyond the slop (100 dp)
        tap(main, 550, 400, -10_000); // too soon
        assertNull(ShadowTextToSpeech.getLastTextToSpeechInstance());

        // This tap comes 100 ms after the one at (550,400) and about 14 pixels from it. That is
        // inside the 100 dp slop, 200 pixels at xhdpi, whereas the earlier 250-pixel gap was
        // outside it.
        tap(main, 540, 410, 100);
        // The double tap creates the shared TextToSpeech. Nothing is spoken until onInit reports
        // SUCCESS and the looper runs.
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        idle(1000);
        assertTrue(shadowOf(tts).getSpokenTextList().get(0).matches("\\d{1,2}:\\d\\d.*"));
        assertFalse(main.isFinishing());

        // With tts_double_tap off, a valid double tap speaks nothing.
        AppUtils.getPrefs(app).edit().putBoolean("tts_double_tap", false).commit();
        int spoken = shadowOf(tts).getSpokenTextList().size();
        tap(main, 100, 100, 1000);
        tap(main, 100, 100, 100);
        assertEquals(spoken, shadowOf(tts).getSpokenTextList().size());
    }

    /** Share sends the app name, a blank line and the store link; the menu has group dividers. */
    @Test
    public void shareSendsNameAndStoreLink() {
        Main main = start(Main.class);
        // A fresh MenuBuilder lets onCreateOptionsMenu be checked for group dividers, apart from
        // the activity's own menu.
        MenuBuilder options = new MenuBuilder(main);
        main.onCreateOptionsMenu(options);
        assertTrue(options.isGroupDividerEnabled());
        // The started intent is a chooser, and the SEND intent it wraps carries the text.
        Intent send = menu(main, R.id.share).getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(main.getString(R.string.app_name) + "\n\nhttps://play.google.com/store/apps/details?id=" + main.getPackageName(),
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** The pin callback opens the new widget's config; WidgetHelp; the toast. */
    @Test
    public void setAppWidgetPinsOrHelps() {
        Main main = start(Main.class);
        // With pin support, the pin callback opens ActivityWidgetConfig for a new widget id above
        // 0.
        Intent config = menu(main, R.id.set_app_widget);
        assertEquals("ActivityWidgetConfig", target(config));
        assertTrue(config.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0) > 0);
        // Without pin support the item opens WidgetHelp. Without the widgets feature it opens
        // nothing and shows the not-supported toast.
        features(true, false, true);
        assertEquals("WidgetHelp", target(menu(main, R.id.set_app_widget)));
        features(false, true, true);
        assertNull(menu(main, R.id.set_app_widget));
        assertEquals(main.getString(R.string.not_supported), ShadowToast.getTextOfLatestToast());
    }

    /** The live-wallpaper intent, its fallbacks, and the interstitial after RESULT_OK for request 1. */
    @Test
    public void setAsWallpaperNamesServiceThenAsksForAd() {
        List<Activity> shown = new ArrayList<>();
        // A fake interstitial that records the activity it is shown on instead of showing an ad.
        AdHelper.interstitialAd = new InterstitialAd() {
            public void setAdEventListener(InterstitialAdEventListener listener) {}
            public void show(Activity activity) { shown.add(activity); }
        };
        Main main = start(Main.class);
        shadowOf(main).clickMenuItem(R.id.set_as_wallpaper);
        var started = shadowOf(main).getNextStartedActivityForResult();
        // Joining the action and the request code checks both in one assert: the
        // change-live-wallpaper action with request 1, naming WallpaperServiceMy.
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER + 1, started.intent.getAction() + started.requestCode);
        assertEquals(new ComponentName(main, WallpaperServiceMy.class),
                started.intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, ComponentName.class));
        // RESULT_CANCELED shows no ad. Only RESULT_OK shows it, once, on Main.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals(List.of(main), shown);

        // With unresolvable intents failing, the fallback order shows: first the change action,
        // then the live wallpaper chooser once it resolves, otherwise a toast.
        shadowOf(app).checkActivities(true);
        shadowOf(main).clickMenuItem(R.id.set_as_wallpaper);
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        assertEquals(main.getString(R.string.not_supported), ShadowToast.getTextOfLatestToast());
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER), resolveInfo());
        shadowOf(main).clickMenuItem(R.id.set_as_wallpaper);
        started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER + 1, started.intent.getAction() + started.requestCode);

        ShadowToast.reset();
        // Without the live wallpaper feature, nothing is started and the toast appears, even
        // though the chooser now resolves.
        features(true, true, false);
        shadowOf(main).clickMenuItem(R.id.set_as_wallpaper);
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        assertEquals(main.getString(R.string.not_supported), ShadowToast.getTextOfLatestToast());
    }

    /** Full screen with the shared clock, night colours, random position, AOD brightness; a swipe closes it. */
    @Test
    public void fullScreenAppliesNightRandomAodAndClosesOnSwipe() {
        Main main = start(Main.class);
        shadowOf(main).clickMenuItem(R.id.full_screen);
        // Full screen is started for a result, with a scene transition that shares the element
        // named clockTransition.
        var started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("ActivityFullScreen", target(started.intent));
        assertEquals(List.of("clockTransition"), ActivityOptions.fromBundle(started.options).getSceneTransitionInfo().getSharedElementNames());

        // The down of this tap and an up 800 pixels lower form a vertical swipe, which Main
        // ignores.
        tap(main, 300, 400, 1000);
        touch(main, MotionEvent.ACTION_UP, 300, 1200); // Main doesn't close on a swipe
        assertFalse(main.isFinishing());

        // night_mode gives the grey 0xFF666666 face and a background alpha of 0.
        // set_random_position replaces the saved offsets of 500, and brightness_aod 40 becomes a
        // window brightness of 0.4.
        AppUtils.getPrefs(app).edit().putBoolean("night_mode", true).putBoolean("set_random_position", true)
                .putBoolean("is_brightness_aod", true).putInt("brightness_aod", 40).putInt("dx", 500).putInt("dy", 500).commit();
        ActivityFullScreen night = start(ActivityFullScreen.class);
        assertEquals(0xFF666666, night.clock.settings.color1);
        assertEquals(0f, night.findViewById(R.id.iv_back).getAlpha(), 0f);
        // The saved offsets lie outside the -100..100 that a random position gives.
        assertTrue(Math.abs(night.clock.settings.offsetX) <= 100 && Math.abs(night.clock.settings.offsetY) <= 100);
        assertEquals(0.4f, night.getWindow().getAttributes().screenBrightness, 0.001f);
        tap(night, 300, 400, 1000);
        touch(night, MotionEvent.ACTION_UP, 300, 550); // within the slop
        assertFalse(night.isFinishing());
        // A horizontal swipe of 500 pixels, from x 600 to 100, finishes the full-screen activity.
        touch(night, MotionEvent.ACTION_DOWN, 600, 400);
        touch(night, MotionEvent.ACTION_UP, 100, 400);
        assertTrue(night.isFinishing());
    }

    /** Reminders, Screen saver, Rate us, Help, Floating clock and its one-time hint. */
    @Test
    public void menuOpensOtherScreens() {
        Main main = start(Main.class);
        // Each menu item starts its own intent: SetAlarm, the system dream settings, and a store
        // view with FLAG_ACTIVITY_NEW_TASK.
        assertEquals("SetAlarm", target(menu(main, R.id.reminders)));
        assertEquals(Settings.ACTION_DREAM_SETTINGS, menu(main, R.id.screen_saver).getAction());
        Intent rate = menu(main, R.id.rate_us);
        assertEquals("https://play.google.com/store/apps/details?id=" + main.getPackageName(), rate.getDataString());
        assertTrue((rate.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // With unresolvable intents failing, screen saver starts nothing and shows the ":(" toast.
        shadowOf(app).checkActivities(true);
        assertNull(menu(main, R.id.screen_saver));
        assertEquals(":(", ShadowToast.getTextOfLatestToast());
        shadowOf(app).checkActivities(false);

        assertEquals("ActivityHelp", target(menu(main, R.id.help)));
        ActivityHelp help = start(ActivityHelp.class);
        LinearLayout ll = help.findViewById(R.id.ll);
        // Help lists 15 views, the second holding the help_0e text, and its widget button opens
        // WidgetHelp.
        assertEquals(15, ll.getChildCount());
        assertEquals(help.getString(R.string.help_0e), ((TextView) ll.getChildAt(1)).getText().toString());
        help.findViewById(R.id.widget_help).performClick();
        assertEquals("WidgetHelp", target(shadowOf(help).getNextStartedActivity()));
        // app_details opens the application details screen for this package once an activity
        // resolves for it.
        Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(android.net.Uri.parse("package:" + help.getPackageName()));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(details, resolveInfo());
        assertEquals(details.getDataString(), menu(help, R.id.app_details).getDataString());

        // AppUtils.showOnceDialog: the quick-tile hint shows once, back from the overlay permission.
        SetTopmost topmost = Robolectric.buildActivity(SetTopmost.class, menu(main, R.id.set_floating)).setup().get();
        // setChecked fires the same listener as a click, so without the permission it asks for the
        // overlay permission.
        topmost.topmostSwitch.setChecked(true);
        Intent permission = shadowOf(topmost).getNextStartedActivityForResult().intent;
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(topmost).receiveResult(permission, Activity.RESULT_OK, null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(topmost.getString(R.string.quick_tile_hint), shadowOf(dialog).getMessage().toString());
        dialog.dismiss();
        // The second result shows no new dialog, so the latest dialog is still the dismissed one
        // and is not showing.
        shadowOf(topmost).receiveResult(permission, Activity.RESULT_OK, null);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /** OK opens the settings list: each screen, the store links, live_wallpaper, widget size, banner. */
    @Test
    @SuppressWarnings("deprecation")
    public void okOpensPreferencesListingEveryScreen() {
        Main main = start(Main.class);
        // OK opens PreferenceActivityMy. Each list row is clicked in turn, and only intents that
        // name a component are collected, which gives the screens in list order.
        main.findViewById(R.id.ok).performClick();
        assertEquals("PreferenceActivityMy", target(shadowOf(main).getNextStartedActivity()));
        PreferenceActivityMy prefs = start(PreferenceActivityMy.class);
        ListView list = prefs.getListView();
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            list.performItemClick(null, i, i);
            Intent intent = shadowOf(prefs).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null) opened.add(target(intent));
        }
        assertEquals(List.of("SetColor", "SetFont", "SetShow", "SetCells", "SetAlignSize", "SetImage", "SetNightMode",
                "SetSensors", "SetTimeZone", "SetTimeToSpeech", "SetTopmost", "SetAlarm"), opened);
        // These two rows carry store view intents instead of opening screens.
        assertEquals("https://play.google.com/store/apps/developer?id=Example-Studio", prefs.findPreference("more_app").getIntent().getDataString());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.crosswords", prefs.findPreference("ads_crossword").getIntent().getDataString());
        assertNotNull(prefs.findPreference("live_wallpaper"));

        // Binding widget id 7 lets the size listener's update broadcast name it. The listener
        // returns true, accepting "80%".
        shadowOf(AppWidgetManager.getInstance(app)).bindAppWidgetId(7, new ComponentName(app, AppWidgetProviderMy.class));
        Preference size = prefs.findPreference("app_widget_size_percents");
        assertTrue(size.getOnPreferenceChangeListener().onPreferenceChange(size, "80%"));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, sent.get(sent.size() - 1).getAction());
        assertEquals(7, sent.get(sent.size() - 1).getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)[0]);
        // The last row is a BannerAdView, which has no child views here.
        View banner = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        assertEquals(0, ((BannerAdView) banner).getChildCount());

        // Without the live wallpaper feature, a fresh list has no live_wallpaper entry.
        features(true, true, false);
        assertNull(start(PreferenceActivityMy.class).findPreference("live_wallpaper"));
    }

    /** A preference change redraws the preview; image_update reloads the background. */
    @Test
    public void preferenceChangeRedrawsAndReloadsBackground() throws Exception {
        Main main = start(Main.class);
        ImageView back = main.findViewById(R.id.iv_back);
        // Main was started before back.png existed, so the background stays empty until
        // image_update arrives.
        writeBackPng();
        // The change listener applies color_1 at once, with alpha forced to 0xFF, and the preview
        // draws green.
        AppUtils.getPrefs(app).edit().putInt("color_1", 0x00FF00).commit();
        assertEquals(0xFF00FF00, main.clock.settings.color1);
        assertNull(back.getDrawable());
        assertTrue(count(draw(main.clock), Color.GREEN) > 100);

        AppUtils.getPrefs(app).edit().putInt("image_update", 1).commit();
        assertNotNull(back.getDrawable());

        // With gradients on, a colour change at the same size builds them again.
        AppUtils.getPrefs(app).edit().putBoolean("show_gradient", true).commit();
        draw(main.clock);
        // A new colour at the same size must build a new faceGradient object, not reuse the one
        // from the previous draw.
        Object gradient = main.clock.renderer.faceGradient;
        AppUtils.getPrefs(app).edit().putInt("color_1", 0x0000FF).commit();
        draw(main.clock);
        assertNotSame(gradient, main.clock.renderer.faceGradient);
    }

    /** ClockSettingsActivity: snapshot and fade of a change; the bundle restored when not the task root. */
    @Test
    public void snapshotFadesAndStateRestoresOffTaskRoot() {
        Main main = start(Main.class);
        // updateBackground puts a snapshot of the clock into animView, with the same pixels as a
        // fresh draw.
        main.updateBackground();
        Bitmap snapshot = ((BitmapDrawable) main.animView.getBackground()).getBitmap();
        assertTrue(draw(main.clock).sameAs(snapshot));
        // The fade is stepped by hand: at 0 ms animView stays visible, and at 1000 ms the
        // animation has ended and animView is invisible.
        main.fadeOutAnimation();
        Animation fade = main.animView.getAnimation();
        fade.getTransformation(0, new Transformation());
        assertEquals(View.VISIBLE, main.animView.getVisibility());
        fade.getTransformation(1000, new Transformation());
        assertEquals(View.INVISIBLE, main.animView.getVisibility());
        // The next snapshot recycles the previous bitmap.
        main.updateBackground();
        assertTrue(snapshot.isRecycled());

        // Only a Main that is not the task root restores color1 and logoText from the bundle. A
        // task-root Main built from the same bundle keeps the default white.
        main.clock.settings.color1 = 0xFF123456;
        main.clock.settings.logoText = "SAVED";
        Bundle state = new Bundle();
        main.onSaveInstanceState(state);
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class);
        shadowOf(controller.get()).setIsTaskRoot(false);
        Main restored = controller.create(state).get();
        assertEquals(0xFF123456, restored.clock.settings.color1);
        assertEquals("SAVED", restored.clock.settings.logoText);
        assertEquals(Color.WHITE, Robolectric.buildActivity(Main.class).create(state).get().clock.settings.color1);
    }
}
