package de.greenrobot.daoexample.model;

/**
 * The signed-in account as UserDataHelper keeps it. Every field is null for an empty User, as
 * before login.
 */
public class User {
    /**
     * Token, uid and uname have getters only; avatar has a setter only and no getter in this
     * class.
     */
    private String token;
    private String uid;
    private String uname;
    private String avatar;

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public String getUname() {
        return uname;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
