// Stand-in for the Yandex Mobile Ads SDK (com.yandex.android:mobileads), which no registry here
// serves; ads are not part of this build. A banner view that never receives an ad and so shows
// nothing.
package com.yandex.mobile.ads.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.yandex.mobile.ads.common.AdRequest;

/**
 * The banner's place in a layout. Loading clears whatever it held; with no ad source nothing is
 * added, so the view stays empty.
 */
public class BannerAdView extends FrameLayout {

    private BannerAdSize adSize;
    private String adUnitId;

    public BannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdSize(BannerAdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest adRequest) {
        // Unlike the SDK, which requests an ad for the set unit and size, the request is ignored
        // here.
        removeAllViews();
    }
}
