/*
 * Runs playback end to end. A row click in MainActivity queues a start of MyService, and
 * runStartedService then executes it. The tests check the shared static state, the status line,
 * and the menu actions that depend on the stream. Robolectric's shadow MediaPlayer does the audio
 * side, while track titles come from the local ICY stream served by AppTestBase.icyStream.
 */
package com.bririzo.allelectronicradiodance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.audiofx.AudioEffect;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;

import org.junit.Test;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;

import res.ResourceIds;

public class PlaybackTest extends AppTestBase {

    @Test
    public void clickPlaysTheStationInAForegroundService() throws Exception {
        // Media info with a 100 ms preparation delay, so the service stays busy until the looper
        // is advanced.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 100));
        MainActivity activity = start().get();
        String name = playHouseStation(activity, null);
        assertEquals("Connect... " + name, status());

        ServiceController<MyService> service = runStartedService();
        assertTrue(MyService.isBusy);
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
        // A second click while the service is busy must not queue another start.
        clickStation(activity, ResourceIds.houseList, 4);
        assertNull("clicks are ignored while connecting", app().getNextStartedService());

        // Advancing 100 ms runs the shadow's prepare callback, which clears isBusy and shows the
        // station name.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(MyService.isBusy);
        assertTrue(MyService.audioSessionReady);
        assertEquals(name, status());
    }

    @Test
    public void streamThatFailsStopsTheService() throws Exception {
        MainActivity activity = start().get();
        RadioStations.houseStreamUrls[3] = "http://127.0.0.1:1/refused";
        // setDataSource throws for this URL, so the failure path runs inside onStartCommand
        // itself.
        ShadowMediaPlayer.addException(DataSource.toDataSource(RadioStations.houseStreamUrls[3]), new IOException("refused"));
        clickStation(activity, ResourceIds.houseList, 3);
        ServiceController<MyService> service = runStartedService();
        assertEquals("Stream failed: " + RadioStations.houseStationNames[3], status());
        assertEquals("tap to play", MyService.playStatus);
        assertFalse(MyService.isBusy);
        // The service stopped itself, so onDestroy is expected to follow.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void withoutNetworkNothingStarts() {
        MainActivity activity = start().get();
        // With no active network, the click is expected to report that in the status line and
        // queue nothing.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        clickStation(activity, ResourceIds.houseList, 3);
        assertEquals("No internet connection", status());
        assertNull(app().getNextStartedService());
    }

    @Test
    public void stopButtonEndsPlayback() throws Exception {
        MainActivity activity = start().get();
        playHouseStation(activity, null);
        ServiceController<MyService> service = runStartedService();
        // Idling runs the prepare callback, so the player is playing before STOP is clicked.
        shadowOf(Looper.getMainLooper()).idle();

        ArrayList<View> stop = new ArrayList<>();
        // The stop control is found by its visible text.
        activity.getWindow().getDecorView().findViewsWithText(stop, "STOP", View.FIND_VIEWS_WITH_TEXT);
        stop.get(0).performClick();
        assertEquals("tap to play", status());
        assertEquals(MyService.class.getName(), app().getNextStoppedService().getComponent().getClassName());
        // The test destroys the service itself, as Android would after the stop request.
        service.destroy();
        assertFalse(MyService.audioSessionReady);
        assertFalse(MyService.isBusy);
    }

    @Test
    public void trackTitleFromTheStreamIsShownAndSearched() throws Exception {
        MainActivity activity = start().get();
        String name = playHouseStation(activity, "Artist - Song");
        ServiceController<MyService> service = runStartedService();
        // Waits until the metadata thread has read the title and its post has run on the main
        // looper.
        idleUntil(() -> "Artist - Song".equals(MyService.trackInfo));
        assertEquals(name + " - Artist - Song", status());

        shadowOf(activity).clickMenuItem(ResourceIds.menuWebSearch);
        Intent browser = app().getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        // The web search query is the title with mp3 appended.
        assertEquals("Artist - Song mp3", browser.getData().getQueryParameter("q"));

        shadowOf(activity).clickMenuItem(ResourceIds.menuPlayFromSearch);
        Intent play = app().getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(MediaStore.INTENT_ACTION_MEDIA_PLAY_FROM_SEARCH, play.getAction());
        assertEquals("Artist - Song", play.getStringExtra(SearchManager.QUERY));

        service.destroy();
        // onDestroy is expected to clear the title.
        assertEquals("", MyService.trackInfo);
    }

    @Test
    public void streamWithoutMetadataLeavesNoTrackInfoToSearch() throws Exception {
        MainActivity activity = start().get();
        playHouseStation(activity, null);
        runStartedService();
        shadowOf(Looper.getMainLooper()).idle();
        // The sleep gives the metadata thread time to find no icy-metaint header and end, so no
        // title is posted.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", MyService.trackInfo);

        shadowOf(activity).clickMenuItem(ResourceIds.menuWebSearch);
        // Both search actions answer with a toast while there is no title; ShadowToast.reset lets
        // the second toast be checked on its own.
        assertEquals("No track info", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        shadowOf(activity).clickMenuItem(ResourceIds.menuPlayFromSearch);
        assertEquals("No track info", ShadowToast.getTextOfLatestToast());
        assertNull(app().getNextStartedActivity());
    }

    @Test
    public void equalizerGetsThePlayersSessionAndIsHiddenWithoutAPanel() throws Exception {
        MainActivity activity = start().get();
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        // The equalizer item is hidden until some activity handles the audio-effect panel intent.
        assertFalse(menu.findItem(ResourceIds.menuEqualizer).isVisible());

        Intent panel = new Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL);
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        handler.activityInfo.packageName = "com.example.effects";
        handler.activityInfo.name = "com.example.effects.Panel";
        // Registering a handler for the panel intent makes the item visible the next time the menu
        // is built.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(panel, handler);
        menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        assertTrue(menu.findItem(ResourceIds.menuEqualizer).isVisible());

        shadowOf(activity).clickMenuItem(ResourceIds.menuEqualizer);
        // Before anything plays there is no audio session, so the panel is not opened.
        assertEquals("Select station", ShadowToast.getTextOfLatestToast());

        playHouseStation(activity, null);
        runStartedService();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(activity).clickMenuItem(ResourceIds.menuEqualizer);
        Intent started = app().getNextStartedActivity();
        assertEquals(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL, started.getAction());
        // The panel is expected to receive the session id that the prepared player published.
        assertEquals(MyService.audioSessionId, started.getIntExtra(AudioEffect.EXTRA_AUDIO_SESSION, -1));
    }
}
