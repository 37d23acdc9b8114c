/*
 * Shows a three-tab internet radio picker (house, dance and trance lists) whose rows start a
 * playback service, and lets each tab switch between all its stations and only its favorites. A
 * tap writes the chosen station and its name and URL arrays into MyService's static fields, and
 * playIfOnline then stops the service and starts it again if a network is up. The activity reads
 * back playStatus, displayText, trackInfo and the audio session from those same fields. Favorites
 * are loaded by name from three private files in onCreate and written back in onStop. Once the
 * consent object reports true and the device checks pass, the ads library is initialized and a
 * sticky banner is loaded.
 */
package com.bririzo.allelectronicradiodance;

import C2.c_2;
import C2.d_2;
import C2.e_2;
import C2.f_2;

import res.LayoutIds;
import res.MenuIds;
import res.ResourceIds;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.audiofx.AudioEffect;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.yandex.mobile.ads.banner.BannerAdSize;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.MobileAds;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class MainActivity extends Activity {

    /**
     * Public and static, and reassigned to the status TextView on every onCreate, so it refers to
     * the view of the latest activity instance.
     */
    public static TextView statusView;
    private FirebaseAnalytics analytics;

    /**
     * When true, the house tab shows only its favorites through a plain ArrayAdapter instead of
     * houseAdapter. The dance and trance flags below work the same way for their tabs.
     */
    private boolean houseFavored = false;
    private boolean danceFavored = false;
    private boolean tranceFavored = false;

    /**
     * Parallel lists holding the current favorites' names and URLs, rebuilt by refreshHouseList.
     * In onCreate the names list is first used to hold the lines read from the saved file, then
     * cleared.
     */
    private ArrayList<String> houseNames;
    private ArrayList<String> houseUrls;
    /**
     * Holds every house station with its favorite flag, in the same order as
     * RadioStations.houseStationNames. Row positions therefore index the full arrays.
     */
    private StationAdapter houseAdapter;

    private ArrayList<String> danceNames;
    private ArrayList<String> danceUrls;
    private StationAdapter danceAdapter;

    private ArrayList<String> tranceNames;
    private ArrayList<String> tranceUrls;
    private StationAdapter tranceAdapter;

    private BannerAdView bannerView;
    private c_2 consentInfo;
    /**
     * Set on the first call to maybeInitAds, so the ads setup runs at most once even though it is
     * reached from both onCreate and the consent callback.
     */
    private final AtomicBoolean adsStarted = new AtomicBoolean(false);

    /**
     * Mirrors the TabHost's selected tab. It starts at 0, which matches the first tab when
     * setCurrentTab(0) fires no change event.
     */
    private int currentTab;

    /**
     * Handles a tap in the full house list. Because houseAdapter keeps the order of RadioStations,
     * position is also an index into the full name and URL arrays handed to the service. A tap is
     * ignored while MyService.isBusy is set.
     */
    private void onHouseStationClick(AdapterView<?> parent, View view, int position, long id) {
        if (MyService.isBusy) return;
        MyService.stationName = houseAdapter.getStation(position).name;
        MyService.tabIndex = 0;
        MyService.stationIndex = position;
        MyService.fromFullList = true;
        MyService.stationNames = RadioStations.houseStationNames;
        MyService.stationUrls = RadioStations.houseStreamUrls;
        playIfOnline();
    }

    /**
     * The dance tab is backed by the mix arrays of RadioStations; otherwise this matches the house
     * handler, with tab index 1.
     */
    private void onDanceStationClick(AdapterView<?> parent, View view, int position, long id) {
        if (MyService.isBusy) return;
        MyService.stationName = danceAdapter.getStation(position).name;
        MyService.tabIndex = 1;
        MyService.stationIndex = position;
        MyService.fromFullList = true;
        MyService.stationNames = RadioStations.mixStationNames;
        MyService.stationUrls = RadioStations.mixStreamUrls;
        playIfOnline();
    }

    private void onTranceStationClick(AdapterView<?> parent, View view, int position, long id) {
        if (MyService.isBusy) return;
        MyService.stationName = tranceAdapter.getStation(position).name;
        MyService.tabIndex = 2;
        MyService.stationIndex = position;
        MyService.fromFullList = true;
        MyService.stationNames = RadioStations.tranceStationNames;
        MyService.stationUrls = RadioStations.tranceStreamUrls;
        playIfOnline();
    }

    /**
     * On API 25 and lower a plain startService is used. From API 26 the platform requires
     * startForegroundService for a service started while the app may be in the background, and the
     * service must then call startForeground soon after.
     */
    private void startPlayback() {
        statusView.setText("Connect... " + MyService.stationName);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            startService(new Intent(this, MyService.class));
        } else {
            startForegroundService(new Intent(this, MyService.class));
        }
    }

    /**
     * Puts the full-list adapter and its click handler back on the list. This runs at startup and
     * whenever favorites mode is switched off. It scrolls to the last played station only if that
     * station came from this tab's full list, since stationIndex would otherwise index a favorites
     * list.
     */
    private void setupHouseList() {
        ListView listView = findViewById(ResourceIds.houseList);
        listView.setAdapter(houseAdapter);
        listView.setOnItemClickListener(this::onHouseStationClick);
        listView.setFastScrollAlwaysVisible(true);
        if (MyService.tabIndex == 0 && MyService.fromFullList) {
            listView.setSelection(MyService.stationIndex);
        }
    }

    private void setupDanceList() {
        ListView listView = findViewById(ResourceIds.danceList);
        listView.setAdapter(danceAdapter);
        listView.setOnItemClickListener(this::onDanceStationClick);
        listView.setFastScrollAlwaysVisible(true);
        if (MyService.tabIndex == 1 && MyService.fromFullList) {
            listView.setSelection(MyService.stationIndex);
        }
    }

    private void setupTranceList() {
        ListView listView = findViewById(ResourceIds.tranceList);
        listView.setAdapter(tranceAdapter);
        listView.setOnItemClickListener(this::onTranceStationClick);
        listView.setFastScrollAlwaysVisible(true);
        if (MyService.tabIndex == 2 && MyService.fromFullList) {
            listView.setSelection(MyService.stationIndex);
        }
    }

    /**
     * Stops any running service first, so the next start picks up the static fields the caller
     * just set. With no ConnectivityManager or no active connected network, it only updates the
     * status text and playStatus, and nothing starts.
     */
    private void playIfOnline() {
        stopService(new Intent(this, MyService.class));
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null && cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting()) {
            startPlayback();
        } else {
            statusView.setText("No internet connection");
            MyService.playStatus = "tap to play";
        }
    }

    /**
     * Shows a long toast centred on screen.
     */
    private void showToast(String message) {
        Toast toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    private void initAds() {
        // loadBanner runs as the completion callback of the ads library's initialization, so the
        // banner is created only after setup finishes.
        MobileAds.initialize(this, this::loadBanner);
    }

    /**
     * Converts the window width from pixels to dp for the sticky banner size. For example, 1080 px
     * at density 2.75 gives 392.7, which the int cast truncates to 392. API 30 and above use the
     * current window bounds; older versions use the display metrics width.
     */
    private BannerAdSize buildBannerSize() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        float screenDensity = displayMetrics.density;
        int screenWidth = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                ? getWindowManager().getCurrentWindowMetrics().getBounds().width()
                : displayMetrics.widthPixels;

        return BannerAdSize.stickySize(this, (int) (screenWidth / screenDensity));
    }

    /**
     * Switches the house list to favorites mode. It rebuilds the parallel name and URL lists from
     * the stations houseAdapter reports as favorites, then shows them with a plain ArrayAdapter.
     * For example, favorites A and B give houseNames [A, B], and a tap on row 1 plays B with
     * houseUrls[1].
     */
    private void refreshHouseList() {
        houseNames.clear();
        houseUrls.clear();
        for (Station station : houseAdapter.getFavorites()) {
            houseNames.add(station.name);
            houseUrls.add(station.url);
        }
        ListView lv = findViewById(ResourceIds.houseList);
        lv.setAdapter(new ArrayAdapter<>(this, LayoutIds.listItem, houseNames));
        lv.setOnItemClickListener(this::onHouseItemSelected);
    }

    /**
     * Same as refreshHouseList, using danceAdapter and the dance list.
     */
    private void refreshDanceList() {
        danceNames.clear();
        danceUrls.clear();
        for (Station station : danceAdapter.getFavorites()) {
            danceNames.add(station.name);
            danceUrls.add(station.url);
        }
        ListView lv = findViewById(ResourceIds.danceList);
        lv.setAdapter(new ArrayAdapter<>(this, LayoutIds.listItem, danceNames));
        lv.setOnItemClickListener(this::onDanceItemSelected);
    }

    /**
     * Same as refreshHouseList, using tranceAdapter and the trance list.
     */
    private void refreshTranceList() {
        tranceNames.clear();
        tranceUrls.clear();
        for (Station station : tranceAdapter.getFavorites()) {
            tranceNames.add(station.name);
            tranceUrls.add(station.url);
        }
        ListView lv = findViewById(ResourceIds.tranceList);
        lv.setAdapter(new ArrayAdapter<>(this, LayoutIds.listItem, tranceNames));
        lv.setOnItemClickListener(this::onTranceItemSelected);
    }

    // Initialize ads only if conditions are met
    private void maybeInitAds() {
        // The flag is set before the checks below, so a device that fails a check is not checked
        // again during this activity's life.
        if (adsStarted.getAndSet(true)) return; // Avoid multiple initializations

        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        if (activityManager.isLowRamDevice()){ return; } // проверка по оперативке
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R){ return; }
        if (isInMultiWindowMode()) { return; }

        // Get SIM country
        final TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        // Each of these early returns leaves ads off for good, because adsStarted is already true.
        if (tm == null){ return; }
        String countryCodeValue = tm.getSimCountryIso();
        if (countryCodeValue == null){ return; }
        if (countryCodeValue.equals("cn")) { return; } // case китай

        // Если прошли все проверки, то инициализируем чтобы появился потом баннер
        initAds();

    }

    /**
     * Creates the banner, adds it to the container, then sets its size and loads a request. The
     * view is kept in bannerView so onDestroy can release it.
     */
    private void loadBanner() {
        LinearLayout adContainer = findViewById(ResourceIds.adContainer);
        bannerView = new BannerAdView(this);
        bannerView.setAdUnitId("YOUR_AD_UNIT_ID");
        adContainer.addView(bannerView);

        BannerAdSize size = buildBannerSize();
        bannerView.setAdSize(size);

        AdRequest adRequest = new AdRequest.Builder().build();
        bannerView.loadAd(adRequest);
    }

    /**
     * Handles a tap in favorites mode. Position indexes the favorites lists, so those lists are
     * copied into arrays for the service. fromFullList is false, so setupHouseList and onRestart
     * will not scroll the full list to this index.
     */
    private void onHouseItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (MyService.isBusy) return;
        MyService.stationName = houseNames.get(position);
        MyService.tabIndex = 0;
        MyService.stationIndex = position;
        MyService.fromFullList = false;
        MyService.stationNames = houseNames.toArray(new String[0]);
        MyService.stationUrls = houseUrls.toArray(new String[0]);
        playIfOnline();
    }

    /**
     * Favorites-mode tap for the dance tab, with tab index 1.
     */
    private void onDanceItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (MyService.isBusy) return;
        MyService.stationName = danceNames.get(position);
        MyService.tabIndex = 1;
        MyService.stationIndex = position;
        MyService.fromFullList = false;
        MyService.stationNames = danceNames.toArray(new String[0]);
        MyService.stationUrls = danceUrls.toArray(new String[0]);
        playIfOnline();
    }

    /**
     * Favorites-mode tap for the trance tab, with tab index 2.
     */
    private void onTranceItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (MyService.isBusy) return;
        MyService.stationName = tranceNames.get(position);
        MyService.tabIndex = 2;
        MyService.stationIndex = position;
        MyService.fromFullList = false;
        MyService.stationNames = tranceNames.toArray(new String[0]);
        MyService.stationUrls = tranceUrls.toArray(new String[0]);
        playIfOnline();
    }

    /**
     * Keeps the star icon in step with the favorites flag of the tab just selected, because each
     * tab keeps its own mode.
     */
    private void onTabChanged(TabHost tabHost, String tabId) {
        currentTab = tabHost.getCurrentTab();

        if (currentTab == 0) {
            if (houseFavored) {
                ((ImageView) findViewById(ResourceIds.favoriteStar)).setImageResource(android.R.drawable.btn_star_big_on);
            } else {
                ((ImageView) findViewById(ResourceIds.favoriteStar)).setImageResource(android.R.drawable.btn_star_big_off);
            }
        }

        if (currentTab == 1) {
            if (danceFavored) {
                ((ImageView) findViewById(ResourceIds.favoriteStar)).setImageResource(android.R.drawable.btn_star_big_on);
            } else {
                ((ImageView) findViewById(ResourceIds.favoriteStar)).setImageResource(android.R.drawable.btn_star_big_off);
            }
        }

        if (currentTab == 2) {
            if (tranceFavored) {
                ((ImageView) findViewById(ResourceIds.favoriteStar)).setImageResource(android.R.drawable.btn_star_big_on);
            } else {
                ((ImageView) findViewById(ResourceIds.favoriteStar)).setImageResource(android.R.drawable.btn_star_big_off);
            }
        }
    }

    /**
     * Starts the ads path only when consentInfo.b() is true.
     */
    private void onConsentInfoUpdated(e_2 error) {
        if (consentInfo.b()) {
            maybeInitAds();
        }
    }

    private void requestConsent() {
        // Passes onConsentInfoUpdated to f_2.b as its callback, so the ads check runs again once
        // that call completes.
        f_2.b(this, this::onConsentInfoUpdated);
    }

    private void onConsentFormDismissed(e_2 error) {
        // A non-null error shows a toast; otherwise nothing happens.
        if (error != null) {
            showToast("EU user only!");
        }
    }

    /**
     * Public, void and taking a View, the signature needed for a handler named by android:onClick
     * in a layout. It stops playback and resets both the status text and the shared playStatus.
     */
    public void bstop_click(View view) {
        stopService(new Intent(this, MyService.class));
        statusView.setText("tap to play");
        MyService.playStatus = "tap to play";
    }

    /**
     * Toggles favorites mode for the current tab only. Switching on shows the favorites list;
     * switching off puts the full StationAdapter back.
     */
    public void favor(View view) {

        if (currentTab == 0) {
            houseFavored = !houseFavored;
            if (houseFavored) {
                ((ImageView) findViewById(ResourceIds.favoriteStar)).setImageResource(android.R.drawable.btn_star_big_on);
                refreshHouseList();
            } else {
                ((ImageView) findViewById(ResourceIds.favoriteStar)).setImageResource(android.R.drawable.btn_star_big_off);
                setupHouseList();
            }
        }

        if (currentTab == 1) {
            danceFavored = !danceFavored;
            if (danceFavored) {
                ((ImageView) findViewById(ResourceIds.favoriteStar)).setImageResource(android.R.drawable.btn_star_big_on);
                refreshDanceList();
            } else {
                ((ImageView) findViewById(ResourceIds.favoriteStar)).setImageResource(android.R.drawable.btn_star_big_off);
                setupDanceList();
            }
        }

        if (currentTab == 2) {
            tranceFavored = !tranceFavored;
            if (tranceFavored) {
                ((ImageView) findViewById(ResourceIds.favoriteStar)).setImageResource(android.R.drawable.btn_star_big_on);
                refreshTranceList();
            } else {
                ((ImageView) findViewById(ResourceIds.favoriteStar)).setImageResource(android.R.drawable.btn_star_big_off);
                setupTranceList();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityMain);
        analytics = FirebaseAnalytics.getInstance(this);
        TabHost tabHost;

        // The view is marked selected, which a TextView needs for marquee scrolling when its
        // layout asks for it.
        statusView = findViewById(ResourceIds.statusText);
        statusView.setSelected(true);

        // A null playStatus means the static fields have not been set in this process yet. The
        // playback state then starts at tab 0, station 0, full list, no audio session, no track
        // info and not busy.
        if (MyService.playStatus == null) {
            MyService.playStatus = "tap to play";
            MyService.tabIndex = 0;
            MyService.stationIndex = 0;
            MyService.fromFullList = true;
            MyService.audioSessionReady = false;
            MyService.trackInfo = "";
            MyService.isBusy = false;
        }

        // When playback is not idle, the text last set in MyService.displayText is shown again.
        if (MyService.playStatus.equals("tap to play")) {
            statusView.setText(MyService.playStatus);
        } else {
            statusView.setText(MyService.displayText);
        }

        tabHost = findViewById(ResourceIds.tabHost);
        // setup() is required before addTab when the TabHost is found by id rather than provided
        // by a TabActivity.
        tabHost.setup();

        TabHost.TabSpec tab1Spec = tabHost.newTabSpec("tag1");
        tab1Spec.setContent(ResourceIds.houseList);
        tab1Spec.setIndicator("HOUSE");
        tabHost.addTab(tab1Spec);
        TextView tab1Title = tabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.title);
        tab1Title.setTextColor(Color.parseColor("#00A11A"));
        tab1Title.setTextSize(18);
        tabHost.getTabWidget().getChildAt(0).setBackgroundColor(Color.parseColor("#272727"));

        TabHost.TabSpec tab2Spec = tabHost.newTabSpec("tag2");
        tab2Spec.setContent(ResourceIds.danceList);
        tab2Spec.setIndicator("DANCE");
        tabHost.addTab(tab2Spec);
        TextView tab2Title = tabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.title);
        tab2Title.setTextColor(Color.parseColor("#D50012"));
        tab2Title.setTextSize(18);
        tabHost.getTabWidget().getChildAt(1).setBackgroundColor(Color.parseColor("#272727"));

        TabHost.TabSpec tab3Spec = tabHost.newTabSpec("tag3");
        tab3Spec.setContent(ResourceIds.tranceList);
        tab3Spec.setIndicator("TRANC");
        tabHost.addTab(tab3Spec);
        TextView tab3Title = tabHost.getTabWidget().getChildAt(2).findViewById(android.R.id.title);
        tab3Title.setTextColor(Color.parseColor("#FF8400E2"));
        tab3Title.setTextSize(18);
        tabHost.getTabWidget().getChildAt(2).setBackgroundColor(Color.parseColor("#272727"));

        houseFavored = false;
        danceFavored = false;
        tranceFavored = false;

        // The listener is set before setCurrentTab, so restoring a non-zero tab runs onTabChanged
        // and updates currentTab and the star.
        tabHost.setOnTabChangedListener(tabId -> onTabChanged(tabHost, tabId));

        tabHost.setCurrentTab(MyService.tabIndex);

        houseNames = new ArrayList<>();
        houseUrls = new ArrayList<>();
        danceNames = new ArrayList<>();
        danceUrls = new ArrayList<>();
        tranceNames = new ArrayList<>();
        tranceUrls = new ArrayList<>();

        // Favorite names are read one per line. A missing file on first run throws, which is
        // caught here and leaves the list empty.
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(openFileInput("dr_radio.fav")));
            String line;
            while ((line = br.readLine()) != null) {
                houseNames.add(line);
            }
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        ArrayList<Station> houseStations = new ArrayList<>();

        // Marks a station as a favorite when any saved line equals its name exactly. A renamed
        // station therefore loses its favorite flag, and unknown saved names are dropped.
        for (int i = 0; i < RadioStations.houseStationNames.length; i++) {
            boolean isFavored = false;
            for (int j = 0; j < houseNames.size(); j++) {
                if (houseNames.get(j).equals(RadioStations.houseStationNames[i])) {
                    isFavored = true;
                }
            }
            houseStations.add(new Station(RadioStations.houseStationNames[i], RadioStations.houseStreamUrls[i], isFavored));
        }

        // The scratch names are cleared so the list can later hold only what refreshHouseList puts
        // in it.
        houseNames.clear();
        houseAdapter = new StationAdapter(this, houseStations);
        setupHouseList();

        // Dance favorites come from their own file, matched against the mix station names.
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(openFileInput("dr_radio2.fav")));
            String line;
            while ((line = br.readLine()) != null) {
                danceNames.add(line);
            }
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        ArrayList<Station> danceStations = new ArrayList<>();

        for (int i = 0; i < RadioStations.mixStationNames.length; i++) {
            boolean isFavored = false;
            for (int j = 0; j < danceNames.size(); j++) {
                if (danceNames.get(j).equals(RadioStations.mixStationNames[i])) {
                    isFavored = true;
                }
            }
            danceStations.add(new Station(RadioStations.mixStationNames[i], RadioStations.mixStreamUrls[i], isFavored));
        }

        danceNames.clear();
        danceAdapter = new StationAdapter(this, danceStations);
        setupDanceList();

        // Trance favorites come from their own file.
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(openFileInput("dr_radio4.fav")));
            String line;
            while ((line = br.readLine()) != null) {
                tranceNames.add(line);
            }
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        ArrayList<Station> tranceStations = new ArrayList<>();

        for (int i = 0; i < RadioStations.tranceStationNames.length; i++) {
            boolean isFavored = false;
            for (int j = 0; j < tranceNames.size(); j++) {
                if (tranceNames.get(j).equals(RadioStations.tranceStationNames[i])) {
                    isFavored = true;
                }
            }
            tranceStations.add(new Station(RadioStations.tranceStationNames[i], RadioStations.tranceStreamUrls[i], isFavored));
        }

        tranceNames.clear();
        tranceAdapter = new StationAdapter(this, tranceStations);
        setupTranceList();

        // Builds the request parameters with b(false), fetches consentInfo from f_2.a, and passes
        // requestConsent together with an empty error handler.
        d_2 requestParameters = new d_2.a_2()
                .b(false)
                .a();

        consentInfo = f_2.a(this);
        consentInfo.a(this, requestParameters, this::requestConsent,
                error -> {});

        // Consent may already be true when onCreate runs, so ads are started here as well as from
        // the callback; adsStarted keeps this to one start.
        if (consentInfo.b()) {
            maybeInitAds();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(MenuIds.mainMenu, menu);
        // The equalizer item is hidden when no installed activity can handle the audio-effect
        // control panel intent.
        Intent intent = new Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL);
        if (intent.resolveActivity(getPackageManager()) == null){
            menu.findItem(ResourceIds.menuEqualizer).setVisible(false);
        }
        return true;

    }

    /**
     * Releases the banner if one was created before the activity goes away.
     */
    @Override
    protected void onDestroy() {
        if (bannerView != null) {
            bannerView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The item checks run one after another rather than as else-if, but each compares a
        // different id, so at most one branch runs. The method always returns true.
        if (item.getItemId() == ResourceIds.menuExit) {
            stopService(new Intent(this, MyService.class));
            statusView.setText("tap to play");
            MyService.playStatus = "tap to play";
            finish();
        }

        // If the package lookup fails, the version shows as "-".
        if (item.getItemId() == ResourceIds.menuAbout) {
            String version = "-";
            try {
                version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            Toast toast = Toast.makeText(getApplicationContext(), "e-mail: support@station-app.example" + " (ver " + version + ")", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }

        if (item.getItemId() == ResourceIds.menuEqualizer) {
            // The equalizer panel needs a real audio session, so it opens only after the service
            // has marked one ready and passes its id as the session extra.
            if (MyService.audioSessionReady) {
                Intent equalizerIntent = new Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL);
                equalizerIntent.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, MyService.audioSessionId);
                startActivityForResult(equalizerIntent, 0);
            } else {
                showToast("Select station");
            }
        }

        if (item.getItemId() == ResourceIds.menuPrivacyOptions) {
            f_2.c(this, this::onConsentFormDismissed);
        }

        if (item.getItemId() == ResourceIds.menuWebSearch) {
            // With empty trackInfo a toast is shown; otherwise the track text plus " mp3" is
            // URI-encoded into a web search query and opened through a chooser.
            if ("".equals(MyService.trackInfo)) {
                showToast("No track info");
            } else {
                Uri uri = Uri.parse("https://www.google.com/search?q=" + Uri.encode(MyService.trackInfo + " mp3"));
                startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, uri), "Browser"));
            }
        }

        if (item.getItemId() == ResourceIds.menuPlayFromSearch) {
            if ("".equals(MyService.trackInfo)) {
                showToast("No track info");
            } else {
                // Asks another app to play the current track via the play-from-search intent. If
                // no activity can handle it, a generic toast is shown instead.
                Intent intent = new Intent(MediaStore.INTENT_ACTION_MEDIA_PLAY_FROM_SEARCH);
                intent.putExtra(SearchManager.QUERY, MyService.trackInfo);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                try {
                    startActivity(Intent.createChooser(intent, "Browser"));
                } catch (ActivityNotFoundException e) {
                    showToast("Unknown error");
                }
            }
        }

        if (item.getItemId() == ResourceIds.menuPrivacyPolicy) {
            Uri uri = Uri.parse("https://station-app.example/privacy_policy.html");
            startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, uri), "Browser"));
        }

        return true;

    }

    /**
     * Returns to the last played tab. In full-list mode it scrolls to the station only when that
     * tab is not showing favorites, since stationIndex indexes the full arrays.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        TabHost tabHost = findViewById(ResourceIds.tabHost);
        tabHost.setCurrentTab(MyService.tabIndex);
        if (MyService.fromFullList) {
            if (MyService.tabIndex == 0 && !houseFavored) {
                ListView listView = findViewById(ResourceIds.houseList);
                listView.setSelection(MyService.stationIndex);
            }
            if (MyService.tabIndex == 1 && !danceFavored) {
                ListView listView = findViewById(ResourceIds.danceList);
                listView.setSelection(MyService.stationIndex);
            }
            if (MyService.tabIndex == 2 && !tranceFavored) {
                ListView listView = findViewById(ResourceIds.tranceList);
                listView.setSelection(MyService.stationIndex);
            }
        }
    }

    /**
     * Saves each tab's favorite names one per line to the same files onCreate reads. MODE_PRIVATE
     * replaces the previous contents. A write failure is printed and the next file is still
     * attempted.
     */
    @Override
    protected void onStop() {

        try {
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(openFileOutput("dr_radio.fav", Context.MODE_PRIVATE)));
            for (Station station : houseAdapter.getFavorites()) {
                bw.write(station.name + "\n");
            }
            bw.flush();
            bw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(openFileOutput("dr_radio2.fav", Context.MODE_PRIVATE)));
            for (Station station : danceAdapter.getFavorites()) {
                bw.write(station.name + "\n");
            }
            bw.flush();
            bw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(openFileOutput("dr_radio4.fav", Context.MODE_PRIVATE)));
            for (Station station : tranceAdapter.getFavorites()) {
                bw.write(station.name + "\n");
            }
            bw.flush();
            bw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        super.onStop();
    }
}
