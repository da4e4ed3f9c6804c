/*
 * Drives the app's push handling under Robolectric and checks what reaches Android and the game.
 * Each push is an Intent with the messaging action, started into FirebaseCustomMessagingService;
 * posted notifications are then read back from the shadow NotificationManager. EngineRecord
 * collects calls made to the game's native side and is cleared before every test, so call lists
 * start empty. The HTTP tests run local servers (plain HTTP, a raw socket that breaks off a
 * chunked body, and a TLS server from SelfSignedTls) and point HttpDownloader and RecordHttpUtil
 * at them, while the referrer test sends one broadcast and reads three stored copies.
 */
package com.mellaren.of.notifies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dalrafen.zgirls4.gp.R;
import com.google.android.apps.analytics.AdInstallRefMointor;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.provider.FirebaseInitProvider;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsServer;

import org.dalvaria.IF.IF;
import org.dalvaria.host.EngineRecord;
import org.dalvaria.util.HttpDownloader;
import org.dalvaria.util.SelfSignedTls;
import org.dalvaria.util.record.RecordHttpUtil;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** Push notifications, the push token, the install referrer and the push HTTP helpers. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    /**
     * Fresh directory for each test, holding the picture and download files; JUnit deletes it
     * afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Both fields are set anew in setUp for every test; nm is the manager whose shadow records the
     * posted notifications.
     */
    private Application app;
    private NotificationManager nm;

    @Before
    public void setUp() {
        // Drops native calls recorded by earlier tests, since the token-refresh test counts them.
        EngineRecord.clear();
        app = RuntimeEnvironment.getApplication();
        // Android creates the manifest's providers at the app's start; Robolectric leaves it to the run.
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Starts the messaging service as Android does for a push with these extras. */
    private static void push(String... keyValues) {
        // The sender extra "from" is set on every push, before the caller's pairs.
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "123");
        // Arguments are read as key, value pairs: ("cok_push", "hi") adds one extra, and an odd
        // count throws ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < keyValues.length; i += 2) {
            intent.putExtra(keyValues[i], keyValues[i + 1]);
        }
        // create() then startCommand(0, 1) runs the service once per push; the tests read posted()
        // right after, so handling is expected to finish inside this call.
        Robolectric.buildService(FirebaseCustomMessagingService.class, intent).create().startCommand(0, 1);
    }

    private List<Notification> posted() {
        // Lists the notifications still posted, so ones removed by clearall no longer appear.
        return shadowOf(nm).getAllNotifications();
    }

    @Test
    public void pushPostsNotificationThatOpensTheGame() {
        // Spaces around the text must be trimmed, and the other three keys must be carried over to
        // the tap intent.
        push("cok_push", "  Your troops are back  ", "cok_push_type", "7",
                "goto_type", "march", "NOTIF_SOUND_KEY", "horn");

        assertEquals(1, posted().size());
        Notification n = posted().get(0);
        // The title comes from the app name resource, not from the push.
        assertEquals(app.getString(R.string.warz_app_name), n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your troops are back", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Your troops are back", n.tickerText.toString());
        assertEquals(1, n.number);
        // The content PendingIntent's saved intent shows where a tap leads: EmpireActivity, the IF
        // action and the pushed extras.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("com.mellaren.of.kings.EmpireActivity", tap.getComponent().getClassName());
        assertEquals("org.dalvaria.stac.empire.intent.action.IF", tap.getAction());
        assertEquals("7", tap.getStringExtra("cok_push_type"));
        assertEquals("march", tap.getStringExtra("goto_type"));
        assertEquals("horn", tap.getStringExtra("NOTIF_SOUND_KEY"));
    }

    @Test
    public void alertTextAndClearAllReplaceEarlierNotifications() {
        // "cok_push" and "alert" both supply text, and each push without clearall adds a
        // notification, so two are posted.
        push("cok_push", "first");
        push("alert", "second");
        assertEquals(2, posted().size());

        // clearall removes the two earlier notifications before this one is posted, leaving one.
        push("alert", "third", "clearall", "1");

        assertEquals(1, posted().size());
        assertEquals("third", posted().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // No NOTIF_SOUND_KEY was pushed, so the tap intent must not carry the key at all.
        assertFalse(shadowOf(posted().get(0).contentIntent).getSavedIntent().hasExtra("NOTIF_SOUND_KEY"));
    }

    @Test
    public void emptyTextOrNoTextKeyPostsNothing() {
        // Empty text posts nothing, and "gcm.notification.body" is not read as text, so the second
        // push posts nothing either.
        push("cok_push", "");
        push("gcm.notification.body", "hello");

        assertTrue(posted().isEmpty());
    }

    @Test
    public void bigPicturePushUsesIdentityAndReadablePicture() throws IOException {
        // A real 8x4 PNG on disk, so the picture URI can be decoded.
        File picture = tmp.newFile("big.png");
        ImageIO.write(new BufferedImage(8, 4, BufferedImage.TYPE_INT_RGB), "png", picture);

        // identity becomes the notification id, which is how the two are fetched below with
        // getNotification(4242) and (4243).
        push("cok_push", "Event starts", "big_pic_push", "1",
                "bigPictureUri", picture.toURI().toString(), "identity", "4242");
        // This file is never written, so loading the picture fails; the push must still post as
        // plain text.
        push("cok_push", "No picture", "big_pic_push", "1",
                "bigPictureUri", new File(tmp.getRoot(), "missing.png").toURI().toString(), "identity", "4243");

        // With a readable picture the big-picture template is used, its big title is the app name
        // and the bitmap sits in EXTRA_PICTURE.
        Notification withPicture = shadowOf(nm).getNotification(4242);
        assertEquals(Notification.BigPictureStyle.class.getName(),
                withPicture.extras.getString(Notification.EXTRA_TEMPLATE));
        assertEquals(app.getString(R.string.warz_app_name),
                withPicture.extras.getCharSequence(Notification.EXTRA_TITLE_BIG).toString());
        assertNotNull(withPicture.extras.getParcelable(Notification.EXTRA_PICTURE));
        assertEquals("com.mellaren.of.kings.EmpireActivity",
                shadowOf(withPicture.contentIntent).getSavedIntent().getComponent().getClassName());

        Notification withoutPicture = shadowOf(nm).getNotification(4243);
        assertEquals("No picture", withoutPicture.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNull(withoutPicture.extras.getParcelable(Notification.EXTRA_PICTURE));
    }

    @Test
    public void tokenRefreshReachesTheGameOnlyWithTheLibraryLoaded() {
        // LIB_LOADED is static and seen by other tests, so its value is saved here and put back in
        // finally.
        boolean loaded = IF.LIB_LOADED;
        try {
            Intent refresh = new Intent("com.google.firebase.INSTANCE_ID_EVENT");
            // With the flag false the service must skip the native call and log the error instead.
            IF.LIB_LOADED = false;
            Robolectric.buildService(FirebaseCustomInstanceIdService.class, refresh).create().startCommand(0, 1);
            assertTrue(EngineRecord.calls("nativeSetParseRegisterId").isEmpty());
            // The expected message keeps its leading space; get(0) is the first log under that
            // tag.
            assertEquals(" Firebase ERROR LOAD LIBRARY, NO FCM USED",
                    ShadowLog.getLogsForTag("FirebaseCustomInstanceIdService").get(0).msg);

            IF.LIB_LOADED = true;
            // A second run with the flag true must yield exactly one nativeSetParseRegisterId
            // call, since the first run recorded none.
            Robolectric.buildService(FirebaseCustomInstanceIdService.class, refresh).create().startCommand(0, 1);
            List<Object[]> calls = EngineRecord.calls("nativeSetParseRegisterId");
            assertEquals(1, calls.size());
            // The value passed to native, at index 1 of the recorded call, must be the token
            // FirebaseInstanceId returns.
            String token = FirebaseInstanceId.getInstance().getToken();
            assertNotNull(token);
            assertEquals(token, calls.get(0)[1]);
        } finally {
            IF.LIB_LOADED = loaded;
        }
    }

    @Test
    public void installReferrerReachesAllThreeReceivers() {
        // No referrer is stored before the broadcast.
        assertNull(AdInstallRefMointor.checkAdInstalledRef(app));
        String referrer = "utm_source=google&utm_campaign=spring";

        // setPackage limits delivery to this app's own receivers.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(app.getPackageName()).putExtra("referrer", referrer));
        // Broadcasts are delivered on the main looper; idling it runs every receiver before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();

        // Each of the three receivers keeps its own copy: one read through AdInstallRefMointor,
        // two under "referrer" in the named SharedPreferences files.
        assertEquals(referrer, AdInstallRefMointor.checkAdInstalledRef(app));
        assertEquals(referrer, app.getSharedPreferences("appsflyer-data", 0).getString("referrer", null));
        assertEquals(referrer,
                app.getSharedPreferences("conversiontracking_standin", 0).getString("referrer", null));
    }

    /** Counts the download callbacks. */
    private static class Callback implements HttpDownloader.HttpDownloaderInterface {
        /**
         * Records callbacks in order as "success:" or "error:" plus the action of the Intent the
         * downloader was built with, so toString gives for example "[success:push]".
         */
        final List<String> calls = new ArrayList<String>();

        @Override
        public void success(Intent intent) {
            calls.add("success:" + intent.getAction());
        }

        @Override
        public void error(Intent intent) {
            calls.add("error:" + intent.getAction());
        }
    }

    /**
     * Sends 200 with a Content-Length equal to the UTF-8 byte count ("SOUND-BYTES" is 11), so the
     * client sees a complete body.
     */
    private static void answer(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    @Test
    public void downloaderWritesFileOrKeepsExistingOneAndReportsFailures() throws IOException {
        // Port 0 lets the OS pick a free port, read back from getAddress() to build the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/sound.mp3", exchange -> answer(exchange, "SOUND-BYTES"));
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            HttpDownloader downloader = new HttpDownloader(new Intent("push"));
            File fresh = new File(tmp.getRoot(), "fresh.mp3");
            Callback callback = new Callback();
            // The file and callback list are checked right after, so download must have finished
            // and called back by the time it returns.
            downloader.download(base + "/sound.mp3", fresh.getPath(), callback);
            assertEquals("SOUND-BYTES", new String(Files.readAllBytes(fresh.toPath()), StandardCharsets.UTF_8));
            assertEquals("[success:push]", callback.calls.toString());

            File existing = tmp.newFile("existing.mp3");
            Files.write(existing.toPath(), "OLD".getBytes(StandardCharsets.UTF_8));
            callback = new Callback();
            // A target that already exists keeps its content ("OLD" stays) and is still reported
            // as success.
            downloader.download(base + "/sound.mp3", existing.getPath(), callback);
            assertEquals("OLD", new String(Files.readAllBytes(existing.toPath()), StandardCharsets.UTF_8));
            assertEquals("[success:push]", callback.calls.toString());

            callback = new Callback();
            // No context is registered for /missing.mp3, so the server answers 404 and the
            // downloader must call error.
            downloader.download(base + "/missing.mp3", new File(tmp.getRoot(), "x.mp3").getPath(), callback);
            assertEquals("[error:push]", callback.calls.toString());
        } finally {
            // stop(0) shuts the server down without waiting for open exchanges.
            server.stop(0);
        }

        // A body cut off partway is an error and leaves no file that a later call would take as done.
        ServerSocket broken = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // One-shot server: reads the request headers, sends a chunked 200 with one 4-byte chunk
        // and closes without the final zero-size chunk.
        new Thread(() -> {
            try (Socket s = broken.accept()) {
                BufferedReader request = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.US_ASCII));
                // readLine returns "" at the blank line that ends the headers.
                while (!request.readLine().isEmpty()) {
                }
                // The chunk size 4 matches "SOUN"; leaving the try closes the socket, cutting the
                // body short.
                s.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n4\r\nSOUN\r\n"
                        .getBytes(StandardCharsets.US_ASCII));
            } catch (IOException ignored) {
            }
        }).start();
        File cut = new File(tmp.getRoot(), "cut.mp3");
        Callback callback = new Callback();
        new HttpDownloader(new Intent("push")).download("http://127.0.0.1:" + broken.getLocalPort() + "/s.mp3", cut.getPath(), callback);
        // The single connection was already accepted, so the listener can be closed once download
        // returns.
        broken.close();
        assertEquals("[error:push]", callback.calls.toString());
        // No partial cut.mp3 may remain, or the existing-file rule above would count it as done.
        assertFalse(cut.exists());
    }

    @Test
    public void recordFcmReceivePostsToPushHostAndAnswersNullWhenUnreachable() throws Exception {
        // recordFCMrecive targets push.example, and this test relies on the hosts file named by
        // that property to reach the local server; the check fails early with a plain message
        // otherwise.
        assertNotNull("the test JVM needs -Djdk.net.hosts.file=src/test/resources/hosts",
                System.getProperty("jdk.net.hosts.file"));
        final List<String> seen = new ArrayList<String>();
        // Collects method and raw query of each request, so the single POST can be checked after
        // the server stops.
        HttpsServer server = SelfSignedTls.serve("push.example", "/push/postback.php", exchange -> {
            seen.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery());
            answer(exchange, "{\"ok\":1}");
        });
        try {
            // The response body comes back as is.
            assertEquals("{\"ok\":1}", new RecordHttpUtil().recordFCMrecive("msg-17"));
        } finally {
            SelfSignedTls.stop(server);
        }
        // Exactly one request arrived, a POST carrying the message id as param.
        assertEquals("[POST param=msg-17]", seen.toString());
        // With the server stopped the host is unreachable, and the method answers null instead of
        // throwing.
        assertNull(new RecordHttpUtil().recordFCMrecive("msg-18"));
    }
}
