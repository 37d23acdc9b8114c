/*
 * Checks whether MainActivity's ad container gets a banner, depending on the SIM country reported
 * by the shadowed TelephonyManager, and checks the message of the privacy-options menu item. Each
 * test sets the country before start(), because the container is already filled by the time setup
 * returns.
 */
package com.bririzo.allelectronicradiodance;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.TelephonyManager;
import android.widget.LinearLayout;

import com.yandex.mobile.ads.banner.BannerAdView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import res.ResourceIds;

public class AdsTest extends AppTestBase {

    /**
     * Robolectric's TelephonyManager shadow reports this ISO code as the SIM country to the app.
     */
    private static void simCountry(String iso) {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setSimCountryIso(iso);
    }

    @Test
    @Config(qualifiers = "w400dp-h700dp-xxhdpi")
    public void bannerSizedToTheWindowIsShownAfterConsentAndDestroyedWithTheScreen() {
        simCountry("us");
        ActivityController<MainActivity> controller = start();
        LinearLayout adContainer = controller.get().findViewById(ResourceIds.adContainer);
        assertEquals(1, adContainer.getChildCount());
        assertEquals(400, ((BannerAdView) adContainer.getChildAt(0)).getAdSize().getWidth());

        // Destroying the screen is expected to remove the banner view from the container again.
        controller.pause().stop().destroy();
        assertEquals(0, adContainer.getChildCount());
    }

    @Test
    public void noBannerForAChineseSim() {
        // With a SIM country of "cn", the container is expected to stay empty.
        simCountry("cn");
        LinearLayout adContainer = start().get().findViewById(ResourceIds.adContainer);
        assertEquals(0, adContainer.getChildCount());
    }

    @Test
    public void privacyOptionsTellsThatTheFormIsForEuUsersOnly() {
        MainActivity activity = start().get();
        shadowOf(activity).clickMenuItem(ResourceIds.menuPrivacyOptions);
        assertEquals("EU user only!", ShadowToast.getTextOfLatestToast());
    }
}
