/*
 * Runs a floating analog clock in a system overlay window as a foreground service. toggleService
 * starts or stops it from the "topmost_on" preference, and the static isRunning flag, set in
 * onCreate and cleared in onDestroy, stops a second start from being issued. onCreate builds the
 * notification, sizes and places the overlay from the clock's settings, and adds it to the
 * WindowManager. It then attaches touch and gesture listeners, registers for time and screen
 * broadcasts and posts the first update. Preference changes resize the window or reload the
 * drawing settings, and onDestroy saves the window position before removing the overlay.
 */
package com.velnelin.analogclocklivewallpaper7pro;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.velnelin.analogclocklivewallpaper_7.R;

import tasks.ServiceRunnable;

import compat.ForegroundHelper;

import app.settings.AppUtils;
import app.settings.SystemHelper;
import app.settings.TopmostDoubleTapListener;
import app.settings.TopmostGestureListener;
import app.settings.TopmostTouchListener;

import receivers.EventReceiver;

public class ServiceTopmost extends Service implements SharedPreferences.OnSharedPreferenceChangeListener{

    /**
     * Created on the thread that creates the service, the main thread, and bound to its looper;
     * updateRunnable is posted to it and removed from it.
     */
    public final Handler handler = new Handler();
    public final EventReceiver timeReceiver = new EventReceiver(4, this);

    public ViewClock clockView;
    public WindowManager windowManager;
    public FrameLayout frameLayout;

    public GestureDetector gestureDetector;
    public WindowManager.LayoutParams layoutParams;

    public Notification.Builder notificationBuilder;


    public int screenHeight;
    public int screenWidth;

    public int touchStartX;
    public int touchStartY;

    /**
     * Static, so toggleService can check it without holding an instance; a new process starts with
     * it false.
     */
    public static boolean isRunning;

    /**
     * Keeps the window's top-left corner on screen by raising x to at least 0 and then capping it
     * at screenWidth - width, and likewise for y. On a 1080 px screen with a 168 px window, x =
     * 1000 becomes 912. If the window is wider than the screen, the cap wins and x ends up
     * negative.
     */
    public final void clampPosition () {

        this.layoutParams.x = Math.max(0, this.layoutParams.x);
        this.layoutParams.y = Math.max(0, this.layoutParams.y);

        this.layoutParams.x = Math.min(this.screenWidth - this.layoutParams.width, this.layoutParams.x);
        this.layoutParams.y = Math.min(this.screenHeight - this.layoutParams.height, this.layoutParams.y);
    }

	@Override
    public final void onCreate() {
        super.onCreate();

		ServiceTopmost.isRunning = true;

        AppUtils.getPrefs(this).registerOnSharedPreferenceChangeListener(this);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = getString(R.string.topmost_clock);
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel mChannel = SystemHelper.createChannel(name);
            mNotificationManager.createNotificationChannel(mChannel);
            notificationBuilder = SystemHelper.createBuilder(this);
		} else {
			notificationBuilder = new Notification.Builder(this);
		}
        notificationBuilder
		    .setSmallIcon(R.drawable.ic_tile)
		    .setContentText(getString(R.string.topmost_clock));

        // A service started as a foreground service must call startForeground soon after starting.
        // API 34 and up go through ForegroundHelper, API 26 to 33 use notification id 5, and older
        // releases stay a plain service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                ForegroundHelper.startForeground(this, notificationBuilder.build());
            } else {
                startForeground(5, notificationBuilder.build());
            }
        }

        // TYPE_APPLICATION_OVERLAY replaces TYPE_SYSTEM_ALERT from API 26. FLAG_NOT_FOCUSABLE
        // leaves key input to the app underneath, and TRANSLUCENT keeps the clock's transparent
        // pixels see-through.
        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
        );

        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        screenHeight = windowManager.getDefaultDisplay().getHeight();
        screenWidth = windowManager.getDefaultDisplay().getWidth();

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        frameLayout = (FrameLayout) inflater.inflate(R.layout.topmost, null);
        clockView = frameLayout.findViewById(R.id.clock);

        SharedPreferences prefs = AppUtils.getPrefs(this);

        // The overlay reads its own back-circle alpha from "back_circle_alpha_topmost" (default
        // 0), which replaces the value in the clock's settings.
        clockView.settings.backCircleAlpha = prefs.getInt("back_circle_alpha_topmost",0);

        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.x = clockView.settings.topmostX;
        layoutParams.y = clockView.settings.topmostY;
        // topmostSize is in dp and sets both width and height, so the window is square; for
        // example, 64 dp at density 2.625 gives 168 px.
        int sizePx = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, clockView.settings.topmostSize, getResources().getDisplayMetrics()));
        layoutParams.width = sizePx;
        layoutParams.height = sizePx;
        // An x of -1 places the window flush with the right edge: 1080 - 168 = 912 in the example
        // above. Clamping then pulls any saved position back on screen before addView.
        if (layoutParams.x == -1) {
            layoutParams.x = screenWidth - sizePx;
        }
        clampPosition();

        windowManager.addView(frameLayout, layoutParams);

        clockView.setOnTouchListener(new TopmostTouchListener(this));

        IntentFilter timeFilter = new IntentFilter();
        timeFilter.addAction("android.intent.action.SCREEN_ON");
        timeFilter.addAction("android.intent.action.SCREEN_OFF");
        timeFilter.addAction("android.intent.action.TIME_SET");
        timeFilter.addAction("android.intent.action.TIMEZONE_CHANGED");
        timeFilter.addAction("android.intent.action.CONFIGURATION_CHANGED");
        timeFilter.addAction("android.app.action.NEXT_ALARM_CLOCK_CHANGED");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            SystemHelper.registerTopmostReceiver(this, timeReceiver, timeFilter);
        } else {
            registerReceiver(timeReceiver, timeFilter);
        }

        gestureDetector = new GestureDetector(getApplicationContext(), new TopmostGestureListener(this));
        gestureDetector.setOnDoubleTapListener(new TopmostDoubleTapListener(this));

        // updateRunnable is a field set when the service object is constructed, so it already
        // exists here even though it is declared lower in the class.
        handler.post(updateRunnable);
    }

	@Override
    public final void onDestroy() {
        super.onDestroy();
		ServiceTopmost.isRunning = false;
		unregisterReceiver(this.timeReceiver);
        this.handler.removeCallbacks(updateRunnable);
        // The listener is removed before the position is written, so this service is not notified
        // of its own "topmost_x" and "topmost_y" edit.
        SharedPreferences prefs = AppUtils.getPrefs(this);
        prefs.unregisterOnSharedPreferenceChangeListener(this);
        prefs.edit()
            .putInt("topmost_x", this.layoutParams.x)
            .putInt("topmost_y", this.layoutParams.y)
            .apply();
        if (windowManager != null && frameLayout != null)
            windowManager.removeView(frameLayout);
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

	@Override
    public final void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // A size change only resizes and re-clamps the existing window, using 64 dp when the key
        // is absent. Every other key, including a null one, reloads the drawing settings, resets
        // lastMinute and reapplies the overlay alpha after loadPrefs before redrawing.
        if (key != null && key.equals("topmost_size")) {
           int sizePx = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, prefs.getInt("topmost_size", 64), getResources().getDisplayMetrics()));
                this.layoutParams.width = sizePx;
                this.layoutParams.height = sizePx;
                this.clampPosition();
                this.windowManager.updateViewLayout(this.frameLayout, this.layoutParams);
        } else {
            clockView.settings.loadPrefs(this, false);
            clockView.renderer.lastMinute = -1;
            clockView.settings.backCircleAlpha = prefs.getInt("back_circle_alpha_topmost",0);
            clockView.invalidate();
        }
    }

    public final ServiceRunnable updateRunnable = new ServiceRunnable(15, this);

    /**
     * Starts the service only when "topmost_on" is true and no instance is running. On API 23 and
     * up without overlay permission, it switches the preference back off and starts nothing. When
     * the preference is false it calls stopService, which has no effect if nothing is running.
     */
    public static void toggleService(Context context) {
        if (AppUtils.getPrefs(context).getBoolean("topmost_on", false)) {
                if (!ServiceTopmost.isRunning) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!Settings.canDrawOverlays(context)) {
                            AppUtils.getPrefs(context).edit().putBoolean("topmost_on", false).apply();
                            return;
                        }
                    }
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        context.startService(new Intent(context, ServiceTopmost.class));
                    } else {
                        Intent intent = new Intent(context, ServiceTopmost.class);
                        SystemHelper.startForegroundCompat(context, intent);
                    }
                }
        } else {
            context.stopService(new Intent(context, ServiceTopmost.class));
        }
    }
}
