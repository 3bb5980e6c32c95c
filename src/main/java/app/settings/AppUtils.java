/*
 * Static helpers for the settings and wallpaper code: double-tap detection that keeps the previous
 * press in static fields, the app's private preferences file, one-time dialogs whose shown flag
 * lives in that file, background bitmap loading with downsampling, widget update broadcasts,
 * launcher preview refresh, and a store URL prefix chosen by a resource. updateWidgets always
 * finishes by rebuilding the launcher preview, and showOnceDialog reads and writes its flag
 * through getPrefs.
 */
package app.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.view.Display;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.RemoteViews;

import com.velnelin.analogclocklivewallpaper7pro.AppWidgetProviderMy;
import com.velnelin.analogclocklivewallpaper_7.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Мелкие общие утилиты.
 */
public abstract class AppUtils {
    public static float touchStartX, touchStartY;
    /**
     * Position and time of the previous press, read and rewritten by isDoubleTap; they are static,
     * so every caller shares one tap history across all views.
     */
    public static float lastTapX, lastTapY;
    public static long lastTapTime;

    //Время от нажатия и контроля нажатия
    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public static boolean isDoubleTap(final Context context, final MotionEvent event) {
        // Only presses count; moves and releases return false and leave the stored tap untouched.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // провяем, чтобы координаты были рядом
            final int touchSlopSquare = ViewConfiguration.get(context).getScaledDoubleTapSlop();
            // Distances are measured from the previous press, and the stored position is replaced
            // by this press before the check, so the next call compares against it whether or not
            // this one matches.
            final float dx = event.getX() - lastTapX;
            lastTapX = event.getX();
            final float dy = event.getY() - lastTapY;
            lastTapY = event.getY();
            // Compares squared distances so no square root is needed; the slop is the device's
            // scaled double-tap slop from ViewConfiguration.
            if (dx * dx + dy * dy <= touchSlopSquare * touchSlopSquare) {
                // проверяем, чтобы между нажатиями прошло заданное время
                final long timeSlopSquare = System.currentTimeMillis() - lastTapTime;
                final int doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();
                // A second press from 40 ms up to the platform double-tap timeout counts. For
                // example, with a 300 ms timeout, two presses 150 ms apart within the slop return
                // true, while a press under 40 ms after the first is rejected and restarts the
                // timing.
                if (40L <= timeSlopSquare && timeSlopSquare <= doubleTapTimeout) {
                    return true;
                }
            }
            // Reached for every press that does not complete a double tap, so that press becomes
            // the first tap of a possible pair.
            lastTapTime = System.currentTimeMillis();
        }
        return false;
    }

    public static SharedPreferences getPrefs(Context context) {
        // Opens the file named <package>_preferences, the same name the default shared preferences
        // use, so values here are shared with any code that reads the default preferences.
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static void showOnceDialog(final Activity activity, final String name) {
        final SharedPreferences prefs = getPrefs(activity);
        // The flag defaults to true, so the dialog appears on the first call for this name. It is
        // cleared before the dialog is built, so later calls with the same name do nothing even if
        // this dialog is never seen.
        if (prefs.getBoolean(name, true)) {
            prefs.edit().putBoolean(name, false).apply();
            // The message is the string resource whose name equals the preference key, looked up
            // by name at run time.
            int id = activity.getResources().getIdentifier(name, "string", activity.getPackageName());
            new AlertDialog.Builder(activity)
                    .setTitle(android.R.string.dialog_alert_title)
                    .setMessage(id)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }

    public static Bitmap loadBackground(final Context context, String backUri) {
        Bitmap backBitmap = null;
        // A null URI means the image stored in the app's files directory as back.png; if that file
        // is missing, the method falls through to return null.
        if (backUri == null) {
            final File backFile = new File(context.getFilesDir(), "back.png");
            if (backFile.exists()) {
                try {
                    // The outer catch handles the exception from opening the file. Decode errors,
                    // including OutOfMemoryError, are caught inside, and the method returns
                    // whatever backBitmap holds, which is null in that case.
                    final InputStream is = new FileInputStream(backFile);
                    try (is) {
                        backBitmap = BitmapFactory.decodeStream(is, null, null);
                    } catch (OutOfMemoryError | IOException ignored) {
                    }
                    return backBitmap;
                } catch (IOException ignored) {
                    return null;
                }
            }
        } else {
            // An empty URI string yields null without touching the content resolver.
            if (backUri.length() > 0) {
                try {
                    // получаем размеры экрана
                    //noinspection deprecation
                    final Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                    final Point point = new Point();
                    //noinspection deprecation
                    display.getSize(point);
                    // опции загрузки: размеры изображения
                    final BitmapFactory.Options options = new BitmapFactory.Options();
                    // The first pass decodes only the bounds into options.outWidth and outHeight,
                    // allocating no pixels.
                    options.inJustDecodeBounds = true;
                    // пробуем найти изображение
                    InputStream is = context.getContentResolver().openInputStream(Uri.parse(backUri));
                    if (is == null) throw new IOException();
                    // получаем размеры
                    BitmapFactory.decodeStream(is, null, options);
                    // inSampleSize обрезает размер изображения (степень двойки)
                    int inSample;
                    // Doubles inSample until both downsampled sides are at most twice the screen
                    // size. For example, a 1080x2400 screen and a 4000x3000 image give 2
                    // (2000x1500), and an 8000x6000 image gives 4 (2000x1500).
                    for (inSample = 1; point.x * 2 < (options.outWidth / inSample) || point.y * 2 < (options.outHeight / inSample); inSample *= 2)
                        ;
                    is.close();
                    // начинаем заново
                    is = context.getContentResolver().openInputStream(Uri.parse(backUri));
                    options.inSampleSize = inSample;
                    options.inJustDecodeBounds = false;
                    if (is != null) {
                        try (InputStream decoded = is) {
                            backBitmap = BitmapFactory.decodeStream(decoded, null, options);
                        } catch (OutOfMemoryError | IOException ignored) {
                        }
                    }
                    // A null second stream or a failed decode returns null. An OutOfMemoryError or
                    // IOException in the setup steps goes to the catch below and also ends in
                    // null.
                    return backBitmap;
                } catch (OutOfMemoryError | IOException ignored) {
                }
            }
        }
        return null;
    }

    //Обновление виджета
    public static void updateWidgets(Context context, int widgetID) { //обновляем все виджеты разом или заданный
        final AppWidgetManager widgetManager = AppWidgetManager.getInstance(context); //виджет
        final ComponentName widgetProvider = new ComponentName(context.getPackageName(), AppWidgetProviderMy.class.getName());
        final int[] widgetIDs;
        // INVALID_APPWIDGET_ID means updating every instance of AppWidgetProviderMy; any other
        // value targets just that one widget.
        if (widgetID == AppWidgetManager.INVALID_APPWIDGET_ID) widgetIDs = widgetManager.getAppWidgetIds(widgetProvider);
        else widgetIDs = new int[]{widgetID};
        // The update broadcast is sent only when there is at least one ID, but the preview refresh
        // below runs in every case and passes false, so the preview is always rebuilt.
        if (widgetIDs.length > 0) {
            // The explicit component means only AppWidgetProviderMy receives this
            // ACTION_APPWIDGET_UPDATE broadcast, carrying the chosen IDs.
            final Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE, null, context, AppWidgetProviderMy.class);
            update.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIDs);
            context.sendBroadcast(update);
        }
        // обновляем превью виджета в списке виджетов лаунчера
        refreshWidgetPreview(context, false);
    }

    // URL магазина приложений
    public static String getStoreUrl(Context context) {
        // The integer resource market_kind picks the prefix. Values 0 to 3 each select a scheme,
        // and any other value falls back to the same web URL as 0; the returned string is only a
        // prefix.
        final int marketKind = context.getResources().getInteger(R.integer.market_kind);
        switch (marketKind) {
            case 0: //"Google"
                return "https://play.google.com/store/apps/details?id=";
            case 1: //"Samsung"
                return "samsungapps://ProductDetail/";
            case 2: //"Huawei"
                return "appmarket://details?id=";
            case 3: //"RuStore"
                return "rustore://apps.rustore.ru/app/";
        }
        return "https://play.google.com/store/apps/details?id=";
    }

    // Обновляет превью виджета в списке виджетов лаунчера (API 35+).
    // onlyIfMissing: не перезаписывать уже установленное превью.
    public static void refreshWidgetPreview(Context context, boolean onlyIfMissing) {
        // Launcher previews built from RemoteViews exist only from API 35; on earlier versions the
        // method returns without doing anything.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) return;
        final AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        final ComponentName provider = new ComponentName(context.getPackageName(),
                AppWidgetProviderMy.class.getName());
        // With onlyIfMissing, an existing home-screen preview is kept and nothing is rebuilt.
        if (onlyIfMissing && widgetManager.getWidgetPreview(provider, null,
                AppWidgetProviderInfo.WIDGET_CATEGORY_HOME_SCREEN) != null) return;
        // Builds the preview RemoteViews with AppWidgetProviderMy.buildRemoteViews at the pixel
        // size from widget_preview_size.
        final int prevId = context.getResources().getDimensionPixelSize(R.dimen.widget_preview_size);
        final RemoteViews views = AppWidgetProviderMy.buildRemoteViews(context, 0, prevId);
        try {
            // An IllegalArgumentException from setWidgetPreview is swallowed, so a rejected
            // preview does not crash the caller.
            widgetManager.setWidgetPreview(provider, AppWidgetProviderInfo.WIDGET_CATEGORY_HOME_SCREEN, views);
        } catch (IllegalArgumentException ignored) {
        }
    }
}
