/*
 * Tests the chat message controller, its robot sender and the registered service delegate under
 * Robolectric. Before each test, setUp resets the controller's static fields by reflection,
 * empties the channel and red-packet maps, and makes "me" the current user in alliance "a1". It
 * also resets the ChatServiceController and WebSocketManager flags and starts a local self-signed
 * HTTPS server that records each upload as its method plus URL. Tests build channels with chan and
 * add. They read the messages handed to the game back from EngineRecord's recorded
 * postNotification calls through sends, and wait for uploads with waitUploads. Because sends and
 * uploads can finish on other threads, both helpers poll within a bound instead of checking once.
 */
package com.talvidor.chatservicev2.Controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.dalrolio.chatservice.controller.ChatServiceController;
import com.dalrolio.chatservice.controller.ServiceInterface;
import com.dalrolio.chatservice.model.ChannelManager;
import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.chatservice.model.ConfigManager;
import com.dalrolio.chatservice.model.MailInfo;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.model.UserInfo;
import com.dalrolio.chatservice.model.UserManager;
import com.dalrolio.chatservice.model.db.DBManager;
import com.dalrolio.chatservice.net.WebSocketManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsServer;
import com.talvidor.chatservicev2.CSApplication;
import com.talvidor.chatservicev2.ui.CSLaunchActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import org.dalvaria.host.EngineRecord;
import org.dalvaria.util.SelfSignedTls;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.telegram.messenger.Utilities;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.BaseFragment;

/** The chat controllers (AZMessageController, the registered delegate) over the chat service core. */
@RunWith(RobolectricTestRunner.class)
public class ChatControllerTest {
    /**
     * Started fresh in setUp and stopped in tearDown, so each test has its own listener.
     */
    private HttpsServer uploadServer;
    /**
     * Synchronized because the server's handler thread appends while the test thread polls and
     * reads the list.
     */
    private final List<String> uploads = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() throws Exception {
        EngineRecord.clear();
        // Clears the controller's static Instance and zeroes oldSendTime by reflection, so no
        // controller or send time from an earlier test carries over.
        setStatic("Instance", null);
        setStatic("oldSendTime", 0L);
        // The channel registry is process-wide; clearing it here keeps channels added by one test
        // out of the next test's dialogs and counts.
        ChannelManager.getInstance().getChannelMapAll().clear();
        ChannelManager.getInstance().getUnHandleRedPackageMap().clear();
        AZChatRoomController.getInstance().clearData(true);
        // The loadDialogs test relies on this alliance id: the type-1 channel "a1" only becomes
        // the Alliance dialog while it matches.
        UserInfo me = new UserInfo("me");
        me.allianceId = "a1";
        UserManager.getInstance().setCurrentUser(me);
        UserManager.getInstance().setCurrentMail(new MailInfo());
        // Every test starts with language chat, personal chat and war zone off and with no top
        // room; individual tests switch these on.
        ChatServiceController.chat_language_on = false;
        ChatServiceController.chat_v2_personal = false;
        ChatServiceController.isWarZoneRoomEnable = false;
        ChatServiceController.languageChatConfigLoaded = false;
        ChatServiceController.topChatRoomUid = "";
        ChatServiceController.setCurrentV2Activity(null);
        ChatServiceController.setCurrentChannelType(-1);
        WebSocketManager.warZoneRoomId = "";
        // With a one-second interval, the sticker test's second immediate send is refused.
        ConfigManager.sendInterval = 1000;
        // Uploads go to the fixed upload host, mapped to 127.0.0.1, where this HTTPS server answers.
        uploadServer = SelfSignedTls.serve("img.chat.example", "/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                // Reads the whole request body and discards it before any response is written.
                InputStream in = exchange.getRequestBody();
                while (in.read(new byte[4096]) != -1) {
                }
                byte[] body = "ok".getBytes("UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
                // The record is added only after the exchange is closed, so the client can see its
                // response before the entry exists; that is why waitUploads polls.
                uploads.add(exchange.getRequestMethod() + " https://" + exchange.getRequestHeaders().getFirst("Host")
                        + exchange.getRequestURI());
            }
        });
    }

    @After
    public void tearDown() {
        SelfSignedTls.stop(uploadServer);
    }

    /**
     * Writes a private static field of AZMessageController by name; an unknown name fails setUp
     * with NoSuchFieldException.
     */
    private static void setStatic(String name, Object value) throws Exception {
        Field f = AZMessageController.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** A channel with a latest message; a chat room with the current user in it. */
    private static ChatChannel chan(int type, String id) {
        // A latest id and membership for "me" are what keep a channel from counting as garbage;
        // the IsGarbageData test removes each of them in turn.
        ChatChannel c = new ChatChannel(type, id);
        c.latestId = "1";
        c.memberUidArray.add("me");
        return c;
    }

    private static ChatChannel add(int type, String id, String name, long latestTime, String settings) {
        ChatChannel c = chan(type, id);
        c.nameText = name;
        c.latestTime = latestTime;
        c.settings = settings;
        // Registers the channel so loadDialogs, clearData and getChatChannel can find it.
        ChannelManager.getInstance().addChannel(c);
        return c;
    }

    private static List<String> ids(List<ChatChannel> channels) {
        List<String> ids = new ArrayList<>();
        for (ChatChannel c : channels) {
            ids.add(c.channelID);
        }
        return ids;
    }

    /** The messages handed to the game so far, waiting (bounded) until there are at least n. */
    private static List<JSONObject> sends(int n) throws Exception {
        // Polls at most 200 times with a 25 ms sleep, about five seconds plus looper idling, and
        // idles the main looper each round so posted sends run.
        List<JSONObject> result = new ArrayList<>();
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Rebuilds the list from every recorded call each round, so the result is all
            // GAME_SEND_MSG payloads so far and not just new ones; on timeout it returns fewer
            // than n and the caller's size assertion fails.
            result.clear();
            for (Object[] call : EngineRecord.calls("postNotification")) {
                // In a recorded call, index 1 is the notification name and index 2 its JSON text.
                if (ChatServiceController.GAME_SEND_MSG.equals(call[1])) {
                    result.add(new JSONObject((String) call[2]));
                }
            }
            if (result.size() >= n) {
                break;
            }
            Thread.sleep(25);
        }
        return result;
    }

    private void waitUploads(int n) throws InterruptedException {
        // Same five-second bound as sends; it never fails on its own, so the caller's assertion on
        // uploads reports a timeout.
        for (int i = 0; i < 200 && uploads.size() < n; i++) {
            Thread.sleep(25);
        }
    }

    private static String image(int w, int h) throws Exception {
        // Writes an all-black w by h PNG into the app cache; the media tests read w and h back
        // from the sent photo field.
        File f = File.createTempFile("pic", ".png", CSApplication.applicationContext.getCacheDir());
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", f);
        return f.getPath();
    }

    @Test
    public void loadDialogsOrdersAllianceCountryRoomsThenPersonal() {
        add(3, "room_a", "", 0, "");
        add(2, "u1", "Bob", 100, "");
        add(3, "room_pin", "", 0, "1");
        add(0, "k1", "", 0, "");
        ChatChannel u2 = add(2, "u2", "Ann", 200, "");
        add(1, "a1", "", 0, "");
        add(3, "warzone_9", "", 0, "");
        add(2, "u3", "Cy", 50, "1");
        add(2, "u4", "", 300, "");
        add(3, "live_1", "", 0, "");
        add(2, "u5", "Di", 400, "1");
        ChatServiceController.chat_v2_personal = true;
        ChatServiceController.topChatRoomUid = "custom_1";
        AZMessageController c = AZMessageController.getInstance();

        // From eleven channels, the type-1 channel "a1" becomes the Alliance dialog and the type-0
        // channel "k1" becomes Kingdom; both go first, ahead of the rooms and personal chats.
        c.loadDialogs();
        // Pinned personal channels first, then the others, each newest first.
        assertEquals(Arrays.asList("a1", "k1", "room_pin", "room_a", "u5", "u3", "u2", "u1"), ids(c.dialogs));
        assertEquals("Alliance", c.dialogs.get(0).nameText);
        assertEquals("Kingdom", c.dialogs.get(1).nameText);
        assertEquals("a1", c.getChatAlliancesId());
        assertEquals("k1", c.getChatCountrysId());
        assertSame(u2, c.getChatChannel("u2"));
        assertTrue(u2.hasInitLoaded());
        // u4 is the newest personal chat at 300 but has an empty name, and it is left out;
        // warzone_9 is left out because war zone rooms are off.
        assertNull(c.getChatChannel("u4"));
        assertNull(c.getChatChannel("warzone_9"));

        // No alliance, war zone on, personal channels off.
        UserManager.getInstance().getCurrentUser().allianceId = "";
        ChatServiceController.isWarZoneRoomEnable = true;
        ChatServiceController.chat_v2_personal = false;
        c.loadDialogs();
        assertEquals(Arrays.asList("k1", "room_pin"), ids(c.dialogs).subList(0, 2));
        // Putting the two ids in a TreeSet sorts them, so this check accepts room_a and warzone_9
        // in either order.
        assertEquals(Arrays.asList("room_a", "warzone_9"), new ArrayList<>(new java.util.TreeSet<>(ids(c.dialogs).subList(2, 4))));
        assertEquals(4, c.dialogs.size());
        assertEquals("War Zone", c.getChatChannel("warzone_9").nameText);
        assertEquals("warzone_9", c.getChatWarZoneId());
    }

    @Test
    public void isGarbageDataRulesWithLanguageChatOnAndOff() {
        AZMessageController c = AZMessageController.getInstance();
        ChatChannel outsider = chan(3, "room_x");
        outsider.memberUidArray.clear();
        ChatChannel empty = chan(0, "k2");
        empty.latestId = "";
        // Null, a room without "me" in its members, and a channel with an empty latest id are each
        // rejected.
        assertTrue(c.IsGarbageData(null));
        assertTrue(c.IsGarbageData(outsider));
        assertTrue(c.IsGarbageData(empty));
        assertFalse(c.IsGarbageData(chan(0, "k1")));

        ChatChannel lang = chan(3, "language_en");
        ChatChannel room = chan(3, "room_b");
        ChatChannel warZone = chan(3, "warzone_3");
        ChatChannel live = chan(3, "live_1");
        ChatServiceController.chat_language_on = true;
        // With language chat on, a language room is rejected until the language chat config has
        // been loaded; once accepted it is also put first in the chat room list.
        assertTrue(c.IsGarbageData(lang));
        ChatServiceController.languageChatConfigLoaded = true;
        assertFalse(c.IsGarbageData(lang));
        assertEquals("language_en", AZChatRoomController.getInstance().getChatRoomList().get(0).id);
        // With language chat on, a plain room is rejected while no top room uid is set and kept
        // once an unrelated one is set; war zone rooms are kept.
        assertTrue(c.IsGarbageData(room));
        assertFalse(c.IsGarbageData(warZone));
        ChatServiceController.topChatRoomUid = "custom_2";
        assertFalse(c.IsGarbageData(room));

        // With language chat off, live and language rooms are rejected, and a plain room is kept
        // only while a top room uid is set.
        ChatServiceController.chat_language_on = false;
        assertTrue(c.IsGarbageData(live));
        assertTrue(c.IsGarbageData(lang));
        assertFalse(c.IsGarbageData(room));
        ChatServiceController.topChatRoomUid = "";
        assertTrue(c.IsGarbageData(room));
        // A war zone room is kept only once its id matches WebSocketManager.warZoneRoomId.
        assertTrue(c.IsGarbageData(warZone));
        WebSocketManager.warZoneRoomId = "warzone_3";
        assertFalse(c.IsGarbageData(warZone));
    }

    @Test
    public void sendStickerSendsPayloadAndRefusesQuickSecondSend() throws Exception {
        ChatChannel country = add(0, "k1", "", 0, "");
        ChatServiceController.setCurrentChannelType(0);
        Robolectric.buildActivity(CSLaunchActivity.class).setup();
        TLRPC.Document doc = new TLRPC.Document();
        doc.id = 345;
        // Two sticker attributes are attached; the sent text is the alt of the later one, "wink".
        for (String alt : new String[]{"smile", "wink"}) {
            TLRPC.TL_documentAttributeSticker a = new TLRPC.TL_documentAttributeSticker();
            a.alt = alt;
            a.stickerset = new TLRPC.InputStickerSet();
            a.stickerset.id = 12;
            doc.attributes.add(a);
        }

        AZMessageController.getInstance().sendSticker(doc, country);
        AZMessageController.getInstance().sendSticker(doc, country);
        List<JSONObject> sent = sends(1);
        assertEquals(1, sent.size());
        assertEquals("wink", sent.get(0).getString("msg"));
        // The stickers value joins the sticker set id and the document id: 12 and 345 give
        // "12|345".
        assertEquals("12|345", new JSONObject(sent.get(0).getString("media")).getString("stickers"));
        assertEquals("k1", sent.get(0).getString("channelID"));
        // The second call, made within the one-second send interval, adds nothing to the channel's
        // list and only shows the toast.
        assertEquals(1, country.msgList.size());
        assertEquals("You are sending messages too fast. Please wait a moment.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sendMediaMessageOnePathUploadsAndSendsPhotoToTheRoom() throws Exception {
        ChatChannel room = add(3, "room_a", "", 0, "");
        String path = image(4, 3);

        AZMessageController.getInstance().sendMediaMessage(new ArrayList<>(Arrays.asList(path)), room);
        List<JSONObject> sent = sends(1);
        assertEquals(1, sent.size());
        assertEquals("room_a", sent.get(0).getString("channelID"));
        assertEquals("[Photo]", sent.get(0).getString("msg"));
        // The photo field has four '|'-separated parts: the file name "me_" plus digits plus
        // ".png", the MD5 of that name, then width and height, here 4 and 3.
        String[] photo = new JSONObject(sent.get(0).getString("media")).getString("photo").split("\\|");
        assertTrue(photo[0].matches("me_\\d+\\.png"));
        assertEquals(Utilities.MD5(photo[0]), photo[1]);
        assertEquals("4|3", photo[2] + "|" + photo[3]);
        waitUploads(1);
        // The upload is a POST whose pvr query value is the same MD5 as in the photo field.
        assertEquals("POST https://img.chat.example/gameservice/upload_chatimg.php?pvr=" + photo[1], uploads.get(0));
    }

    @Test
    public void sendMediaMessageSeveralPathsGoOneEveryTwoSecondsInOrder() throws Exception {
        ChatChannel room = add(3, "room_a", "", 0, "");
        ArrayList<String> paths = new ArrayList<>(Arrays.asList(image(1, 1), image(2, 2), image(3, 3)));

        AZMessageController.getInstance().sendMediaMessage(paths, room);
        // The first image goes out at once; 200 ms later nothing more has been sent, because the
        // rest wait on the main looper.
        assertEquals(1, sends(1).size());
        Thread.sleep(200);
        assertEquals(1, sends(1).size());
        for (int n = 2; n <= 3; n++) {
            // Each two seconds of looper time releases exactly one more image, so the count goes
            // to 2 and then to 3.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals(n, sends(n).size());
        }
        // Four more seconds with no fourth send show the queue stops once it is empty.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Thread.sleep(200);
        List<JSONObject> sent = sends(3);
        assertEquals(3, sent.size());
        for (int i = 0; i < 3; i++) {
            assertEquals("room_a", sent.get(i).getString("channelID"));
            String photo = new JSONObject(sent.get(i).getString("media")).getString("photo");
            // Image i is i by i pixels, so the photo fields end "|1|1", "|2|2", "|3|3" in that
            // order, proving sends keep list order.
            assertTrue(photo, photo.endsWith("|" + (i + 1) + "|" + (i + 1)));
        }
        // The caller's list is drained as images are sent.
        assertTrue(paths.isEmpty());
        waitUploads(3);
        assertEquals(3, uploads.size());
    }

    @Test
    public void robotRestartedRightAfterAStopKeepsOneSendEveryTwoSeconds() throws Exception {
        ChatChannel room = add(3, "room_a", "", 0, "");
        AZMessageController.getInstance().sendMediaMessage(new ArrayList<>(Arrays.asList(image(1, 1), image(2, 2))), room);
        assertEquals(1, sends(1).size());
        // Stops the robot while the second image of the first run is still pending, then restarts
        // it at once with three new images.
        AZRobotMessageController.getInstance().onStopRobot();
        AZRobotMessageController.getInstance().onStartRobot(
                new ArrayList<>(Arrays.asList(image(3, 3), image(4, 4), image(5, 5))), room);
        // The restart sends its first image without waiting for the looper.
        assertEquals(2, sends(2).size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After two seconds there are exactly three sends, and still three after a further pause,
        // so the old run's pending image and the new run do not both add sends.
        assertEquals(3, sends(3).size());
        Thread.sleep(300);
        assertEquals(3, sends(3).size());
    }

    @Test
    public void getUnHandleRedPacketCountsAndDropsUnclaimedSystemPackets() {
        java.util.Map<String, MsgItem> map = ChannelManager.getInstance().getUnHandleRedPackageMap();
        map.put("sysNotGot", packet("r|1", 1, false, false, 1));
        map.put("sysGot", packet("r|2", 1, true, false, 1));
        map.put("plain", packet("r3", 1, false, false, 1));
        map.put("finished", packet("r4", 1, false, true, 1));
        map.put("handled", packet("r5", 1, false, false, 0));
        map.put("country", packet("r|6", 0, false, false, 1));

        // For type 0, only the "country" entry counts, and this call removes nothing.
        assertEquals(1, AZMessageController.getInstance().getUnHandleRedPacket(0));
        assertEquals(6, map.size());
        // Asking for type 1 drops every unclaimed system packet, whatever its own type.
        assertEquals(2, AZMessageController.getInstance().getUnHandleRedPacket(1));
        // The type-1 call removes sysNotGot and country, the two entries with a '|' in their
        // attachment id and the got flag false; the other four stay.
        assertEquals(new java.util.HashSet<>(Arrays.asList("sysGot", "plain", "finished", "handled")), map.keySet());
    }

    private static MsgItem packet(String attachmentId, int channelType, boolean got, boolean finished, int sendState) {
        MsgItem m = new MsgItem();
        m.attachmentId = attachmentId;
        m.channelType = channelType;
        m.systemRedPackageGot = got;
        m.redPackageFinished = finished;
        m.sendState = sendState;
        return m;
    }

    @Test
    public void messageObjectsCachedUntilClearDataWhichDropsLanguageRooms() {
        AZMessageController c = AZMessageController.getInstance();
        MsgItem numbered = new MsgItem(5, "me", "hi", 1);
        MsgItem local = new MsgItem(0, "me", "hi", 1);
        // A message with a non-zero first number gets the same cached object on each call; a
        // message with 0 gets a new one each time.
        assertSame(c.getChatMessageObject(numbered), c.getChatMessageObject(numbered));
        assertNotSame(c.getChatMessageObject(local), c.getChatMessageObject(local));
        Object cached = c.getChatMessageObject(numbered);
        add(3, "language_en", "", 0, "");
        add(3, "room_a", "", 0, "");

        // clearData empties the message object cache and removes the language room both from the
        // channel map, keyed as type and id like "3_room_a", and from the database.
        c.clearData();
        assertNotSame(cached, c.getChatMessageObject(numbered));
        assertEquals(Collections.singleton("3_room_a"), ChannelManager.getInstance().getChannelMapAll().keySet());
        assertEquals(Arrays.asList("room_a"), ids(DBManager.getInstance().getChannels()));
    }

    @Test
    public void isFeatureEnabledFalseWithDescriptionForStoredDisabledFeature() {
        byte[] feature = "chat_photo".getBytes();
        byte[] text = "Photos are off".getBytes();
        ByteBuffer b = ByteBuffer.allocate(64).order(ByteOrder.LITTLE_ENDIAN);
        // The stored preference holds these bytes, Base64-encoded: two ints, then each string
        // preceded by its length byte and followed by one zero byte.
        b.putInt(1).putInt(TLRPC.TL_disabledFeature.constructor);
        b.put((byte) feature.length).put(feature).put(new byte[1]);
        b.put((byte) text.length).put(text).put(new byte[1]);
        CSApplication.applicationContext.getSharedPreferences("mainconfig", Context.MODE_PRIVATE).edit()
                .putString("disabledFeatures", Base64.encodeToString(Arrays.copyOf(b.array(), b.position()), Base64.DEFAULT)).commit();
        Activity activity = Robolectric.buildActivity(CSLaunchActivity.class).setup().get();
        BaseFragment fragment = ((CSLaunchActivity) activity).getActionBarLayout().fragmentsStack.get(0);

        // With no fragment, the check answers true even for the stored disabled feature and shows
        // nothing.
        assertTrue(AZMessageController.isFeatureEnabled("chat_photo", null));
        assertTrue(AZMessageController.isFeatureEnabled("stickers", fragment));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // With a fragment, the disabled feature answers false and shows an alert whose message is
        // the stored description.
        assertFalse(AZMessageController.isFeatureEnabled("chat_photo", fragment));
        assertEquals("Photos are off", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void preloadMoreMsgLoadsStoredMessagesOfPersonalChannels() {
        ChatChannel personal = add(2, "u9", "Bob", 0, "");
        ChatChannel country = add(0, "k1", "", 0, "");
        // The two stored rows are inserted as "there" and then "hi"; after the preload, the list
        // holds "hi" first, the reverse of insert order.
        DBManager.getInstance().insertMsg(personal.getChatTable(), new MsgItem(2, "u9", "there", 11));
        DBManager.getInstance().insertMsg(personal.getChatTable(), new MsgItem(1, "u9", "hi", 10));

        AZMessageController.getInstance().preloadMoreMsg();
        assertTrue(personal.hasInitLoaded());
        assertEquals(2, personal.msgList.size());
        assertEquals("hi", personal.msgList.get(0).msg);
        assertEquals("there", personal.msgList.get(1).msg);
        // Only the personal channel is preloaded; the country channel stays unloaded.
        assertFalse(country.hasInitLoaded());
    }

    @Test
    public void showNewActivityOpensChatWithLastOrDefaultChannel() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ChatChannel mail = add(2, "u7", "", 0, "");
        UserManager.getInstance().getCurrentMail().opponentUid = "u7";
        UserManager.getInstance().getCurrentMail().opponentName = "Bob";

        // For type 2, the delegate opens CSLaunchActivity on the current mail's opponent channel
        // and copies the mail's opponent name onto that channel.
        ServiceInterface.getServiceDelegate().showNewActivity(host, "", 2, false);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(CSLaunchActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("channelType", -1));
        assertEquals("u7", intent.getStringExtra("channelID"));
        assertEquals("Bob", mail.nameText);

        ChatServiceController.setCurrentChannelType(0);
        AZMessageController.getInstance().setCurrentChannelID("k9");
        // For type 0, the channel id last set on the controller is passed on.
        ServiceInterface.getServiceDelegate().showNewActivity(host, "", 0, false);
        assertEquals("k9", shadowOf(host).getNextStartedActivity().getStringExtra("channelID"));

        // For type -1, the intent carries no channel id.
        ServiceInterface.getServiceDelegate().showNewActivity(host, "", -1, false);
        assertFalse(shadowOf(host).getNextStartedActivity().hasExtra("channelID"));
    }
}
