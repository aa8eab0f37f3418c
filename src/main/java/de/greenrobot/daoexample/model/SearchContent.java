/*
 * Serializable search result entry: the matched user's id and name, a type pair, an avatar, a
 * detail object and an AcgItem, plus a formatted title string. The detail and acgItem objects are
 * created with each instance, so their getters return non-null until a setter replaces them.
 * Because Java serialization also writes detail and acgItem, their classes must be Serializable
 * for a SearchContent to be written.
 */
package de.greenrobot.daoexample.model;

import java.io.Serializable;

public class SearchContent implements Serializable {
    private String ouid;    //对应的用户的id
    private String otype;   //类型
    private String otype_data;  //当otype=work时，这里的otype_data=post
    private String ouname;      //对应的是用户的名字
    /**
     * Created eagerly so getDetail() is usable on any new instance; setDetail(null) removes that.
     */
    private SearchContentDetail detail = new SearchContentDetail();     //具体查看SearchContentDetail
    private String avatar;      //头像
    /**
     * Also created eagerly. The AcgItem constructor runs for every SearchContent, even one that
     * will never use it.
     */
    private AcgItem acgItem = new AcgItem();
    private String title_num_format;

    /**
     * Leaves otype and otype_data null, unlike the AcgItem constructor below.
     */
    public SearchContent() {
    }

    /**
     * Fixes the type pair to otype "work" and otype_data "post", the pairing noted on the
     * otype_data field. detail stays as its fresh default, and ouid, ouname, avatar and
     * title_num_format stay null.
     */
    public SearchContent(AcgItem acgItem) {
        this.acgItem = acgItem;
        otype = "work";
        otype_data = "post";
    }

    public String getTitle_num_format() {
        return title_num_format;
    }

    public void setTitle_num_format(String title_num_format) {
        this.title_num_format = title_num_format;
    }

    public String getOuid() {
        return ouid;
    }

    public String getOtype() {
        return otype;
    }


    public String getOtype_data() {
        return otype_data;
    }

    public SearchContentDetail getDetail() {
        return detail;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setOuid(String ouid) {
        this.ouid = ouid;
    }

    public void setOtype(String otype) {
        this.otype = otype;
    }

    public void setOtype_data(String otype_data) {
        this.otype_data = otype_data;
    }

    public void setDetail(SearchContentDetail detail) {
        this.detail = detail;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getOuname() {
        return ouname;
    }

    public void setOuname(String ouname) {
        this.ouname = ouname;
    }

    public AcgItem getAcgItem() {
        return acgItem;
    }

    public void setAcgItem(AcgItem acgItem) {
        this.acgItem = acgItem;
    }

    /**
     * Leaves out title_num_format. detail and acgItem print through their own toString methods.
     */
    @Override
    public String toString() {
        return "SearchContent{" +
                "ouid='" + ouid + '\'' +
                ", otype='" + otype + '\'' +
                ", otype_data='" + otype_data + '\'' +
                ", ouname='" + ouname + '\'' +
                ", detail=" + detail +
                ", avatar='" + avatar + '\'' +
                ", acgItem=" + acgItem +
                '}';
    }
}
