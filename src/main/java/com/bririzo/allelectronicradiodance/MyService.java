/*
 * Plays one station's stream as a foreground service. onStartCommand takes the URL from the shared
 * static station arrays and prepares a MediaPlayer asynchronously. Once the player is prepared, a
 * background thread opens a second HTTP connection and reads ICY now-playing titles from it.
 * Titles are posted to the main thread through mainHandler, which writes them into the static
 * fields and straight into MainActivity.statusView. A failed prepare stops the service itself, and
 * onDestroy releases the player and closes the metadata connection, which ends the reading thread.
 */
package com.bririzo.allelectronicradiodance;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Plays MyService.stationUrls[stationIndex] in the foreground and reads the stream's now-playing
 * title from its ICY metadata. The static fields are the playback state that MainActivity shares
 * with the service; they are written on the main thread only.
 */
public class MyService extends Service {

    /**
     * Set in onStartCommand and cleared when the player is prepared, when it fails, or in
     * onDestroy.
     */
    public static boolean isBusy;
    public static String stationName;
    public static int tabIndex;
    /**
     * Index into both stationUrls and stationNames; both arrays must hold it before the service is
     * started.
     */
    public static int stationIndex;
    public static boolean fromFullList;
    public static String[] stationNames;
    public static String[] stationUrls;
    /** Null until MainActivity sets the defaults; "tap to play" while nothing plays. */
    public static String playStatus;
    /**
     * Last text put in the status line, kept so that a screen created later can show it again.
     */
    public static String displayText;
    /**
     * Last stream title; onDestroy resets it to the empty string.
     */
    public static String trackInfo;
    public static boolean audioSessionReady;
    /**
     * Meaningful only while audioSessionReady is true; it is set once the player is prepared.
     */
    public static int audioSessionId;

    private static final String CHANNEL_ID = "playback";
    private static final int NOTIFICATION_ID = 1;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private Thread metadataThread;
    /**
     * Volatile because the metadata thread writes it and onDestroy reads it on the main thread.
     */
    private volatile HttpURLConnection metadataConnection;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The notification's title is stationName, so that field must be set before the service
        // starts.
        startForeground(NOTIFICATION_ID, buildNotification());
        isBusy = true;
        playStatus = "connecting";
        displayText = "Connect... " + stationName;

        // The URL is captured once, so the prepare callback and the metadata thread use the same
        // stream even if stationIndex changes later.
        String url = stationUrls[stationIndex];
        player = new MediaPlayer();
        player.setOnPreparedListener(mp -> onPrepared(url));
        // Returning true marks the error as handled, so MediaPlayer does not go on to call a
        // completion listener.
        player.setOnErrorListener((mp, what, extra) -> {
            onStreamFailed();
            return true;
        });
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            onStreamFailed();
        }
        // START_NOT_STICKY means the system does not recreate the service after killing it, so
        // playback only starts again from a new start request.
        return START_NOT_STICKY;
    }

    private Notification buildNotification() {
        // Tapping the notification opens MainActivity; an immutability flag is required for
        // PendingIntents on newer API levels.
        PendingIntent openApp = PendingIntent.getActivity(this, 0,
                new Intent(this, MainActivity.class), PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder;
        // Notification channels exist only from API 26, and older builders take no channel id. Low
        // importance keeps the notification silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        return builder.setSmallIcon(android.R.drawable.ic_media_play)
                .setContentTitle(stationName)
                .setContentIntent(openApp)
                .build();
    }

    private void onPrepared(String url) {
        // Runs on the main thread once prepareAsync finishes. The audio session id is published
        // only after start, and only then is audioSessionReady raised.
        player.start();
        isBusy = false;
        audioSessionId = player.getAudioSessionId();
        audioSessionReady = true;
        playStatus = "playing";
        showStatus(stationName);
        // The title is read over a separate HTTP connection to the same URL, running alongside the
        // player's own connection.
        metadataThread = new Thread(() -> readTrackInfo(url), "icy-metadata");
        metadataThread.start();
    }

    private void onStreamFailed() {
        isBusy = false;
        playStatus = "tap to play";
        showStatus("Stream failed: " + stationName);
        // stopSelf leads to onDestroy, which releases the player and resets the shared flags.
        stopSelf();
    }

    /** Sets the display text and shows it in the screen's status line; main thread only. */
    private static void showStatus(String text) {
        displayText = text;
        // statusView is null while no screen exists; the text still survives in displayText.
        if (MainActivity.statusView != null) {
            MainActivity.statusView.setText(text);
        }
    }

    /**
     * Background thread: asks the stream for ICY metadata. After every icy-metaint bytes of audio
     * comes a length byte; that times 16 bytes of metadata follow, holding StreamTitle='...';.
     * Ends when the stream does or when the service is destroyed.
     */
    private void readTrackInfo(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Without this request header a server sends plain audio and no icy-metaint header.
            connection.setRequestProperty("Icy-MetaData", "1");
            // Published before connecting, so onDestroy can disconnect this connection and end a
            // read that is blocked on it.
            metadataConnection = connection;
            // getHeaderFieldInt connects and returns 0 when the header is missing or not a number.
            // In that case the stream carries no metadata and the thread ends.
            int metaInt = connection.getHeaderFieldInt("icy-metaint", 0);
            if (metaInt <= 0) return;
            DataInputStream in = new DataInputStream(connection.getInputStream());
            byte[] audio = new byte[metaInt];
            // Interruption is checked only between blocks. A read that is blocked on the socket
            // ends through the disconnect in onDestroy instead.
            while (!Thread.currentThread().isInterrupted()) {
                in.readFully(audio);
                // For example, metaInt 16 and a length byte of 2 give a 32-byte block. A length
                // byte of 0 gives an empty block, no title and no update.
                byte[] metadata = new byte[in.readUnsignedByte() * 16];
                in.readFully(metadata);
                // The zero padding after the closing quote lies outside the span that
                // parseStreamTitle returns.
                String title = parseStreamTitle(new String(metadata, StandardCharsets.UTF_8));
                if (title != null) {
                    mainHandler.post(() -> onTrackInfo(title));
                }
            }
        } catch (IOException e) {
            // The stream ended or was closed by onDestroy.
        } finally {
            // Also runs on end of stream and on the early return, so the connection is always
            // released.
            if (connection != null) connection.disconnect();
        }
    }

    /**
     * For example, StreamTitle='Artist - Song'; followed by zero padding gives Artist - Song. A
     * block without the key, or without a closing quote and semicolon, gives null. A title is cut
     * at its first quote-semicolon pair.
     */
    private static String parseStreamTitle(String metadata) {
        int start = metadata.indexOf("StreamTitle='");
        if (start < 0) return null;
        start += "StreamTitle='".length();
        int end = metadata.indexOf("';", start);
        return end < 0 ? null : metadata.substring(start, end);
    }

    private void onTrackInfo(String title) {
        if (player == null) return; // destroyed meanwhile
        trackInfo = title;
        // An empty title shows the station name alone.
        showStatus(title.isEmpty() ? stationName : stationName + " - " + title);
    }

    @Override
    public void onDestroy() {
        // Interrupting alone would not end a read blocked on the socket. Disconnecting makes that
        // read throw, so the thread ends in its catch.
        if (metadataThread != null) {
            metadataThread.interrupt();
            HttpURLConnection connection = metadataConnection;
            if (connection != null) connection.disconnect();
        }
        if (player != null) {
            player.release();
            player = null;
        }
        audioSessionReady = false;
        isBusy = false;
        // An empty trackInfo tells the screen there is no title to search for.
        trackInfo = "";
        super.onDestroy();
    }
}
