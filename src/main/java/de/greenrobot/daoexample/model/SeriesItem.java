/*
 * Holds one series as a mutable bean: identifying strings, display fields, counters kept as
 * strings, a list of strings in set_posts and an attached WorkPost. It can be built empty and
 * filled through setters, or filled at once through the all-fields constructor; both paths leave
 * subscribed at its default. Numbers such as count, subscribe_num and ding_num are stored as text,
 * so any arithmetic needs the caller to parse them first.
 */
package de.greenrobot.daoexample.model;

import java.util.List;

/**
 * Unlike the other model beans here, it does not implement Serializable, so writing an instance
 * with Java object serialization throws NotSerializableException.
 */
public class SeriesItem {

    private String count;
    private String cover;
    private String set_end;
    private String title;
    private String uid;
    private String uname;
    private String wns_id;
    private String wp_id;
    private String mtime;
    private String subscribe_num;
    private String ding_num;
    private String set_word_count;
    /**
     * Has no initialiser, so set_posts and post are null until set, unlike the list fields in the
     * serializable beans.
     */
    private List<String> set_posts;
    private WorkPost post;

    /**
     * Starts as true, and neither constructor changes it; only setSubscribed can make it false.
     */
    private boolean subscribed = true;

    public SeriesItem() {
    }

    /**
     * Assigns each argument to the field of the same name with no checks or copying, so the passed
     * list is shared; subscribed keeps its default of true.
     */
    public SeriesItem(String count, String cover, String set_end, String title, String uid, String uname,
                      String wns_id, String wp_id, String mtime, String subscribe_num, String ding_num,
                      String set_word_count, List<String> set_posts, WorkPost post) {
        this.count = count;
        this.cover = cover;
        this.set_end = set_end;
        this.title = title;
        this.uid = uid;
        this.uname = uname;
        this.wns_id = wns_id;
        this.wp_id = wp_id;
        this.mtime = mtime;
        this.subscribe_num = subscribe_num;
        this.ding_num = ding_num;
        this.set_word_count = set_word_count;
        this.set_posts = set_posts;
        this.post = post;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getSet_end() {
        return set_end;
    }

    public void setSet_end(String set_end) {
        this.set_end = set_end;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getWns_id() {
        return wns_id;
    }

    public void setWns_id(String wns_id) {
        this.wns_id = wns_id;
    }

    public String getWp_id() {
        return wp_id;
    }

    public void setWp_id(String wp_id) {
        this.wp_id = wp_id;
    }

    public String getMtime() {
        return mtime;
    }

    public void setMtime(String mtime) {
        this.mtime = mtime;
    }

    public String getSubscribe_num() {
        return subscribe_num;
    }

    public void setSubscribe_num(String subscribe_num) {
        this.subscribe_num = subscribe_num;
    }

    public String getDing_num() {
        return ding_num;
    }

    public void setDing_num(String ding_num) {
        this.ding_num = ding_num;
    }

    public String getSet_word_count() {
        return set_word_count;
    }

    public void setSet_word_count(String set_word_count) {
        this.set_word_count = set_word_count;
    }

    /**
     * Returns the stored list itself, or null if none was given.
     */
    public List<String> getSet_posts() {
        return set_posts;
    }

    public void setSet_posts(List<String> set_posts) {
        this.set_posts = set_posts;
    }

    public WorkPost getPost() {
        return post;
    }

    public void setPost(WorkPost post) {
        this.post = post;
    }
}
