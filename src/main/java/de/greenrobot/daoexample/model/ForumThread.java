/*
 * A forum thread as shown in a list: the poster, the team, the text, timing values, counters and
 * the media entries in multi. Every value is a string, including the counts and have_tuijian; the
 * only exception is have_ding, which is a primitive boolean. Accessors are plain field reads and
 * writes. Only multi starts non-null, as an empty list.
 */
package de.greenrobot.daoexample.model;

import java.util.ArrayList;
import java.util.List;

public class ForumThread {
    private String ctime;

    private String avatar;
    private String uid;
    /**
     * uname and uName differ only in letter case but are separate fields with separate accessors,
     * getUname and getuName. Setting one leaves the other unchanged.
     */
    private String uname;
    // 发帖人
    private String uName;
    // 所在团队
    private String teamName;
    private String gid;
    private String plain;
    private String post_id;
    private String reply_count;
    // 查看人数
    private String view_num;
    // 查看人数2
    private String viewNum;
    private String rtime;

    /**
     * picNum and pic_num are independent in the same way, with getPicNum and getPic_num each
     * reading its own field.
     */
    private String picNum;
    private String pic_num;

    private String ding_num;
    /**
     * Defaults to false until setHave_ding is called.
     */
    private boolean have_ding;

    /**
     * Held as text rather than a boolean, so any test on it must compare strings.
     */
    private String have_tuijian;

    /**
     * Starts as an empty list. setMulti(null) makes getMulti return null.
     */
    private List<Multi> multi = new ArrayList<>();

    public String getPic_num() {
        return pic_num;
    }
    public void setPic_num(String pic_num) {
        this.pic_num = pic_num;
    }

    public String getPost_id() {
        return post_id;
    }

    public String getGid() {
        return gid;
    }

    public String getUid() {
        return uid;
    }

    public String getCtime() {
        return ctime;
    }

    public String getuName() {
        return uName;
    }

    public String getTeamName() {
        return teamName;
    }

    public String getPlain() {
        return plain;
    }

    public String getViewNum() {
        return viewNum;
    }

    public String getReply_count() {
        return reply_count;
    }

    public String getPicNum() {
        return picNum;
    }

    public String getRtime() {
        return rtime;
    }

    public String getView_num() {
        return view_num;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getUname() {
        return uname;
    }

    public List<Multi> getMulti() {
        return multi;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public void setuName(String uName) {
        this.uName = uName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public void setPlain(String plain) {
        this.plain = plain;
    }

    public void setViewNum(String viewNum) {
        this.viewNum = viewNum;
    }

    public void setReply_count(String reply_count) {
        this.reply_count = reply_count;
    }

    public void setPicNum(String picNum) {
        this.picNum = picNum;
    }

    public void setRtime(String rtime) {
        this.rtime = rtime;
    }

    public void setView_num(String view_num) {
        this.view_num = view_num;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public void setMulti(List<Multi> multi) {
        this.multi = multi;
    }

    public String getDing_num() {
        return ding_num;
    }

    public void setDing_num(String ding_num) {
        this.ding_num = ding_num;
    }

    public boolean isHave_ding() {
        return have_ding;
    }

    public String getHave_tuijian() {
        return have_tuijian;
    }

    public void setHave_ding(boolean have_ding) {
        this.have_ding = have_ding;
    }

    public void setHave_tuijian(String have_tuijian) {
        this.have_tuijian = have_tuijian;
    }
}
