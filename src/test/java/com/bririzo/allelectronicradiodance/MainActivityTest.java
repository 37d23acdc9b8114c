/*
 * Checks MainActivity's start screen, its menu actions, and how it rebuilds itself from
 * MyService's static state. Every test starts from the state that AppTestBase resets.
 */
package com.bririzo.allelectronicradiodance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import res.ResourceIds;

public class MainActivityTest extends AppTestBase {

    @Test
    public void startScreenShowsStatusTabsAndStationLists() {
        MainActivity activity = start().get();

        // With playStatus reset to null, the screen is expected to start in the idle state.
        assertEquals("tap to play", status());
        TabWidget tabs = ((TabHost) activity.findViewById(ResourceIds.tabHost)).getTabWidget();
        // Expected tab indicator titles, in tab order.
        String[] titles = {"HOUSE", "DANCE", "TRANC"};
        for (int i = 0; i < titles.length; i++) {
            TextView title = tabs.getChildTabViewAt(i).findViewById(android.R.id.title);
            assertEquals(titles[i], title.getText().toString());
        }
        // The first, selected tab's title is expected to carry its colour; this relies on
        // FrameworkTabHost putting the indicators into the TabWidget.
        assertEquals(Color.parseColor("#00A11A"), ((TextView) tabs.getChildTabViewAt(0).findViewById(android.R.id.title)).getCurrentTextColor());
        // Station counts per tab, fixed by the station tables.
        assertEquals(78, ((ListView) activity.findViewById(ResourceIds.houseList)).getAdapter().getCount());
        assertEquals(324, ((ListView) activity.findViewById(ResourceIds.danceList)).getAdapter().getCount());
        assertEquals(33, ((ListView) activity.findViewById(ResourceIds.tranceList)).getAdapter().getCount());
    }

    @Test
    public void aboutShowsEmailAndManifestVersion() {
        MainActivity activity = start().get();
        shadowOf(activity).clickMenuItem(ResourceIds.menuAbout);
        // The version shown in the toast is read from the manifest.
        assertEquals("e-mail: support@station-app.example (ver 1.0)", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void privacyPolicyOpensBrowserChooser() {
        MainActivity activity = start().get();
        shadowOf(activity).clickMenuItem(ResourceIds.menuPrivacyPolicy);
        // The browser intent arrives wrapped in a chooser and is taken back out of its
        // EXTRA_INTENT.
        Intent chooser = app().getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://station-app.example/privacy_policy.html"), view.getData());
    }

    @Test
    public void exitStopsPlaybackAndClosesTheScreen() {
        MainActivity activity = start().get();
        // Marks playback as running, so the exit path must stop the service and reset the status.
        MyService.playStatus = "playing";
        shadowOf(activity).clickMenuItem(ResourceIds.menuExit);
        assertTrue(activity.isFinishing());
        assertEquals(MyService.class.getName(),
                app().getNextStoppedService().getComponent().getClassName());
        assertEquals("tap to play", MyService.playStatus);
    }

    @Test
    public void comingBackShowsTheLastStationsTabAndRow() {
        ActivityController<MainActivity> controller = start();
        // Set after the first screen exists, as during playback, so only the restart path reads
        // them.
        MyService.tabIndex = 2;
        MyService.stationIndex = 20;
        MyService.fromFullList = true;
        // The restart, not a new create, is expected to select tab 2 and scroll the trance list to
        // row 20.
        controller.pause().stop().restart().start().resume().visible();

        MainActivity activity = controller.get();
        assertEquals(2, ((TabHost) activity.findViewById(ResourceIds.tabHost)).getCurrentTab());
        assertEquals(20, ((ListView) activity.findViewById(ResourceIds.tranceList)).getFirstVisiblePosition());
    }

    @Test
    public void screenCreatedWhilePlayingShowsTheDisplayText() {
        // With playStatus set to playing, a new screen is expected to show displayText instead of
        // the idle status.
        MyService.playStatus = "playing";
        MyService.displayText = "Deep FM - Artist - Song";
        MyService.tabIndex = 0;
        start();
        assertEquals("Deep FM - Artist - Song", status());
    }
}
