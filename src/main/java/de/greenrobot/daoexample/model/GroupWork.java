package de.greenrobot.daoexample.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A group with its latest posts, as the group list shows it. post_num is text; callers parse it.
 */
public class GroupWork {
    private String gid;
    private String name;
    private String post_num;
    private String ptime;
    /**
     * Starts as an empty list, so callers can iterate it when nothing fills it.
     */
    private List<Post> posts = new ArrayList<Post>();

    public String getGid() {
        return gid;
    }

    public String getName() {
        return name;
    }

    public String getPost_num() {
        return post_num;
    }

    public String getPtime() {
        return ptime;
    }

    public List<Post> getPosts() {
        return posts;
    }
}
