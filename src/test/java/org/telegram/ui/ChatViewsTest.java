/*
 * Checks the chat service's delegate, fetched from ServiceInterface and cast to
 * AZServiceInterface, along with several chat views under Robolectric. An observer registered in
 * setUp for each id in IDS records every post's id and arguments in order, so tests can see what
 * the delegate posted and that it waits for the main looper. Other tests open the chat activity
 * from the game and exercise a custom toast, a language room cell, a swipe-to-delete list and an
 * image upload to a local HTTPS server, driving them with clicks, touch events and looper time.
 * Tests set shared singletons such as ChannelManager, AZChatRoomController and
 * ChatServiceController fields directly.
 */
package org.telegram.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalrolio.chatservice.controller.ChatServiceController;
import com.dalrolio.chatservice.controller.ServiceInterface;
import com.dalrolio.chatservice.model.ChannelManager;
import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.model.UserInfo;
import com.dalrolio.chatservice.model.UserManager;
import com.dalrolio.chatservice.model.db.DBManager;
import com.mellaren.of.kings.EmpireActivity;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsServer;
import com.talvidor.chatservicev2.Controller.AZChatRoomController;
import com.talvidor.chatservicev2.Controller.AZMessageController;
import com.talvidor.chatservicev2.Controller.AZServiceInterface;
import com.talvidor.chatservicev2.Model.CSLanguageChatRoomData;
import com.talvidor.chatservicev2.ui.CSLaunchActivity;
import com.talvidor.chatservicev2.ui.Room.CSLanguageChatRoomCell;
import com.talvidor.chatservicev2.utils.AZChatUtilities;
import com.talvidor.chatservicev2.utils.AZUpload;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;


import org.dalvaria.host.EngineRecord;
import org.dalvaria.util.SelfSignedTls;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.telegram.messenger.FileLog;
import org.telegram.messenger.NotificationCenter;
import org.telegram.messenger.support.widget.RecyclerView;
import org.telegram.ui.ActionBar.AlertDialog;
import org.telegram.ui.ActionBar.Theme;
import org.telegram.ui.Cells.EditDialogCell;
import org.telegram.ui.Components.EditActionRecyclerView;

/** The chat UI's delegate (registered at start) and the chat views. */
@RunWith(RobolectricTestRunner.class)
public class ChatViewsTest {
    /**
     * Only posts with these ids reach the observer; any other id is not recorded.
     */
    private static final int[] IDS = {NotificationCenter.messagesDidLoaded, NotificationCenter.didReceivedNewMessages,
            NotificationCenter.dialogsNeedReload, NotificationCenter.chatSearchResultsLoading,
            NotificationCenter.updateRedPacketStatus, NotificationCenter.updateRedPacketNum,
            NotificationCenter.vieNeedRefresh, NotificationCenter.chatRoomMembersDidLoaded};

    /**
     * posted and postedArgs grow together, so the same index in both describes one post.
     */
    private final ArrayList<Integer> posted = new ArrayList<>();
    private final ArrayList<Object[]> postedArgs = new ArrayList<>();
    private final NotificationCenter.NotificationCenterDelegate observer = new NotificationCenter.NotificationCenterDelegate() {
        @Override
        public void didReceivedNotification(int id, Object... args) {
            posted.add(id);
            postedArgs.add(args);
        }
    };

    @Before
    public void setUp() {
        EngineRecord.clear();
        // Registration happens after the record is cleared.
        for (int id : IDS) {
            NotificationCenter.getInstance().addObserver(observer, id);
        }
    }

    @After
    public void tearDown() {
        for (int id : IDS) {
            // Removed so this instance's observer stops collecting posts in later tests.
            NotificationCenter.getInstance().removeObserver(observer, id);
        }
        // Clears the controller's current activity so the next test starts without one.
        ChatServiceController.setCurrentV2Activity(null);
    }

    private static void idle() {
        // Runs everything queued on the main looper now; the delegate's posts and the views'
        // updates wait there until this is called.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AZServiceInterface delegate() {
        // A ClassCastException here means the registered delegate is not an AZServiceInterface.
        return (AZServiceInterface) ServiceInterface.getServiceDelegate();
    }

    @Test
    public void delegatePostsEachNotificationOnTheUiThread() {
        AZServiceInterface d = delegate();
        MsgItem item = new MsgItem();
        item.isNewMsg = true;
        // A message flagged new gives didReceivedNewMessages; the call with null items gives
        // messagesDidLoaded.
        d.notifyMsgAdd("c1", 0, new MsgItem[]{item});
        d.notifyMsgAdd("c1", 0, null);
        d.updateDialogs();
        ArrayList<UserInfo> users = new ArrayList<>();
        d.refreshSearchListData(users);
        d.refreshSearchListData(null);
        d.postRedPackageStatus("rp1", 2);
        d.refreshRedPackageNum();
        d.viewNeedRefresh();
        // Nothing is posted synchronously: each of the eight calls only queues its post on the
        // main looper.
        assertTrue(posted.isEmpty());
        idle();
        // There are eight calls but seven posts. The single chatSearchResultsLoading entry carries
        // the non-null list at index 3, so refreshSearchListData(null) posted nothing.
        assertEquals(Arrays.asList(NotificationCenter.didReceivedNewMessages, NotificationCenter.messagesDidLoaded,
                NotificationCenter.dialogsNeedReload, NotificationCenter.chatSearchResultsLoading,
                NotificationCenter.updateRedPacketStatus, NotificationCenter.updateRedPacketNum,
                NotificationCenter.vieNeedRefresh), posted);
        assertSame(users, postedArgs.get(3)[0]);
        // The red package status post carries the id and the status, in that order.
        assertEquals(Arrays.asList("rp1", 2), Arrays.asList(postedArgs.get(4)));
    }

    @Test
    public void loadChatResourcesPreloadsMailChannelsAndDropsLanguageRooms() {
        ChatChannel mail = new ChatChannel(ChatChannel.USER, "u7");
        ChatChannel room = new ChatChannel(ChatChannel.CHATROOM, "language_en");
        ChannelManager.getInstance().addChannel(mail);
        ChannelManager.getInstance().addChannel(room);
        ChatServiceController.chat_v2_personal = true;
        // Reset in finally, so the personal-chat flag and the added mail channel do not carry into
        // later tests even if loading throws.
        try {
            delegate().loadChatResources();
        } finally {
            ChatServiceController.chat_v2_personal = false;
            ChannelManager.getInstance().removeChannelFromMap(mail.getChatTable().getChannelName());
        }
        // A positive text size shows loading also set up the theme's chat paints.
        assertTrue(Theme.chat_msgTextPaint.getTextSize() > 0);
        assertTrue(mail.hasInitLoaded());
        // The language room is dropped from the channel map, while the mail channel was preloaded.
        assertFalse(ChannelManager.getInstance().getChannelMapAll().containsKey(room.getChatTable().getChannelName()));
    }

    @Test
    public void languageRoomMembersAndLeavingGoThroughTheRoomController() throws Exception {
        AZChatRoomController rooms = AZChatRoomController.getInstance();
        // The argument is true; the room list is then rebuilt with only language_en.
        rooms.clearData(true);
        rooms.addChatRoomInfoByXmlId("language_en");
        ChatChannel room = new ChatChannel(ChatChannel.CHATROOM, "language_en");
        ChannelManager.getInstance().addChannel(room);

        delegate().loadChatRoomMembers();
        Object[] call = EngineRecord.calls("postNotification").get(0);
        // Loading members asks the game through postNotification with GAME_LOAD_MEMBERS and a JSON
        // array of room ids.
        assertEquals(AZChatRoomController.GAME_LOAD_MEMBERS, call[1]);
        assertEquals("[\"language_en\"]", call[2]);

        delegate().pushChatRoomMembers(new JSONArray("[{\"roomId\":\"language_en\",\"count\":12}]"));
        // The pushed count lands on the room, and its display name is filled in as "English".
        assertEquals(12, rooms.getChatRoomList().get(0).count);
        assertEquals("English", rooms.getChatRoomList().get(0).name);

        // The room is left by its language code "en", not its room id. That removes both the list
        // entry and the channel.
        delegate().notifyLeaveChatRoom("en");
        assertTrue(rooms.getChatRoomList().isEmpty());
        assertFalse(ChannelManager.getInstance().getChannelMapAll().containsKey(room.getChatTable().getChannelName()));
        idle();
        // Leaving posts member reload and then dialog reload, in that order.
        assertEquals(Arrays.asList(NotificationCenter.chatRoomMembersDidLoaded, NotificationCenter.dialogsNeedReload), posted);
    }

    /** The rows of the screen the chat activity shows now. */
    private static ViewGroup shownList(CSLaunchActivity chat) {
        // Takes the first child of the action bar layout, then that child's first child, cast to a
        // ViewGroup.
        return (ViewGroup) ((ViewGroup) chat.getActionBarLayout().getChildAt(0)).getChildAt(0);
    }

    private static ArrayList<String> shownRows(CSLaunchActivity chat) {
        ArrayList<String> rows = new ArrayList<>();
        ViewGroup list = shownList(chat);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Every row must be a TextView, or this throws ClassCastException.
            rows.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return rows;
    }

    @Test
    public void chatOpensFromTheGameOnItsRoomAndKickOutGoesBackToTheList() {
        EmpireActivity game = Robolectric.buildActivity(EmpireActivity.class).setup().get();
        // With the map cleared, only the three channels added below exist.
        ChannelManager.getInstance().getChannelMapAll().clear();
        UserInfo me = new UserInfo("me");
        me.allianceId = "a1";
        UserManager.getInstance().setCurrentUser(me);
        // With language chat off, the top room uid set and the channel type at -1, the chat opens
        // straight on the room below rather than on the list.
        ChatServiceController.chat_language_on = false;
        ChatServiceController.topChatRoomUid = "custom_1";
        ChatServiceController.setCurrentChannelType(-1);
        ChatChannel room = new ChatChannel(ChatChannel.CHATROOM, "room1");
        room.memberUidArray.add("me");
        for (ChatChannel c : new ChatChannel[]{room, new ChatChannel(ChatChannel.COUNTRY, "k1"),
                new ChatChannel(ChatChannel.ALLIANCE, "a1")}) {
            // Each channel gets a latestId of "1" before it is added.
            c.latestId = "1";
            ChannelManager.getInstance().addChannel(c);
        }
        // The message goes into the database, not msgList, so the first shown row proves the
        // room's history was loaded from it.
        DBManager.getInstance().insertMsg(room.getChatTable(), new MsgItem(1, "u2", "Anyone here?", 10));

        delegate().showNewActivity(game, "", ChatChannel.CHATROOM, false);
        assertSame(game, CSLaunchActivity.previousActivity);
        // Robolectric does not launch the activity itself, so it is built from the intent the game
        // started.
        CSLaunchActivity chat = Robolectric.buildActivity(CSLaunchActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        assertEquals(Arrays.asList("Anyone here?"), shownRows(chat));
        room.addMsg(new MsgItem(2, "me", "Yes", 11));
        // msgList index 1 is the message just added; index 0 is the one loaded from the database.
        delegate().notifyMsgAdd("room1", ChatChannel.CHATROOM, new MsgItem[]{room.msgList.get(1)});
        idle();
        assertEquals(Arrays.asList("Anyone here?", "Yes"), shownRows(chat));

        delegate().showKickOutAlert("room2");
        idle();
        // A kick from a room other than the open one shows no dialog.
        assertNull(ShadowDialog.getLatestDialog());
        delegate().showKickOutAlert("room1");
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(LanguageManager.getLangByKey("173492"), shadowOf(dialog).getMessage().toString());
        // Confirming goes back to the list, whose rows are two localized strings followed by the
        // room's name.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Arrays.asList(LanguageManager.getLangByKey("105602"), LanguageManager.getLangByKey("105300"),
                "room1"), shownRows(chat));
        dialog.dismiss();
        delegate().showKickOutAlert("room1");   // the list is on top now
        idle();
        // The latest dialog is still the dismissed one, so the second kick alert was not shown.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void tappedChannelOpensOnTopAndBackReturnsToTheListThenLeaves() {
        ChannelManager.getInstance().getChannelMapAll().clear();
        ChatChannel country = new ChatChannel(ChatChannel.COUNTRY, "k1");
        country.latestId = "1";
        // The message is put straight into msgList, without the database.
        country.msgList.add(new MsgItem(1, "u2", "Hello kingdom", 10));
        ChannelManager.getInstance().addChannel(country);
        CSLaunchActivity chat = Robolectric.buildActivity(CSLaunchActivity.class).setup().get();

        // Tapping the first row opens its channel on top and makes it the controller's current
        // channel.
        shownList(chat).getChildAt(0).performClick();
        assertEquals(Arrays.asList("Hello kingdom"), shownRows(chat));
        assertEquals(ChatChannel.COUNTRY, ChatServiceController.getCurrentChannelType());
        assertEquals("k1", AZMessageController.getInstance().getCurrentChannelID());
        // The first back goes from the channel to the list, which has one row; only the second
        // back finishes the activity.
        chat.onBackPressed();
        assertEquals(Arrays.asList(LanguageManager.getLangByKey("105300")), shownRows(chat));
        assertFalse(chat.isFinishing());
        chat.onBackPressed();
        assertTrue(chat.isFinishing());
    }

    @Test
    public void customToastShowsIconTitleAndHtmlTextThenGoes() throws Exception {
        Robolectric.buildActivity(CSLaunchActivity.class).setup();
        // An unknown icon name hides the icon. The bold tag becomes a single span, with the tags
        // stripped from the text.
        delegate().showToastCustom("no_such_icon", "War", "<b>Castle</b> attacked", 2f, 0f);
        idle();
        PopupWindow win = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(win.isShowing());
        View v = win.getContentView();
        assertEquals(View.GONE, v.findViewById(com.dalrolio.chatservice.R.id.toastTitleIcon).getVisibility());
        assertEquals("War", ((TextView) v.findViewById(com.dalrolio.chatservice.R.id.toasttitleText)).getText().toString());
        CharSequence text = ((TextView) v.findViewById(com.dalrolio.chatservice.R.id.toastContentText)).getText();
        assertEquals("Castle attacked", text.toString());
        assertEquals(1, ((Spanned) text).getSpans(0, text.length(), Object.class).length);
        // With a duration of 2f the toast is still up after 1900 ms but gone once another 200 ms
        // (2100 ms in all) have passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertTrue(win.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(win.isShowing());

        delegate().showToastCustom("notification_icon_new", "War", "x", 5f, 30f);
        idle();
        win = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        v = win.getContentView();
        // A known icon name makes the icon visible.
        assertEquals(View.VISIBLE, v.findViewById(com.dalrolio.chatservice.R.id.toastTitleIcon).getVisibility());
        // Tapping the text dismisses the toast and posts GAME_HOST_ACTION to the game with a JSON
        // action.
        v.findViewById(com.dalrolio.chatservice.R.id.toastContentText).performClick();
        assertFalse(win.isShowing());
        Object[] call = EngineRecord.calls("postNotification").get(0);
        assertEquals(ChatServiceController.GAME_HOST_ACTION, call[1]);
        assertEquals("viewClashEventView", new JSONObject((String) call[2]).getString("action"));
    }

    @Test
    public void languageRoomCellShowsNameCountAndSelection() {
        CSLanguageChatRoomCell cell = new CSLanguageChatRoomCell(RuntimeEnvironment.getApplication());
        CSLanguageChatRoomData data = new CSLanguageChatRoomData();
        data.id = "language_de";
        data.name = "Deutsch";
        data.count = 7;
        data.isSelect = true;
        cell.setMessageObject(data);
        assertEquals("Deutsch", ((TextView) cell.findViewById(com.talvidor.chatservicev2.R.id.channel_name)).getText().toString());
        assertEquals("7", ((TextView) cell.findViewById(com.talvidor.chatservicev2.R.id.channel_count)).getText().toString());
        // Selected and unselected cells get different solid background colors.
        assertEquals(0xff3e4651, ((ColorDrawable) cell.getBackground()).getColor());
        data.isSelect = false;
        cell.setMessageObject(data);
        assertEquals(0xff282f37, ((ColorDrawable) cell.getBackground()).getColor());
        // The cell keeps the data's id as its dialogId.
        assertEquals("language_de", cell.dialogId);

        // At an exact width of 320 with no height limit, the cell measures 48 high, the same as
        // its getLayoutHeight.
        cell.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        cell.layout(0, 0, 320, cell.getMeasuredHeight());
        assertEquals(48, cell.getLayoutHeight());
        assertEquals(48, cell.getMeasuredHeight());
    }

    /**
     * Shared by all events of one gesture, so they count as one touch sequence.
     */
    private long downTime;

    /**
     * Sends DOWN at the first point, MOVE at the middle ones and UP at the last, one second apart,
     * and lets the row settle; answers how far the touched row was slid just before the UP.
     */
    private int gesture(EditActionRecyclerView view, int... xy) {
        downTime = SystemClock.uptimeMillis();
        // The touched row's item layout is the view that slides, and its scrollX is the slide
        // distance.
        View row = ((EditDialogCell) view.findChildViewUnder(xy[0], xy[1])).getItemLayout();
        int slid = 0;
        int n = xy.length / 2;
        for (int i = 0; i < n; i++) {
            // Read before each dispatch, so after the loop slid holds the scrollX from just before
            // the UP.
            slid = row.getScrollX();
            // With two points there is no MOVE, which makes a tap.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == n - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(downTime, downTime + i * 1000L, action, xy[2 * i], xy[2 * i + 1], 0);
            view.dispatchTouchEvent(e);
            e.recycle();
        }
        // 300 ms lets the row's settle animation run; the two computeScroll calls then apply the
        // scroller's positions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        view.computeScroll();
        view.computeScroll();
        return slid;
    }

    @Test
    public void editListOpensDeleteOnLeftSwipePastHalfAndReportsClicks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditActionRecyclerView list = new EditActionRecyclerView(activity);
        final ArrayList<String> events = new ArrayList<>();
        list.setOnItemClickListener(new EditActionRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                events.add("item" + position);
            }

            @Override
            public void onDeleteClick(int position) {
                events.add("delete" + position);
            }
        });
        list.setAdapter(new RecyclerView.Adapter<EditActionRecyclerView.Holder>() {
            @Override
            public EditActionRecyclerView.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
                EditDialogCell cell = new EditDialogCell(parent.getContext());
                // Each row's content is a 60-pixel-high TextView.
                cell.getContentView().addView(new TextView(parent.getContext()), ViewGroup.LayoutParams.MATCH_PARENT, 60);
                return new EditActionRecyclerView.Holder(cell);
            }

            @Override
            public void onBindViewHolder(EditActionRecyclerView.Holder holder, int position) {
                ((EditDialogCell) holder.itemView).setHorMovingEnabled(position < 2);
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        activity.setContentView(list);
        // 100 ms of looper time lets the list lay out its three rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        EditDialogCell row0 = (EditDialogCell) list.getChildAt(0);
        EditDialogCell row1 = (EditDialogCell) list.getChildAt(1);
        EditDialogCell row2 = (EditDialogCell) list.getChildAt(2);
        assertEquals(row0.getBottom(), row1.getTop());
        assertEquals(60, row0.getHeight());
        assertEquals(60, row0.getLayoutHeight());
        // del is the delete button's width, which is also how far an open row slides.
        int del = row0.getItemDelete().getWidth();
        // Gestures start 10 pixels from the right edge and slide left.
        int x = list.getWidth() - 10;
        int y0 = row0.getTop() + row0.getHeight() / 2;
        int y1 = row1.getTop() + row1.getHeight() / 2;
        int y2 = row2.getTop() + row2.getHeight() / 2;

        gesture(list, x, y1, x, y1);
        assertEquals(Arrays.asList("item1"), events);

        // The path runs from x through x-del/4 and x-del/2 to x-3del/4, where the UP lands. slid
        // is 3del/4, so for del 200 it is 150, more than half of 200, and the row settles fully
        // open at 200.
        assertEquals(3 * del / 4, gesture(list, x, y0, x - del / 4, y0, x - del / 2, y0, x - 3 * del / 4, y0, x - 3 * del / 4, y0));
        assertEquals(del, row0.getItemLayout().getScrollX());
        // A tap on the open delete area, centred del/2 from the right edge, reports delete0 and
        // closes the row.
        gesture(list, list.getWidth() - del / 2, y0, list.getWidth() - del / 2, y0);
        idle();
        assertEquals(Arrays.asList("item1", "delete0"), events);
        assertEquals(0, row0.getItemLayout().getScrollX());

        // A tap closes the open row; a touch on another row while it closes moves neither.
        gesture(list, x, y0, x - del / 2, y0, x - del, y0, x - del, y0);
        // A slide to the full width leaves row 0 open.
        assertEquals(del, row0.getItemLayout().getScrollX());
        long t = SystemClock.uptimeMillis();
        for (int y : new int[] {y0, y1}) {
            // DOWNs at x 10 on row 0 and then row 1, with no UP.
            MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0);
            list.dispatchTouchEvent(down);
            down.recycle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        list.computeScroll();
        list.computeScroll();
        assertEquals(0, row0.getItemLayout().getScrollX());
        assertEquals(0, row1.getItemLayout().getScrollX());

        // 2del/5 is under half: for del 200 the row slides to 80 and then snaps back to 0.
        assertEquals(2 * del / 5, gesture(list, x, y1, x - del / 5, y1, x - 2 * del / 5, y1, x - 2 * del / 5, y1));
        assertEquals(0, row1.getItemLayout().getScrollX());

        // Row 2 has sliding turned off, so it never moves.
        assertEquals(0, gesture(list, x, y2, x - del / 2, y2, x - del, y2, x - del, y2));
        assertEquals(0, row2.getItemLayout().getScrollX());
        events.clear();
        // A slide attempt does not stop a later tap on row 1 from reporting a click.
        gesture(list, x, y1, x, y1);
        assertEquals(Arrays.asList("item1"), events);
    }

    @Test
    public void uploadReportsFinishOrFail() throws Exception {
        // Held in arrays so the handler can read a status the test changes and store what it
        // received.
        final int[] status = {200};
        final String[] request = new String[2];
        // The upload host is mapped to 127.0.0.1, where this HTTPS server answers for it.
        HttpsServer server = SelfSignedTls.serve("img.chat.example", "/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws java.io.IOException {
                InputStream in = ex.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                // The whole body is read before answering.
                for (int n; (n = in.read(buf)) != -1; ) {
                    body.write(buf, 0, n);
                }
                // Records the Host header joined with the request URI.
                request[0] = ex.getRequestHeaders().getFirst("Host") + ex.getRequestURI();
                request[1] = body.toString("UTF-8");
                byte[] answer = "stored".getBytes("UTF-8");
                ex.sendResponseHeaders(status[0], answer.length);
                ex.getResponseBody().write(answer);
                ex.close();
            }
        });
        try {
            // An eight-byte file is enough; the test checks only that the bytes reach the server.
            File picture = File.createTempFile("pic", ".jpg");
            FileOutputStream out = new FileOutputStream(picture);
            out.write("JPEGDATA".getBytes("UTF-8"));
            out.close();
            // get blocks until the upload's background work ends or 10 s pass; idle then runs
            // anything it queued on the main looper before the checks.
            new AZUpload(picture).execute("abc123").get(10, TimeUnit.SECONDS);
            idle();
            // The argument becomes the pvr query value on the upload path.
            assertEquals("img.chat.example/gameservice/upload_chatimg.php?pvr=abc123", request[0]);
            // The file is sent as a multipart field named file.
            assertTrue(request[1].contains("name=\"file\"") && request[1].contains("JPEGDATA"));
            // A 500 answer should be logged as a failure.
            status[0] = 500;
            new AZUpload(picture).execute("abc123").get(10, TimeUnit.SECONDS);
            idle();
            ArrayList<String> logged = new ArrayList<>();
            // Only this tag's messages starting with "UpLoad" are kept, so any other logging does
            // not disturb the order check.
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(FileLog.TAG)) {
                if (item.msg.startsWith("UpLoad")) {
                    logged.add(item.msg);
                }
            }
            assertEquals(Arrays.asList("UpLoad file Finish ~", "UpLoad file Fail ~"), logged);
        } finally {
            // In finally, so the default HTTPS trust comes back even if an assert fails.
            SelfSignedTls.stop(server);
        }
    }

    @Test
    public void currentTimeIsInSeconds() {
        long now = System.currentTimeMillis() / 1000;
        // A value in milliseconds would be about a thousand times larger; the one-second tolerance
        // covers crossing a second boundary between the two reads.
        assertTrue(Math.abs(AZChatUtilities.getInstance().getCurrentTime() - now) <= 1);
    }
}
