/*
 * Looks up the earliest timed calendar instance that starts within the next week and turns it into
 * two display strings for the dial. onReceive and any direct caller both go through refresh.
 * refresh clears the three statics before querying and fills them only when a row is found, so
 * every exit leaves either a complete event or the empty state. All writes happen while holding
 * the class lock, so a reader taking the same lock never sees a half-updated set.
 */
package com.velnelin.analogclocklivewallpaper7pro;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Process;
import android.provider.CalendarContract;
import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.settings.ClockFaceRenderer;

/**
 * Keeps the next calendar event for the dial's bottom line. The fields are read and written under
 * the class lock, as ClockFaceRenderer reads them.
 */
public class BroadcastReceiverCalendar extends BroadcastReceiver {

    /** Start of the next event in ms; 0 means there is none. */
    public static long nextEventTime;
    /** The event as shown today, e.g. "14:30 Title". */
    public static String todayEvent = "";
    /** The event as shown before its day, e.g. "Tue 14:30 Title". */
    public static String upcomingEvent = "";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent is never read: any broadcast this receiver gets causes the same full query.
        refresh(context);
    }

    /**
     * Reads the first event of the coming week that begins after now. Without READ_CALENDAR, or
     * with no such event, nextEventTime is 0 and both texts are empty.
     */
    public static void refresh(Context context) {
        synchronized (BroadcastReceiverCalendar.class) {
            // Clearing first means that a missing permission, a null cursor or no matching row all
            // end in the empty state rather than a stale event.
            nextEventTime = 0L;
            todayEvent = "";
            upcomingEvent = "";
            if (context.checkPermission(Manifest.permission.READ_CALENDAR, Process.myPid(), Process.myUid())
                    != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            long now = System.currentTimeMillis();
            // Instances are queried for a time range given in the uri.
            Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
            // Begin and then end, in this order, become path segments that bound the instances
            // returned, from now to one week later.
            ContentUris.appendId(builder, now);
            ContentUris.appendId(builder, now + DateUtils.WEEK_IN_MILLIS);
            String[] projection = {CalendarContract.Instances.BEGIN, CalendarContract.Instances.TITLE};
            // All-day events begin at midnight UTC and have no time of their own to show.
            String selection = CalendarContract.Instances.BEGIN + " > ? AND "
                    + CalendarContract.Instances.ALL_DAY + " = ?";
            // These bind in order to the two placeholders. The BEGIN > now test also drops
            // instances that started earlier but still overlap the window.
            String[] args = {Long.toString(now), "0"};
            try (Cursor cursor = context.getContentResolver().query(builder.build(), projection,
                    selection, args, CalendarContract.Instances.BEGIN + " ASC")) {
                // Rows are sorted by BEGIN ascending, so the first row is the earliest. Columns 0
                // and 1 follow the projection order.
                if (cursor != null && cursor.moveToFirst()) {
                    nextEventTime = cursor.getLong(0);
                    String title = cursor.getString(1);
                    Date begin = new Date(nextEventTime);
                    // The pattern is chosen on each refresh, so a change to use24Hour shows after
                    // the next one. An event at 14:30 gives "14:30" or "2:30 PM" in the default
                    // zone and locale.
                    String time = new SimpleDateFormat(ClockFaceRenderer.use24Hour ? "H:mm" : "h:mm a").format(begin);
                    todayEvent = time + " " + (title != null ? title : "");
                    upcomingEvent = new SimpleDateFormat("EEE").format(begin) + " " + todayEvent;
                }
            }
        }
    }
}
