package com.dalrolio.chatservice.controller;

import android.app.Activity;

import com.dalrolio.chatservice.model.ChannelManager;
import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.model.UserManager;
import com.dalrolio.chatservice.util.LogUtil;

import org.cocos2dx.ext.Native;
import org.json.JSONObject;

/** The chat service's switches set by the game, and what the chat hands to the game. */
public class ChatServiceController {
    /** Notification names the game receives through Native.postNotification. */
    public static final String GAME_SEND_MSG = "ChatService.sendMsg";
    public static final String GAME_HOST_ACTION = "ChatService.doHostAction";

    public static boolean chat_language_on = false;
    public static boolean chat_v2_personal = false;
    public static boolean isWarZoneRoomEnable = false;
    /** Uid of the chat room shown on top; empty when there is none. */
    public static String topChatRoomUid = "";
    /** Set once the game has handed over the language chat room config. */
    public static boolean languageChatConfigLoaded = false;

    private static final ChatServiceController instance = new ChatServiceController();
    private static Activity currentV2Activity;
    private static int currentChannelType = -1;

    public static ChatServiceController getInstance() {
        return instance;
    }

    public boolean isTopChatRoom() {
        return topChatRoomUid != null && topChatRoomUid.length() > 0;
    }

    public static boolean isLanguageChatConfigFinish() {
        return languageChatConfigLoaded;
    }

    /** The chat activity on screen, null when the chat is closed. */
    public static Activity getCurrentV2Activity() {
        return currentV2Activity;
    }

    public static void setCurrentV2Activity(Activity activity) {
        currentV2Activity = activity;
    }

    /** The type of the channel the chat shows, -1 when none. */
    public static int getCurrentChannelType() {
        return currentChannelType;
    }

    public static void setCurrentChannelType(int channelType) {
        currentChannelType = channelType;
    }

    /** Sends to the user's channel of the current channel type. */
    public static void sendMsg(String messageText, boolean isHornMessage, boolean usePoint, String media) {
        sendMsg(messageText, isHornMessage, usePoint, media, ChannelManager.getInstance().getChannel(currentChannelType));
    }

    /**
     * Adds the message to the channel as sending, tells the chat UI and hands the message to the
     * game, which sends it to the server. Nothing happens without a channel.
     */
    public static void sendMsg(String messageText, boolean isHornMessage, boolean usePoint, String media, ChatChannel channel) {
        if (channel == null) {
            return;
        }
        MsgItem item = new MsgItem(0, UserManager.getInstance().getCurrentUser().uid, messageText,
                (int) (System.currentTimeMillis() / 1000));
        item.media = media;
        item.sendState = MsgItem.SENDING;
        item.isNewMsg = true;
        channel.addMsg(item);
        ServiceInterfaceDelegate delegate = ServiceInterface.getServiceDelegate();
        if (delegate != null) {
            delegate.notifyMsgAdd(channel.channelID, channel.channelType, new MsgItem[]{item});
        }
        try {
            JSONObject json = new JSONObject();
            json.put("channelType", channel.channelType);
            json.put("channelID", channel.channelID);
            json.put("msg", messageText);
            json.put("media", media);
            json.put("isHornMessage", isHornMessage);
            json.put("usePoint", usePoint);
            json.put("sendTime", item.createTime);
            Native.postNotification(GAME_SEND_MSG, json.toString());
        } catch (Exception e) {
            LogUtil.printException(e);
        }
    }

    /** Hands an action on a host (game) view to the game. */
    public static void doHostAction(String action, String uid, String name, String attachmentId, boolean returnToChatAfterPopup) {
        try {
            JSONObject json = new JSONObject();
            json.put("action", action);
            json.put("uid", uid);
            json.put("name", name);
            json.put("attachmentId", attachmentId);
            json.put("returnToChatAfterPopup", returnToChatAfterPopup);
            Native.postNotification(GAME_HOST_ACTION, json.toString());
        } catch (Exception e) {
            LogUtil.printException(e);
        }
    }
}
