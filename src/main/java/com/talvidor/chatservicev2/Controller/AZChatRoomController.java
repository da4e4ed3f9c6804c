package com.talvidor.chatservicev2.Controller;

import com.dalrolio.chatservice.controller.ChatServiceController;
import com.dalrolio.chatservice.model.ChannelManager;
import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.chatservice.model.db.ChatTable;
import com.dalrolio.chatservice.model.db.DBManager;
import com.talvidor.chatservicev2.Model.CSLanguageChatRoomData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.cocos2dx.ext.Native;
import org.json.JSONArray;
import org.json.JSONObject;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.FileLog;
import org.telegram.messenger.NotificationCenter;

/**
 * The language chat rooms: chat rooms (type 3) whose id is "language_" and a language code, e.g.
 * "language_en". Keeps the list of rooms the dialog list shows and their member counts.
 */
public class AZChatRoomController {
    public static final String LANGUAGE_ROOM_PREFIX = "language_";
    /** The notification the game receives when the chat wants the rooms' member counts. */
    public static final String GAME_LOAD_MEMBERS = "ChatService.loadChatRoomMembers";

    private static volatile AZChatRoomController Instance = null;

    private final ArrayList<CSLanguageChatRoomData> chatRoomList = new ArrayList<>();
    private final HashMap<String, Integer> memberCounts = new HashMap<>();

    public static AZChatRoomController getInstance() {
        AZChatRoomController localInstance = Instance;
        if (localInstance == null) {
            synchronized (AZChatRoomController.class) {
                localInstance = Instance;
                if (localInstance == null) {
                    Instance = localInstance = new AZChatRoomController();
                }
            }
        }
        return localInstance;
    }

    public boolean isLanguageChatRoom(ChatChannel channel) {
        return channel != null && channel.channelType == ChatChannel.CHATROOM
                && channel.channelID != null && channel.channelID.startsWith(LANGUAGE_ROOM_PREFIX);
    }

    public ArrayList<CSLanguageChatRoomData> getChatRoomList() {
        return chatRoomList;
    }

    /**
     * Adds the room with this id to the room list once: named by its language, with the last
     * known member count, selected when it is the top chat room.
     */
    public synchronized void addChatRoomInfoByXmlId(String xmlId) {
        if (xmlId == null || findRoom(xmlId) != null) {
            return;
        }
        CSLanguageChatRoomData data = new CSLanguageChatRoomData();
        data.id = xmlId;
        String code = xmlId.startsWith(LANGUAGE_ROOM_PREFIX) ? xmlId.substring(LANGUAGE_ROOM_PREFIX.length()) : xmlId;
        String name = new Locale(code).getDisplayLanguage(Locale.getDefault());
        data.name = name.length() > 0 ? name : code;
        Integer count = memberCounts.get(xmlId);
        data.count = count != null ? count : 0;
        data.isSelect = xmlId.equals(ChatServiceController.topChatRoomUid);
        chatRoomList.add(data);
    }

    private CSLanguageChatRoomData findRoom(String id) {
        for (CSLanguageChatRoomData data : chatRoomList) {
            if (data.id.equals(id)) {
                return data;
            }
        }
        return null;
    }

    /**
     * Empties the room list (it is rebuilt with the dialogs); all also forgets the member counts.
     */
    public synchronized void clearData(boolean all) {
        chatRoomList.clear();
        if (all) {
            memberCounts.clear();
        }
    }

    /**
     * The user left the room of this language (a code, or the room id): the room leaves the list,
     * the channel map and the database, and the dialogs are reloaded.
     */
    public void notifyLeaveChatRoom(String language) {
        if (language == null || language.length() == 0) {
            return;
        }
        String roomId = language.startsWith(LANGUAGE_ROOM_PREFIX) ? language : LANGUAGE_ROOM_PREFIX + language;
        synchronized (this) {
            CSLanguageChatRoomData data = findRoom(roomId);
            if (data != null) {
                chatRoomList.remove(data);
            }
        }
        ChatTable table = new ChatTable(ChatChannel.CHATROOM, roomId);
        if (ChannelManager.getInstance().getChannelMapAll().containsKey(table.getChannelName())) {
            ChannelManager.getInstance().removeChannelFromMap(table.getChannelName());
            DBManager.getInstance().deleteChannel(table);
        }
        AZServiceInterface.getInstance().updateDialogs();
    }

    /**
     * Asks the game for the member counts of the listed rooms; they come back through
     * pushChatRoomMembers.
     */
    public void loadChatRoomMembers() {
        JSONArray ids = new JSONArray();
        synchronized (this) {
            for (CSLanguageChatRoomData data : chatRoomList) {
                ids.put(data.id);
            }
        }
        Native.postNotification(GAME_LOAD_MEMBERS, ids.toString());
    }

    /**
     * Takes the member counts the game sends, [{"roomId": "language_en", "count": 12}, ...], and
     * tells the UI.
     */
    public void pushChatRoomMembers(JSONArray array) {
        if (array == null) {
            return;
        }
        synchronized (this) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item == null || item.optString("roomId").length() == 0) {
                    FileLog.d("pushChatRoomMembers: bad item " + array.opt(i));
                    continue;
                }
                String roomId = item.optString("roomId");
                int count = item.optInt("count", 0);
                memberCounts.put(roomId, count);
                CSLanguageChatRoomData data = findRoom(roomId);
                if (data != null) {
                    data.count = count;
                }
            }
        }
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatRoomMembersDidLoaded);
            }
        });
    }
}
