/*
 * buildRemoteViews renders one widget. It loads the shared clock preferences, overlays this
 * widget's own keys and draws the dial into a bitmap. From API 31 it also hands hour, minute and
 * second hand bitmaps to an AnalogClock, which turns them. Date cells and the bottom time are
 * TextClock views given format patterns, so they update without the app running. onUpdate sizes
 * each widget square from its smaller minimum side and pushes the views.
 */
package com.velnelin.analogclocklivewallpaper7pro;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.provider.AlarmClock;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import com.velnelin.analogclocklivewallpaper_7.R;

import app.settings.AppUtils;
import app.settings.ClockFaceRenderer;
import app.settings.WidgetSettings;

/**
 * The home-screen widget. Each widget reads its own preferences, saved by ActivityWidgetConfig
 * under keys suffixed with appWidgetId.
 */
public class AppWidgetProviderMy extends AppWidgetProvider {

	public static RemoteViews buildRemoteViews(Context context, int appWidgetId, int sizePx) {
		final WidgetSettings settings = new WidgetSettings();
		// The shared settings come first so the per-widget values below override them.
		settings.loadPrefs(context, false);
		SharedPreferences sp = AppUtils.getPrefs(context);
		// Defaults for a widget with no saved keys: index 0, second hand on, seconds off, full
		// alpha 255, tap opens the app.
		settings.colorIndex = sp.getInt("color_index_widget" + appWidgetId, 0);
		settings.showSecondHand = sp.getBoolean("second_hand_widget" + appWidgetId, true);
		settings.showSeconds = sp.getBoolean("show_seconds_widget" + appWidgetId, false);
		settings.backCircleAlpha = sp.getInt("back_circle_alpha" + appWidgetId, 255);
		settings.openAlarmApp = sp.getBoolean("open_alarm_app" + appWidgetId, false);
		settings.size = settings.widgetSizePercent;
		// Below API 31 the colour scheme of the widget applies, as ActivityWidgetConfig.applyColorScheme
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
			// Index 0 gives white face, hands and text on black; any other index gives black on
			// white.
			int color = settings.colorIndex == 0 ? Color.WHITE : Color.BLACK;
			settings.color1 = color;
			settings.handColor = color;
			settings.colorText = color;
			settings.backColor = settings.colorIndex == 0 ? Color.BLACK : Color.WHITE;
		}

		final ClockFaceRenderer renderer = new ClockFaceRenderer();
		// The zone the face names when the time-zone option is on; null is the device's zone
		String zone = settings.timeZoneOn ? SetTimeZone.timeZoneIds[settings.timeZoneIndex] : null;
		RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget);
		// createBitmap rejects a size of 0 or less, so sizePx must be positive. onUpdate always
		// passes at least the 127 dp fallback.
		Bitmap dialBitmap = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888);
		renderer.drawFace(context, dialBitmap, settings, true);
		rv.setImageViewBitmap(R.id.dial, dialBitmap);
		// The AnalogClock takes bitmap hands only from API 31; its own dial is left blank
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			Bitmap hourBitmap = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888);
			// Index 0, 1 and 2 choose the hand; the same numbers feed setHourHand, setMinuteHand
			// and setSecondHand below.
			renderer.drawHands(0, hourBitmap, settings, true);
			Bitmap minuteBitmap = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888);
			renderer.drawHands(1, minuteBitmap, settings, true);
			// Second hand icon stays null when the second hand is turned off for this widget
			Icon secondIcon = null;
			if (settings.showSecondHand) {
				Bitmap secondBitmap = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888);
				renderer.drawHands(2, secondBitmap, settings, true);
				secondIcon = Icon.createWithBitmap(secondBitmap);
			}
			rv.setIcon(R.id.clock, "setDial", Icon.createWithBitmap(Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888)));
			rv.setIcon(R.id.clock, "setHourHand", Icon.createWithBitmap(hourBitmap));
			rv.setIcon(R.id.clock, "setMinuteHand", Icon.createWithBitmap(minuteBitmap));
			rv.setIcon(R.id.clock, "setSecondHand", secondIcon);
			rv.setString(R.id.clock, "setTimeZone", zone);
		}
		// Half the scaled face size. The cell offsets and text sizes below are all fractions of
		// it.
		float radius = settings.scaledFaceSize(dialBitmap) / 2f;
		// The shadow pass leaves out the cells' text: day, weekday and month cells get a TextClock at the cell's centre
		int[] cellIds = {R.id.cell0, R.id.cell1, R.id.cell2, R.id.cell3};
		for (int cell = 0; cell < cellIds.length; cell++) {
			int type = settings.slots[cell];
			// Only slot types 1, 2 and 3 are date cells; other types hide the cell with GONE.
			boolean dated = type >= 1 && type <= 3;
			rv.setViewVisibility(cellIds[cell], dated ? View.VISIBLE : View.GONE);
			if (!dated) continue;
			// Types 1, 2 and 3 take the renderer's day, weekday and month patterns, so TextClock
			// formats them exactly as the face does.
			String format = (type == 1 ? renderer.dayFormat : type == 2 ? renderer.weekdayFormat : renderer.monthFormat).toPattern();
			// With an offset of 0.25 and a radius of 100, the shift is 50 px. That becomes 50 px
			// of left padding, which moves the centred text 25 px to the right.
			int shift = Math.round(renderer.dateOffsets[cell] * radius * 2f);
			rv.setTextColor(cellIds[cell], settings.colorText);
			// Day numbers are larger than the other cells: at radius 100, 16.7 px against 14.3 px.
			rv.setTextViewTextSize(cellIds[cell], TypedValue.COMPLEX_UNIT_PX, radius / (type == 1 ? 6f : 7f));
			// The centred text moves sideways by half its side padding, as the time line moves down
			rv.setViewPadding(cellIds[cell], Math.max(shift, 0), 0, Math.max(-shift, 0), 0);
			// The same pattern goes to both setters, so the device's 12/24-hour choice does not
			// change a date cell.
			rv.setCharSequence(cellIds[cell], "setFormat12Hour", format);
			rv.setCharSequence(cellIds[cell], "setFormat24Hour", format);
			rv.setString(cellIds[cell], "setTimeZone", zone);
		}
		// The time below the centre is a TextClock, in place of the one the face draws outside its shadow pass
		if (settings.showBottom == 1) {
			float textSize = radius / 7f;
			rv.setViewVisibility(R.id.time, View.VISIBLE);
			rv.setTextColor(R.id.time, settings.colorText);
			rv.setTextViewTextSize(R.id.time, TypedValue.COMPLEX_UNIT_PX, textSize);
			// The centred text moves down by half its top padding, to 0.4 of the radius below the centre
			rv.setViewPadding(R.id.time, 0, Math.round(radius * 0.8f + textSize * 0.7f), 0, 0);
			// The narrow no-break space keeps the AM/PM marker on the same line as the digits.
			rv.setCharSequence(R.id.time, "setFormat12Hour", settings.showSeconds ? "hh:mm:ss\u202fa" : "hh:mm\u202fa");
			rv.setCharSequence(R.id.time, "setFormat24Hour", settings.showSeconds ? "HH:mm:ss" : "HH:mm");
			rv.setString(R.id.time, "setTimeZone", zone);
		} else {
			rv.setViewVisibility(R.id.time, View.GONE);
		}
		Intent tap = settings.openAlarmApp ? new Intent(AlarmClock.ACTION_SHOW_ALARMS) : new Intent(context, Main.class);
		// Using appWidgetId as the request code keeps each widget's PendingIntent separate, so one
		// widget's tap target does not replace another's. The immutable flag is required on API 31
		// and later.
		rv.setOnClickPendingIntent(R.id.widget_root, PendingIntent.getActivity(context, appWidgetId, tap, PendingIntent.FLAG_IMMUTABLE));
		return rv;
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// The parent runs first; the loop then rebuilds every widget id it was given.
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		for (int appWidgetId : appWidgetIds) {
			int width = 0;
			Bundle options = appWidgetManager.getAppWidgetOptions(appWidgetId);
			if (options != null) {
				int minWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
				int minHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
				// Both options are in dp, and the smaller side is used so the square dial fits
				// inside the widget.
				width = Math.min(minWidth, minHeight);
			}
			// 127 dp is used when the options are missing or give 0.
			if (width <= 0) width = 127;
			// dp to px: 127 dp at density 2.0 is 254 px.
			width = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, context.getResources().getDisplayMetrics()));
			appWidgetManager.updateAppWidget(appWidgetId, buildRemoteViews(context, appWidgetId, width));
		}
	}
}
