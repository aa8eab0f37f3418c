/*
 * Bundles what identifies one timeline item: a timelineType code, one id field per item kind, plus
 * ud_id, gid and post_id. It is built either in one step through the eight-argument constructor,
 * or empty and then filled by setters. Nothing checks that the id matching the type is present, so
 * any combination, including all nulls, can be held.
 */
package de.greenrobot.daoexample.model;

public class DetailType {

    private int timelineType; //1、个人动态；2、小团体帖子；3、圈子；6、微博帖

    private String rp_id; //个人动态
    private String cp_id; // 圈子
    private String dp_id; //团队
    private String wp_id; //微博帖
    private String ud_id;

    private String gid;
    private String post_id;

    /**
     * The parameter order is rp, cp, dp, which differs from Detail's field order of rp, dp, cp.
     * All the parameters are Strings, so passing cp_id and dp_id in the wrong order compiles and
     * silently swaps them.
     */
    public DetailType(int timelineType, String rp_id, String cp_id, String dp_id,
                      String wp_id, String ud_id, String gid, String post_id) {
        this.timelineType = timelineType;
        this.rp_id = rp_id;
        this.cp_id = cp_id;
        this.dp_id = dp_id;
        this.wp_id = wp_id;
        this.ud_id = ud_id;
        this.gid = gid;
        this.post_id = post_id;
    }

    /**
     * Leaves timelineType at 0, which matches none of the listed codes, and every id null until
     * setters run.
     */
    public DetailType(){}

    public int getTimelineType() {
        return timelineType;
    }

    public void setTimelineType(int timelineType) {
        this.timelineType = timelineType;
    }

    public String getRp_id() {
        return rp_id;
    }

    public void setRp_id(String rp_id) {
        this.rp_id = rp_id;
    }

    public String getCp_id() {
        return cp_id;
    }

    public void setCp_id(String cp_id) {
        this.cp_id = cp_id;
    }

    public String getDp_id() {
        return dp_id;
    }

    public void setDp_id(String dp_id) {
        this.dp_id = dp_id;
    }

    public String getWp_id() {
        return wp_id;
    }

    public void setWp_id(String wp_id) {
        this.wp_id = wp_id;
    }

    public String getUd_id() {
        return ud_id;
    }

    public void setUd_id(String ud_id) {
        this.ud_id = ud_id;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getPost_id() {
        return post_id;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    @Override
    public String toString() {
        return "DetailType{" +
                "timelineType=" + timelineType +
                ", rp_id='" + rp_id + '\'' +
                ", cp_id='" + cp_id + '\'' +
                ", dp_id='" + dp_id + '\'' +
                ", wp_id='" + wp_id + '\'' +
                ", ud_id='" + ud_id + '\'' +
                ", gid='" + gid + '\'' +
                ", post_id='" + post_id + '\'' +
                '}';
    }
}
