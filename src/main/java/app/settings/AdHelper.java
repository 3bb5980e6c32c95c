/*
 * Sizes and loads banner ads, and keeps at most one loaded interstitial ad in a static field
 * shared by every caller. loadBanner derives the banner size from the screen in dp, then sets the
 * ad unit and starts the request. showInterstitial shows the stored ad if there is one, and
 * otherwise starts a new load through loadInterstitial.
 */
package app.settings;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import com.velnelin.analogclocklivewallpaper_7.R;
import com.yandex.mobile.ads.banner.BannerAdSize;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestConfiguration;
import com.yandex.mobile.ads.interstitial.InterstitialAd;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader;

import app.ads.InterstitialLoadListener;

public abstract class AdHelper {
    public static InterstitialAd interstitialAd;

    public static void loadBanner(BannerAdView bannerAdView, boolean sticky) {
        Context context = bannerAdView.getContext();
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Converts pixels to dp. For example, 1080 px at density 2.75 gives 392.7, which rounds to
        // 393 dp.
        int width = Math.round(displayMetrics.widthPixels / displayMetrics.density);
        // Rounds before the integer division by 3. For example, 2340 px at density 2.75 gives 851
        // dp, then 283 dp as the inline height cap.
        int maxHeight = Math.round(displayMetrics.heightPixels / displayMetrics.density) / 3;
        if (sticky) {
            bannerAdView.setAdSize(BannerAdSize.stickySize(context, width));
        } else {
            bannerAdView.setAdSize(BannerAdSize.inlineSize(context, width, maxHeight));
        }
        bannerAdView.setAdUnitId(context.getString(R.string.yandex_banner_id));
        bannerAdView.loadAd(new AdRequest.Builder().build());
    }

    public static void loadInterstitial(Context context) {
        // Clears the stored ad before loading. Until something assigns it again, showInterstitial
        // keeps starting new loads.
        interstitialAd = null;
        InterstitialAdLoader interstitialAdLoader = new InterstitialAdLoader(context);
        interstitialAdLoader.setAdLoadListener(new InterstitialLoadListener(context));
        interstitialAdLoader.loadAd(new AdRequestConfiguration.Builder(context.getString(R.string.yandex_interstitial_id)).build());
    }

    public static void showInterstitial(Activity activity) {
        // Reads the static field once into a local, so the null check and show use the same
        // object.
        InterstitialAd ad = interstitialAd;
        if (ad != null) {
            ad.show(activity);
        } else {
            loadInterstitial(activity.getApplicationContext());
        }
    }
}
