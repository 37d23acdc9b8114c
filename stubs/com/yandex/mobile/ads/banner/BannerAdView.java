// Stand-in for the banner-ad SDK's banner view: a plain grey strip, 50 dp high, that loads no ad.
// Destroying it takes it out of its layout.
package com.yandex.mobile.ads.banner;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.yandex.mobile.ads.common.AdRequest;

public class BannerAdView extends View {

    private BannerAdSize adSize;

    public BannerAdView(Context context) {
        super(context);
        setBackgroundColor(Color.GRAY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (50 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), height);
    }

    /**
     * The ID is ignored here.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(BannerAdSize adSize) {
        this.adSize = adSize;
    }

    public BannerAdSize getAdSize() {
        return adSize;
    }

    /**
     * Loads nothing here, unlike the Yandex SDK, which requests an ad.
     */
    public void loadAd(AdRequest request) {
    }

    public void destroy() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
