/*
 * Represents one timeline entry as a serializable, cloneable bean: a set of plain user fields
 * (avatar, uname, uid), a parallel set of o-prefixed fields, a TimelineDetail and an int
 * timelineType. An entry can also hold other Timeline entries in details, so entries can nest to
 * any depth. The ten-argument constructor fills the entry and its detail, and leaves the user
 * fields, tl_id and details at their defaults.
 */
package de.greenrobot.daoexample.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implementing Cloneable lets Object.clone copy an instance without throwing
 * CloneNotSupportedException; that copy is shallow, so a clone shares detail and the details list
 * with the original.
 */
public class Timeline implements Cloneable, Serializable {

    private String avatar;
    private String uname;
    private String uid;


    private String tl_id;


    private String ctime;
    private String tl_type;
    private String oavatar;
    private String otype;


    private String otype_data;


    private String ouid;


    private String ouname;


    private String wid;

    /**
     * Starts as a fresh TimelineDetail, so getDetail is non-null on a default instance; the
     * constructor and setDetail can replace it with null.
     */
    private TimelineDetail detail = new TimelineDetail();
    /**
     * A plain int that stays 0 until the constructor or setTimelineType sets it.
     */
    private int timelineType;
    /**
     * Child entries of the same type; the list is empty by default and returned by reference, so
     * adding to the result of getDetails changes this entry.
     */
    private List<Timeline> details = new ArrayList<Timeline>();

    public List<Timeline> getDetails() {
        return details;
    }

    public void setDetails(List<Timeline> details) {
        this.details = details;
    }

    public Timeline() {
    }

    /**
     * Assigns each argument directly; avatar, uname, uid, tl_id and details are not parameters, so
     * they keep null or an empty list.
     */
    public Timeline(String ctime, String oavatar, String otype, String otype_data, String ouid, String ouname, String tl_type, String wid, TimelineDetail detail, int timelineType) {
        this.ctime = ctime;
        this.oavatar = oavatar;
        this.otype = otype;
        this.otype_data = otype_data;
        this.ouid = ouid;
        this.ouname = ouname;
        this.tl_type = tl_type;
        this.wid = wid;
        this.detail = detail;
        this.timelineType = timelineType;
    }

    public String getTl_id() {
        return tl_id;
    }

    public void setTl_id(String tl_id) {
        this.tl_id = tl_id;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getUname() {
        return uname;
    }

    public String getUid() {
        return uid;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getOavatar() {
        return oavatar;
    }

    public void setOavatar(String oavatar) {
        this.oavatar = oavatar;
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

    public String getOuid() {
        return ouid;
    }

    public void setOuid(String ouid) {
        this.ouid = ouid;
    }

    public String getOuname() {
        return ouname;
    }

    public void setOuname(String ouname) {
        this.ouname = ouname;
    }

    public String getTl_type() {
        return tl_type;
    }

    public void setTl_type(String tl_type) {
        this.tl_type = tl_type;
    }

    public String getWid() {
        return wid;
    }

    public void setWid(String wid) {
        this.wid = wid;
    }

    public TimelineDetail getDetail() {
        return detail;
    }

    public void setDetail(TimelineDetail detail) {
        this.detail = detail;
    }

    public int getTimelineType() {
        return timelineType;
    }

    public void setTimelineType(int timelineType) {
        this.timelineType = timelineType;
    }

}
