// Stand-in for the banner-ad SDK's banner size: a sticky banner keeps the width in dp it was given.
package com.yandex.mobile.ads.banner;

import android.content.Context;

public final class BannerAdSize {

    private final int width;

    private BannerAdSize(int width) {
        this.width = width;
    }

    /**
     * The context is ignored here.
     */
    public static BannerAdSize stickySize(Context context, int width) {
        return new BannerAdSize(width);
    }

    /** The width in dp. */
    public int getWidth() {
        return width;
    }
}
