/*
 * Describes one tag as a serializable bean whose identity is its tag_name. Both equals and
 * hashCode use only that name, so lists and hash sets treat two tags with the same name as the
 * same tag, whatever their id, counts or flags. The four-argument constructor fills the id, the
 * name and both flags, and leaves cover, the counts, event_id and type at null or 0.
 */
package de.greenrobot.daoexample.model;

import java.io.Serializable;

public class TagDetail implements Serializable {
    private int count;
    private int wf_count;
    private String cover;
    private String tag_id;
    private String tag_name;
    private boolean tf_status;
    private boolean can_edit;

    private String event_id;
    private String type;

    public int getCount() {
        return count;
    }

    public int getWf_count() {
        return wf_count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setWf_count(int wf_count) {
        this.wf_count = wf_count;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getTag_id() {
        return tag_id;
    }

    public String getTag_name() {
        return tag_name;
    }

    public boolean isTf_status() {
        return tf_status;
    }

    public boolean isCan_edit() {
        return can_edit;
    }

    public void setTag_id(String tag_id) {
        this.tag_id = tag_id;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }

    public void setTf_status(boolean tf_status) {
        this.tf_status = tf_status;
    }

    public void setCan_edit(boolean can_edit) {
        this.can_edit = can_edit;
    }

    public String getEvent_id() {
        return event_id;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public TagDetail() {
    }

    public TagDetail(String tag_id, String tag_name, boolean tf_status, boolean can_edit) {
        this.tag_id = tag_id;
        this.tag_name = tag_name;
        this.tf_status = tf_status;
        this.can_edit = can_edit;
    }

    @Override
    public boolean equals(Object obj) {
        // Delegates to the argument. For a String, it is true when the String matches this tag's
        // name. For another TagDetail, that tag's equals compares the String against its own name,
        // so two tags named "x" are equal. A null argument throws NullPointerException.
        return obj.equals(getTag_name());
    }

    @Override
    public int hashCode() {
        // Hashes the name alone to stay consistent with equals; a tag with a null tag_name throws
        // NullPointerException here, for example when it is added to a HashSet.
        return getTag_name().hashCode();
    }

    @Override
    public String toString() {
        return "TagDetail{" +
                "tag_id='" + tag_id + '\'' +
                ", tag_name='" + tag_name + '\'' +
                ", tf_status=" + tf_status +
                ", can_edit=" + can_edit +
                ", cover='" + cover + '\'' +
                ", count=" + count +
                ", wf_count=" + wf_count +
                ", event_id='" + event_id + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
