/*
 * Hosts the clock preview screen and routes its options menu to sharing, widget pinning, the
 * live-wallpaper picker, full screen, reminders, screen-saver settings, the floating clock, help
 * and the store page. onCreate registers this activity as a preferences listener and registers an
 * EventReceiver for the "ACTION_SET_WIDGET" broadcast, and onDestroy removes both, so each
 * registration lasts exactly as long as the activity. Preference changes reload the clock's
 * settings and, for background keys, its image. A wallpaper pick comes back through
 * onActivityResult with request code 1, and a successful result shows an interstitial ad.
 */
package com.velnelin.analogclocklivewallpaper7pro;

import android.app.ActivityOptions;
import android.app.PendingIntent;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.velnelin.analogclocklivewallpaper_7.R;

import ui.MenuHelper;

import app.settings.AdHelper;
import app.settings.AppUtils;
import app.settings.ClockSettingsActivity;
import app.settings.SystemHelper;

import receivers.EventReceiver;

public class Main extends ClockSettingsActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Created in onCreate with code 3 and registered for the widget-pin broadcast; onDestroy
     * unregisters this same instance, so it must not be replaced in between.
     */
    public EventReceiver receiver;

    @Override
    public final int getLayoutId() {
        return R.layout.main;
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        // MenuHelper's extra menu handling runs only on API 28 and up, and is skipped when the
        // device manufacturer matches the name here, ignoring case.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !"HUAWEI".equalsIgnoreCase(Build.MANUFACTURER)) {
            MenuHelper.applyMenu(menu);
        }
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        Intent i = null;
        switch (item.getItemId()) {
            case R.id.share:
                Intent linkIntent = new Intent(Intent.ACTION_SEND);
                linkIntent.setType("text/plain");
                // The shared text is the app name, a blank line, and then the URL from
                // AppUtils.getStoreUrl with the package name appended directly.
                linkIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + "\n\n" + Uri.parse(AppUtils.getStoreUrl(this) + getPackageName()));
                Intent chooser = Intent.createChooser(linkIntent, getString(R.string.share));
                startActivity(chooser);
                return true;
            case R.id.set_app_widget:
                if (ApplicationMy.widgetSupported) {
                    // Pinning needs both the app-level flag and API 26, where pin requests exist;
                    // in every other case WidgetHelp is opened instead.
                    if (ApplicationMy.pinWidgetSupported && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
                        ComponentName widgetProvider = new ComponentName(getPackageName(), AppWidgetProviderMy.class.getName());
                        // The callback broadcast uses the same action that onCreate's receiver
                        // filters on, and setPackage keeps it inside this app, so the pin result
                        // reaches this activity's EventReceiver.
                        Intent pinIntent = new Intent("ACTION_SET_WIDGET").setPackage(getPackageName());
                        // The mutability flag is required when targeting API 31 and up. Mutable,
                        // so the launcher can add the new widget's id; from API 34 a mutable
                        // intent must name its package.
                        int pendingFlags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE;
                        PendingIntent p = PendingIntent.getBroadcast(this, 0, pinIntent, pendingFlags);
                        SystemHelper.requestPinWidget(appWidgetManager, widgetProvider, p);
                    } else {
                        i = new Intent(this, WidgetHelp.class);
                        startActivity(i);
                    }
                } else {
                    Toast.makeText(this, R.string.not_supported, Toast.LENGTH_LONG).show();
                }
                return true;
            case R.id.set_as_wallpaper:
                if (ApplicationMy.liveWallpaperSupported) {
                    try {
                        // The direct picker preselects WallpaperServiceMy, and devices without
                        // that picker fall back to the generic chooser. The not-supported toast
                        // appears only when both are missing, and both pickers use request code 1.
                        i = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                        i.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                                new ComponentName(this, WallpaperServiceMy.class));
                        startActivityForResult(i, 1);
                    } catch (ActivityNotFoundException e) {
                        try {
                            startActivityForResult(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER), 1);
                        } catch (ActivityNotFoundException ignored) {
                            Toast.makeText(this, R.string.not_supported, Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    Toast.makeText(this, R.string.not_supported, Toast.LENGTH_LONG).show();
                }
                return true;
            case R.id.full_screen:
                // The clock view is the shared element, matched across the two activities by the
                // transition name "clockTransition".
                Bundle options = ActivityOptions
                        .makeSceneTransitionAnimation(this, clock, "clockTransition")
                        .toBundle();
                Intent fullScreen = new Intent(this, ActivityFullScreen.class);
                startActivity(fullScreen, options);
                return true;
            case R.id.reminders:
                i = new Intent(this, SetAlarm.class);
                startActivity(i);
                return true;
            case R.id.screen_saver:
                i = new Intent(Settings.ACTION_DREAM_SETTINGS);
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, ":(", Toast.LENGTH_LONG).show();
                }
                return true;
            case R.id.set_floating:
                i = new Intent(this, SetTopmost.class);
                startActivity(i);
                return true;
            case R.id.help:
                i = new Intent(this, ActivityHelp.class);
                startActivity(i);
                return true;
            case R.id.rate_us:
                // Values 1, 2 and 3 build store-specific intents, and any other value, including
                // 0, opens the web details page; a missing handler ends in the toast.
                int marketKind = getResources().getInteger(R.integer.market_kind);
                if (marketKind == 1) {
                    i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse("samsungapps://ProductDetail/" + getPackageName()));
                } else if (marketKind == 2) {
                    i = new Intent("com.huawei.appmarket.intent.action.AppDetail");
                    i.setPackage("com.huawei.appmarket");
                    i.putExtra("APP_PACKAGENAME", getPackageName());
                } else if (marketKind == 3) {
                    i = new Intent(Intent.ACTION_VIEW, Uri.parse("rustore://apps.rustore.ru/app/" + getPackageName()));
                } else {
                    i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                }
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, ":(", Toast.LENGTH_LONG).show();
                }
                return true;
        }
        // Unknown item ids are also reported as handled, so the superclass never receives them.
        return true;
    }

    /**
     * Only the ok view reacts, opening PreferenceActivityMy; clicks from any other view do
     * nothing.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.ok) {
            startActivity(new Intent(this, PreferenceActivityMy.class));
        }
    }

    /**
     someone change settings
     */
    @Override
    public final void onSharedPreferenceChanged(SharedPreferences prefs, final String key) {
        // reset the draw state and reload the clock settings
        clock.renderer.lastMinute = -1;
        clock.settings.loadPrefs(getApplicationContext(), clock.showSeconds);
        // Android can pass a null key, for example after the preferences are cleared, so the null
        // check guards the equals calls. Only the image and background-color keys need the
        // costlier background reload.
        if (key != null && (key.equals("image_update") || key.equals("color_back"))) {
            loadBackgroundImage();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the wallpaper picker (request code 1) shows the
        // interstitial; a cancelled pick shows nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                AdHelper.showInterstitial(this);
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = AppUtils.getPrefs(this);
        prefs.registerOnSharedPreferenceChangeListener(this);
        receiver = new EventReceiver(3, this);
        IntentFilter pinFilter = new IntentFilter();
        pinFilter.addAction("ACTION_SET_WIDGET");
        // On API 33 and up the receiver is registered through SystemHelper.registerMainReceiver,
        // and older releases use the plain call with the same filter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            SystemHelper.registerMainReceiver(this, receiver, pinFilter);
        } else {
            registerReceiver(receiver, pinFilter);
        }
    }

    @Override
    public final void onDestroy() {
        // Both registrations made in onCreate are released before super.onDestroy.
        // unregisterReceiver throws if the receiver was never registered.
        SharedPreferences prefs = AppUtils.getPrefs(this);
        prefs.unregisterOnSharedPreferenceChangeListener(this);
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
