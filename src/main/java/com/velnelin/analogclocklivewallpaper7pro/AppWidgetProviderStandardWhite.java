/*
 * Draws the white standard analog clock layout into each widget instance the system asks to
 * update, and makes a tap on the clock view send a broadcast. One RemoteViews is built per call
 * and shared by every ID.
 */
package com.velnelin.analogclocklivewallpaper7pro;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.velnelin.analogclocklivewallpaper_7.R;

public class AppWidgetProviderStandardWhite extends AppWidgetProvider {
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);		
		RemoteViews remoteViews = new RemoteViews("com.velnelin.analogclocklivewallpaper_7", R.layout.widget_standard_white);
		// The tap goes to AppWidgetProviderMy as "tap_on_widget", an action that provider
		// ignores.
		Intent tapIntent = new Intent(context, AppWidgetProviderMy.class).setAction("tap_on_widget");
		// With request code 0 and flags 0, an existing matching PendingIntent is reused rather
		// than rebuilt.
		PendingIntent tapPendingIntent = PendingIntent.getBroadcast(context, 0, tapIntent, 0);
		remoteViews.setOnClickPendingIntent(R.id.ac, tapPendingIntent);
		// An empty appWidgetIds array leaves every widget as it was.
		for (int appWidgetId : appWidgetIds) {
			appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
		}
	}
}
