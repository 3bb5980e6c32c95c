// Stand-in for the Yandex Mobile Ads SDK (com.yandex.android:mobileads), which no registry here
// serves; ads are not part of this build. Loads interstitials: with no ad service, every load ends
// in onAdFailedToLoad.
package com.yandex.mobile.ads.interstitial;

import android.content.Context;

import com.yandex.mobile.ads.common.AdRequestConfiguration;
import com.yandex.mobile.ads.common.AdRequestError;

public final class InterstitialAdLoader {

    private InterstitialAdLoadListener listener;

    public InterstitialAdLoader(Context context) {
        // The context served the SDK's network and storage, which this stand-in does without.
    }

    public void setAdLoadListener(InterstitialAdLoadListener listener) {
        this.listener = listener;
    }

    /** Reports at once that no ad was loaded for the configuration's ad unit. */
    public void loadAd(AdRequestConfiguration configuration) {
        if (listener != null) {
            // Called before loadAd returns, unlike the SDK, which reports a load result later.
            listener.onAdFailedToLoad(new AdRequestError(AdRequestError.NO_FILL,
                    "No ad for ad unit " + configuration.getAdUnitId()));
        }
    }
}
