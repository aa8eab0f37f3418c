/*
 * Models a team as a serializable bean filled either through setters or the long constructor, with
 * an AcgItem attached and a type set to "team" by default. Some accessors come in pairs over one
 * field: getMemberNum and getMember_num both use member_num, and getPTime and getpTime both use
 * pTime, so either name sees the other's writes. Other similarly named fields are separate
 * storage: postNum and post_num, isCreator and is_creator, and pTime and ptime each hold their own
 * value. Counts and yes/no values are kept as strings.
 */
package de.greenrobot.daoexample.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Team implements Serializable {

    private String admin;
    private String gid;
    private String uid;
    private String name;
    private String intro;
    private String member_num;
    private String postNum;
    private String headAddress;
    private String isCreator;
    private String isMember;
    private String pTime;
    private String post_num;
    private String work;
    /**
     * multi and tags start as empty lists; the setters and the long constructor replace them with
     * the caller's list, which may be null.
     */
    private List<Multi> multi = new ArrayList<Multi>();
    private List<TagDetail> tags = new ArrayList<TagDetail>();
    private String id;
    private String img_src;
    private String cover;
    private String ptime;
    private String is_creator;
    /**
     * count is set only through the one-argument constructor or setCount, and toString does not
     * include it.
     */
    private String count;

    /**
     * Each instance gets its own AcgItem at construction, so getAcgItem is non-null unless the
     * AcgItem constructor or setAcgItem replaces it with null.
     */
    private AcgItem acgItem = new AcgItem();
    /**
     * Defaults to "team"; no constructor changes it, only setType.
     */
    private String type = "team";

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public String getPtime() {
        return ptime;
    }

    public void setPtime(String ptime) {
        this.ptime = ptime;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getImg_src() {
        return img_src;
    }

    public void setImg_src(String img_src) {
        this.img_src = img_src;
    }

    public String getAdmin() {
        return admin;
    }

    public void setAdmin(String admin) {
        this.admin = admin;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getMemberNum() {
        return member_num;
    }

    /**
     * Writes member_num, the same field that setMember_num writes.
     */
    public void setMemberNum(String memberNum) {
        this.member_num = memberNum;
    }

    public String getPostNum() {
        return postNum;
    }

    public void setPostNum(String postNum) {
        this.postNum = postNum;
    }

    public String getHeadAddress() {
        return headAddress;
    }

    public void setHeadAddress(String headAddress) {
        this.headAddress = headAddress;
    }

    public String getIsCreator() {
        return isCreator;
    }

    public void setIsCreator(String isCreator) {
        this.isCreator = isCreator;
    }

    public String getIsMember() {
        return isMember;
    }

    public void setIsMember(String isMember) {
        this.isMember = isMember;
    }

    public String getPTime() {
        return pTime;
    }

    /**
     * Shares pTime with setpTime; the separate ptime field is not touched.
     */
    public void setPTime(String pTime) {
        this.pTime = pTime;
    }

    public String getPost_num() {
        return post_num;
    }

    public void setPost_num(String post_num) {
        this.post_num = post_num;
    }

    public String getMember_num() {
        return member_num;
    }

    public void setMember_num(String member_num) {
        this.member_num = member_num;
    }

    public String getpTime() {
        return pTime;
    }

    public void setpTime(String pTime) {
        this.pTime = pTime;
    }

    public String getWork() {
        return work;
    }

    public void setWork(String work) {
        this.work = work;
    }

    public List<Multi> getMulti() {
        return multi;
    }

    public void setMulti(List<Multi> multi) {
        this.multi = multi;
    }

    public List<TagDetail> getTags() {
        return tags;
    }

    public void setTags(List<TagDetail> tags) {
        this.tags = tags;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIs_creator() {
        return is_creator;
    }

    public void setIs_creator(String is_creator) {
        this.is_creator = is_creator;
    }

    @Override
    public String toString() {
        // Prints nineteen fields and leaves out count, is_creator, acgItem and type; the lists
        // print through their own toString.
        return "Team{" +
                "admin='" + admin + '\'' +
                ", gid='" + gid + '\'' +
                ", uid='" + uid + '\'' +
                ", name='" + name + '\'' +
                ", intro='" + intro + '\'' +
                ", member_num='" + member_num + '\'' +
                ", postNum='" + postNum + '\'' +
                ", headAddress='" + headAddress + '\'' +
                ", isCreator='" + isCreator + '\'' +
                ", isMember='" + isMember + '\'' +
                ", pTime='" + pTime + '\'' +
                ", post_num='" + post_num + '\'' +
                ", work='" + work + '\'' +
                ", multi=" + multi +
                ", tags=" + tags +
                ", id='" + id + '\'' +
                ", img_src='" + img_src + '\'' +
                ", cover='" + cover + '\'' +
                ", ptime='" + ptime + '\'' +
                '}';
    }

    public Team() {
    }

    /**
     * Sets only acgItem; every other field keeps its default, so type is "team" and the lists are
     * empty.
     */
    public Team(AcgItem acgItem) {
        this.acgItem = acgItem;
    }

    public AcgItem getAcgItem() {
        return acgItem;
    }

    public void setAcgItem(AcgItem acgItem) {
        this.acgItem = acgItem;
    }

    /**
     * Copies every argument straight into its field, including the list references; count stays
     * null, and acgItem and type keep their defaults.
     */
    public Team(String admin, String gid, String uid, String name, String intro,
                String member_num, String postNum, String headAddress, String isCreator,
                String isMember, String pTime, String post_num, String work,
                List<Multi> multi, List<TagDetail> tags, String id, String img_src, String cover, String ptime, String is_creator) {
        this.admin = admin;
        this.gid = gid;
        this.uid = uid;
        this.name = name;
        this.intro = intro;
        this.member_num = member_num;
        this.postNum = postNum;
        this.headAddress = headAddress;
        this.isCreator = isCreator;
        this.isMember = isMember;
        this.pTime = pTime;
        this.post_num = post_num;
        this.work = work;
        this.multi = multi;
        this.tags = tags;
        this.id = id;
        this.img_src = img_src;
        this.cover = cover;
        this.ptime = ptime;
        this.is_creator = is_creator;
    }

    /**
     * Sets only count, leaving the other strings null, the lists empty, a fresh AcgItem in place
     * and type as "team".
     */
    public Team(String count) {
        this.count = count;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
