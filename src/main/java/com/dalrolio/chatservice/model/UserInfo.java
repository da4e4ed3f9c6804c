package com.dalrolio.chatservice.model;

public class UserInfo {
    public String uid = "";
    public String userName = "";
    /** Empty when the user is in no alliance. */
    public String allianceId = "";

    public UserInfo() {
    }

    public UserInfo(String uid) {
        this.uid = uid;
    }
}
