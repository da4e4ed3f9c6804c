/*
 * Drives the game's network entry points, the static NetAdvanced API and per-uid NetClient
 * instances, against a local game server that each test starts fresh. EngineRecord logs every
 * native call and posted notification as an Object array whose first element is the call name. The
 * tests assert on those arrays and on the requests the server recorded. Replies arrive on other
 * threads, so helpers poll with await, idling the main looper between checks, until the expected
 * record appears or five seconds pass. Deflated payloads check how a response is rebuilt from
 * bindata, cdata or numbered chunks before its bytes reach the buffer-converting native.
 */
package org.dalvaria.IF;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.google.android.apps.analytics.MyAnalyticsReceiver;
import com.mellaren.of.kings.EmpireActivity;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.zip.Deflater;

import org.dalvaria.host.EngineRecord;
import org.dalvaria.host.GameServerStandIn;
import org.dalvaria.host.ShadowNet;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The network entry points, called as the C++ side calls them, against the game-server stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class NetworkClientTest {
    /**
     * Native recorded when rebuilt response bytes are handed over for conversion;
     * lastBufferConverted reads the byte array it was given.
     */
    private static final String BUFFER_CONVERT = "nativeConvertSFSObjectBinaryToCCDictionaryWithUnCompressByteBuffer";

    /**
     * Created anew in setUp, so the server's accepted and open connection counts start at zero in
     * each test.
     */
    private GameServerStandIn server;
    /**
     * One test turns off networking through this activity's ConnectivityManager shadow, so it must
     * exist before any connect.
     */
    private EmpireActivity activity;

    @Before
    public void setUp() throws Exception {
        // Cleared first, so records left by an earlier test cannot satisfy an await in this one.
        EngineRecord.clear();
        server = new GameServerStandIn();
        activity = Robolectric.buildActivity(EmpireActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // NetAdvanced keeps its client in a static field, so it is disconnected here to keep a
        // live connection from carrying into the next test.
        NetAdvanced.disconnect();
        server.close();
    }

    /**
     * Returns once done is true, or fails the test with what in the message after 5000 ms. Each
     * round first checks the deadline, then runs the main looper's pending tasks so callbacks
     * posted there get delivered, then sleeps 10 ms.
     */
    private static void await(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * True if any recorded postNotification call carries name as its first argument, which is
     * index 1 because index 0 is the call name.
     */
    private static boolean posted(String name) {
        for (Object[] call : EngineRecord.calls("postNotification")) {
            if (name.equals(call[1])) {
                return true;
            }
        }
        return false;
    }

    /** The params of the first response with that cmd the game got through the native of that name. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> response(String nativeName, String cmd) throws InterruptedException {
        // A one-slot array, because the lambda cannot assign a local variable; it carries the
        // found params out of await.
        Object[] params = new Object[1];
        await(cmd, () -> {
            for (Object[] call : EngineRecord.calls(nativeName)) {
                // The dictionary is taken from the last argument, so the same lookup works whether
                // the native also passes a leading uid, as NetClient's callbacks do.
                Map<String, Object> dict = (Map<String, Object>) call[call.length - 1];
                // Calls are scanned in record order, so the earliest response with this cmd wins
                // even if later ones arrive.
                if (cmd.equals(dict.get("cmd"))) {
                    params[0] = dict.get("params");
                    return true;
                }
            }
            return false;
        });
        // Null if the matching dictionary has no params entry.
        return (Map<String, Object>) params[0];
    }

    /**
     * Responses from both NetAdvanced and NetClient reach the game through nativeOnResponse.
     */
    private static Map<String, Object> response(String cmd) throws InterruptedException {
        return response("nativeOnResponse", cmd);
    }

    private void connectAdvanced() throws InterruptedException {
        // Uses zone1, which later tests expect to find in the login request's z field.
        NetAdvanced.connect("127.0.0.1", server.getPort(), "zone1");
        await("NConnected_Advanced", () -> posted("NConnected_Advanced"));
    }

    /**
     * connect returns true once an attempt has started; success is only known when
     * nativeConnectioSuccess has been recorded, hence the await.
     */
    private NetClient connectClient(String uid) throws InterruptedException {
        NetClient client = NetClient.createNetClient(uid);
        assertTrue(client.connect("127.0.0.1", server.getPort()));
        await("nativeConnectioSuccess", () -> !EngineRecord.calls("nativeConnectioSuccess").isEmpty());
        return client;
    }

    /**
     * Binds an ephemeral loopback port with backlog 1 and closes it before returning, so a connect
     * made right after is very likely refused.
     */
    private static int closedPort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            return socket.getLocalPort();
        }
    }

    /**
     * Each value gives a distinct serialized object. The tests split its deflated form into thirds
     * and cut it after 10 bytes, so it must deflate to more than 10 bytes.
     */
    private static byte[] sfsBytes(String value) {
        ISFSObject obj = new SFSObject();
        obj.putUtfString("text", value + " of the server's response data");
        return obj.toBinary();
    }

    /**
     * The output buffer is the input length plus 64 bytes, so for these small inputs one deflate
     * call after finish yields the whole zlib stream. The result is then trimmed to the n bytes
     * written.
     */
    private static byte[] deflate(byte[] data) {
        Deflater deflater = new Deflater();
        deflater.setInput(data);
        deflater.finish();
        byte[] out = new byte[data.length + 64];
        int n = deflater.deflate(out);
        deflater.end();
        return Arrays.copyOf(out, n);
    }

    /**
     * Takes the most recent conversion call; throws IndexOutOfBoundsException if none was
     * recorded.
     */
    private static byte[] lastBufferConverted() {
        List<Object[]> calls = EngineRecord.calls(BUFFER_CONVERT);
        return (byte[]) calls.get(calls.size() - 1)[1];
    }

    @Test
    public void connectPostsConnectedAndReconnectsToTheLastServerAfterDisconnect() throws Exception {
        connectAdvanced();
        // The first nativeConnectMode call reports "socket" as its mode.
        assertEquals("socket", EngineRecord.calls("nativeConnectMode").get(0)[1]);

        // The client field is cleared at once rather than in a later callback, as the next two
        // asserts check without waiting.
        NetAdvanced.disconnect();
        assertNull(NetAdvanced.sfsClient);
        assertFalse(NetAdvanced.isConnected());
        // The server notices the close asynchronously.
        await("the server sees the close", () -> server.openConnections() == 0);
        // Checked after the server has seen the close, which gives a lost-connection post time to
        // appear if a deliberate disconnect produced one.
        assertFalse(posted("NConnectionLost_Advanced"));

        EngineRecord.clear();
        // A null host, port 0 and null zone reconnect to the last server. The accepted count of 2
        // shows the second connection reached the same server.
        NetAdvanced.connect(null, 0, null);
        await("NConnected_Advanced again", () -> posted("NConnected_Advanced"));
        assertEquals(2, server.acceptedConnections());
    }

    @Test
    public void connectToARefusedPortOrWithoutNetworkPostsConnectionLost() throws Exception {
        NetAdvanced.connect("127.0.0.1", closedPort(), "zone1");
        // A refused connect is reported asynchronously as a lost connection, and no client is
        // kept.
        await("NConnectionLost_Advanced", () -> posted("NConnectionLost_Advanced"));
        assertNull(NetAdvanced.sfsClient);

        EngineRecord.clear();
        // A null active network means no network.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        NetAdvanced.connect("127.0.0.1", server.getPort(), "zone1");
        // With no network the lost post is already recorded without any await. The server accepts
        // nothing, so no socket was opened.
        assertTrue(posted("NConnectionLost_Advanced"));
        assertNull(NetAdvanced.sfsClient);
        assertEquals(0, server.acceptedConnections());
    }

    @Test
    public void loginGivesTheServersDataOrTheLoginError() throws Exception {
        connectAdvanced();
        ISFSObject obj = new SFSObject();
        obj.putUtfString("lang", "en");
        NetAdvanced.login(obj, "alice", "secret");
        assertEquals("alice", response("login").get("user"));
        // The server sees the zone from connect as z and the caller's object as p.
        ISFSObject request = server.requests("login").get(0);
        assertEquals("zone1", request.getUtfString("z"));
        assertEquals("en", request.getSFSObject("p").getUtfString("lang"));

        EngineRecord.clear();
        // The short error code reaches the game as the string "3"; numbers in the response
        // dictionary arrive as decimal strings.
        server.setLoginError("wrong password", (short) 3);
        NetAdvanced.login(obj, "alice", "bad");
        Map<String, Object> params = response("login");
        assertEquals("wrong password", params.get("errorMessage"));
        assertEquals("3", params.get("errorCode"));
    }

    @Test
    public void sendGivesTheGameTheServersResponseAsADictionary() throws Exception {
        connectAdvanced();
        ISFSObject inner = new SFSObject();
        inner.putInt("level", 7);
        ISFSObject obj = new SFSObject();
        obj.putUtfString("name", "castle");
        // 5000000000 exceeds the int maximum of 2147483647, so an arrival as "5000000000" shows
        // the long was not truncated.
        obj.putLong("gold", 5000000000L);
        obj.putSFSObject("inner", inner);
        NetAdvanced.send("city.info", obj);
        Map<String, Object> params = response("city.info");
        assertEquals("castle", params.get("name"));
        assertEquals("5000000000", params.get("gold"));
        // A nested object arrives as a nested map, and its int value is also a string.
        assertEquals("7", ((Map<?, ?>) params.get("inner")).get("level"));
    }

    @Test
    public void responseDecodingTakesBindataThenCdataThenChunksAndStopsAtAMissingChunk() throws Exception {
        connectAdvanced();
        byte[] bindata = sfsBytes("bindata");
        byte[] packed = deflate(sfsBytes("cdata"));
        // Integer division: the first two parts get third bytes each and the last gets the rest,
        // so for 50 bytes the parts are 16, 16 and 18.
        int third = packed.length / 3;
        byte[][] parts = {Arrays.copyOfRange(packed, 0, third), Arrays.copyOfRange(packed, third, 2 * third),
                Arrays.copyOfRange(packed, 2 * third, packed.length)};

        ISFSObject all = new SFSObject();
        all.putByteArray("bindata", bindata);
        all.putByteArray("cdata", packed);
        // The chunk holds different content, so if the chunk path wrongly won, its bytes rather
        // than the expected ones would show up.
        all.putInt("cdata_size", 1);
        all.putByteArray("cdata_0", deflate(sfsBytes("chunk")));
        NetAdvanced.send("r.bindata", all);
        // With bindata present, those bytes are passed through as they are, ignoring cdata and the
        // chunk.
        assertArrayEquals(bindata, (byte[]) response("r.bindata").get(ShadowNet.BINARY));

        all = new SFSObject();
        all.putByteArray("cdata", packed);
        all.putInt("cdata_size", 1);
        all.putByteArray("cdata_0", deflate(sfsBytes("chunk")));
        NetAdvanced.send("r.cdata", all);
        // Without bindata, cdata is inflated before hand-off, giving back the serialized bytes.
        assertArrayEquals(sfsBytes("cdata"), (byte[]) response("r.cdata").get(ShadowNet.BINARY));

        ISFSObject chunks = new SFSObject();
        chunks.putInt("cdata_size", 3);
        // cdata_len is the total length of the joined parts.
        chunks.putInt("cdata_len", packed.length);
        for (int i = 0; i < 3; i++) {
            chunks.putByteArray("cdata_" + i, parts[i]);
        }
        NetAdvanced.send("r.chunks", chunks);
        assertArrayEquals(sfsBytes("cdata"), (byte[]) response("r.chunks").get(ShadowNet.BINARY));

        // Chunk 1 is missing and there is no cdata_len.
        ISFSObject gap = new SFSObject();
        gap.putInt("cdata_size", 3);
        gap.putByteArray("cdata_0", parts[0]);
        gap.putByteArray("cdata_2", parts[2]);
        NetAdvanced.send("r.gap", gap);
        // Awaited only to be sure the conversion has happened.
        response("r.gap");
        // Joining stops at the gap, and chunk 0 is handed over as it is, not inflated.
        assertArrayEquals(parts[0], lastBufferConverted());
    }

    @Test
    public void kickPostsLoginKickAndConnectionLost() throws Exception {
        connectAdvanced();
        server.kick();
        await("NConnectionLost_Advanced", () -> posted("NConnectionLost_Advanced"));
        // A kick posts LoginKick as well as the lost connection, and clears the client.
        assertTrue(posted("LoginKick"));
        assertNull(NetAdvanced.sfsClient);
        assertFalse(NetAdvanced.isConnected());
    }

    @Test
    public void joinRoomReachesTheServerAndLogoutGivesAnEmptyZoneName() throws Exception {
        assertFalse(NetAdvanced.isConnected());
        connectAdvanced();
        assertTrue(NetAdvanced.isConnected());
        NetAdvanced.joinRoom("lobby");
        await("join", () -> server.requests("join").size() == 1);
        // The join request names the room in its r field.
        assertEquals("lobby", server.requests("join").get(0).getUtfString("r"));

        NetAdvanced.logout();
        // A logout response carries an empty zone name.
        assertEquals("", response("logout").get("zoneName"));
    }

    @Test
    public void netClientLoginAddsTheDeviceFieldsAndRoutesTheResponsesByUid() throws Exception {
        // The install-referrer broadcast is delivered before login, so its referrer string can be
        // sent with the login.
        new MyAnalyticsReceiver().onReceive(activity,
                new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=test"));
        NetClient client = connectClient("u1");
        // The success callback's first argument is the uid the client was created with.
        assertEquals("u1", EngineRecord.calls("nativeConnectioSuccess").get(0)[1]);
        assertTrue(client.isConnected());

        // NetClient takes the zone on each login, so zone2 is sent here rather than any zone from
        // connect.
        assertTrue(client.login(new SFSObject(), "bob", "secret", "zone2"));
        assertEquals("bob", response("nativeOnLogin", "login").get("user"));
        assertEquals("u1", EngineRecord.calls("nativeOnLogin").get(0)[1]);
        ISFSObject request = server.requests("login").get(0);
        assertEquals("zone2", request.getUtfString("z"));
        ISFSObject sent = request.getSFSObject("p");
        assertEquals("utm_source=test", sent.getUtfString("referrer"));
        // Besides the caller's empty object, the login params get referrer, region and
        // device_info; the gaid key is checked only for presence.
        assertEquals("US", sent.getUtfString("region"));
        assertNotNull(sent.getSFSObject("device_info").getUtfString("model"));
        assertTrue(sent.containsKey("gaid"));

        ISFSObject obj = new SFSObject();
        obj.putInt("id", 42);
        assertTrue(client.send("hero.info", obj));
        assertEquals("42", response("hero.info").get("id"));
        // Responses to a NetClient send carry its uid before the dictionary.
        assertEquals("u1", EngineRecord.calls("nativeOnResponse").get(0)[1]);

        client.joinRoom("guild");
        await("join", () -> server.requests("join").size() == 1);
        assertTrue(client.logout());
        assertEquals("", response("logout").get("zoneName"));
        client.disconnect();
    }

    @Test
    public void netClientReportsConnectErrorAndKickThenDisconnectsAndReleases() throws Exception {
        NetClient client = NetClient.createNetClient("u2");
        // connect returns true even for a refused port; the failure arrives later as
        // nativeSFSConnectError with the uid and the reason "connectError".
        assertTrue(client.connect("127.0.0.1", closedPort()));
        await("nativeSFSConnectError", () -> !EngineRecord.calls("nativeSFSConnectError").isEmpty());
        assertArrayEquals(new Object[] {"nativeSFSConnectError", "u2", "connectError"},
                EngineRecord.calls("nativeSFSConnectError").get(0));

        // The same client can connect again after a failed attempt.
        client.connect("127.0.0.1", server.getPort());
        await("nativeConnectioSuccess", () -> !EngineRecord.calls("nativeConnectioSuccess").isEmpty());
        server.kick();
        await("nativeConnectionLost", () -> !EngineRecord.calls("nativeConnectionLost").isEmpty());
        // A kick is reported as a lost connection with the reason "kick".
        assertArrayEquals(new Object[] {"nativeConnectionLost", "u2", "kick"},
                EngineRecord.calls("nativeConnectionLost").get(0));

        client.connect("127.0.0.1", server.getPort());
        await("second connection", () -> EngineRecord.calls("nativeConnectioSuccess").size() == 2);
        client.disconnect();
        await("the server sees the close", () -> server.openConnections() == 0);
        NetClient.releaseNetClient(client);
        // After release the client is not connected and send returns false.
        assertFalse(client.isConnected());
        assertFalse(client.send("hero.info", new SFSObject()));
        // Only the kick produced a lost-connection call; the deliberate disconnect added none.
        assertEquals(1, EngineRecord.calls("nativeConnectionLost").size());
    }

    @Test
    public void netClientStopsReassemblyAtAChunkPastCdataLen() throws Exception {
        NetClient client = connectClient("u3");
        byte[] packed = deflate(sfsBytes("cdata"));
        byte[] first = Arrays.copyOfRange(packed, 0, 10);
        ISFSObject chunks = new SFSObject();
        chunks.putInt("cdata_size", 2);
        // cdata_len is 11 while chunk 0 holds 10 bytes. Adding chunk 1 would give 10 plus the
        // remaining length, more than 11, so joining stops after chunk 0.
        chunks.putInt("cdata_len", 11);
        chunks.putByteArray("cdata_0", first);
        chunks.putByteArray("cdata_1", Arrays.copyOfRange(packed, 10, packed.length));
        client.send("r.chunks", chunks);
        response("r.chunks");
        // Only the first 10 bytes were handed over for conversion.
        assertArrayEquals(first, lastBufferConverted());
        client.disconnect();
    }
}
