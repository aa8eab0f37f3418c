/*
 * Serializable summary of a post's core: a cover, a follow count stored as a String, and a name.
 * It is built either empty or with all three values in one call.
 */
package de.greenrobot.daoexample.model;

import java.io.Serializable;

public class PostCore implements Serializable {
    private String cover;
    private String follow_count;
    private String name;

    /**
     * All three arguments are Strings matched by position, so a wrong order still compiles.
     */
    public PostCore(String cover, String follow_count, String name) {
        this.cover = cover;
        this.follow_count = follow_count;
        this.name = name;
    }

    public PostCore() {
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getFollow_count() {
        return follow_count;
    }

    public void setFollow_count(String follow_count) {
        this.follow_count = follow_count;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
