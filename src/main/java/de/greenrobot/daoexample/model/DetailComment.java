/*
 * A comment on a post, stored as a DetailData entry. Its constructor tags it with dataType 2 so it
 * can sit in the same mixed list as other DetailData kinds, such as image entries with dataType 0.
 * The fields are carried by plain getters and setters. DetailCommentData's second constructor
 * copies most of them into a Comment.
 */
package de.greenrobot.daoexample.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DetailComment extends DetailData implements Serializable {

    private String avatar;
    private String content;
    private String ctime;
    private String id;
    private String uid;
    private String uname;
    //被回复的内容
    private String replyCotent;
    /**
     * type and ding_num are ints here, while Comment takes type as text, so DetailCommentData
     * converts it with String.valueOf.
     */
    private int type;
    private int ding_num;
    /**
     * Boxed Boolean initialised to false, so a fresh comment reports false. After
     * setHave_ding(null), getHave_ding returns null, and unboxing that value throws
     * NullPointerException.
     */
    private Boolean have_ding = false;

    /**
     * Starts empty, so getAt_users returns a list until a setter replaces it.
     */
    private List<AtUser> at_users = new ArrayList<>();

    public DetailComment() {
        super();
        // dataType is inherited from DetailData. The value 2 is what marks this entry as a
        // comment.
        this.dataType = 2;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getUname() {
        return uname;
    }

    public String getContent() {
        return content;
    }

    public String getCtime() {
        return ctime;
    }

    public String getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getReplyCotent() {
        return replyCotent;
    }

    public int getType() {
        return type;
    }

    public int getDing_num() {
        return ding_num;
    }

    public Boolean getHave_ding() {
        return have_ding;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setReplyCotent(String replyCotent) {
        this.replyCotent = replyCotent;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setDing_num(int ding_num) {
        this.ding_num = ding_num;
    }

    public void setHave_ding(Boolean have_ding) {
        this.have_ding = have_ding;
    }

    public List<AtUser> getAt_users() {
        return at_users;
    }

    public void setAt_users(List<AtUser> at_users) {
        this.at_users = at_users;
    }

    @Override
    public String toString() {
        return "DetailComment{" +
                "content='" + content + '\'' +
                ", ctime='" + ctime + '\'' +
                ", id='" + id + '\'' +
                ", uid='" + uid + '\'' +
                ", replyCotent='" + replyCotent + '\'' +
                ", type=" + type +
                ", ding_num=" + ding_num +
                ", have_ding=" + have_ding +
                '}';
    }
}
