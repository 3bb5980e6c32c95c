/*
 * One listener object handles both load and show callbacks for the interstitial, because
 * onAdLoaded registers it as the loaded ad's event listener. Show events therefore arrive only for
 * ads loaded through it. Dismissal and failure to show both call AdHelper.loadInterstitial with
 * the stored context, which keeps a load, show and reload cycle going. Shown, click and impression
 * callbacks do nothing.
 */
package app.ads;

import android.content.Context;

import com.yandex.mobile.ads.common.AdError;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.interstitial.InterstitialAd;
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener;

import app.settings.AdHelper;

/**
 * Load and event listener of AdHelper's interstitial: keeps a loaded ad in AdHelper.interstitialAd
 * and loads the next one after it is dismissed or fails to show.
 */
public final class InterstitialLoadListener implements InterstitialAdLoadListener, InterstitialAdEventListener {
    /**
     * Kept for the object's whole life so each reload after a dismissal or show failure can hand
     * it back to AdHelper.loadInterstitial.
     */
    public final Context context;

    public InterstitialLoadListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onAdLoaded(InterstitialAd interstitialAd) {
        // The ad is stored before anything else, so a later show finds it in
        // AdHelper.interstitialAd.
        AdHelper.interstitialAd = interstitialAd;
        // Because this same object becomes the ad's event listener, the dismissal and show-failure
        // callbacks below are what start the next load.
        interstitialAd.setAdEventListener(this);
    }

    // After a failed load AdHelper.interstitialAd stays null, as loadInterstitial left it, and the
    // next showInterstitial loads again.
    @Override
    public final void onAdFailedToLoad(AdRequestError adRequestError) {
    }

    @Override
    public final void onAdShown() {
    }

    @Override
    public final void onAdFailedToShow(AdError adError) {
        // The failed ad is dropped and a new one requested, as after a dismissal.
        AdHelper.loadInterstitial(context);
    }

    @Override
    public final void onAdDismissed() {
        // A new ad is requested after each dismissal, so one is usually ready for the next show.
        AdHelper.loadInterstitial(context);
    }

    @Override
    public final void onAdClicked() {
    }

    @Override
    public final void onAdImpression(ImpressionData impressionData) {
    }
}
