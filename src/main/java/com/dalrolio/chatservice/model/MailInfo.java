package com.dalrolio.chatservice.model;

/** The mail (personal chat) the user has open: who it is with. */
public class MailInfo {
    public String opponentUid = "";
    public String opponentName = "";
}
