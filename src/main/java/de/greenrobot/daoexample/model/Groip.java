/*
 * A group's profile, held entirely as strings: avatar, id, intro, member and post counts, name,
 * ptime, owner uid and follow state. It implements Serializable, and since every field is a
 * String, instances serialize with no custom handling. It is built empty and filled by setters, or
 * filled in one step by the nine-argument constructor.
 */
package de.greenrobot.daoexample.model;

import java.io.Serializable;

public class Groip implements Serializable{
    private String avatar ;
    private String gid;
    private String intro;
    /**
     * Counts are strings, so a caller must parse them and handle null or non-numeric values before
     * doing arithmetic.
     */
    private String member_num;
    private String name;
    private String post_num;
    private String ptime;
    private String uid;
    /**
     * Kept as raw text; this class gives no meaning to its values.
     */
    private String followstate;

    public String getAvatar() {
        return avatar;
    }

    public String getGid() {
        return gid;
    }

    public String getIntro() {
        return intro;
    }

    public String getMember_num() {
        return member_num;
    }

    public String getName() {
        return name;
    }

    public String getPost_num() {
        return post_num;
    }

    public String getPtime() {
        return ptime;
    }

    public String getUid() {
        return uid;
    }

    public String getFollowstate() {
        return followstate;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setMember_num(String member_num) {
        this.member_num = member_num;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPost_num(String post_num) {
        this.post_num = post_num;
    }

    public void setPtime(String ptime) {
        this.ptime = ptime;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setFollowstate(String followstate) {
        this.followstate = followstate;
    }

    /**
     * Leaves every field null until setters run.
     */
    public Groip(){}

    /**
     * The parameters follow the field declaration order and are all Strings, so a positional
     * mix-up, such as swapping name and intro, compiles without error.
     */
    public Groip(String avatar, String gid, String intro, String member_num, String name,
                 String post_num, String ptime, String uid, String followstate) {
        this.avatar = avatar;
        this.gid = gid;
        this.intro = intro;
        this.member_num = member_num;
        this.name = name;
        this.post_num = post_num;
        this.ptime = ptime;
        this.uid = uid;
        this.followstate = followstate;
    }
}
