// Stand-in for the Yandex Mobile Ads SDK (com.yandex.android:mobileads), which no registry here
// serves; ads are not part of this build. Why a load brought no ad.
package com.yandex.mobile.ads.common;

public final class AdRequestError {

    /** No ad was available for the request. */
    public static final int NO_FILL = 4;

    /**
     * Kept but never read: unlike the SDK, this stub has no getCode or getDescription.
     */
    private final int code;
    private final String description;

    public AdRequestError(int code, String description) {
        this.code = code;
        this.description = description;
    }
}
