/*
 * Collects the layout resource ids that the app inflates under short names, so code refers to
 * these fields instead of R.
 */
package res;

import com.bririzo.allelectronicradiodance.R;

/** Layout ids that the app's code inflates, each the aapt-made R id. */
public final class LayoutIds {
    public static final int activityMain = R.layout.activity_main;
    public static final int listItem = R.layout.list_item;
    public static final int stationRow = R.layout.station_row;

    private LayoutIds() {
    }
}
