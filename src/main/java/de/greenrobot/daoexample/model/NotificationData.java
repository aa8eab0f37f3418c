/*
 * Four on/off switches for notification kinds — novel_update, group, notify and remind — each read
 * through an is-getter and written through a setter. The class does not implement Serializable,
 * unlike its sibling models, so ObjectOutputStream cannot write it.
 */
package de.greenrobot.daoexample.model;

public class NotificationData {
    private boolean novel_update;
    private boolean group;
    private boolean notify;
    private boolean remind;

    public boolean isNovel_update() {
        return novel_update;
    }

    public void setNovel_update(boolean novel_update) {
        this.novel_update = novel_update;
    }

    public boolean isGroup() {
        return group;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }

    public boolean isNotify() {
        return notify;
    }

    public void setNotify(boolean notify) {
        this.notify = notify;
    }

    public boolean isRemind() {
        return remind;
    }

    public void setRemind(boolean remind) {
        this.remind = remind;
    }

    /**
     * Sets only three of the four flags. novel_update keeps its default of false, so it has to be
     * set afterward with setNovel_update.
     */
    public NotificationData(boolean group, boolean notify, boolean remind) {
        this.group = group;
        this.notify = notify;
        this.remind = remind;
    }

    /**
     * All four flags start false.
     */
    public NotificationData() {
    }
}
