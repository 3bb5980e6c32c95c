/*
 * Gathers one-call wrappers around newer Android APIs. They cover a notification builder and
 * channel, a short vibration, variable-font settings on a Paint, starting a foreground service,
 * widget pinning and receiver registration. Each helper forwards its arguments unchanged, so
 * callers get the platform calls' own behaviour.
 */
package app.settings;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.VibrationEffect;

import com.velnelin.analogclocklivewallpaper7pro.Main;
import com.velnelin.analogclocklivewallpaper7pro.ServiceTopmost;
import com.velnelin.analogclocklivewallpaper7pro.SetNightMode;
import com.velnelin.analogclocklivewallpaper7pro.SetTopmost;
import com.velnelin.analogclocklivewallpaper7pro.WallpaperServiceMy;
import receivers.EventReceiver;

public abstract class SystemHelper {

    /**
     * The builder and the channel from createChannel share the id "topmost", so notifications
     * built here post to that channel once it is registered with NotificationManager.
     */
    public static Notification.Builder createBuilder(Context context) {
        return new Notification.Builder(context, "topmost");
    }

    public static NotificationChannel createChannel(String name) {
        return new NotificationChannel("topmost", name, NotificationManager.IMPORTANCE_DEFAULT);
    }

    public static VibrationEffect vibrateShort() {
        // A single 10 ms pulse at the device's default strength.
        return VibrationEffect.createOneShot(10, VibrationEffect.DEFAULT_AMPLITUDE);
    }

    public static void setFontVariation(Paint paint, String variation) {
        paint.setFontVariationSettings(variation);
    }

    public static void startForegroundCompat(Context context, Intent intent) {
        // startForegroundService requires the started service to call startForeground soon after
        // starting, or the system raises an error.
        context.startForegroundService(intent);
    }

    public static void requestPinWidget(AppWidgetManager mgr, ComponentName provider, PendingIntent callback) {
        // Null extras pin the widget with default options; the callback is sent only if the
        // launcher pins it.
        mgr.requestPinAppWidget(provider, null, callback);
    }

    // registerReceiver wrappers with export flags

    public static void registerMainReceiver(Main activity, EventReceiver r, IntentFilter f) {
        // RECEIVER_EXPORTED lets broadcasts from other apps reach the receiver; the SetNightMode
        // and SetTopmost variants use RECEIVER_NOT_EXPORTED instead.
        activity.registerReceiver(r, f, Context.RECEIVER_EXPORTED);
    }

    public static void registerTopmostReceiver(ServiceTopmost service, EventReceiver r, IntentFilter f) {
        service.registerReceiver(r, f, Context.RECEIVER_EXPORTED);
    }

    public static void registerNightReceiver(SetNightMode activity, EventReceiver r, IntentFilter f) {
        activity.registerReceiver(r, f, Context.RECEIVER_NOT_EXPORTED);
    }

    public static void registerSetTopmostReceiver(SetTopmost activity, EventReceiver r, IntentFilter f) {
        activity.registerReceiver(r, f, Context.RECEIVER_NOT_EXPORTED);
    }

    public static void registerWallpaperReceiver(WallpaperServiceMy service, EventReceiver r, IntentFilter f) {
        service.registerReceiver(r, f, Context.RECEIVER_EXPORTED);
    }
}
