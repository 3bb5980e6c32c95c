/*
 * Robolectric tests of the live wallpaper that drive the ClockView engine by hand. A service is
 * set up, an engine is taken from onCreateEngine and given a real surface, and the GL callbacks
 * are invoked directly with a recording GL object. Frames are checked through the pixels uploaded
 * with glTexSubImage2D and through the exact text of the recorded GL calls. TimeToSpeech statics
 * are reset before each test because they outlive a single test.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.ImageReader;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.Surface;

import com.velnelin.analogclocklivewallpaper7pro.Main;
import com.velnelin.analogclocklivewallpaper7pro.TimeToSpeech;
import com.velnelin.analogclocklivewallpaper7pro.WallpaperServiceMy;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Live wallpaper: the engine, its GL renderer, taps and events, the service's declaration. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {
    /** GL stand-in (GL10, GL11, GL11Ext): records each call and keeps the frame given to glTexSubImage2D. */
    static final class FakeGL implements InvocationHandler {
        /**
         * Each call is stored as its name followed by its arguments, for example "glClear[16384]",
         * and the tests compare these strings verbatim.
         */
        final List<String> calls = new ArrayList<>();
        /**
         * One proxy implements all three interfaces, so the renderer can cast it to GL11 or
         * GL11Ext and its calls are still recorded.
         */
        final GL10 gl = (GL10) Proxy.newProxyInstance(FakeGL.class.getClassLoader(), new Class<?>[]{GL10.class, GL11.class, GL11Ext.class}, this);
        Bitmap uploaded;

        @Override
        public Object invoke(Object proxy, Method m, Object[] a) {
            // Arguments 4, 5 and 8 are width, height and the pixel buffer in the glTexSubImage2D
            // signature.
            if (m.getName().equals("glTexSubImage2D")) {
                // Read back in the byte order copyPixelsToBuffer wrote, whatever the host's.
                uploaded = Bitmap.createBitmap((int) a[4], (int) a[5], Bitmap.Config.ARGB_8888);
                // duplicate leaves the caller's buffer position untouched while this copy is read.
                uploaded.copyPixelsFromBuffer(((ByteBuffer) a[8]).duplicate());
                // The buffer is dropped from the recorded arguments, which keeps the call text
                // short and stable.
                a = Arrays.copyOf(a, 8);
            }
            calls.add(m.getName() + Arrays.deepToString(a));
            return null;
        }

        int pixel(int x, int y) {
            return uploaded.getPixel(x, y);
        }
    }

    Application app;
    SharedPreferences prefs;
    WallpaperServiceMy service;
    ShadowLooper looper;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = AppUtils.getPrefs(app);
        looper = shadowOf(Looper.getMainLooper());
        // Static state kept by TimeToSpeech would otherwise carry over from earlier tests.
        TimeToSpeech.tts = null;
        TimeToSpeech.is_ready = false;
        TimeToSpeech.buffer = null;
        // setupService creates the service and runs its onCreate.
        service = Robolectric.setupService(WallpaperServiceMy.class);
    }

    // The engine as the service makes it; the system then hands a valid surface to its holder.
    ClockView engine() {
        ClockView e = (ClockView) service.onCreateEngine();
        // The engine's onCreate is called by hand, as the system would after onCreateEngine.
        e.onCreate(e.getSurfaceHolder());
        Surface surface = ImageReader.newInstance(1, 1, PixelFormat.RGBA_8888, 1).getSurface();
        // transferFrom is reached by reflection and moves the ImageReader's surface into the
        // holder's, making the holder's surface valid.
        ReflectionHelpers.callInstanceMethod(e.getSurfaceHolder().getSurface(), "transferFrom", ClassParameter.from(Surface.class, surface));
        // The source surface is released once its contents have been moved.
        surface.release();
        return e;
    }

    // What the GL thread does: surface created, sized, one frame drawn.
    FakeGL frame(ClockView e, int width, int height) {
        FakeGL gl = new FakeGL();
        e.renderer.onSurfaceCreated(gl.gl, null);
        e.renderer.onSurfaceChanged(gl.gl, width, height);
        e.renderer.onDrawFrame(gl.gl);
        return gl;
    }

    // Two presses 100 ms apart at one place; isDoubleTap reads the wall clock, so the first is aged.
    void doubleTap(ClockView e) {
        // Zeroing lastTapTime keeps a press left from an earlier test from pairing with the first
        // press.
        AppUtils.lastTapTime = 0;
        e.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        AppUtils.lastTapTime -= 100;
        e.onTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_DOWN, 10, 10, 0));
    }

    @Test
    public void engineLoadsSettingsTicksWhileVisibleAndUnregistersOnDestroy() throws Exception {
        // commit writes synchronously, so the engine built next reads these values.
        prefs.edit().putInt("size", 50).putInt("dx", 100).putInt("dy", 0).commit();
        ClockView e = engine();
        // The engine's GL surface view draws into the engine's own surface holder.
        assertSame(e.getSurfaceHolder(), e.surfaceView.getHolder());
        assertSame(e, e.renderer.clockView);
        // Size 50 and offset 100 move the 200 px face of a 400 x 200 frame to centre x 350: the second hand's red hub.
        assertEquals(Color.RED, frame(e, 400, 200).pixel(350, 100));

        // Shown again: settings reloaded, night colours and a random offset (-100..100) on top.
        prefs.edit().putBoolean("night_mode", true).putBoolean("set_random_position", true).putInt("dx", 500).commit();
        // Becoming visible reloads the prefs, so the night-mode and random-position values written
        // above take effect.
        e.onVisibilityChanged(true);
        assertEquals(0xFF999999, e.settings.handColor);
        // The saved dx of 500 has been replaced by a random offset.
        assertTrue(Math.abs(e.settings.offsetX) <= 100);
        // Advancing the looper by one second lets the tick run and reschedule itself.
        looper.idleFor(Duration.ofSeconds(1));
        // Each tick posts the next within a second.
        assertTrue(e.handler.hasCallbacks(e));
        assertTrue(looper.getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis() <= 1000);
        // Hiding the engine removes the pending tick.
        e.onVisibilityChanged(false);
        assertFalse(e.handler.hasCallbacks(e));

        // mGLThread is a private field of the surface view, read here so the test can wait for the
        // thread later.
        Thread glThread = ReflectionHelpers.getField(e.surfaceView, "mGLThread");
        e.onVisibilityChanged(true);
        // Destroying while visible must still cancel the tick, unregister the receiver and end the
        // GL thread.
        e.onDestroy();
        assertFalse(e.handler.hasCallbacks(e));
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) assertNotSame(e.receiver, w.broadcastReceiver);
        // join waits up to 10 s, and a thread still alive after that fails the test.
        glThread.join(10000);
        assertFalse(glThread.isAlive());
    }

    @Test
    public void rendererSizesBitmapsAndComposesBackgroundFaceAndSecondHand() throws Exception {
        // back.png 300 x 100: green, blue, green thirds. Centre-cropped to a 1:2 frame only blue is left.
        Bitmap back = Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888);
        back.eraseColor(Color.GREEN);
        Canvas canvas = new Canvas(back);
        canvas.clipRect(100, 0, 200, 100);
        canvas.drawColor(Color.BLUE);
        // Written into the app's files directory under the name the renderer loads the background
        // from.
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "back.png"))) {
            back.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ClockView e = engine();
        // The 300 x 100 image is scaled to 1200 x 400 for the 200 x 400 frame. The centre 200
        // columns, 500 to 700, lie inside the blue third at 400 to 800.
        FakeGL gl = frame(e, 200, 400);
        // The background is sized to the frame height, and the face bitmap to the frame width.
        assertEquals(400, e.renderer.backBitmap.getHeight());
        assertEquals(200, e.faceRenderer.faceBitmap.getWidth());
        // Call strings must match exactly, argument for argument, including width 200 and height
        // 400.
        assertTrue(gl.calls.contains("glTexImage2D[3553, 0, 6408, 200, 400, 0, 6408, 5121, null]"));
        assertTrue(gl.calls.contains("glTexParameteriv[3553, 35741, [0, 400, 200, -400], 0]"));
        assertTrue(gl.calls.contains("glDrawTexiOES[0, 0, 0, 200, 400]"));
        // The top-left pixel is background, blue after the centre crop.
        assertEquals(Color.BLUE, gl.pixel(0, 0));
        // At the frame centre, the second hand's red hub lies on top.
        assertEquals(Color.RED, gl.pixel(100, 200));

        // Night mode: the plain colour behind, no second hand over the grey minute hub.
        prefs.edit().putBoolean("night_mode", true).commit();
        // Visibility reloads prefs and picks up night mode, and one more frame is drawn on the
        // same GL object.
        e.onVisibilityChanged(true);
        e.renderer.onDrawFrame(gl.gl);
        assertEquals(Color.BLACK, gl.pixel(0, 0));
        assertEquals(0xFF999999, gl.pixel(100, 200));
    }

    @Test
    public void rendererClearsRedWithoutBitmapsAndDoublesScaleOnOutOfMemory() {
        ClockView e = engine();
        FakeGL gl = frame(e, 200, 400);
        gl.calls.clear();
        // 3 x 2^30 and 1 x 2^29 px are each past the 2 GB a bitmap may take; at scale 4 nothing is left.
        e.renderer.onSurfaceChanged(gl.gl, 3, 1 << 30);
        assertEquals(4, e.scale);
        // With both bitmaps null, the renderer has nothing to upload.
        assertNull(e.renderer.frameBitmap);
        assertNull(e.faceRenderer.faceBitmap);
        e.renderer.onDrawFrame(gl.gl);
        // Only the viewport for the new size and a red clear are recorded, with no texture calls.
        assertEquals(List.of("glViewport[0, 0, 3, 1073741824]", "glClearColor[1.0, 0.0, 0.0, 1.0]", "glClear[16384]"), gl.calls);

        // A frame before the surface was ever sized clears red too; an invalid surface gets nothing.
        e = engine();
        gl = new FakeGL();
        e.renderer.onSurfaceCreated(gl.gl, null);
        gl.calls.clear();
        // There has been no onSurfaceChanged yet, so the frame records a red clear without a
        // viewport.
        e.renderer.onDrawFrame(gl.gl);
        assertEquals(List.of("glClearColor[1.0, 0.0, 0.0, 1.0]", "glClear[16384]"), gl.calls);
        // Releasing the holder's surface makes it invalid.
        e.getSurfaceHolder().getSurface().release();
        e.renderer.onDrawFrame(gl.gl);
        // Still only the two earlier calls: nothing was recorded for the invalid surface.
        assertEquals(2, gl.calls.size());
    }

    @Test
    public void doubleTapSpeaksTimeAndScreenTimeZoneEventsReachEngine() {
        prefs.edit().putBoolean("tts_double_tap", false).commit();
        ClockView e = engine();
        doubleTap(e);
        // With the pref off, a double tap never creates the TTS engine.
        assertNull(TimeToSpeech.tts);
        prefs.edit().putBoolean("tts_double_tap", true).commit();
        // Prefs are reloaded on visibility, which picks up the enabled double tap.
        e.onVisibilityChanged(true);
        doubleTap(e);
        // The shadow's init listener is fired by hand with SUCCESS, which lets the request kept
        // during start-up be spoken.
        shadowOf(TimeToSpeech.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // Idling for a second runs anything the init posted on the main looper.
        looper.idleFor(Duration.ofSeconds(1));
        // The spoken text starts with a time such as "9:05" or "14:30".
        assertTrue(shadowOf(TimeToSpeech.tts).getSpokenTextList().get(0).matches("\\d{1,2}:\\d\\d.*"));

        // The engine's receiver, registered by the service through registerWallpaperReceiver, gets the screen, time and zone events.
        ShadowApplication.Wrapper registered = shadowOf(app).getRegisteredReceivers().stream()
                .filter(w -> w.broadcastReceiver == e.receiver).findFirst().get();
        // The receiver is registered on the service's base context, not the application.
        assertSame(service.getBaseContext(), registered.context);
        // The flags must be exactly RECEIVER_EXPORTED.
        assertEquals(Context.RECEIVER_EXPORTED, registered.flags);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        looper.idle();
        // Screen off removes the pending tick.
        assertFalse(e.handler.hasCallbacks(e));
        for (String action : new String[]{Intent.ACTION_TIME_CHANGED, Intent.ACTION_TIMEZONE_CHANGED}) {
            // Each event must reset the set minute to -1, which forces the face to be redrawn.
            e.faceRenderer.lastMinute = 7;
            app.sendBroadcast(new Intent(action));
            looper.idle();
            assertEquals(-1, e.faceRenderer.lastMinute);
        }
        e.settings.randomPosition = true;
        e.settings.offsetX = 500;
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        looper.idle();
        // Screen on with random position picks a new offset within -100 to 100 in place of 500.
        assertTrue(Math.abs(e.settings.offsetX) <= 100);
    }

    @Test
    public void serviceIsTheLiveWallpaperAndNamesMainAsItsSettings() throws Exception {
        // Main's "Set as wallpaper" names new ComponentName(this, WallpaperServiceMy.class).
        List<ResolveInfo> found = app.getPackageManager().queryIntentServices(
                new Intent(WallpaperService.SERVICE_INTERFACE).setPackage(app.getPackageName()), PackageManager.GET_META_DATA);
        // There is exactly one wallpaper service in this package, and GET_META_DATA loads its
        // meta-data for WallpaperInfo.
        assertEquals(1, found.size());
        // Only holders of BIND_WALLPAPER can bind it.
        assertEquals(Manifest.permission.BIND_WALLPAPER, found.get(0).serviceInfo.permission);
        // WallpaperInfo parses the service's wallpaper meta-data, and an invalid declaration
        // throws here.
        WallpaperInfo info = new WallpaperInfo(app, found.get(0));
        assertEquals(new ComponentName(app, WallpaperServiceMy.class), info.getComponent());
        // The settings activity named in that meta-data is Main.
        assertEquals(Main.class.getName(), info.getSettingsActivity());
    }
}
