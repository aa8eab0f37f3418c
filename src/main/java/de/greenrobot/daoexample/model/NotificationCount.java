/*
 * Serializable holder of three notification counters — notify, novel_update and remind — kept as
 * Strings rather than numbers. It can be built empty and then filled through setters, or filled in
 * one constructor call.
 */
package de.greenrobot.daoexample.model;

import java.io.Serializable;

public class NotificationCount implements Serializable {
    private String notify;
    private String novel_update;
    private String remind;

    /**
     * The arguments are matched by position, and all three are Strings, so a wrong order still
     * compiles.
     */
    public NotificationCount(String notify, String novel_update, String remind) {
        this.notify = notify;
        this.novel_update = novel_update;
        this.remind = remind;
    }

    /**
     * Leaves all three counters null, not "0".
     */
    public NotificationCount() {
    }

    public String getNotify() {
        return notify;
    }

    public void setNotify(String notify) {
        this.notify = notify;
    }

    public String getNovel_update() {
        return novel_update;
    }

    public void setNovel_update(String novel_update) {
        this.novel_update = novel_update;
    }

    public String getRemind() {
        return remind;
    }

    public void setRemind(String remind) {
        this.remind = remind;
    }
}
