/*
 * Declares the callbacks the chat service makes into the registered chat UI: new messages, list
 * and dialog refreshes, red packet state, chat room membership, kick-outs and custom toasts.
 */
package com.dalrolio.chatservice.controller;

import android.app.Activity;

import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.model.UserInfo;

import java.util.ArrayList;

import org.json.JSONArray;

/** What the chat service calls on the chat UI that registered itself with ServiceInterface. */
public interface ServiceInterfaceDelegate {
    void showNewActivity(Activity host, String name, int channelType, boolean rememberPosition);

    /**
     * sendMsg calls this with a one-element array holding the message it has just added as
     * sending, before the game is told to send it.
     */
    void notifyMsgAdd(String channelId, int channelType, MsgItem[] chatInfoArr);

    void updateDialogs();

    void refreshSearchListData(ArrayList<UserInfo> userArr);

    void postRedPackageStatus(String redPackageUid, int status);

    void refreshRedPackageNum();

    void loadChatChannel();

    void loadChatResources();

    void notifyLeaveChatRoom(String language);

    void loadChatRoomMembers();

    void pushChatRoomMembers(JSONArray array);

    void showKickOutAlert(String roomId);

    void showToastCustom(String icon, String titleText, String contentText, float time, float yTop);

    void viewNeedRefresh();
}
