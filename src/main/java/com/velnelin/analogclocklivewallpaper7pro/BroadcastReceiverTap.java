/*
 * Acts on any broadcast it receives without checking the action: a fresh j filled by b(context)
 * picks the response. B = 1 opens Main, B = 2 opens the alarm list when an app resolves it, and
 * any other value does nothing; x also triggers a_2.a.
 */
package com.velnelin.analogclocklivewallpaper7pro;

import a.c.a.a_2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.AlarmClock;

import b.c.a.j;

public class BroadcastReceiverTap extends BroadcastReceiver {

	public BroadcastReceiverTap() { super(); }

	@Override
	public void onReceive(Context context, Intent intent) {
		final j settings = new j();
		settings.b(context);
		Intent intent_action;
		switch (settings.B) {
			case 1:
				intent_action = new Intent(context, Main.class);
				context.startActivity(intent_action.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				break;
			case 2:
				intent_action = new Intent(AlarmClock.ACTION_SHOW_ALARMS).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				if (intent_action.resolveActivity(context.getPackageManager()) != null) {
					context.startActivity(intent_action);
				}
				break;
		}
		if (settings.x) a_2.a(context, "");
	}
}
