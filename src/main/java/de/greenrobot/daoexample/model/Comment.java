/*
 * A holder with setters only and no getters: its fields are filled in one by one and travel with
 * the object when it is serialized.
 */
package de.greenrobot.daoexample.model;

import java.io.Serializable;

/**
 * A comment as DetailCommentData carries it. Serializable because DetailCommentData holds it.
 */
public class Comment implements Serializable {
    private String type;
    private String content;
    private String ctime;
    private String id;
    private String uid;
    private String replayedContent;
    /**
     * An int here, whereas Ask keeps its count as text.
     */
    private int ding_num;
    /**
     * A boxed Boolean, so it stays null until set rather than defaulting to false.
     */
    private Boolean have_ding;

    public void setType(String type) {
        this.type = type;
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

    public void setReplayedContent(String replayedContent) {
        this.replayedContent = replayedContent;
    }

    public void setDing_num(int ding_num) {
        this.ding_num = ding_num;
    }

    public void setHave_ding(Boolean have_ding) {
        this.have_ding = have_ding;
    }
}
