/*
 * Gathers view ids and options-menu item ids under short names. Each field copies an R id, so it
 * always matches the layouts and menu that the app inflates.
 */
package res;

import com.bririzo.allelectronicradiodance.R;

/** View and menu item ids that the app's code looks up, each the aapt-made R id. */
public final class ResourceIds {
    public static final int houseList = R.id.house_list;
    public static final int danceList = R.id.dance_list;
    public static final int tranceList = R.id.trance_list;
    public static final int statusText = R.id.status_text;
    public static final int tabHost = R.id.tab_host;
    public static final int favoriteStar = R.id.favorite_star;
    public static final int adContainer = R.id.ad_container;
    public static final int stationName = R.id.station_name;
    public static final int stationStar = R.id.station_star;

    /**
     * Options-menu item ids, matched when a menu item is selected; the tests choose items through
     * clickMenuItem with these ids.
     */
    public static final int menuExit = R.id.menu_exit;
    public static final int menuAbout = R.id.menu_about;
    public static final int menuEqualizer = R.id.menu_equalizer;
    public static final int menuPrivacyOptions = R.id.menu_privacy_options;
    public static final int menuWebSearch = R.id.menu_web_search;
    public static final int menuPlayFromSearch = R.id.menu_play_from_search;
    public static final int menuPrivacyPolicy = R.id.menu_privacy_policy;

    private ResourceIds() {
    }
}
