/*
 * Shows the preference screen from R.xml.preferences and fills in link targets at runtime.
 * R.integer.market_kind picks which developer page the "more_app" entry opens and whether the
 * "more_apps_plus" entry stays. Two promotion entries get links built from AppUtils.getStoreUrl,
 * the live-wallpaper entry is dropped when the app marks it unsupported, and the widget-size list
 * gets a PreferenceChangeListener. Every key passed to findPreference must exist in the XML,
 * because the results are used without null checks.
 */
package com.velnelin.analogclocklivewallpaper7pro;

import android.app.ActionBar;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.view.Menu;
import android.view.MenuItem;

import com.velnelin.analogclocklivewallpaper_7.R;

import app.settings.AppUtils;
import app.settings.PreferenceChangeListener;

@SuppressWarnings("deprecation")
public class PreferenceActivityMy extends PreferenceActivity {

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without inflating anything leaves the options menu empty.
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Only the home (up) arrow is handled here, by closing the screen; other items go to the
        // superclass.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        finish();
        return true;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preference_parent);
        addPreferencesFromResource(R.xml.preferences);

        String appMarket;
        // Values 0, 1 and 3 pick fixed developer-page links. Value 2 and every other value use the
        // default branch, which inserts R.string.app_gallery_id into its URL.
        switch (getResources().getInteger(R.integer.market_kind)) {
            case 0:
                appMarket = "https://play.google.com/store/apps/developer?id=Example-Studio";
                break;
            case 1:
                appMarket = "samsungapps://SellerDetail/000000000000";
                break;
            case 3:
                appMarket = "rustore://apps.rustore.ru/developer/00000000";
                break;
            default:
                appMarket = "https://appgallery.huawei.com/tab/appdetailCommon%7CC" + getString(R.string.app_gallery_id) + "%7Cautomore%7Cdoublecolumncardwithstar%7C903547";
                break;
        }
        Preference morePref = findPreference("more_app");
        if (appMarket.length() == 0) {
            morePref.setEnabled(false);
        } else {
            morePref.setIntent(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(appMarket)));
        }

        String appMarketPlus;
        // Only market_kind 0 has a second developer page. For every other value appMarketPlus
        // stays null and the entry is removed from the "ads_bottom" category, which must be its
        // parent for removePreference to find it.
        switch (getResources().getInteger(R.integer.market_kind)) {
            default:
                appMarketPlus = null;
                break;
            case 0:
                appMarketPlus = "https://play.google.com/store/apps/developer?id=ExampleStudio.example";
                break;
        }
        Preference moreAppPlus = findPreference("more_apps_plus");
        if (appMarketPlus != null) {
            // The title is the more_app string with " +" appended.
            moreAppPlus.setTitle(getString(R.string.more_app) + " +");
            moreAppPlus.setIntent(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(appMarketPlus)));
        } else {
            PreferenceCategory catAds = (PreferenceCategory) findPreference("ads_bottom");
            catAds.removePreference(moreAppPlus);
        }

        // The store URL is used as a prefix, with the target package id concatenated directly onto
        // it.
        String appUrl = AppUtils.getStoreUrl(this).concat("com.example.crosswords");
        Preference preferenceFamily = findPreference("ads_crossword");
        preferenceFamily.setIntent(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(appUrl)));

        String wordUrl = AppUtils.getStoreUrl(this).concat("com.example.findwords");
        Preference wordPreference = findPreference("ads_word");
        wordPreference.setIntent(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(wordUrl)));

        if (!ApplicationMy.liveWallpaperSupported) {
            PreferenceScreen preferenceScreen = getPreferenceScreen();
            preferenceScreen.removePreference(findPreference("live_wallpaper"));
        }
        ListPreference appWidgetSizeLp = (ListPreference) findPreference("app_widget_size_percents");
        appWidgetSizeLp.setOnPreferenceChangeListener(new PreferenceChangeListener(this));

        final ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }
}
