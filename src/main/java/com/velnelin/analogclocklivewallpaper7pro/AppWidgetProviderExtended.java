/*
 * Ties TimeService to this widget type and handles its taps. onEnabled starts the service, and
 * onDisabled stops it and releases what l.c holds. onReceive handles tap_on_widget itself and
 * passes every other broadcast on to AppWidgetProvider's dispatch.
 */
package com.velnelin.analogclocklivewallpaper7pro;

import a.c.a.a_2;

import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.provider.AlarmClock;

import b.c.a.j;
import b.c.a.l;

public class AppWidgetProviderExtended extends AppWidgetProvider {

	@Override
	public void onDisabled(Context context) {
		context.stopService(new Intent(context, TimeService.class));

		// d and e of each entry are recycled and nulled before l.c is cleared, so no entry keeps a
		// recycled object.
		for (l.a_2 pair: l.c) {
			if (pair.e != null) {
				pair.e.recycle();
				pair.e = null;
			}
			if (pair.d != null) {
				pair.d.recycle();
				pair.d = null;
			}
		}
		l.c.clear();
		super.onDisabled(context);
	}

    @Override
    public void onReceive(Context context, Intent intent) {
		// Matched case-insensitively; B = 1 opens Main, B = 2 opens the alarm list if some app
		// resolves it, and other values start nothing.
		if (intent.getAction().equalsIgnoreCase("tap_on_widget")) {
			final j settings = new j();
			settings.b(context);
			Intent intent_action;
			switch (settings.B) {
				case 1:
					intent_action = new Intent(context, Main.class);
					context.startActivity(intent_action.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
					break;
				case 2:
					intent_action = new Intent(AlarmClock.ACTION_SHOW_ALARMS);
					if (intent_action.resolveActivity(context.getPackageManager()) != null)
						context.startActivity(intent_action.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
					break;
			}
			if (settings.x) a_2.a(context, "", false);
			if (settings.E) {
				l.a.D = 3;
				l.a.y = -1;
			}
		} else {
			super.onReceive (context, intent);
		}
    }

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		// From API O this start must be a foreground start; TimeService calls startForeground on
		// those versions.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) context.startForegroundService(new Intent(context, TimeService.class));
		else context.startService(new Intent(context, TimeService.class));
	}
}
