package de.greenrobot.daoexample.model;

import java.io.Serializable;

/**
 * The author of a post or novel. Serializable because Novel holds it.
 */
public class Profile implements Serializable {
    private String uid;
    private String uname;
    private String avatar;

    public String getUid() {
        return uid;
    }

    public String getUname() {
        return uname;
    }

    public String getAvatar() {
        return avatar;
    }
}
