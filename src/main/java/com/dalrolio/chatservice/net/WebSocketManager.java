package com.dalrolio.chatservice.net;

public class WebSocketManager {
    /** The id of the war-zone chat room the user's server is in; empty when there is none. */
    public static volatile String warZoneRoomId = "";

    public static String getWarZoneRoomId() {
        return warZoneRoomId;
    }
}
