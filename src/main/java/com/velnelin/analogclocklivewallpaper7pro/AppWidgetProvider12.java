/*
 * Renders a clock widget on API S and later by drawing bitmaps and pushing them into a RemoteViews
 * layout; below API S updateWidget does nothing. onUpdate and onAppWidgetOptionsChanged route each
 * widget id into updateWidget. updateWidget sizes a square from the widget's options and draws
 * bitmaps through i.a using a j filled by b(context). It then reads preferences keyed by the
 * widget id and sends the result with updateAppWidget. Taps on the dial are broadcast to
 * BroadcastReceiverTap.
 */
package com.velnelin.analogclocklivewallpaper7pro;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import b.c.a.i;
import b.c.a.j;

import com.velnelin.analogclocklivewallpaper_7.R;

import java.util.TimeZone;

public class AppWidgetProvider12 extends AppWidgetProvider {

	public AppWidgetProvider12() { super(); }

	public void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			int width = 0;
			Bundle options = appWidgetManager.getAppWidgetOptions(appWidgetId);
			if (options != null) {
				// The square side is the smaller of the minimum width and height in dp, e.g. 180 x
				// 110 gives 110.
				int minWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
				int minHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
				width = Math.min(minWidth, minHeight);
			}
			// Missing options or zero sizes fall back to 127 dp.
			if (width <= 0) width = 127;
			// Converts dp to pixels: at density 2.75, 127 dp becomes round(349.25) = 349 px, the
			// width used in the examples below.
			width = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, context.getResources().getDisplayMetrics()));
			// l and G are overwritten after b(context), so whatever b loaded into those two is
			// ignored here.
			final j settings = new j();
			settings.b(context);
			settings.l = 99;
			settings.G = true;

			Canvas canvas = new Canvas();
			// An OutOfMemoryError anywhere in this block is swallowed, and no updateAppWidget call
			// is made for this id.
			try {
				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
				// Second hand icon stays null when the second hand is turned off for this widget
				Icon secondIcon = null;
				Bitmap secondBitmap = null;
				// Per-widget preference, on by default; when off, no second bitmap is allocated
				// and null is passed to setSecondHand.
				if (sp.getBoolean("second_hand" + appWidgetId, true)) {
					secondBitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
					canvas.setBitmap(secondBitmap);
					i.a(canvas, secondBitmap, settings);
					secondIcon = Icon.createWithBitmap(secondBitmap);
				}
				Bitmap hourBitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
				Bitmap minuteBitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
				Bitmap dialBitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
				// settings.z is pointed at each target bitmap just before the i.a call that draws
				// into it; the dial call takes the context and bitmap but no canvas.
				settings.z = hourBitmap;
				canvas.setBitmap(hourBitmap);
				i.a(true, canvas, hourBitmap, settings);
				settings.z = minuteBitmap;
				canvas.setBitmap(minuteBitmap);
				i.a(false, canvas, minuteBitmap, settings);
				settings.z = dialBitmap;
				i.a(context, dialBitmap, settings);
				// The clock's own dial is left blank; the dial is shown in the ImageView below
				final Icon dialIcon = Icon.createWithBitmap(Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888));
				final Icon hourIcon = Icon.createWithBitmap(hourBitmap);
				final Icon minuteIcon = Icon.createWithBitmap(minuteBitmap);
				// The layout is resolved by name from settings.d, e.g. d = 2 picks widget12_2.
				int id = context.getResources().getIdentifier("widget12_" + settings.d, "layout", context.getPackageName());
				RemoteViews rv = new RemoteViews("com.velnelin.analogclocklivewallpaper_7", id);
				rv.setIcon(R.id.clock, "setDial", dialIcon);
				rv.setIcon(R.id.clock, "setHourHand", hourIcon);
				rv.setIcon(R.id.clock, "setMinuteHand", minuteIcon);
				rv.setIcon(R.id.clock, "setSecondHand", secondIcon);
				rv.setImageViewBitmap(R.id.dial, dialBitmap);
				// Sizes scale with width; for 349 px: digital 25, am_pm 12 (integer half),
				// day_of_week 29, day_of_month 35, min_height 44.
				int digital_clock_size = Math.round(width / 14f);
				int am_pm_size = digital_clock_size / 2;
				int day_of_week_size = Math.round(width / 12f);
				int day_of_month_size = Math.round(width / 10f);
				int min_height = Math.round(width / 8f);
				String tz = null;
				String text_tz = "";
				// Fixed offset per widget: hours 3 gives GMT+03, hours -5 gives GMT-05; the label
				// is any_text when set, else that GMT string.
				if (sp.getBoolean("is_tz" + appWidgetId, false)) {
					int hours = sp.getInt("hours" + appWidgetId, 0);
					tz = hours >= 0 ? String.format("GMT+%02d", hours) : String.format("GMT-%02d", -hours);
					text_tz = sp.getString("any_text" + appWidgetId, "");
					if (text_tz.length() == 0) text_tz = tz;
				}
				// Without a per-widget zone the device default id is used and the text_tz label
				// stays empty.
				if (tz == null) tz = TimeZone.getDefault().getID();
				rv.setTextViewTextSize(R.id.digital_clock, TypedValue.COMPLEX_UNIT_PX, digital_clock_size);
				rv.setTextViewTextSize(R.id.am_pm, TypedValue.COMPLEX_UNIT_PX, am_pm_size);
				rv.setTextColor(R.id.digital_clock, settings.j);
				rv.setTextColor(R.id.am_pm, settings.j);
				rv.setViewVisibility(R.id.digital_clock, settings.b ? View.VISIBLE : View.INVISIBLE);
				rv.setViewVisibility(R.id.am_pm, settings.b ? View.VISIBLE : View.INVISIBLE);
				rv.setString(R.id.digital_clock, "setTimeZone", tz);
				rv.setString(R.id.am_pm, "setTimeZone", tz);
				int iWidget = Math.max(1, Math.round(width * 0.005f));
				Bitmap bitmapWidget = Bitmap.createBitmap(iWidget, iWidget, Bitmap.Config.ARGB_8888);
				bitmapWidget.eraseColor(settings.j);
				// One slot_i view per entry of settings.A: code 1 shows EEE, 3 shows LLL, and 4
				// shows dd at the larger digital size; any other code gets an empty format.
				for (int i = 0; i != settings.A.length; i++) {
					int n = settings.A[i];
					boolean big = false;
					String format = "";
					switch (n) {
					case 1: format = "EEE"; break;
					case 4:
						format = "dd";
						big = true;
						break;
					case 3: format = "LLL"; break;
					}
					int idc = context.getResources().getIdentifier("slot_" + i, "id", context.getPackageName());
					rv.setCharSequence(idc, "setFormat12Hour", format);
					rv.setCharSequence(idc, "setFormat24Hour", format);
					rv.setTextViewTextSize(idc, TypedValue.COMPLEX_UNIT_PX, big ? digital_clock_size : am_pm_size);
					rv.setTextColor(idc, settings.j);
					rv.setString(idc, "setTimeZone", tz);
					// Centres the text in min_height: at 349 px, (44 - 35) / 2 = 4 for code 4, (44
					// - 29) / 2 = 7 otherwise.
					int padding = big ? (min_height - day_of_month_size) / 2 : (min_height - day_of_week_size) / 2;
					rv.setViewPadding(idc, 0, padding, 0, padding);
				}
				rv.setInt(R.id.ll, "setMinimumWidth", width);
				rv.setInt(R.id.ll, "setMinimumHeight", min_height);
				rv.setInt(R.id.ll_ver, "setMinimumWidth", width);
				rv.setInt(R.id.ll_ver, "setMinimumHeight", width);
				rv.setInt(R.id.clock, "setMinimumWidth", width);
				rv.setInt(R.id.clock, "setMinimumHeight", width);
				rv.setTextViewText(R.id.text_tz, text_tz);
				rv.setTextColor(R.id.text_tz, settings.j);
				// Integer division: 349 / 24 = 14 px.
				rv.setTextViewTextSize(R.id.text_tz, TypedValue.COMPLEX_UNIT_PX, width / 24);
				rv.setString(R.id.clock, "setTimeZone", tz);
				final String ACTION_TAP_ON_WIDGET = context.getString(R.string.tap_on_widget);
				// FLAG_IMMUTABLE is needed because API S requires a mutability flag on
				// PendingIntents when the app targets it.
				rv.setOnClickPendingIntent(R.id.dial, PendingIntent.getBroadcast(context, 0, new Intent(context, BroadcastReceiverTap.class).setAction(ACTION_TAP_ON_WIDGET), PendingIntent.FLAG_IMMUTABLE));
				appWidgetManager.updateAppWidget(appWidgetId, rv);

				// Recycling happens only after updateAppWidget has taken the RemoteViews that hold
				// these bitmaps.
				if (secondBitmap != null) secondBitmap.recycle();
				dialBitmap.recycle();
				hourBitmap.recycle();
				minuteBitmap.recycle();
			} catch (OutOfMemoryError ignored) {
			}

		}
	}

	@Override
	public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
		super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
		// A resize changes the options, so the widget is redrawn at its new size.
		updateWidget(context, appWidgetManager, appWidgetId);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,int[] appWidgetIds){
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		for (int appWidgetId: appWidgetIds) updateWidget(context, appWidgetManager, appWidgetId);
	}
}
