/*
 * Holds the current user and the open mail in one process-wide instance; both start as empty
 * objects, but the setters accept any value, null included.
 */
package com.dalrolio.chatservice.model;

public class UserManager {
    private static final UserManager instance = new UserManager();

    private UserInfo currentUser = new UserInfo();
    private MailInfo currentMail = new MailInfo();

    public static UserManager getInstance() {
        return instance;
    }

    public UserInfo getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(UserInfo user) {
        currentUser = user;
    }

    public MailInfo getCurrentMail() {
        return currentMail;
    }

    public void setCurrentMail(MailInfo mail) {
        currentMail = mail;
    }
}
