// Stand-in for the Yandex Mobile Ads SDK (com.yandex.android:mobileads), which no registry here
// serves; ads are not part of this build. The size, in dp, a banner asks for.
package com.yandex.mobile.ads.banner;

import android.content.Context;

/**
 * Width and maximum height of a banner, in dp.
 */
public final class BannerAdSize {

    private final int width;
    private final int height;

    private BannerAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** A banner of the given width kept at the screen edge; 50 dp high, 90 dp from 728 dp wide. */
    public static BannerAdSize stickySize(Context context, int width) {
        return new BannerAdSize(width, width >= 728 ? 90 : 50);
    }

    /** A banner in the content, at most maxHeight dp high. */
    public static BannerAdSize inlineSize(Context context, int width, int maxHeight) {
        return new BannerAdSize(width, maxHeight);
    }
}
