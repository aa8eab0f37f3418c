/*
 * Holds one search result entry as a serializable bean of plain fields with matching getters and
 * setters; it does nothing beyond storing and returning values. Post-like fields (ids, title,
 * plain, content, counts, flags) sit alongside user-like fields (uname, avatar, sex, followstate,
 * self_intro, roles), so one instance can carry either set or both. Collections start empty rather
 * than null and are handed out by reference, so callers share and mutate the instance's own lists.
 * No call order is needed: an unset reference field reads back as null and an unset number as 0.
 */
package de.greenrobot.daoexample.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Java serialization writes every non-transient field, so serializing an instance also needs the
 * Groip, Role, Multi and TagDetail objects it holds to be serializable, or writing fails with
 * NotSerializableException. With no serialVersionUID declared, adding or removing fields changes
 * the computed stream version.
 */
public class SearchContentDetail implements Serializable {
    private String character;


    private String cp_id;


    private String ctime;
    private boolean have_ding;


    private boolean have_tuijian;


    private boolean hide_admin;


    private String img_src;


    private String plain;


    private String rp_id;


    private String title;


    private String type;


    private String wid;


    private String work;


    private int ding_num;


    private int pic_num;


    private int reply_count;


    private Groip group;


    private String dp_id;


    private String post_id;


    private String wp_id;


    private int sex;


    private String uname;


    private String avatar;


    /**
     * Defaults to "unfollow", so a new instance reads as that state until setFollowstate runs;
     * passing null replaces the default.
     */
    private String followstate = "unfollow";


    private String self_intro;

    /**
     * Starts as an empty list so getRoles is non-null on a fresh instance; setRoles swaps in the
     * caller's list, which may be null.
     */
    private List<Role> roles = new ArrayList<Role>();


    private String uid;

    /**
     * Empty by default like roles; getTags returns this same list object, so adding to the result
     * changes this instance.
     */
    private List<TagDetail> tags = new ArrayList<TagDetail>();

    public String getCharacter() {
        return character;
    }


    public String getCp_id() {
        return cp_id;
    }


    public String getCtime() {
        return ctime;
    }


    public int getDing_num() {
        return ding_num;
    }


    public boolean isHave_ding() {
        return have_ding;
    }


    public boolean isHave_tuijian() {
        return have_tuijian;
    }


    public boolean isHide_admin() {
        return hide_admin;
    }


    public String getImg_src() {
        return img_src;
    }


    public int getPic_num() {
        return pic_num;
    }


    public String getPlain() {
        return plain;
    }


    public int getReply_count() {
        return reply_count;
    }


    public String getRp_id() {
        return rp_id;
    }


    public String getTitle() {
        return title;
    }


    public String getType() {
        return type;
    }


    public String getWid() {
        return wid;
    }


    public String getWork() {
        return work;
    }


    /**
     * Placing this among the methods has no effect on when it is set: like the other fields, it is
     * initialised to an empty list at construction.
     */
    private List<Multi> multi = new ArrayList<Multi>();

    public List<Multi> getMulti() {
        return multi;
    }

    public Groip getGroup() {
        return group;
    }

    /**
     * Reads the content field declared near the end of the class; where a field sits in the source
     * does not affect access.
     */
    public String getContent() {
        return content;
    }

    public String getDp_id() {
        return dp_id;
    }

    public String getPost_id() {
        return post_id;
    }

    public String getWp_id() {
        return wp_id;
    }

    public int getSex() {
        return sex;
    }

    public String getUname() {
        return uname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getFollowstate() {
        return followstate;
    }

    public String getSelf_intro() {
        return self_intro;
    }

    public List<Role> getRoles() {
        return roles;
    }

    public String getUid() {
        return uid;
    }

    public void setCharacter(String character) {
        this.character = character;
    }

    public void setCp_id(String cp_id) {
        this.cp_id = cp_id;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public void setDing_num(int ding_num) {
        this.ding_num = ding_num;
    }

    public void setHave_ding(boolean have_ding) {
        this.have_ding = have_ding;
    }

    public void setHave_tuijian(boolean have_tuijian) {
        this.have_tuijian = have_tuijian;
    }

    public void setHide_admin(boolean hide_admin) {
        this.hide_admin = hide_admin;
    }

    public void setImg_src(String img_src) {
        this.img_src = img_src;
    }

    public void setPic_num(int pic_num) {
        this.pic_num = pic_num;
    }

    public void setPlain(String plain) {
        this.plain = plain;
    }

    public void setReply_count(int reply_count) {
        this.reply_count = reply_count;
    }

    public void setRp_id(String rp_id) {
        this.rp_id = rp_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWid(String wid) {
        this.wid = wid;
    }

    public void setWork(String work) {
        this.work = work;
    }

    public void setMulti(List<Multi> multi) {
        this.multi = multi;
    }

    public void setGroup(Groip group) {
        this.group = group;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDp_id(String dp_id) {
        this.dp_id = dp_id;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public void setWp_id(String wp_id) {
        this.wp_id = wp_id;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setFollowstate(String followstate) {
        this.followstate = followstate;
    }

    public void setSelf_intro(String self_intro) {
        this.self_intro = self_intro;
    }

    public void setRoles(List<Role> roles) {
        this.roles = roles;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * ud_id is read and written only through this getter and setter pair.
     */
    public String getUd_id() {
        return ud_id;
    }

    public void setUd_id(String ud_id) {
        this.ud_id = ud_id;
    }

    /**
     * content and ud_id are ordinary instance fields even though they come after the methods; both
     * start as null.
     */
    private String content;
    private String ud_id;


    public List<TagDetail> getTags() {
        return  tags;
    }

    public void setTags(List<TagDetail> tags) {
        this.tags = tags;
    }
}
