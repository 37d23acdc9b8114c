/*
 * Drives favorite marks through the real list adapters. Stars are clicked on freshly built row
 * views. The tests then check the saved favorites file, the marks that return at the next start,
 * and the big star that switches a tab between its full list and only its marked stations.
 */
package com.bririzo.allelectronicradiodance;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;
import java.util.List;

import res.ResourceIds;

public class FavoritesTest extends AppTestBase {

    /**
     * The shared house names array, only read here.
     */
    private static final String[] HOUSE = RadioStations.houseStationNames;

    private static CheckBox star(MainActivity activity, int listId, int position) {
        ListView list = activity.findViewById(listId);
        // Builds a new row each call rather than taking the one on screen; its star still writes
        // into the same Station object.
        return list.getAdapter().getView(position, null, list).findViewById(ResourceIds.stationStar);
    }

    private static ListAdapter adapter(MainActivity activity, int listId) {
        return ((ListView) activity.findViewById(listId)).getAdapter();
    }

    private static int bigStar(MainActivity activity) {
        // Drawables are compared by the resource id they were created from.
        return shadowOf(((ImageView) activity.findViewById(ResourceIds.favoriteStar)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void marksAreSavedOnStopAndRestoredAtTheNextStart() throws Exception {
        ActivityController<MainActivity> controller = start();
        MainActivity activity = controller.get();
        star(activity, ResourceIds.houseList, 2).performClick();
        star(activity, ResourceIds.houseList, 5).performClick();
        // A trance station is marked as well, yet only house names are expected in the saved file.
        star(activity, ResourceIds.tranceList, 1).performClick();
        controller.pause().stop().destroy();

        // The file holds one station name per line.
        List<String> saved = Files.readAllLines(activity.getFileStreamPath("dr_radio.fav").toPath());
        assertEquals(List.of(HOUSE[2], HOUSE[5]), saved);

        // A fresh screen is expected to show every mark again, the trance one included.
        MainActivity next = start().get();
        assertTrue(star(next, ResourceIds.houseList, 2).isChecked());
        assertTrue(star(next, ResourceIds.houseList, 5).isChecked());
        assertFalse(star(next, ResourceIds.houseList, 3).isChecked());
        assertTrue(star(next, ResourceIds.tranceList, 1).isChecked());
        assertFalse(star(next, ResourceIds.danceList, 1).isChecked());
    }

    @Test
    public void favoritesOnlyViewListsAndPlaysTheTabsMarkedStations() {
        MainActivity activity = start().get();
        star(activity, ResourceIds.houseList, 2).performClick();
        star(activity, ResourceIds.houseList, 5).performClick();
        ImageView bigStar = activity.findViewById(ResourceIds.favoriteStar);

        // Turning the big star on swaps the house list for its two marked stations, in list order.
        bigStar.performClick();
        assertEquals(android.R.drawable.btn_star_big_on, bigStar(activity));
        ListAdapter favorites = adapter(activity, ResourceIds.houseList);
        assertEquals(2, favorites.getCount());
        // Items of the favorites view are compared against plain station names.
        assertEquals(HOUSE[5], favorites.getItem(1));
        // Row 1 of the favorites view is house station 5. The service is expected to get the
        // favorites' names, index 1, and fromFullList false.
        clickStation(activity, ResourceIds.houseList, 1);
        assertArrayEquals(new String[] {HOUSE[2], HOUSE[5]}, MyService.stationNames);
        assertEquals(1, MyService.stationIndex);
        assertFalse(MyService.fromFullList);
        assertEquals("Connect... " + HOUSE[5], status());

        TabHost tabHost = activity.findViewById(ResourceIds.tabHost);
        // The big star follows the current tab: it shows as off on the dance tab, and turning it
        // on there with nothing marked leaves an empty list.
        tabHost.setCurrentTab(1);
        assertEquals(android.R.drawable.btn_star_big_off, bigStar(activity));
        bigStar.performClick();
        assertEquals(0, adapter(activity, ResourceIds.danceList).getCount());
        tabHost.setCurrentTab(0);
        // The house tab keeps its on state, and a second click brings back the full list.
        assertEquals(android.R.drawable.btn_star_big_on, bigStar(activity));
        bigStar.performClick();
        assertEquals(HOUSE.length, adapter(activity, ResourceIds.houseList).getCount());
    }
}
