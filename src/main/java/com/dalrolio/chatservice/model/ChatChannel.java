package com.dalrolio.chatservice.model;

import com.dalrolio.chatservice.model.db.ChatTable;
import com.dalrolio.chatservice.model.db.DBManager;

import java.util.ArrayList;

public class ChatChannel {
    public static final int COUNTRY = 0;
    public static final int ALLIANCE = 1;
    public static final int USER = 2;
    public static final int CHATROOM = 3;
    /** Messages read from the database by one loadMoreMsg. */
    public static final int PAGE_SIZE = 20;

    public int channelType;
    public String channelID = "";
    /** The sequence id of the newest message; empty while the channel has none. */
    public String latestId = "";
    /** Seconds. */
    public long latestTime;
    public String nameText = "";
    /** "1" pins the channel. */
    public String settings = "";
    /** Members of a chat room. */
    public ArrayList<String> memberUidArray = new ArrayList<>();
    public ArrayList<MsgItem> msgList = new ArrayList<>();
    private boolean initLoaded;

    public ChatChannel(int channelType, String channelID) {
        this.channelType = channelType;
        this.channelID = channelID;
    }

    public ChatTable getChatTable() {
        return new ChatTable(channelType, channelID);
    }

    /** Chat rooms hold only their members; the other channels always hold the current user. */
    public boolean containCurrentUser() {
        if (channelType != CHATROOM) {
            return true;
        }
        UserInfo user = UserManager.getInstance().getCurrentUser();
        return user != null && memberUidArray.contains(user.uid);
    }

    public boolean hasInitLoaded() {
        return initLoaded;
    }

    /** Puts the next page of older stored messages ahead of the loaded ones. */
    public void loadMoreMsg() {
        int before = Integer.MAX_VALUE;
        for (MsgItem item : msgList) {
            if (item.sequenceId > 0 && item.sequenceId < before) {
                before = item.sequenceId;
            }
        }
        ArrayList<MsgItem> older = DBManager.getInstance().getMsgs(getChatTable(), before, PAGE_SIZE);
        for (MsgItem item : older) {
            item.channelType = channelType;
        }
        msgList.addAll(0, older);
        initLoaded = true;
    }

    /** Adds a message; one with a sequence id is the newest of the channel and is stored. */
    public void addMsg(MsgItem item) {
        item.channelType = channelType;
        msgList.add(item);
        if (item.sequenceId > 0) {
            latestId = String.valueOf(item.sequenceId);
            latestTime = item.createTime;
            DBManager.getInstance().insertMsg(getChatTable(), item);
            DBManager.getInstance().insertChannel(this);
        }
    }
}
