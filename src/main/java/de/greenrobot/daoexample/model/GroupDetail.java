/*
 * The body of a group post, reached through Group.getDetail. It holds counters, flags, text, a
 * media list and a GroupSimpleInfo for the owning group. Every scalar is a String, including
 * have_ding and have_tuijian, whereas Detail and ForumThread keep have_ding as a boolean; a truth
 * test here has to compare text. Unlike those classes, multi has no initial list.
 */
package de.greenrobot.daoexample.model;

import java.util.List;

public class GroupDetail {
    private String ctime;
    private String ding_num;
    private String followstate;
    private String gid;
    private String have_ding; //是否赞过
    private String have_tuijian;
    private String pic_num;
    private String plain;
    private String post_id;
    private String reply_count;
    /**
     * video_num, like the other counters, is text, so it must be parsed before arithmetic.
     */
    private String video_num;
    private String view_num;
    /**
     * No initializer, so getMulti returns null until a list is set.
     */
    private List<Multi> multi;
    private GroupSimpleInfo group;

    /**
     * The fourteen parameters follow field order: twelve Strings, then the media list and the
     * group. Swapping any two of the Strings compiles without error.
     */
    public GroupDetail(String ctime, String ding_num, String followstate, String gid,
                       String have_ding, String have_tuijian, String pic_num, String plain,
                       String post_id, String reply_count, String video_num, String view_num,
                       List<Multi> multi, GroupSimpleInfo group) {
        this.ctime = ctime;
        this.ding_num = ding_num;
        this.followstate = followstate;
        this.gid = gid;
        this.have_ding = have_ding;
        this.have_tuijian = have_tuijian;
        this.pic_num = pic_num;
        this.plain = plain;
        this.post_id = post_id;
        this.reply_count = reply_count;
        this.video_num = video_num;
        this.view_num = view_num;
        // Stores the caller's list reference itself, so later changes to that list show here.
        this.multi = multi;
        this.group = group;
    }

    /**
     * Leaves every field null, multi and group included.
     */
    public GroupDetail(){}
    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getDing_num() {
        return ding_num;
    }

    public void setDing_num(String ding_num) {
        this.ding_num = ding_num;
    }

    public String getFollowstate() {
        return followstate;
    }

    public void setFollowstate(String followstate) {
        this.followstate = followstate;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getHave_ding() {
        return have_ding;
    }

    public void setHave_ding(String have_ding) {
        this.have_ding = have_ding;
    }

    public String getHave_tuijian() {
        return have_tuijian;
    }

    public void setHave_tuijian(String have_tuijian) {
        this.have_tuijian = have_tuijian;
    }

    public String getPic_num() {
        return pic_num;
    }

    public void setPic_num(String pic_num) {
        this.pic_num = pic_num;
    }

    public String getPlain() {
        return plain;
    }

    public void setPlain(String plain) {
        this.plain = plain;
    }

    public String getPost_id() {
        return post_id;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public String getReply_count() {
        return reply_count;
    }

    public void setReply_count(String reply_count) {
        this.reply_count = reply_count;
    }

    public String getVideo_num() {
        return video_num;
    }

    public void setVideo_num(String video_num) {
        this.video_num = video_num;
    }

    public String getView_num() {
        return view_num;
    }

    public void setView_num(String view_num) {
        this.view_num = view_num;
    }

    public List<Multi> getMulti() {
        return multi;
    }

    public void setMulti(List<Multi> multi) {
        this.multi = multi;
    }

    public GroupSimpleInfo getGroup() {
        return group;
    }

    public void setGroup(GroupSimpleInfo group) {
        // Replaces the group reference as given; passing null is accepted.
        this.group = group;
    }
}
