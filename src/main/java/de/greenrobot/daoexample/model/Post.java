/*
 * Carries a post's author, plain text and picture count as text, with its pictures kept in multi.
 */
package de.greenrobot.daoexample.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A post shown under its group in the group list.
 */
public class Post {
    private String uavatar;
    private String uname;
    private String plain;
    private String pic_num;
    /**
     * Starts as an empty list, so a new Post with no pictures filled in returns a list rather than
     * null.
     */
    private List<Multi> multi = new ArrayList<Multi>();

    public String getUavatar() {
        return uavatar;
    }

    public String getUname() {
        return uname;
    }

    public String getPlain() {
        return plain;
    }

    public String getPic_num() {
        return pic_num;
    }

    public List<Multi> getMulti() {
        return multi;
    }
}
