// Stand-in for the banner-ad SDK's initialization callback.
package com.yandex.mobile.ads.common;

public interface InitializationListener {
    void onInitializationCompleted();
}
