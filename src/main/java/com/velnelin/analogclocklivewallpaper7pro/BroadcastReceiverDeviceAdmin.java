/*
 * Relays device-admin enable and disable callbacks as one app-local broadcast. Both callbacks send
 * the same intent, so the listener must re-read the admin state rather than rely on which callback
 * fired.
 */
package com.velnelin.analogclocklivewallpaper7pro;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The device admin of SetNightMode's auto-block switch. Enabling or disabling it tells SetNightMode
 * through "ADMIN_UPDATE".
 */
public class BroadcastReceiverDeviceAdmin extends DeviceAdminReceiver {

    @Override
    public void onEnabled(Context context, Intent intent) {
        sendUpdate(context);
    }

    @Override
    public void onDisabled(Context context, Intent intent) {
        sendUpdate(context);
    }

    /** SetNightMode registers its receiver not exported, so the broadcast stays in this app. */
    private static void sendUpdate(Context context) {
        // EventReceiver kind 5 handles this action.
        Intent update = new Intent("ADMIN_UPDATE");
        update.setPackage(context.getPackageName());
        context.sendBroadcast(update);
    }
}
