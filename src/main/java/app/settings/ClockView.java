/*
 * Ties the wallpaper clock to the engine lifecycle. onCreate builds the GL view and renderer and
 * registers EventReceiver for screen and time broadcasts, and onDestroy undoes both. Surface
 * callbacks are forwarded to ClockSurfaceView, and visibility starts or stops the Handler tick in
 * run(). The renderer object is the lock taken around every settings change, so reloadSettings and
 * onScreenOn need onCreate to have run first.
 */
package app.settings;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.velnelin.analogclocklivewallpaper7pro.TimeToSpeech;
import com.velnelin.analogclocklivewallpaper7pro.WallpaperServiceMy;

import java.util.Calendar;

import receivers.EventReceiver;

/**
 * Live-wallpaper engine. ClockSurfaceView renders with ClockRenderer into this engine's surface,
 * on demand: once a second while visible, never while hidden. The settings are reloaded each time
 * the wallpaper becomes visible, so changes made in the settings screens show up then.
 */
public final class ClockView extends WallpaperService.Engine implements Runnable {
    public final WallpaperServiceMy service;
    public final WidgetSettings settings = new WidgetSettings();
    public final ClockFaceRenderer faceRenderer = new ClockFaceRenderer();
    public final Canvas canvas = new Canvas();
    public final Handler handler = new Handler();
    /**
     * Built with the engine so it already exists when onCreate registers it and when onDestroy
     * unregisters it.
     */
    public final EventReceiver receiver = new EventReceiver(7, this);
    /**
     * Both fields stay null until onCreate, so reloadSettings, run and redraw must not be called
     * before it.
     */
    public ClockSurfaceView surfaceView;
    public ClockRenderer renderer;
    public int scale = 1;

    public ClockView(WallpaperServiceMy service) {
        // Engine is an inner class of WallpaperService, so the enclosing service instance is bound
        // with this qualified super call.
        service.super();
        this.service = service;
        // Settings are loaded here, before onCreate, so they are in place when the renderer is
        // created.
        loadSettings();
    }

    // Saved size and offsets, then night mode and random position on top of them
    public final void loadSettings() {
        settings.loadPrefs(service, true);
        settings.applyNightMode();
        settings.randomizePosition();
    }

    /**
     * Reloads the settings under the renderer's lock and redraws face and background with them.
     */
    public final void reloadSettings() {
        synchronized (renderer) {
            loadSettings();
            // A minute of -1 matches no real minute (0 to 59), and a cached size of 0 matches no
            // real size, so the face is drawn again on the next frame.
            faceRenderer.lastMinute = -1;
            faceRenderer.cachedSize = 0;
            renderer.drawBackground();
        }
    }

    @Override
    public final void onCreate(SurfaceHolder surfaceHolder) {
        super.onCreate(surfaceHolder);
        setTouchEventsEnabled(true);
        surfaceView = new ClockSurfaceView(this, service);
        // OpenGL ES 1 is selected before setRenderer, because GLSurfaceView accepts the version
        // only while no renderer is set.
        surfaceView.setEGLContextClientVersion(1);
        renderer = new ClockRenderer(this);
        surfaceView.setRenderer(renderer);
        // Set after setRenderer, as GLSurfaceView requires. With this mode a frame is drawn only
        // on requestRender, so run() alone paces the drawing.
        surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        // From API 33 on, registration goes through SystemHelper; older versions register directly
        // on the service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            SystemHelper.registerWallpaperReceiver(service, receiver, filter);
        } else {
            service.registerReceiver(receiver, filter);
        }
    }

    @Override
    public final void onDestroy() {
        // The receiver is removed first, so no broadcast reaches the engine after its surface is
        // detached.
        service.unregisterReceiver(receiver);
        // Without this, a pending tick would keep posting frames to a detached view.
        stopTicks();
        surfaceView.detachSurface();
        super.onDestroy();
    }

    // The GL view has no window of its own, so the engine's surface events are handed to it.
    @Override
    public final void onSurfaceCreated(SurfaceHolder holder) {
        super.onSurfaceCreated(holder);
        surfaceView.surfaceCreated(holder);
    }

    @Override
    public final void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        super.onSurfaceChanged(holder, format, width, height);
        surfaceView.surfaceChanged(holder, format, width, height);
    }

    @Override
    public final void onSurfaceDestroyed(SurfaceHolder holder) {
        // Forwarded before super, the reverse of creation order, so the GL view lets go of the
        // surface while it is still valid.
        surfaceView.surfaceDestroyed(holder);
        super.onSurfaceDestroyed(holder);
    }

    @Override
    public final void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (visible) {
            // Settings are reloaded before the first tick, so the first frame after becoming
            // visible already uses them.
            reloadSettings();
            run();
        } else {
            stopTicks();
        }
    }

    @Override
    public final void onTouchEvent(MotionEvent event) {
        // Speaks only when the event completes a double tap and the ttsDoubleTap option is on. The
        // event is always passed on to super afterwards.
        if (AppUtils.isDoubleTap(service, event) && settings.ttsDoubleTap) {
            TimeToSpeech.voice(service.getApplicationContext(), "", false);
        }
        super.onTouchEvent(event);
    }

    // One tick: a frame now, the next at the start of the next second.
    @Override
    public final void run() {
        // Removing the pending post first keeps at most one tick queued.
        handler.removeCallbacks(this);
        // Aligns ticks to whole seconds. At 12:00:00.300 the delay is 1000 - 300 = 700 ms, so the
        // next tick lands at 12:00:01.000.
        handler.postDelayed(this, 1000 - Calendar.getInstance().get(Calendar.MILLISECOND));
        surfaceView.requestRender();
    }

    public final void stopTicks() {
        // Ticks stay stopped until run() is called again, either on becoming visible or from
        // onScreenOn.
        handler.removeCallbacks(this);
    }

    // Time or zone changed: the face is drawn again on the next frame.
    public final void redraw() {
        // -1 cannot equal any minute, so the face is redrawn even if the minute has not changed.
        faceRenderer.lastMinute = -1;
        surfaceView.requestRender();
    }

    // A new place when random position is on; the ticks go on if the wallpaper is shown.
    public final void onScreenOn() {
        // The position changes under the renderer's lock, like the other settings changes.
        synchronized (renderer) {
            settings.randomizePosition();
        }
        redraw();
        // A screen-on event while the wallpaper is hidden only updates the position; ticks start
        // on the next visibility change.
        if (isVisible()) {
            run();
        }
    }
}
