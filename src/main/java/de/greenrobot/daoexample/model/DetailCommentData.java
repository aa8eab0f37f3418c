/*
 * Wraps a Comment as a DetailData entry with dataType 2, either by adopting a given Comment or by
 * copying fields out of a DetailComment.
 */
package de.greenrobot.daoexample.model;

import java.io.Serializable;

public class DetailCommentData extends DetailData implements Serializable {
    /**
     * Initialised eagerly because the DetailComment constructor fills this instance through
     * setters. The Comment constructor replaces it with its argument, which may be null.
     */
    public Comment comment = new Comment();
    public DetailCommentData(Comment comment) {
        super();
        this.comment = comment;
        this.dataType = 2;
    }
    /**
     * This constructor sets dataType to 2, like the first one.
     */
    public DetailCommentData(DetailComment detailComment) {
        super();
        // Converts the int type to text, so 3 becomes "3". Avatar, uname and at_users are not
        // copied.
        this.comment.setType(String.valueOf(detailComment.getType()));
        this.comment.setContent(detailComment.getContent());
        this.comment.setCtime(detailComment.getCtime());
        this.comment.setId(detailComment.getId());
        this.comment.setUid(detailComment.getUid());
        this.comment.setReplayedContent(detailComment.getReplyCotent());
        this.comment.setDing_num(detailComment.getDing_num());
        this.comment.setHave_ding(detailComment.getHave_ding());
        this.dataType = 2;
    }
}
