/*
 * Serializable profile of one user: name, avatar, intro, follower and following counts, location
 * and a list of Role tags. Every value except roles is a String, including the counts, so callers
 * parse them before doing arithmetic. Fields are set either all at once through the full
 * constructor or one by one through setters, and nothing ties any field to another.
 */
package de.greenrobot.daoexample.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Java serialization also writes the roles list and each Role in it. ArrayList and Role both
 * implement Serializable, so a default instance can be serialized.
 */
public class MineInfo implements Serializable {
    private String avatar;
    private String follower;
    private String following;
    private String self_intro;
    private String sex;
    private String uid;
    private String uname;
    private String unasked;
    /**
     * Starts empty, so a default-built profile returns an empty list rather than null.
     */
    private List<Role> roles = new ArrayList<>();
    private String follow_state;
    private String location;
    private String type_name;
    private String ding;
    private String post_count;
    private String followstate;

    /**
     * Keeps the empty roles list and leaves every String field null.
     */
    public MineInfo() {
    }

    /**
     * The list parameter is named role but fills the roles field. Fifteen String-or-list arguments
     * are matched by position, so swapped strings compile without error.
     */
    public MineInfo(String avatar, String follower, String following, String self_intro, String sex, String uid, String uname, String unasked, List<Role> role, String follow_state, String location, String type_name, String ding, String post_count, String followstate) {
        this.avatar = avatar;
        this.follower = follower;
        this.following = following;
        this.self_intro = self_intro;
        this.sex = sex;
        this.uid = uid;
        this.uname = uname;
        this.unasked = unasked;
        // Stores the caller's list as given, without copying. A null argument replaces the empty
        // default with null, and later changes to the caller's list show up here.
        this.roles = role;
        this.follow_state = follow_state;
        this.location = location;
        this.type_name = type_name;
        this.ding = ding;
        this.post_count = post_count;
        this.followstate = followstate;
    }

    /**
     * followstate and follow_state are two separate fields. Setting one never changes the other,
     * so a reader must use the same one the writer filled.
     */
    public String getFollowstate() {
        return followstate;
    }

    public void setFollowstate(String followstate) {
        this.followstate = followstate;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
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

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getFollow_state() {
        return follow_state;
    }

    public void setFollow_state(String follow_state) {
        this.follow_state = follow_state;
    }

    /**
     * Returns the live list, so adding to or removing from it changes this profile.
     */
    public List<Role> getRoles() {
        return roles;
    }

    /**
     * Stores the reference as is; null is accepted and is then returned by getRoles.
     */
    public void setRoles(List<Role> roles) {
        this.roles = roles;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getFollower() {
        return follower;
    }

    public void setFollower(String follower) {
        this.follower = follower;
    }

    public String getFollowing() {
        return following;
    }

    public void setFollowing(String following) {
        this.following = following;
    }

    public String getSelf_intro() {
        return self_intro;
    }

    public void setSelf_intro(String self_intro) {
        this.self_intro = self_intro;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getUnasked() {
        return unasked;
    }

    public void setUnasked(String unasked) {
        this.unasked = unasked;
    }

}
