/*
 * Gives every Robolectric test the same start. MyService's shared status and the house URL table
 * are reset around each test. Helpers start MainActivity, click list rows, run the service that a
 * click asked for, and spin the main looper while waiting for background work. icyStream serves a
 * tiny ICY stream from a local socket, so metadata reading can be driven end to end.
 */
package com.bririzo.allelectronicradiodance;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import res.ResourceIds;

/**
 * Shared set-up: the app's static state lives on between tests in one Robolectric sandbox, so it is
 * reset here, and no station URL that a test overwrites outlives the test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Copied when each test object is created, before the test edits the shared array.
     */
    private final String[] houseUrls = RadioStations.houseStreamUrls.clone();

    @Before
    public void resetSharedState() {
        // A null playStatus lets MainActivity set its defaults again, as on a first start.
        MyService.playStatus = null;
        // Every data source gets default media info, so the shadow player accepts whatever URL a
        // test plays.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    @After
    public void restoreStationUrls() {
        // Writes the saved URLs back into the shared array itself, undoing any URL a test
        // replaced.
        System.arraycopy(houseUrls, 0, RadioStations.houseStreamUrls, 0, houseUrls.length);
    }

    static ActivityController<MainActivity> start() {
        // setup drives the activity through create, start, resume and visible.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    static ShadowApplication app() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    static String status() {
        // Reads the status line of the screen that was created most recently.
        return MainActivity.statusView.getText().toString();
    }

    static void clickStation(MainActivity activity, int listId, int position) {
        ListView list = activity.findViewById(listId);
        // The position doubles as the row id, and no row view is needed to reach the list's item
        // click listener.
        list.performItemClick(null, position, position);
    }

    /** Runs the service that the app last started, as Android would. */
    static ServiceController<MyService> runStartedService() {
        // Takes the start intent that the click queued; each call consumes one pending start.
        Intent intent = app().getNextStartedService();
        // startCommand runs onStartCommand with flags 0 and start id 1.
        return Robolectric.buildService(MyService.class, intent).create().startCommand(0, 1);
    }

    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Gives up after five seconds without failing; the caller's next assertion then reports
        // what did not happen.
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // The short sleep lets the metadata thread run; idling then executes whatever it
            // posted to the main looper.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Plays house station 3 from a one-shot local stream; see icyStream. */
    static String playHouseStation(MainActivity activity, String title) throws Exception {
        // Row 3's URL is replaced before the click, so the service plays the local stream;
        // restoreStationUrls puts the URL back afterwards.
        RadioStations.houseStreamUrls[3] = icyStream(title);
        clickStation(activity, ResourceIds.houseList, 3);
        return RadioStations.houseStationNames[3];
    }

    /**
     * Serves one request on 127.0.0.1 as a Shoutcast/Icecast stream would: when it is asked for
     * metadata (Icy-MetaData: 1) and has a title, every 16 audio bytes are followed by a metadata
     * block naming it. Returns the stream's URL.
     */
    static String icyStream(String title) throws Exception {
        // Port 0 picks a free port. A backlog of 1 and a single accept mean that only one
        // connection, the first, is ever served.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(() -> {
            try (ServerSocket s = server; Socket client = s.accept()) {
                String request = readRequest(client.getInputStream());
                // The header match ignores case. A null title, or a request without the header
                // such as the player's own, gets plain audio.
                boolean metadata = title != null && request.toLowerCase().contains("icy-metadata: 1");
                OutputStream out = client.getOutputStream();
                // An icy-metaint of 16 tells the reader that 16 audio bytes come before each
                // length byte.
                out.write(("HTTP/1.0 200 OK\r\nContent-Type: audio/mpeg\r\n"
                        + (metadata ? "icy-metaint: 16\r\n" : "") + "\r\n").getBytes(StandardCharsets.US_ASCII));
                out.write(new byte[16]);
                if (metadata) {
                    byte[] text = ("StreamTitle='" + title + "';").getBytes(StandardCharsets.UTF_8);
                    // For example, the title Artist - Song makes a 28-byte text. (28 + 15) / 16
                    // gives 2 blocks, so 32 zero-padded bytes are sent.
                    int blocks = (text.length + 15) / 16;
                    byte[] block = new byte[blocks * 16];
                    System.arraycopy(text, 0, block, 0, text.length);
                    // write(int) sends only the low byte, which is the block count.
                    out.write(blocks);
                    out.write(block);
                    // A second 16-byte audio chunk and a zero length byte follow, making an empty
                    // metadata block. The socket then closes, so the reader's next readFully ends
                    // at end of stream.
                    out.write(new byte[16]);
                    out.write(0);
                }
                out.flush();
            } catch (Exception ignored) {
                // The client went away.
            }
        });
        // A daemon thread, so a server that never receives a request cannot keep the JVM running.
        thread.setDaemon(true);
        thread.start();
        return "http://127.0.0.1:" + server.getLocalPort() + "/stream";
    }

    private static String readRequest(InputStream in) throws Exception {
        StringBuilder request = new StringBuilder();
        while (request.indexOf("\r\n\r\n") < 0) {
            int c = in.read();
            // Stops at end of input, so a client that closes early cannot keep the loop running.
            // Each byte becomes one char, which is enough for ASCII headers.
            if (c < 0) break;
            request.append((char) c);
        }
        return request.toString();
    }
}
