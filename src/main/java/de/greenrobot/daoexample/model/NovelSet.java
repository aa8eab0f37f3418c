/*
 * Serializable entry in a set of posts: its position, the ids of its neighbours, a count,
 * subscription state and the post's own text and ids. It has no constructor of its own, so
 * instances start with ints at 0, booleans false and Strings null, and are filled through setters.
 * set_post_next and set_post_prev are Strings, separate from the int post_pos. Nothing here keeps
 * the neighbours consistent with post_pos or count.
 */
package de.greenrobot.daoexample.model;

import java.io.Serializable;

/**
 * Every field is either a primitive or a String, so Java serialization of a NovelSet needs no
 * other classes.
 */
public class NovelSet implements Serializable {
    private int count;
    /**
     * A plain int with no range check. Nothing here checks it against count; a value of 5 with
     * count 3 is stored as given.
     */
    private int post_pos;
    private String set_post_next;
    private int subscribe_num;
    private String set_post_prev;
    private boolean subscribed;
    private String wns_id;
    private String work;
    private String content;
    private String rp_id;
    private String title;
    private String word_count;
    private String wp_id;
    private boolean set_end;

    public int getSubscribe_num() {
        return subscribe_num;
    }

    public boolean isSet_end() {
        return set_end;
    }

    public void setSubscribe_num(int subscribe_num) {
        this.subscribe_num = subscribe_num;
    }

    public void setSet_end(boolean set_end) {
        this.set_end = set_end;
    }

    public int getCount() {
        return count;
    }

    public int getPost_pos() {
        return post_pos;
    }

    public String getSet_post_next() {
        return set_post_next;
    }

    public String getSet_post_prev() {
        return set_post_prev;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public String getWns_id() {
        return wns_id;
    }

    public String getWork() {
        return work;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setPost_pos(int post_pos) {
        this.post_pos = post_pos;
    }

    public void setSet_post_next(String set_post_next) {
        this.set_post_next = set_post_next;
    }

    public void setSet_post_prev(String set_post_prev) {
        this.set_post_prev = set_post_prev;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    public void setWns_id(String wns_id) {
        this.wns_id = wns_id;
    }

    public void setWork(String work) {
        this.work = work;
    }

    public String getContent() {
        return content;
    }

    public String getRp_id() {
        return rp_id;
    }

    public String getTitle() {
        return title;
    }

    public String getWord_count() {
        return word_count;
    }

    public String getWp_id() {
        return wp_id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setRp_id(String rp_id) {
        this.rp_id = rp_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWord_count(String word_count) {
        this.word_count = word_count;
    }

    public void setWp_id(String wp_id) {
        this.wp_id = wp_id;
    }

    /**
     * Prints all fourteen fields. String fields are quoted, and unset ones show as 'null'. The
     * ints and booleans appear bare, for example count=0, subscribed=false.
     */
    @Override
    public String toString() {
        return "NovelSet{" +
                "count=" + count +
                ", post_pos=" + post_pos +
                ", set_post_next='" + set_post_next + '\'' +
                ", set_post_prev='" + set_post_prev + '\'' +
                ", subscribed=" + subscribed +
                ", wns_id='" + wns_id + '\'' +
                ", work='" + work + '\'' +
                ", content='" + content + '\'' +
                ", rp_id='" + rp_id + '\'' +
                ", title='" + title + '\'' +
                ", word_count='" + word_count + '\'' +
                ", wp_id='" + wp_id + '\'' +
                ", subscribe_num=" + subscribe_num +
                ", set_end=" + set_end +
                '}';
    }
}
