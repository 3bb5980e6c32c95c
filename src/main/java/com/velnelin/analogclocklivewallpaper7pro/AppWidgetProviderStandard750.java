/*
 * Extends g and, after g's onUpdate, passes every updated widget id to g's a together with the
 * number 750.
 */
package com.velnelin.analogclocklivewallpaper7pro;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import b.c.a.g;

public class AppWidgetProviderStandard750 extends g {
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,int[] appWidgetIds){
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		a(context, appWidgetManager, appWidgetIds, 750);
	}
}
