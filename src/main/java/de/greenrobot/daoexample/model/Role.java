/*
 * Serializable tag or role entry with names, counters and an event id, all held as Strings. It is
 * built empty or in one constructor call, and is used in lists by the profile, post and property
 * models.
 */
package de.greenrobot.daoexample.model;

import java.io.Serializable;

public class Role implements Serializable {
    private String tag_name;
    private String role_name;
    private String ding;
    private String post_count;
    private String type_name;
    private String subscribed_num;
    private String event_id;

    /**
     * The parameter order — ding, post_count, type_name, role_name, tag_name, subscribed_num,
     * event_id — differs from the field order. All seven are Strings, so arguments passed in field
     * order compile but land in the wrong fields.
     */
    public Role(String ding, String post_count, String type_name, String role_name, String tag_name, String subscribed_num, String event_id) {
        this.ding = ding;
        this.post_count = post_count;
        this.type_name = type_name;
        this.role_name = role_name;
        this.tag_name = tag_name;
        this.subscribed_num = subscribed_num;
        this.event_id = event_id;
    }

    /**
     * Leaves all seven fields null.
     */
    public Role() {
    }

    public String getTag_name() {
        return tag_name;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }

    public String getRole_name() {
        return role_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public String getDing() {
        return ding;
    }

    public void setDing(String ding) {
        this.ding = ding;
    }

    public String getPost_count() {
        return post_count;
    }

    public void setPost_count(String post_count) {
        this.post_count = post_count;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    /**
     * Kept as a String like the other counters, so callers parse it before comparing or adding.
     */
    public String getSubscribed_num() {
        return subscribed_num;
    }

    public void setSubscribed_num(String subscribed_num) {
        this.subscribed_num = subscribed_num;
    }

    public String getEvent_id() {
        return event_id;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }
}
