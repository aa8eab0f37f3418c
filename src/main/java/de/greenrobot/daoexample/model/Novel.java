/*
 * Serializable record of one post in a work: text, title, counters, ids, author data, tags and its
 * place in a set of posts. It links to Property, Role, Profile, NovelSet, PostCore and Lock
 * objects, and Java serialization writes each of these it holds, so every one of them must be
 * Serializable. Counters are mixed: ding_num, reply_count and word_count are Strings, while
 * subscribe_num and count are ints. Several values also exist on NovelSet, such as subscribed,
 * subscribe_num, set_end and count, and nothing keeps the two copies equal.
 */
package de.greenrobot.daoexample.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Apart from the two default lists, every object field starts null, ints start at 0 and booleans
 * at false.
 */
public class Novel implements Serializable {
    private String character;
    private String content;
    private String ctime;
    private String ding_num;
    private String have_ding;
    private String have_tuijian;
    private String intro;
    private String reply_count;
    private String rp_id;
    private String title;
    private String type;
    private String uid;
    private String word_count;
    private String work;
    private String wp_id;
    private boolean post_in_set;
    /**
     * Wraps a list of Role entries. It is null until set, so callers must check it before calling
     * getCharacter.
     */
    private Property properties;
    private List<Role> post_tags;
    private String cover;
    private Profile profile;
    private String wid;
    private NovelSet set_data;
    /**
     * Starts as an empty list, so a default-built Novel reports no set posts instead of null.
     */
    private List<NovelSet> set_posts = new ArrayList<>();
    private String set_word_count;
    private boolean subscribed;
    private PostCore post_core;
    /**
     * Held as an int, while the similar counters in this class are Strings.
     */
    private int subscribe_num;
    private Lock lock;
    private int count;
    private String uname;
    /**
     * Starts empty. The constructor or setTags can replace it with null.
     */
    private List<String> tags = new ArrayList<>();
    private String mtime;
    private boolean set_end;
    private String wns_id;
    private String avatar;

    /**
     * Keeps the empty set_posts and tags lists and leaves post_core, lock and every other object
     * field null.
     */
    public Novel() {
    }

    /**
     * Fills thirty-two fields. post_core, lock and avatar are not parameters and keep their
     * defaults. The order differs from the field order: post_in_set and tags come last. Most
     * parameters are Strings, so a swapped pair compiles silently.
     */
    public Novel(String character, String content, String ctime, String ding_num, String have_ding, String have_tuijian, String intro, String reply_count, String rp_id, String title, String type, String uid, String word_count, String work, String wp_id, Property properties, List<Role> post_tags, String cover, Profile profile, String wid, NovelSet set_data, List<NovelSet> set_posts, String set_word_count, boolean subscribed, int subscribe_num, int count, String uname, String mtime, boolean set_end, String wns_id, boolean post_in_set, List<String> tags) {
        this.character = character;
        this.content = content;
        this.ctime = ctime;
        this.ding_num = ding_num;
        this.have_ding = have_ding;
        this.have_tuijian = have_tuijian;
        this.intro = intro;
        this.reply_count = reply_count;
        this.rp_id = rp_id;
        this.title = title;
        this.type = type;
        this.uid = uid;
        this.word_count = word_count;
        this.work = work;
        this.wp_id = wp_id;
        this.properties = properties;
        this.post_tags = post_tags;
        this.cover = cover;
        this.profile = profile;
        this.wid = wid;
        this.set_data = set_data;
        // The caller's list is kept without copying, and a null argument replaces the empty
        // default.
        this.set_posts = set_posts;
        this.set_word_count = set_word_count;
        this.subscribed = subscribed;
        this.subscribe_num = subscribe_num;
        this.count = count;
        this.uname = uname;
        this.mtime = mtime;
        this.set_end = set_end;
        this.wns_id = wns_id;
        this.post_in_set = post_in_set;
        // The same rule holds here: the list is shared with the caller, and null overrides the
        // empty default.
        this.tags = tags;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getWns_id() {
        return wns_id;
    }

    public void setWns_id(String wns_id) {
        this.wns_id = wns_id;
    }

    public int getSubscribe_num() {
        return subscribe_num;
    }

    public void setSubscribe_num(int subscribe_num) {
        this.subscribe_num = subscribe_num;
    }

    public boolean isSet_end() {
        return set_end;
    }

    public void setSet_end(boolean set_end) {
        this.set_end = set_end;
    }

    public String getMtime() {
        return mtime;
    }

    public void setMtime(String mtime) {
        this.mtime = mtime;
    }

    public String getUname() {
        return uname;
    }

    /**
     * Returns the live list, so changes made through it change this Novel.
     */
    public List<String> getTags() {
        return tags;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setSet_word_count(String set_word_count) {
        this.set_word_count = set_word_count;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    public String getSet_word_count() {
        return set_word_count;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    /**
     * Returns the live list, so adding or removing posts here changes this Novel.
     */
    public List<NovelSet> getSet_posts() {
        return set_posts;
    }

    public void setSet_posts(List<NovelSet> set_posts) {
        this.set_posts = set_posts;
    }

    public NovelSet getSet_data() {
        return set_data;
    }

    public void setSet_data(NovelSet set_data) {
        this.set_data = set_data;
    }

    public String getWid() {
        return wid;
    }

    public void setWid(String wid) {
        this.wid = wid;
    }

    public Profile getProfile() {
        return profile;
    }

    public void setProfile(Profile profile) {
        this.profile = profile;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public List<Role> getPost_tags() {
        return post_tags;
    }

    public void setPost_tags(List<Role> post_tags) {
        this.post_tags = post_tags;
    }

    public Property getProperties() {
        return properties;
    }

    public void setProperties(Property properties) {
        this.properties = properties;
    }

    public String getCharacter() {
        return character;
    }

    public void setCharacter(String character) {
        this.character = character;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getDing_num() {
        return ding_num;
    }

    public void setDing_num(String ding_num) {
        this.ding_num = ding_num;
    }

    public String getHave_ding() {
        return have_ding;
    }

    public void setHave_ding(String have_ding) {
        this.have_ding = have_ding;
    }

    public String getHave_tuijian() {
        return have_tuijian;
    }

    public void setHave_tuijian(String have_tuijian) {
        this.have_tuijian = have_tuijian;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getReply_count() {
        return reply_count;
    }

    public void setReply_count(String reply_count) {
        this.reply_count = reply_count;
    }

    public String getRp_id() {
        return rp_id;
    }

    public void setRp_id(String rp_id) {
        this.rp_id = rp_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getWord_count() {
        return word_count;
    }

    public void setWord_count(String word_count) {
        this.word_count = word_count;
    }

    public String getWork() {
        return work;
    }

    public void setWork(String work) {
        this.work = work;
    }

    public String getWp_id() {
        return wp_id;
    }

    public void setWp_id(String wp_id) {
        this.wp_id = wp_id;
    }

    public boolean isPost_in_set() {
        return post_in_set;
    }

    public void setPost_in_set(boolean post_in_set) {
        this.post_in_set = post_in_set;
    }

    public PostCore getPost_core() {
        return post_core;
    }

    public void setPost_core(PostCore post_core) {
        this.post_core = post_core;
    }

    public Lock getLock() {
        return lock;
    }

    public void setLock(Lock lock) {
        this.lock = lock;
    }

    /**
     * Prints the fields from character through subscribed. It leaves out post_in_set, post_core,
     * subscribe_num, lock, count, uname, tags, mtime, set_end, wns_id and avatar. Nested values
     * use their own toString. NovelSet overrides it. Property and Role do not, so they print as
     * class name and hash code, for example post_tags=[...Role@1b6d3586].
     */
    @Override
    public String toString() {
        return "Novel{" +
                "character='" + character + '\'' +
                ", content='" + content + '\'' +
                ", ctime='" + ctime + '\'' +
                ", ding_num='" + ding_num + '\'' +
                ", have_ding='" + have_ding + '\'' +
                ", have_tuijian='" + have_tuijian + '\'' +
                ", intro='" + intro + '\'' +
                ", reply_count='" + reply_count + '\'' +
                ", rp_id='" + rp_id + '\'' +
                ", title='" + title + '\'' +
                ", type='" + type + '\'' +
                ", uid='" + uid + '\'' +
                ", word_count='" + word_count + '\'' +
                ", work='" + work + '\'' +
                ", wp_id='" + wp_id + '\'' +
                ", properties=" + properties +
                ", post_tags=" + post_tags +
                ", cover='" + cover + '\'' +
                ", profile=" + profile +
                ", wid='" + wid + '\'' +
                ", set_data=" + set_data +
                ", set_posts=" + set_posts +
                ", set_word_count='" + set_word_count + '\'' +
                ", subscribed=" + subscribed +
                '}';
    }
}
