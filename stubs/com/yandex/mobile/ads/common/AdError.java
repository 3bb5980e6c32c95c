// Stand-in for the Yandex Mobile Ads SDK (com.yandex.android:mobileads), which no registry here
// serves; ads are not part of this build. Why an ad could not be shown; named only by listener
// signatures, since no ad is ever loaded.
package com.yandex.mobile.ads.common;

public final class AdError {

    private AdError() {
    }
}
