/*
 * Singleton that builds the chat dialog list, sends stickers and photos, and caches message view
 * objects. loadDialogs walks every channel in ChannelManager and drops those IsGarbageData
 * rejects. It names and groups the alliance, country and chat-room channels, and fills dialogs in
 * that group order, followed by sorted personal channels. dialogs_dict, keyed by channelID, is
 * filled in the same pass and is what getChatChannel reads. Sticker and photo sends end in a
 * private sendMediaMessage, which wraps the media value in a JSON object keyed by media type and
 * passes it to ChatServiceController. Sticker sends are throttled by a shared static timestamp,
 * and the constructor restores limits and a disabled-feature list from the "mainconfig"
 * preferences, which isFeatureEnabled consults.
 */
package com.talvidor.chatservicev2.Controller;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.widget.Toast;

import com.dalrolio.chatservice.controller.ChatServiceController;
import com.dalrolio.chatservice.controller.ServiceInterface;
import com.dalrolio.chatservice.model.ChannelManager;
import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.chatservice.model.ConfigManager;
import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.model.UserInfo;
import com.dalrolio.chatservice.model.UserManager;
import com.dalrolio.chatservice.model.db.DBManager;
import com.dalrolio.chatservice.net.WebSocketManager;
import com.dalrolio.chatservice.util.LogUtil;
import com.talvidor.chatservicev2.CSApplication;
import com.talvidor.chatservicev2.Model.CSMessageObject;
import com.talvidor.chatservicev2.R;
import com.talvidor.chatservicev2.ui.CSDialogsFragment;
import com.talvidor.chatservicev2.utils.AZConstants;
import com.talvidor.chatservicev2.utils.AZUpload;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.FileLog;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.Utilities;
import org.telegram.messenger.query.StickersQuery;
import org.telegram.tgnet.SerializedData;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.AlertDialog;
import org.telegram.ui.ActionBar.BaseFragment;

public class AZMessageController {

    /**
     * Volatile so that a thread taking the lock-free path in getInstance sees a fully constructed
     * object.
     */
    private static volatile AZMessageController Instance = null;

    public boolean dialogsEndReached;
    public boolean loadingDialogs;

    /**
     * Rebuilt from scratch by every loadDialogs call, in this order: alliance, country, chat
     * rooms, then personal channels sorted by pin and recency.
     */
    public ArrayList<ChatChannel> dialogs = new ArrayList<>();
    /**
     * Filled in the same loadDialogs pass. It can also hold an alliance channel that was left out
     * of dialogs because the current user has no allianceId.
     */
    public HashMap<String, ChatChannel> dialogs_dict = new HashMap<>();
    public ArrayList<ChatChannel> dialogsGroupsOnly = new ArrayList<>();
    public ArrayList<ChatChannel> dialogsForward = new ArrayList<>();

    public int fontSize = 18;

    private ArrayList<String> loadingFullUsers = new ArrayList<>();

    public HashMap<String, CharSequence> printingStrings = new HashMap<>();
    public HashMap<String, Integer> printingStringsTypes = new HashMap<>();

    /**
     * Cache of view objects keyed by MsgItem.sequenceId, filled by getChatMessageObject and
     * emptied by clearData and celearMessageObjectDict.
     */
    private HashMap<Integer, CSMessageObject> messageObjectDict = new HashMap<>();
    private int curChatPosition = 0;

    /**
     * These initial values are replaced in the constructor by the stored preferences, which fall
     * back to the same numbers.
     */
    public int maxRecentStickersCount = 30;
    public int maxFaveStickersCount = 5;
    public int maxRecentGifsCount = 200;
    public int maxGroupCount = 200;
    public int maxBroadcastCount = 100;
    public int maxMegagroupCount = 10000;
    public String linkPrefix = "t.me";
    public boolean allowBigEmoji;
    public boolean useSystemEmoji;

    /**
     * These three ids are set only when loadDialogs meets the matching channel, so they keep the
     * previous value (initially "") when that channel is absent.
     */
    private String chatAlliancesId = "";
    private String chatCountrysId = "";
    private String chatWarZoneId = "";

    private String currentChannelID;

    private ArrayList<TLRPC.TL_disabledFeature> disabledFeatures = new ArrayList<>();

    /**
     * Double-checked locking: the volatile field is read once into a local on the fast path. The
     * second check inside the lock stops two threads that both saw null from each creating an
     * instance.
     */
    public static AZMessageController getInstance() {
        AZMessageController localInstance = Instance;
        if (localInstance == null) {
            synchronized (AZMessageController.class) {
                localInstance = Instance;
                if (localInstance == null) {
                    Instance = localInstance = new AZMessageController();
                }
            }
        }
        return localInstance;
    }

    /**
     * Leaves dialogs, dialogs_dict and printingStrings as they are. The final step also deletes
     * language chat rooms from ChannelManager and from the database, not only from memory.
     */
    public void clearData() {
        dialogsGroupsOnly.clear();
        dialogsForward.clear();
        loadingFullUsers.clear();
        printingStringsTypes.clear();
        messageObjectDict.clear();
        clearLanguageChatRoom();
    }

    /**
     * Fallbacks for every stored value equal the field initializers, so a fresh install behaves as
     * if no preferences existed.
     */
    public AZMessageController() {
        CSApplication.applicationContext.getSharedPreferences("Notifications", Context.MODE_PRIVATE);
        SharedPreferences preferences = CSApplication.applicationContext.getSharedPreferences("mainconfig", Context.MODE_PRIVATE);
        maxGroupCount = preferences.getInt("maxGroupCount", 200);
        maxMegagroupCount = preferences.getInt("maxMegagroupCount", 10000);
        maxRecentGifsCount = preferences.getInt("maxRecentGifsCount", 200);
        maxRecentStickersCount = preferences.getInt("maxRecentStickersCount", 30);
        maxFaveStickersCount = preferences.getInt("maxFaveStickersCount", 5);
        linkPrefix = preferences.getString("linkPrefix", "t.me");
        allowBigEmoji = preferences.getBoolean("allowBigEmoji", false);
        useSystemEmoji = preferences.getBoolean("useSystemEmoji", true);
        // This replaces the stored-free default of 18, giving 16 on phones and 18 on tablets.
        fontSize = !AndroidUtilities.isTablet() ? 16 : 18;
        // The stored form is Base64 of a serialized stream. It holds a count followed by that many
        // records, and each record starts with the constructor id that readInt32 hands to
        // TLdeserialize.
        String disabledFeaturesString = preferences.getString("disabledFeatures", null);
        if (disabledFeaturesString != null && disabledFeaturesString.length() != 0) {
            try {
                byte[] bytes = Base64.decode(disabledFeaturesString, Base64.DEFAULT);
                if (bytes != null) {
                    SerializedData data = new SerializedData(bytes);
                    int count = data.readInt32(false);
                    for (int a = 0; a < count; a++) {
                        TLRPC.TL_disabledFeature feature = TLRPC.TL_disabledFeature.TLdeserialize(data, data.readInt32(false), false);
                        // Records without a feature name or description are dropped, so
                        // isFeatureEnabled can call equals and setMessage on them without null
                        // checks.
                        if (feature != null && feature.feature != null && feature.description != null) {
                            disabledFeatures.add(feature);
                        }
                    }
                }
            } catch (Exception e) {
                // A decoding failure is only logged, and any features read before the failure stay
                // in the list.
                FileLog.e(e);
            }
        }
    }

    public void setCurChatPosition(int position) {
        curChatPosition = position;
    }

    public int getCurChatPosition() {
        return curChatPosition;
    }

    /**
     * Returns true (allowed) when the feature name is null or empty, when nothing is disabled, or
     * when there is no fragment. On the first name match it returns false, and shows the stored
     * description in a dialog only if the parent activity is still alive.
     */
    public static boolean isFeatureEnabled(String feature, BaseFragment fragment) {
        if (feature == null || feature.length() == 0 || getInstance().disabledFeatures.isEmpty() || fragment == null) {
            return true;
        }
        for (TLRPC.TL_disabledFeature disabledFeature : getInstance().disabledFeatures) {
            if (disabledFeature.feature.equals(feature)) {
                Activity activity = fragment.getParentActivity();
                if (activity != null && !activity.isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getParentActivity());
                    builder.setTitle("Oops!");
                    builder.setPositiveButton(LocaleController.getString("OK", R.string.OK), null);
                    builder.setMessage(disabledFeature.description);
                    fragment.showDialog(builder.create());
                }
                return false;
            }
        }
        return true;
    }

    public static boolean checkCanOpenChat(Bundle bundle, CSDialogsFragment fragment) {
        return true;
    }

    public void saveGif(TLRPC.Document document) {
    }

    /**
     * Static, so the throttle is shared across all callers. Only sendSticker updates it, after
     * dispatching.
     */
    private static long oldSendTime = 0;

    /**
     * Example with a sendInterval of 1000 ms and a last send at 5000: a call at 5600 gives 600 <
     * 1000, shows a toast and returns false, while a call at 6000 returns true. This check never
     * updates oldSendTime itself.
     */
    private static boolean isSendIntervalValid() {
        boolean result = true;
        long sendTime = System.currentTimeMillis();
        if (sendTime - oldSendTime < ConfigManager.sendInterval) {
            result = false;
            Activity currentActivity = ChatServiceController.getCurrentV2Activity();
            if (currentActivity != null) {
                ServiceInterface.safeMakeText(currentActivity, LanguageManager.getLangByKey("105307"), Toast.LENGTH_SHORT);
            }
        }
        return result;
    }

    /**
     * Null input or a send inside the throttle window returns without sending and without touching
     * the timestamp.
     */
    public void sendSticker(TLRPC.Document document, ChatChannel targetChannel) {
        if (document == null || targetChannel == null) {
            return;
        }
        if (!isSendIntervalValid()) {
            return;
        }
        long setId = StickersQuery.getStickerSetId(document);
        long documentId = document.id;
        // For example, set id 12 and document id 345 give "12|345" as the stickers media value.
        String pathForSend = String.format(Locale.US, "%d|%d", setId, documentId);
        String alt = "";
        // If several sticker attributes exist, the last one's alt text wins; with none, alt stays
        // "".
        for (TLRPC.DocumentAttribute attribute: document.attributes) {
            if (attribute instanceof TLRPC.TL_documentAttributeSticker) {
                alt = attribute.alt;
            }
        }
        sendMediaMessage(alt, pathForSend, "stickers", targetChannel);
        oldSendTime = System.currentTimeMillis();
    }

    /**
     * A single path goes straight to the photo sender, and more than one is handed to
     * AZRobotMessageController. An empty list sends nothing.
     */
    public void sendMediaMessage(final ArrayList<String> pathFileNames, ChatChannel targetChannel) {
        if (!pathFileNames.isEmpty()) {
            if (pathFileNames.size() == 1) {
                String pathFileName = pathFileNames.get(0);
                sendMediaMessage(pathFileName, targetChannel);
            } else {
                AZRobotMessageController.getInstance().onStartRobot(pathFileNames, targetChannel);
            }
        }
    }

    /**
     * The file work runs on stageQueue to keep disk reads, decoding and upload start off the UI
     * thread. The actual send is posted back to the UI thread.
     */
    public void sendMediaMessage(final String pathFileName, ChatChannel targetChannel) {
        if (pathFileName == null) {
            return;
        }
        Utilities.stageQueue.postRunnable(new Runnable() {
            @Override
            public void run() {
                String genFileName = AZConstants.getFileFullName(pathFileName);
                // A path for which no generated name can be built is dropped silently, with no
                // upload and no message.
                if (genFileName == null) {
                    return;
                }
                // The MD5 of the generated name is passed to the upload task and also embedded in
                // the message, so the uploaded file and the message share that key.
                String uuid = Utilities.MD5(genFileName);
                File toFile = new File(pathFileName);
                AZUpload imgUpload = new AZUpload(toFile);
                imgUpload.execute(uuid);

                int w = 0;
                int h = 0;
                final byte[] imgData = AZConstants.readFile(toFile);
                if (imgData != null) {
                    // A local copy is stored under the generated name. Width and height stay 0
                    // when the file cannot be read or decoded as a bitmap.
                    AZConstants.saveImgFile(ByteBuffer.wrap(imgData), genFileName);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
                    if (bitmap != null) {
                        h = bitmap.getHeight();
                        w = bitmap.getWidth();
                    }
                }
                // For example, a 640x480 image yields "name|hash|640|480", with the generated name
                // and its MD5 in the first two fields.
                final String pathForSend = String.format(Locale.US, "%s|%s|%d|%d", genFileName, uuid, w, h);
                AndroidUtilities.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        sendMediaMessage(LanguageManager.getLangByKey("90800159"), pathForSend, "photo", targetChannel);
                    }
                });
            }
        });
    }

    /**
     * With an empty mediaValue the extra payload is the empty object "{}". Any exception,
     * including a null channel, is logged and the message is not sent.
     */
    private void sendMediaMessage(String languageMsg, String mediaValue, String mediaType, ChatChannel channel) {
        try {
            JSONObject msg = new JSONObject();
            if (StringUtils.isNotEmpty(mediaValue)) {
                msg.put(mediaType, mediaValue);
            }
            // chat rooms need the target channel passed explicitly
            if (channel.channelType == ChatChannel.CHATROOM) {
                ChatServiceController.sendMsg(languageMsg, false, false, msg.toString(), channel);
            } else {
                ChatServiceController.sendMsg(languageMsg, false, false, msg.toString());
            }
        } catch (Exception e) {
            LogUtil.printException(e);
        }
    }

    public void sortDialogs(final Object chatsDict) {

    }

    /**
     * The chat-room controller is reset with true first. Every language chat room is then removed
     * from the channel map and the database. Removing entries while iterating is permitted because
     * ConcurrentHashMap iterators are weakly consistent.
     */
    private void clearLanguageChatRoom() {
        AZChatRoomController.getInstance().clearData(true);
        ConcurrentHashMap<String, ChatChannel> allChannel = ChannelManager.getInstance().getChannelMapAll();
        for (Map.Entry<String, ChatChannel> entry : allChannel.entrySet()) {
            ChatChannel channel = entry.getValue();
            if (channel != null) {
                if (AZChatRoomController.getInstance().isLanguageChatRoom(channel)) {
                    ChannelManager.getInstance().removeChannelFromMap(channel.getChatTable().getChannelName());
                    DBManager.getInstance().deleteChannel(channel.getChatTable());
                }
            }
        }
    }

    /**
     * Returns true when a channel should be hidden from the dialog list: null, not containing the
     * current user, empty channelID, or empty latestId. Chat rooms are then filtered by the
     * language-chat and custom/warzone rules below.
     */
    public boolean IsGarbageData(ChatChannel channel) {
        if (channel == null || !channel.containCurrentUser()) {
            return true;
        }
        if (channel.channelID.isEmpty() || channel.latestId == null || channel.latestId.isEmpty()) {
            return true;
        }
        // Non-chat-room channels that passed the checks above are kept. Only chat rooms go through
        // the rules below.
        if (channel.channelType == ChatChannel.CHATROOM) {
            ChatServiceController.getInstance().isTopChatRoom();
            if (ChatServiceController.chat_language_on) {
                // A language room is hidden until language chat config has finished loading. When
                // kept, it registers its room info as a side effect and falls through to return
                // false.
                if (AZChatRoomController.getInstance().isLanguageChatRoom(channel)) {
                    if (!ChatServiceController.isLanguageChatConfigFinish()) {
                        return true;
                    }
                    AZChatRoomController.getInstance().addChatRoomInfoByXmlId(channel.channelID);
                } else {
                    if (ChatServiceController.topChatRoomUid.contains("custom")) {
                        return false;
                    }
                    if (channel.channelID.contains("warzone_")) {
                        return false;
                    }
                    return true;
                }
            } else {
                // When language chat is off, live and language rooms are always hidden. A
                // remaining room is kept only for a "custom" top room or when its id exactly
                // matches the current war-zone room id.
                if (channel.channelID.contains("live_")) {
                    return true;
                }
                if (AZChatRoomController.getInstance().isLanguageChatRoom(channel)) {
                    return true;
                }
                if (ChatServiceController.topChatRoomUid.contains("custom")) {
                    return false;
                }
                if (channel.channelID.equals(WebSocketManager.getWarZoneRoomId())) {
                    return false;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Triggers the first message load for each USER channel only once, since channels that report
     * hasInitLoaded are skipped.
     */
    public void preloadMoreMsg() {
        ConcurrentHashMap<String, ChatChannel> allChannel = ChannelManager.getInstance().getChannelMapAll();
        for (Map.Entry<String, ChatChannel> entry : allChannel.entrySet()) {
            ChatChannel channel = entry.getValue();
            // Preloads messages for USER channels that have not done their first load yet.
            if (channel.channelType == ChatChannel.USER) {
                if (!channel.hasInitLoaded()) {
                    channel.loadMoreMsg();
                }
            }
        }
    }

    public void loadDialogs() {
        FileLog.d("loadDialogs ChatChannel~~");
        // The chat-room controller is cleared before the loop because IsGarbageData re-registers
        // language rooms through addChatRoomInfoByXmlId while the loop runs.
        dialogs.clear();
        dialogs_dict.clear();
        AZChatRoomController.getInstance().clearData(false);
        ArrayList<ChatChannel> alliances = new ArrayList<>();
        ArrayList<ChatChannel> countrys = new ArrayList<>();
        ArrayList<ChatChannel> chatrooms = new ArrayList<>();
        ArrayList<ChatChannel> orderrooms = new ArrayList<>();
        ConcurrentHashMap<String, ChatChannel> allChannel = ChannelManager.getInstance().getChannelMapAll();
        for (Map.Entry<String, ChatChannel> entry : allChannel.entrySet()) {
            ChatChannel channel = entry.getValue();
            // A channel is skipped from the main list when it is garbage or its type is not
            // ALLIANCE, COUNTRY or CHATROOM. USER channels with a non-empty nameText still reach
            // orderrooms when chat_v2_personal is set, and are then sorted and appended after all
            // other groups.
            if (IsGarbageData(channel) ||
                    !(channel.channelType == ChatChannel.ALLIANCE
                    || channel.channelType == ChatChannel.COUNTRY
                    || channel.channelType == ChatChannel.CHATROOM)) {

                if (ChatServiceController.chat_v2_personal && channel.channelType == ChatChannel.USER) {
                    if (channel.nameText != null && !channel.nameText.isEmpty()) {
                        if (!channel.hasInitLoaded()) {
                            channel.loadMoreMsg();
                        }

                        if (channel.settings != null && channel.settings.equals("1")) {
                            // Pinned personal channels are put at the front here, but the sort at
                            // the end decides their final order.
                            orderrooms.add(0, channel);
                        } else {
                            orderrooms.add(channel);
                        }
                        dialogs_dict.put(channel.channelID, channel);
                    }
                }
                continue;
            }

            // The alliance channel is shown only when the current user has a non-empty allianceId.
            // It is still put into dialogs_dict below in either case.
            if (channel.channelType == ChatChannel.ALLIANCE) {
                boolean isInAlliance = false;
                if (UserManager.getInstance().getCurrentUser() != null) {
                    if (!UserManager.getInstance().getCurrentUser().allianceId.equals("")) {
                        isInAlliance = true;
                    }
                }
                if (isInAlliance) {
                    channel.nameText = LanguageManager.getLangByKey("105602");
                    alliances.add(channel);
                    chatAlliancesId = channel.channelID;
                }
            } else if (channel.channelType == ChatChannel.COUNTRY) {
                channel.nameText = LanguageManager.getLangByKey("105300");
                countrys.add(channel);
                chatCountrysId = channel.channelID;
            } else if (channel.channelType == ChatChannel.CHATROOM) {
                if (channel.channelType == ChatChannel.CHATROOM) {
                    // When war-zone rooms are disabled, the room is skipped entirely, with no
                    // entry in either dialogs or dialogs_dict.
                    if (channel.channelID.contains("warzone_")) {
                        if (!ChatServiceController.isWarZoneRoomEnable) {
                            continue;
                        }
                        channel.nameText = LanguageManager.getLangByKey("101097");
                        chatWarZoneId = channel.channelID;
                    }
                }
                // Pinned rooms are inserted at the front, so several pinned rooms end up in
                // reverse order of map iteration. Chat rooms are not re-sorted afterwards.
                if (channel.settings != null && channel.settings.equals("1")) {
                    chatrooms.add(0, channel);
                } else {
                    chatrooms.add(channel);
                }
            }
            dialogs_dict.put(channel.channelID, channel);
        }
        // The group order is fixed: alliance first, country second, chat rooms third, then the
        // sorted personal channels.
        dialogs.addAll(alliances);
        alliances.clear();
        dialogs.addAll(countrys);
        countrys.clear();
        dialogs.addAll(chatrooms);
        chatrooms.clear();
        Comparator<ChatChannel> comparator = new Comparator<ChatChannel>() {
            @Override
            public int compare(ChatChannel channel1, ChatChannel channel2) {
                // Orders by pin first, then newest latestTime; equal channels compare as 0.
                boolean pinned1 = channel1.settings != null && channel1.settings.equals("1");
                boolean pinned2 = channel2.settings != null && channel2.settings.equals("1");
                if (pinned1 != pinned2) {
                    return pinned1 ? -1 : 1;
                }
                // Newer first: a channel with latestTime 200 sorts before one with 100.
                return Long.compare(channel2.latestTime, channel1.latestTime);
            }
        };
        // This sort replaces the front insertion order built up in the loop for orderrooms.
        Collections.sort(orderrooms, comparator);
        dialogs.addAll(orderrooms);
        orderrooms.clear();
    }

    /**
     * Returns null both for an unknown id and for an id mapped to null.
     */
    public ChatChannel getChatChannel(String dialog_id) {
        return dialogs_dict.containsKey(dialog_id) ? dialogs_dict.get(dialog_id) : null;
    }

    public void loadFullUser(final UserInfo user, final int classGuid, boolean force) {

    }

    /**
     * Walks ChannelManager's red-packet map. For ALLIANCE requests it can shrink that map as it
     * counts. A null map gives 0.
     */
    public int getUnHandleRedPacket(int channelType) {
        int num = 0;
        Map<String, MsgItem> map = ChannelManager.getInstance().getUnHandleRedPackageMap();
        if (map != null) {
            Iterator<String> it = map.keySet().iterator();
            String key;
            MsgItem msgItem ;
            while(it.hasNext()) {
                key = it.next();
                msgItem = map.get(key);
                if (msgItem == null) {
                    continue;
                }
                // An attachmentId with exactly two "|"-separated parts marks a system red packet.
                // For ALLIANCE these entries are dropped from the shared map unless the user
                // has claimed them, so the call also mutates ChannelManager's map.
                String[] redPackageInfoArr = msgItem.attachmentId.split("\\|");
                if (redPackageInfoArr.length == 2) {
                    if (channelType == ChatChannel.ALLIANCE) {
                        if (!msgItem.isGetSystemRedPackage()) {
                            // Removing through the key-set iterator deletes the entry from the
                            // shared map itself.
                            it.remove();
                            continue;
                        }
                    }
                }
                // Counts only packets whose sendState is UNHANDLED, whose type matches the request
                // and that are not finished.
                if (msgItem.sendState == MsgItem.UNHANDLED && msgItem.channelType == channelType) {
                    if (!msgItem.isRedPackageFinish()) {
                        num += 1;
                    }
                }
            }
        }
        return num;
    }

    /**
     * All three getters return ids captured during the most recent loadDialogs.
     */
    public String getChatAlliancesId() {
        return chatAlliancesId;
    }

    public String getChatCountrysId() {
        return chatCountrysId;
    }

    public String getChatWarZoneId() {
        return chatWarZoneId;
    }

    /**
     * Stored only here; nothing in this class reads it except the getter below.
     */
    public void setCurrentChannelID(String channelID) {
        currentChannelID = channelID;
    }

    public String getCurrentChannelID() {
        return currentChannelID;
    }

    public static void openByUserName(String username, BaseFragment fragment, int type) {

    }

    /**
     * Messages with a positive sequenceId get one shared view object, so repeated calls return the
     * same instance. A zero or negative sequenceId builds a new uncached object every time, and
     * any construction error is logged and yields null.
     */
    public CSMessageObject getChatMessageObject(MsgItem message) {
        try {
            CSMessageObject chatMessageObject = null;
            if (message.sequenceId > 0) {
                if (!messageObjectDict.containsKey(message.sequenceId)) {
                    chatMessageObject = new CSMessageObject(message, true);
                    messageObjectDict.put(message.sequenceId, chatMessageObject);
                } else {
                    chatMessageObject = messageObjectDict.get(message.sequenceId);
                }
            } else {
                chatMessageObject = new CSMessageObject(message, true);
            }
            return chatMessageObject;
        } catch (Exception e) {
            FileLog.e(e);
        }
        return null;
    }

    public void celearMessageObjectDict() {
        messageObjectDict.clear();
    }

    /**
     * Distinct powers of two that can be OR-ed into one mask; for example NAME | STATUS gives 5.
     */
    public static final int UPDATE_MASK_NAME = 1;
    public static final int UPDATE_MASK_AVATAR = 2;
    public static final int UPDATE_MASK_STATUS = 4;
    public static final int UPDATE_MASK_READ_DIALOG_MESSAGE = 256;
    public static final int UPDATE_MASK_NEW_MESSAGE = 2048;

}
