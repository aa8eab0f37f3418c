/*
 * Holds one post's detail as a mutable bean: string ids and counters, an author profile,
 * properties, a group, a lock, and four lists for media entries, post tags, comments and image
 * data. Each accessor only reads or replaces a field, with no checks and no copying. A list
 * returned by a getter is the live instance held here, so changes made through it show in this
 * object. The four list fields start as empty ArrayLists, while the object fields start null until
 * their setters run.
 */
package de.greenrobot.daoexample.model;

import java.util.ArrayList;
import java.util.List;

public class Detail {

    /**
     * These id fields match the id fields of DetailType one for one, along with timelineType
     * below.
     */
    private String rp_id;
    private String dp_id;
    private String cp_id;
    private String wp_id;

    private String ud_id;
    private String gid;

    private String ctime;
    /**
     * Counters such as ding_num, pic_num and reply_count are kept as strings. A caller must parse
     * them before doing arithmetic and must handle null or non-numeric text.
     */
    private String ding_num;
    /**
     * Primitive boolean, so it reads false until setHave_ding is called.
     */
    private boolean have_ding;
    private String pic_num;
    private String plain;
    private String reply_count;
    private String title;
    private String character;
    private String type;
    private String uid;
    private String wid;
    private String work;
    private String post_id;

    private Image first_image;
    private List<Multi> multi = new ArrayList<>();

    // === profile ===
    private Profile profile;

    private Properties properties;
    /**
     * Defaults to 0, which is not among the codes listed in DetailType, until setTimelineType
     * runs.
     */
    private int timelineType;
    private String shareImage;
    private DetailGroup group;
    private List<TagDetail> post_tags = new ArrayList<>();
    private Lock lock;


    /**
     * Holds DetailComment items, each tagged with dataType 2 by its constructor.
     */
    private List<DetailComment> commentList = new ArrayList<>();

    public List<DetailImageData> getDetailImageDatas() {
        return detailImageDatas;
    }

    public void setDetailImageDatas(List<DetailImageData> detailImageDatas) {
        this.detailImageDatas = detailImageDatas;
    }

    /**
     * This field is declared after its accessors, but field initializers run before any
     * constructor body whatever their position, so a fresh Detail returns an empty list here, not
     * null.
     */
    private List<DetailImageData> detailImageDatas = new ArrayList<>();

    public List<DetailComment> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<DetailComment> commentList) {
        this.commentList = commentList;
    }

    public String getCharacter() {
        return character;
    }

    public String getRp_id() {
        return rp_id;
    }

    public String getDp_id() {
        return dp_id;
    }

    public String getCp_id() {
        return cp_id;
    }

    public String getWp_id() {
        return wp_id;
    }

    public String getPost_id() {
        return post_id;
    }

    public String getUd_id() {
        return ud_id;
    }

    public String getGid() {
        return gid;
    }

    public String getCtime() {
        return ctime;
    }

    public String getDing_num() {
        return ding_num;
    }

    public boolean isHave_ding() {
        return have_ding;
    }

    public String getPic_num() {
        return pic_num;
    }

    public String getPlain() {
        return plain;
    }

    public String getReply_count() {
        return reply_count;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public String getWid() {
        return wid;
    }

    public String getWork() {
        return work;
    }

    public Image getFirst_image() {
        return first_image;
    }

    public List<Multi> getMulti() {
        return multi;
    }

    public Profile getProfile() {
        return profile;
    }

    public Properties getProperties() {
        return properties;
    }

    public int getTimelineType() {
        return timelineType;
    }

    public String getShareImage() {
        return shareImage;
    }

    public DetailGroup getGroup() {
        return group;
    }

    public List<TagDetail> getPost_tags() {
        return post_tags;
    }

    public void setCharacter(String character) {
        this.character = character;
    }

    public void setRp_id(String rp_id) {
        this.rp_id = rp_id;
    }

    public void setDp_id(String dp_id) {
        this.dp_id = dp_id;
    }

    public void setCp_id(String cp_id) {
        this.cp_id = cp_id;
    }

    public void setWp_id(String wp_id) {
        this.wp_id = wp_id;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public void setUd_id(String ud_id) {
        this.ud_id = ud_id;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public void setDing_num(String ding_num) {
        this.ding_num = ding_num;
    }

    public void setHave_ding(boolean have_ding) {
        this.have_ding = have_ding;
    }

    public void setPic_num(String pic_num) {
        this.pic_num = pic_num;
    }

    public void setPlain(String plain) {
        this.plain = plain;
    }

    public void setReply_count(String reply_count) {
        this.reply_count = reply_count;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setWid(String wid) {
        this.wid = wid;
    }

    public void setWork(String work) {
        this.work = work;
    }

    public void setFirst_image(Image first_image) {
        this.first_image = first_image;
    }

    /**
     * Setters replace a whole list. Passing null makes the matching getter return null, unlike the
     * empty list a fresh object starts with.
     */
    public void setMulti(List<Multi> multi) {
        this.multi = multi;
    }

    public void setProfile(Profile profile) {
        this.profile = profile;
    }

    public void setProperties(Properties properties) {
        this.properties = properties;
    }

    public void setTimelineType(int timelineType) {
        this.timelineType = timelineType;
    }

    public void setShareImage(String shareImage) {
        this.shareImage = shareImage;
    }

    public void setGroup(DetailGroup group) {
        this.group = group;
    }

    public void setPost_tags(List<TagDetail> post_tags) {
        this.post_tags = post_tags;
    }

    public Lock getLock() {
        return lock;
    }

    public void setLock(Lock lock) {
        this.lock = lock;
    }
}
