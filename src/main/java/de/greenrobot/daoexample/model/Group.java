/*
 * One timeline entry. It records who posted it and when, what kind of object it is through otype,
 * otype_data and tl_type, and the post body in a nested GroupDetail. All scalars, including the
 * type codes, are strings, so comparisons against a code must be textual, for example "2" rather
 * than 2.
 */
package de.greenrobot.daoexample.model;

public class Group {
    private String avatar;
    private String ctime;
    /**
     * Stored as text, so the code in the trailing comment is matched as "1".
     */
    private String otype; //1,帖子；
    private String otype_data;
    /*
    *  1、个人动态；2、小团体帖子；3、圈子；6、微博帖
    * */
    private String tl_type;

    private String uid;
    private String uname;
    /**
     * Null after the no-arg constructor, so getDetail needs a null check before it is used.
     */
    private GroupDetail detail;

    /**
     * Takes the fields in declaration order. The first seven are Strings, so their order is not
     * checked by the compiler.
     */
    public Group(String avatar, String ctime, String otype, String otype_data,
                 String tl_type, String uid, String uname, GroupDetail detail) {
        this.avatar = avatar;
        this.ctime = ctime;
        this.otype = otype;
        this.otype_data = otype_data;
        this.tl_type = tl_type;
        this.uid = uid;
        this.uname = uname;
        this.detail = detail;
    }

    public Group(){}

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getOtype() {
        return otype;
    }

    public void setOtype(String otype) {
        this.otype = otype;
    }

    public String getOtype_data() {
        return otype_data;
    }

    public void setOtype_data(String otype_data) {
        this.otype_data = otype_data;
    }

    public String getTl_type() {
        return tl_type;
    }

    public void setTl_type(String tl_type) {
        this.tl_type = tl_type;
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

    public GroupDetail getDetail() {
        return detail;
    }

    public void setDetail(GroupDetail detail) {
        this.detail = detail;
    }
}
