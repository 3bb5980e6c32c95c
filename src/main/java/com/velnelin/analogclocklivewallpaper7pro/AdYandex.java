/*
 * Static helper around the Yandex Mobile Ads library for interstitial and banner ads. `Init`
 * starts the library and, once it is ready, loads the first interstitial. The loaded ad is kept in
 * a static field that `ShowInterstitial` checks before showing. A dismissal or a failure to show
 * starts a fresh load, so at most one ad is held at a time. `InitBanner` sizes a banner from the
 * screen's size in dp and starts loading it.
 */
package com.velnelin.analogclocklivewallpaper7pro;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import com.velnelin.analogclocklivewallpaper_7.R;

import com.yandex.mobile.ads.banner.BannerAdSize;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdError;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestConfiguration;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.common.InitializationListener;
import com.yandex.mobile.ads.common.MobileAds;
import com.yandex.mobile.ads.interstitial.InterstitialAd;
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader;

public class AdYandex
{
    /**
     * Null while no interstitial is ready; `LoadInterstitial` clears it before requesting, so an
     * ad that was shown or failed is never shown again.
     */
    static InterstitialAd interstitialAd;

    static void Init(final Context context)
    {
        // Setting user consent
        MobileAds.setUserConsent(true);
        MobileAds.initialize(context, new InitializationListener()
        {
            @Override
            public void onInitializationCompleted()
            {
                // The first interstitial is requested only after the library reports that
                // initialization is complete.
                LoadInterstitial(context);
            }
        });
    }

    static void LoadInterstitial(final Context context)
    {
        interstitialAd = null;
        // Loading a yandex interstitial ad
        final InterstitialAdLoader interstitialAdLoader = new InterstitialAdLoader(context);
        interstitialAdLoader.setAdLoadListener(new InterstitialAdLoadListener()
        {
            @Override
            public void onAdLoaded(InterstitialAd interstitial)
            {
                // The field is set only when loading succeeds, which is the point from which
                // `IsLoadedInterstitial` reports true.
                interstitialAd = interstitial;
                interstitialAd.setAdEventListener(new InterstitialAdEventListener()
                {
                    @Override
                    public void onAdShown()
                    {
                    }

                    @Override
                    public void onAdFailedToShow(AdError adError)
                    {
                        // The failed ad is dropped and a new one requested, as after a dismissal.
                        LoadInterstitial(context);
                    }

                    @Override
                    public void onAdDismissed()
                    {
                        // Each dismissal requests the next ad, so the following show call has one
                        // ready once that load succeeds.
                        LoadInterstitial(context);
                    }

                    @Override
                    public void onAdClicked()
                    {

                    }

                    @Override
                    public void onAdImpression(ImpressionData impressionData)
                    {

                    }
                });
            }

            @Override
            public void onAdFailedToLoad(AdRequestError adRequestError)
            {
            }
        });

        // The ad unit id comes from string resources.
        final AdRequestConfiguration adRequestConfiguration = new AdRequestConfiguration.Builder(context.getString(R.string.yandex_interstitial_id)).build();
        interstitialAdLoader.loadAd(adRequestConfiguration);
    }

    static void InitBanner(BannerAdView adView, boolean isTablet)
    {
        Context context = adView.getContext();

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        // Converts pixels to dp; for example, 1080 px at density 2.75 gives 393 dp.
        int widthPerDp = Math.round(displayMetrics.widthPixels / displayMetrics.density);
        int heightPerDp = Math.round(displayMetrics.heightPixels / displayMetrics.density);

        // Sticky banner at full width, or inline banner at full width and a third of the screen height
        BannerAdSize adSize = null;
        if (isTablet)
        {
            adSize = BannerAdSize.stickySize(context, widthPerDp);
        }
        else
        {
            // For example, a 2340 px tall screen at density 2.75 is 851 dp, giving a banner up to
            // 283 dp tall.
            adSize = BannerAdSize.inlineSize(context, widthPerDp, heightPerDp / 3);
        }
        adView.setAdSize(adSize);

        final String AD_UNIT_ID = adView.getContext().getString(R.string.yandex_banner_id);
        adView.setAdUnitId(AD_UNIT_ID);

        final AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    static void ShowInterstitial(Activity activity)
    {
        // Does nothing when no ad has loaded.
        if (IsLoadedInterstitial()) interstitialAd.show(activity);
    }

    static boolean IsLoadedInterstitial()
    {
        return interstitialAd != null;
    }
}
