package com.dalrolio.chatservice.model.db;

/** Names a channel in the channel map and in the chat database. */
public class ChatTable {
    public final int channelType;
    public final String channelID;

    public ChatTable(int channelType, String channelID) {
        this.channelType = channelType;
        this.channelID = channelID;
    }

    /** "type_id", e.g. "3_room1": ids of different channel types may be equal. */
    public String getChannelName() {
        return channelType + "_" + channelID;
    }
}
