/*
 * Robolectric tests for the floating clock. SetTopmost asks for the overlay permission and writes
 * topmost_on and the size and alpha preferences. TileServiceTopmost and
 * ServiceTopmost.toggleService flip the same preference and start or stop ServiceTopmost, and an
 * "UPDATE" broadcast tells open screens to read it again. ServiceTopmost puts a ViewClock window
 * on screen, reloads when preferences change and ticks on the main looper, which the tests advance
 * with idle. Static state in ServiceTopmost and TimeToSpeech is reset before each test.
 */
package com.velnelin.analogclocklivewallpaper7pro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.service.quicksettings.Tile;
import android.speech.tts.TextToSpeech;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.time.Duration;
import java.util.Calendar;

import app.settings.AppUtils;
import com.velnelin.analogclocklivewallpaper_7.R;

/** The floating clock (ServiceTopmost), its settings screen (SetTopmost) and its quick-settings tile. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FloatingClockTest {
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = AppUtils.getPrefs(app);
        // These fields are static, so values left by an earlier test would otherwise carry into
        // this one. isRunning false lets the tile and toggleService start the service again.
        ServiceTopmost.isRunning = false;
        TimeToSpeech.tts = null;
        TimeToSpeech.is_ready = false;
        TimeToSpeech.buffer = null;
    }

    private static void idle(long ms) {
        // Moves the paused main looper's clock forward by ms and runs every task due by then. This
        // is how the one-second ticks and delayed touch handling are driven.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static Display display() {
        return RuntimeEnvironment.getApplication().getSystemService(WindowManager.class).getDefaultDisplay();
    }

    private static void touch(View v, int action, long downTime, long time, float x, float y) {
        // The last argument is the meta state. The event is recycled after dispatch because obtain
        // takes it from a shared pool.
        MotionEvent e = MotionEvent.obtain(downTime, time, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    private static void doubleTap(View v) {
        // Two taps at the same point, 150 ms apart and each held 50 ms. The idle afterwards lets
        // any delayed handling of the second tap run before the caller checks the result.
        long t = SystemClock.uptimeMillis();
        touch(v, MotionEvent.ACTION_DOWN, t, t, 10, 10);
        touch(v, MotionEvent.ACTION_UP, t, t + 50, 10, 10);
        touch(v, MotionEvent.ACTION_DOWN, t + 150, t + 150, 10, 10);
        touch(v, MotionEvent.ACTION_UP, t + 150, t + 200, 10, 10);
        idle(1000);
    }

    private ServiceTopmost startService() {
        // Only create is run, which is enough for the window, the notification and the ticks.
        // idle(0) then runs what create posted.
        ServiceTopmost service = Robolectric.buildService(ServiceTopmost.class).create().get();
        idle(0);
        return service;
    }

    /** Switch, overlay permission, once-only hint, bars, and the "UPDATE" broadcast. */
    @Test
    public void setTopmostSwitchPermissionHintBarsAndUpdate() {
        // Without the overlay permission, the switch starts off and both bars are disabled.
        ShadowSettings.setCanDrawOverlays(false);
        SetTopmost activity = Robolectric.buildActivity(SetTopmost.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        assertFalse(activity.topmostSwitch.isChecked());
        assertFalse(activity.sizeSeekBar.isEnabled());
        assertFalse(activity.alphaSeekBar.isEnabled());

        // No permission screen on the device: a toast. Else it opens for request 1.
        shadowOf(app).checkActivities(true);
        // With checkActivities on, starting an intent that nothing resolves fails. This is how a
        // device without the permission screen is simulated.
        activity.topmostSwitch.performClick();
        assertEquals(app.getString(R.string.not_supported), ShadowToast.getTextOfLatestToast());
        shadowOf(app).checkActivities(false);
        activity.topmostSwitch.performClick();
        assertFalse(activity.topmostSwitch.isChecked());
        assertFalse(prefs.getBoolean("topmost_on", false));
        // The click only asks for the permission. The switch and topmost_on stay off, and no
        // service starts until the permission is granted.
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", request.intent.getAction());
        assertEquals("package:" + app.getPackageName(), request.intent.getDataString());
        assertEquals(1, request.requestCode);
        assertNull(shadowOf(app).peekNextStartedService());

        // Back without the permission: no hint. With it: the hint once.
        shadow.receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        ShadowSettings.setCanDrawOverlays(true);
        // The hint depends on the permission, not on the result code: RESULT_CANCELED still shows
        // it once the permission is granted.
        shadow.receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals(app.getString(R.string.quick_tile_hint),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.reset();
        // A third result after the reset shows nothing, so the hint is remembered as already
        // shown.
        shadow.receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Now that the permission is granted, one click stores topmost_on, starts ServiceTopmost
        // and enables both bars.
        activity.topmostSwitch.performClick();
        assertTrue(prefs.getBoolean("topmost_on", false));
        assertEquals(ServiceTopmost.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(activity.sizeSeekBar.isEnabled());
        assertTrue(activity.alphaSeekBar.isEnabled());
        // The size bar does not store its progress as is: 208 is saved as 256. The alpha bar
        // stores 40 unchanged.
        activity.sizeSeekBar.setProgress(208);
        assertEquals(256, prefs.getInt("topmost_size", 0));
        activity.alphaSeekBar.setProgress(40);
        assertEquals(40, prefs.getInt("back_circle_alpha_topmost", 0));

        // Switched off elsewhere (the tile): the switch follows, the bars are disabled, the service stops.
        prefs.edit().putBoolean("topmost_on", false).apply();
        // The broadcast is limited to this package, and idle(0) delivers it before the checks.
        app.sendBroadcast(new Intent("UPDATE").setPackage(app.getPackageName()));
        idle(0);
        assertFalse(activity.topmostSwitch.isChecked());
        assertFalse(activity.sizeSeekBar.isEnabled());
        assertEquals(ServiceTopmost.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    /** Foreground notification, window at the saved size and place, ticks, stop saves the place. */
    @Test
    public void serviceShowsWindowTicksAndSavesPlaceOnStop() {
        // Size 100 gives a 200-pixel window on this xhdpi device. An x of -1 puts the window
        // against the right edge, at the width minus 200, and a y far below the screen is pulled
        // up to the height minus 200.
        prefs.edit().putInt("topmost_size", 100).putInt("topmost_x", -1).putInt("topmost_y", 100000).apply();
        ServiceController<ServiceTopmost> controller = Robolectric.buildService(ServiceTopmost.class).create();
        ServiceTopmost service = controller.get();
        idle(0);
        assertTrue(ServiceTopmost.isRunning);

        Notification n = shadowOf(service).getLastForegroundNotification();
        // The foreground notification uses id 5 on the "topmost" channel, which the service must
        // also register with NotificationManager.
        assertEquals(5, shadowOf(service).getLastForegroundNotificationId());
        assertEquals("topmost", n.getChannelId());
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("topmost"));
        assertEquals(app.getString(R.string.topmost_clock),
                n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        ShadowWindowManagerImpl wm = Shadow.extract(service.getSystemService(WindowManager.class));
        assertTrue(wm.getViews().contains(service.frameLayout));
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) service.frameLayout.getLayoutParams();
        assertEquals(200, lp.width);
        assertEquals(200, lp.height);
        assertEquals(display().getWidth() - 200, lp.x);
        assertEquals(display().getHeight() - 200, lp.y);

        // With the second hand the clock redraws each second.
        ViewClock clock = service.clockView;
        // Invalidation is cleared before each one-second idle, so each check sees only that tick.
        shadowOf(clock).clearWasInvalidated();
        idle(1000);
        assertTrue(shadowOf(clock).wasInvalidated());
        shadowOf(clock).clearWasInvalidated();
        idle(1000);
        assertTrue(shadowOf(clock).wasInvalidated());

        // Changing the live layout params before destroy shows that the window's current place is
        // saved to topmost_x and topmost_y, not the place loaded at start.
        lp.x = 30;
        lp.y = 40;
        controller.destroy();
        assertFalse(ServiceTopmost.isRunning);
        assertFalse(wm.getViews().contains(service.frameLayout));
        assertEquals(30, prefs.getInt("topmost_x", 0));
        assertEquals(40, prefs.getInt("topmost_y", 0));
        // After destroy the ticks must have stopped: two idle seconds cause no redraw.
        shadowOf(clock).clearWasInvalidated();
        idle(2000);
        assertFalse(shadowOf(clock).wasInvalidated());
    }

    /** Drag (clamped to the screen, moved by the delta of each move), double tap, long press. */
    @Test
    public void serviceDragDoubleTapAndLongPress() {
        prefs.edit().putInt("topmost_x", 50).putInt("topmost_y", 60).apply();
        ServiceTopmost service = startService();
        View clock = service.clockView;
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) service.frameLayout.getLayoutParams();
        assertEquals(50, lp.x);
        assertEquals(60, lp.y);

        // The drag follows the change since the previous event: a down at (100,100) and a move to
        // (90,95) shift the window from (50,60) to (40,55).
        long t = SystemClock.uptimeMillis();
        touch(clock, MotionEvent.ACTION_DOWN, t, t, 100, 100);
        touch(clock, MotionEvent.ACTION_MOVE, t, t + 10, 90, 95);
        assertEquals(40, lp.x);
        assertEquals(55, lp.y);
        // Far off screen, the place is clamped to (0,0).
        touch(clock, MotionEvent.ACTION_MOVE, t, t + 20, -5000, -5000);
        assertEquals(0, lp.x);
        assertEquals(0, lp.y);
        // A step of +30,+20 from (-5000,-5000) gives (30,20). Measured from the down point, the
        // place would still be clamped to 0, so the delta must be taken per move.
        touch(clock, MotionEvent.ACTION_MOVE, t, t + 30, -4970, -4980);
        assertEquals(30, lp.x);
        assertEquals(20, lp.y);
        // Past the bottom right, the window stops where its right and bottom edges meet the
        // screen's edges.
        touch(clock, MotionEvent.ACTION_MOVE, t, t + 40, 5000, 5000);
        assertEquals(display().getWidth() - lp.width, lp.x);
        assertEquals(display().getHeight() - lp.height, lp.y);
        touch(clock, MotionEvent.ACTION_UP, t, t + 50, 5000, 5000);
        idle(1000);

        // A ready TextToSpeech in the static fields lets a double tap speak at once, through the
        // shadow that records each text.
        TimeToSpeech.tts = new TextToSpeech(app, null);
        TimeToSpeech.is_ready = true;
        ShadowTextToSpeech tts = shadowOf(TimeToSpeech.tts);
        doubleTap(clock);
        // The spoken text must begin with the hour and the minute, such as 9:05.
        assertTrue(tts.getSpokenTextList().get(0).matches("\\d{1,2}:\\d\\d.*"));
        int spoken = tts.getSpokenTextList().size();
        // With tts_double_tap off, the second double tap speaks nothing, and neither double tap
        // opens a screen.
        prefs.edit().putBoolean("tts_double_tap", false).apply();
        doubleTap(clock);
        assertEquals(spoken, tts.getSpokenTextList().size());
        assertNull(shadowOf(app).getNextStartedActivity());

        t = SystemClock.uptimeMillis();
        // A press held two seconds is a long press and opens SetTopmost. Starting an activity from
        // the service context needs FLAG_ACTIVITY_NEW_TASK.
        touch(clock, MotionEvent.ACTION_DOWN, t, t, 10, 10);
        idle(2000);
        touch(clock, MotionEvent.ACTION_UP, t, t + 2000, 10, 10);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(SetTopmost.class.getName(), open.getComponent().getClassName());
        assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    /** Size change resizes, other changes redraw; screen off stops the ticks, screen on resumes them. */
    @Test
    public void servicePrefChangesAndScreenOffOn() {
        ServiceTopmost service = startService();
        ViewClock clock = service.clockView;
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) service.frameLayout.getLayoutParams();
        // No topmost_size is saved here, so 128 pixels is the default width.
        assertEquals(128, lp.width);

        // Each size change applies at once, without idle. 48 gives 96 by 96 pixels, twice the
        // saved value at this density.
        prefs.edit().putInt("topmost_size", 48).apply();
        assertEquals(96, lp.width);
        assertEquals(96, lp.height);
        // Wider than the screen: the right edge wins, so x goes negative.
        prefs.edit().putInt("topmost_size", 1000).apply();
        // Size 1000 gives 2000 pixels, so aligning the right edge with the screen width puts x at
        // the width minus 2000, below zero.
        assertEquals(display().getWidth() - 2000, lp.x);
        assertEquals(2000, ((WindowManager.LayoutParams) service.frameLayout.getLayoutParams()).height);

        // Another change reloads the settings (own circle alpha kept) and redraws.
        prefs.edit().putInt("back_circle_alpha_topmost", 77).putBoolean("show_second_hand", false).apply();
        assertFalse(clock.settings.showSecondHand);
        assertEquals(77, clock.settings.backCircleAlpha);
        // The reload resets lastMinute to -1, so the next draw counts as a new minute.
        assertEquals(-1, clock.renderer.lastMinute);
        // Without a second hand a tick redraws only when the minute has moved on.
        clock.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        clock.layout(0, 0, 200, 200);
        // A real 200 by 200 draw sets lastMinute to the current minute. The check after the tick
        // compares it with the minute at that moment, so it holds even if the minute turns during
        // the idle.
        clock.draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
        int drawn = clock.renderer.lastMinute;
        shadowOf(clock).clearWasInvalidated();
        idle(1000);
        assertEquals(Calendar.getInstance().get(Calendar.MINUTE) != drawn, shadowOf(clock).wasInvalidated());

        // The second hand goes back on, so while the screen is off, only stopped ticks can explain
        // why nothing is redrawn.
        prefs.edit().putBoolean("show_second_hand", true).apply();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(0);
        shadowOf(clock).clearWasInvalidated();
        idle(3000);
        assertFalse(shadowOf(clock).wasInvalidated());
        // Screen on redraws at once, resets lastMinute to -1 and restarts the one-second ticks.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle(0);
        assertTrue(shadowOf(clock).wasInvalidated());
        assertEquals(-1, clock.renderer.lastMinute);
        shadowOf(clock).clearWasInvalidated();
        idle(1000);
        assertTrue(shadowOf(clock).wasInvalidated());
    }

    /** The tile shows the state, a tap toggles it, starts or stops the service and sends "UPDATE". */
    @Test
    public void tileShowsAndTogglesFloatingClock() {
        // Without overlay permission the tile is unavailable. onStartListening checks the
        // permission each time, so once it is granted the tile shows inactive.
        ShadowSettings.setCanDrawOverlays(false);
        TileServiceTopmost tile = Robolectric.buildService(TileServiceTopmost.class).create().get();
        tile.onStartListening();
        assertEquals(Tile.STATE_UNAVAILABLE, tile.getQsTile().getState());

        ShadowSettings.setCanDrawOverlays(true);
        tile.onStartListening();
        assertEquals(Tile.STATE_INACTIVE, tile.getQsTile().getState());
        // Each click flips topmost_on and the tile state, starts or stops the service, and sends
        // one package-scoped UPDATE broadcast, so two clicks give two broadcasts.
        tile.onClick();
        assertTrue(prefs.getBoolean("topmost_on", false));
        assertEquals(Tile.STATE_ACTIVE, tile.getQsTile().getState());
        assertEquals(ServiceTopmost.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        Intent update = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("UPDATE", update.getAction());
        assertEquals(app.getPackageName(), update.getPackage());

        tile.onClick();
        assertFalse(prefs.getBoolean("topmost_on", true));
        assertEquals(Tile.STATE_INACTIVE, tile.getQsTile().getState());
        assertEquals(ServiceTopmost.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(2, shadowOf(app).getBroadcastIntents().size());
    }

    /** toggleService: no overlay permission clears topmost_on; an already running service isn't started again. */
    @Test
    public void toggleServiceWithoutPermissionOrAlreadyRunning() {
        // Without the permission, toggleService clears the stored true and starts nothing.
        prefs.edit().putBoolean("topmost_on", true).apply();
        ShadowSettings.setCanDrawOverlays(false);
        ServiceTopmost.toggleService(app);
        assertFalse(prefs.getBoolean("topmost_on", true));
        assertNull(shadowOf(app).getNextStartedService());

        prefs.edit().putBoolean("topmost_on", true).apply();
        ShadowSettings.setCanDrawOverlays(true);
        // With isRunning already true and topmost_on true, toggleService neither starts nor stops
        // the service.
        ServiceTopmost.isRunning = true;
        ServiceTopmost.toggleService(app);
        assertTrue(prefs.getBoolean("topmost_on", false));
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(shadowOf(app).getNextStoppedService());
    }
}
