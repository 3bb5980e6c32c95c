/*
 * Opens the widget configuration activity whenever this receiver gets a broadcast, passing along
 * the broadcast's extras.
 */
package com.velnelin.analogclocklivewallpaper7pro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BroadcastReceiverPin extends BroadcastReceiver {

    @Override
    public void onReceive (Context context, Intent intent) {
        // FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an Activity, so
        // starting an activity from it requires a new task.
        context.startActivity(new Intent(context, ActivityWidgetConfig.class).putExtras(intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
