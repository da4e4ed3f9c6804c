package com.talvidor.chatservicev2.Model;

/**
 * One language chat room in the room list: its id, shown name, member count and whether it is the
 * room the user is in.
 */
public class CSLanguageChatRoomData {
    public String id = "";
    public String name = "";
    public int count;
    public boolean isSelect;
}
