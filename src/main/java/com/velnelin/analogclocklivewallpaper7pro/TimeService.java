/*
 * Drives a once-a-second call to l.a(context) while the screen is on. onCreate goes foreground on
 * API O and later, calls l.a(), starts tickRunnable and registers screenReceiver. Screen-off ends
 * the tick chain, and screen-on resets g on every l.c entry and restarts it. Time or zone changes
 * only call l.a(). handler, screenOn and the receiver all run on the main thread that created the
 * service.
 */
package com.velnelin.analogclocklivewallpaper7pro;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import b.c.a.l;

import com.velnelin.analogclocklivewallpaper_7.R;

import java.util.Calendar;

public class TimeService extends Service {

	public Handler handler = new Handler();
	public boolean screenOn = true;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// startForeground needs a notification on an existing channel on API O and later.
			NotificationChannel channel = new NotificationChannel("widget", "Widget", NotificationManager.IMPORTANCE_DEFAULT);
			NotificationManager manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
			manager.createNotificationChannel(channel);

			PendingIntent servicePendingIntent =
					PendingIntent.getActivity(
							this,
							0,
							new Intent(this, Main.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
							0
					);

			Notification notification = new Notification.Builder(this, "widget")
					.setSmallIcon(R.drawable.ic_launcher_foreground)
					.setContentIntent(servicePendingIntent)
					.setContentTitle(getString(R.string.app_name))
					.setContentText(getString(R.string.service_description))
					.build();

			// Required after the startForegroundService call in AppWidgetProviderExtended, or the
			// system stops the service.
			startForeground(1, notification);
		}

		l.a();
		handler.post(tickRunnable);

		IntentFilter screenStateFilter = new IntentFilter();
		screenStateFilter.addAction(Intent.ACTION_SCREEN_ON);
		screenStateFilter.addAction(Intent.ACTION_SCREEN_OFF);
		screenStateFilter.addAction(Intent.ACTION_TIME_CHANGED);
		screenStateFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		registerReceiver(screenReceiver, screenStateFilter);
	}

	@Override
	public void onDestroy () {
		unregisterReceiver(screenReceiver);
		stopTicks();
		super.onDestroy();
	}

	public void stopTicks() {
		handler.removeCallbacks(tickRunnable);
	}

	public BroadcastReceiver screenReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Clock changes leave the running tick chain as it is.
			if (intent.getAction().equals(Intent.ACTION_TIME_CHANGED) || intent.getAction().equals(Intent.ACTION_TIMEZONE_CHANGED)) {
				l.a();
			} else {
				// Any pending tick is removed first, so a screen-on never leaves two chains
				// running.
				stopTicks();
				if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
					screenOn = true;
					for (l.a_2 pair: l.c) {
						pair.g = false;
					}
					l.a();
					handler.post(tickRunnable);
				}
				if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
					screenOn = false;
				}
			}
		}
	};

	public Runnable tickRunnable = new Runnable() {
		@Override
		public synchronized void run() {
			// Clearing pending posts first keeps at most one tick queued even if run is posted
			// twice.
			stopTicks();
			if (screenOn) {
				l.a(getApplicationContext());
				// Schedule the next tick at the start of the next second
				int millis = Calendar.getInstance().get(Calendar.MILLISECOND);
				// E.g. at 10.300 s the delay is 1000 - 300 = 700 ms.
				handler.postDelayed(tickRunnable, 1000 - millis);
			}
		}
	};
}
