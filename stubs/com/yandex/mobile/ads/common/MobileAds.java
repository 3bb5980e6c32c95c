// Stand-in for the Yandex Mobile Ads SDK (com.yandex.android:mobileads), which no registry here
// serves; ads are not part of this build. Setup of the SDK: keeps the user's consent and completes
// initialization at once, as there is no ad service to reach.
package com.yandex.mobile.ads.common;

import android.content.Context;

public final class MobileAds {

    private static boolean userConsent;

    private MobileAds() {
    }

    public static void setUserConsent(boolean consent) {
        userConsent = consent;
    }

    public static void initialize(Context context, InitializationListener listener) {
        // Called at once here, while the SDK calls back only after its asynchronous setup.
        listener.onInitializationCompleted();
    }
}
