// Stand-in for the banner-ad SDK's entry point: there is nothing to set up, so initialization
// completes at once.
package com.yandex.mobile.ads.common;

import android.content.Context;

public final class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, InitializationListener listener) {
        // Answers synchronously, unlike the Yandex SDK.
        listener.onInitializationCompleted();
    }
}
