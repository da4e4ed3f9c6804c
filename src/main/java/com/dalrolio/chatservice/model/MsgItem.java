package com.dalrolio.chatservice.model;

public class MsgItem {
    public static final int SENDING = 0;
    /** For red packets, sendState 1 marks a packet the user has not handled yet. */
    public static final int UNHANDLED = 1;

    /** The server's number of the message in its channel; 0 for a message not confirmed yet. */
    public int sequenceId;
    public int channelType;
    public String uid = "";
    public String msg = "";
    /** JSON of the media ({"photo": ...}, {"stickers": ...}); empty for a plain text. */
    public String media = "";
    /** Seconds. */
    public int createTime;
    public int sendState;
    public boolean isNewMsg;
    /** For red packets; a system red packet's has exactly two "|"-separated parts. */
    public String attachmentId = "";
    public boolean systemRedPackageGot;
    public boolean redPackageFinished;

    public MsgItem() {
    }

    public MsgItem(int sequenceId, String uid, String msg, int createTime) {
        this.sequenceId = sequenceId;
        this.uid = uid;
        this.msg = msg;
        this.createTime = createTime;
    }

    /** Whether the current user has got this system red packet. */
    public boolean isGetSystemRedPackage() {
        return systemRedPackageGot;
    }

    /** Whether the red packet has been emptied. */
    public boolean isRedPackageFinish() {
        return redPackageFinished;
    }
}
