// Stand-in for the Yandex Mobile Ads SDK (com.yandex.android:mobileads), which no registry here
// serves; ads are not part of this build. Data of an ad impression; named only by listener
// signatures, since no ad is ever shown.
package com.yandex.mobile.ads.common;

public interface ImpressionData {
}
