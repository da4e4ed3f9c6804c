package com.talvidor.chatservicev2.Model;

import com.dalrolio.chatservice.model.MsgItem;

/**
 * A chat message as the chat list shows it.
 */
public class CSMessageObject {
    public MsgItem messageOwner;
    /** The text to show; made only when the layout is generated. */
    public CharSequence messageText;

    public CSMessageObject(MsgItem message, boolean generateLayout) {
        messageOwner = message;
        if (generateLayout) {
            messageText = message.msg != null ? message.msg : "";
        }
    }
}
