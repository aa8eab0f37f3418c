/*
 * Holds one item as a mutable, Serializable bean with a Groip reference, a Multi list and 23
 * String fields, each with a getter and a setter. Getters and setters sit in separate groups
 * rather than in pairs, but each one only reads or writes its own field. toString builds a
 * one-line text from most of the fields.
 */
package de.greenrobot.daoexample.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Java serialization also writes group and the entries of multi, so their classes must be
 * serializable whenever those values are non-null, or writeObject throws NotSerializableException.
 */
public class TopicItem implements Serializable{
	private Groip group;
	/**
	 * Starts as an empty ArrayList, so getMulti is non-null on a new object until setMulti(null)
	 * is called.
	 */
	private List<Multi> multi=new ArrayList<Multi>();
	private String gid;
	private String name;
	private String intro;
	private String member_num;
	private String avatar;
	private String is_admin;
	private String is_member;
	private String group_post;
	private String uid;
	private String post_id;
	private String view_num;
	private String reply_num;
	private String ctime;
	private String img_src;
	private String plain;
	private String pic_num;
	private String ding_num;
	/**
	 * Kept as text, as in TopPost, so a caller tests it by comparing strings, and null is possible
	 * when it was never set.
	 */
	private String have_ding;
	private String have_tuijian;
	private String uname;
	private String headAddress;
	private String ptime;
	private String type;
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getPtime() {
		return ptime;
	}
	public void setPtime(String ptime) {
		this.ptime = ptime;
	}
	public String getHeadAddress() {
		return headAddress;
	}
	public void setHeadAddress(String headAddress) {
		this.headAddress = headAddress;
	}
	
	public Groip getGroup() {
		return group;
	}
	public List<Multi> getMulti() {
		return multi;
	}
	/**
	 * Keeps the given list reference, so the caller and this object share one list and edits on
	 * either side are seen by both.
	 */
	public void setMulti(List<Multi> multi) {
		this.multi = multi;
	}
	public String getGid() {
		return gid;
	}
	public String getName() {
		return name;
	}
	public String getIntro() {
		return intro;
	}
	public String getMember_num() {
		return member_num;
	}
	public String getAvatar() {
		return avatar;
	}
	public String getIs_admin() {
		return is_admin;
	}
	public String getIs_member() {
		return is_member;
	}
	public String getGroup_post() {
		return group_post;
	}
	public String getUid() {
		return uid;
	}
	public String getPost_id() {
		return post_id;
	}
	public String getView_num() {
		return view_num;
	}
	public String getReply_num() {
		return reply_num;
	}
	public String getCtime() {
		return ctime;
	}
	public String getImg_src() {
		return img_src;
	}
	public String getPlain() {
		return plain;
	}
	public String getPic_num() {
		return pic_num;
	}
	public String getDing_num() {
		return ding_num;
	}
	public String getHave_ding() {
		return have_ding;
	}
	public String getHave_tuijian() {
		return have_tuijian;
	}
	
	public String getUname() {
		return uname;
	}
	public void setGroup(Groip group) {
		this.group = group;
	}
	public void setGid(String gid) {
		this.gid = gid;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	public void setMember_num(String member_num) {
		this.member_num = member_num;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public void setIs_admin(String is_admin) {
		this.is_admin = is_admin;
	}
	public void setIs_member(String is_member) {
		this.is_member = is_member;
	}
	public void setGroup_post(String group_post) {
		this.group_post = group_post;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public void setPost_id(String post_id) {
		this.post_id = post_id;
	}
	public void setView_num(String view_num) {
		this.view_num = view_num;
	}
	public void setReply_num(String reply_num) {
		this.reply_num = reply_num;
	}
	public void setCtime(String ctime) {
		this.ctime = ctime;
	}
	public void setImg_src(String img_src) {
		this.img_src = img_src;
	}
	public void setPlain(String plain) {
		this.plain = plain;
	}
	public void setPic_num(String pic_num) {
		this.pic_num = pic_num;
	}
	public void setDing_num(String ding_num) {
		this.ding_num = ding_num;
	}
	public void setHave_ding(String have_ding) {
		this.have_ding = have_ding;
	}
	public void setHave_tuijian(String have_tuijian) {
		this.have_tuijian = have_tuijian;
	}
	public void setUname(String uname) {
		this.uname = uname;
	}
	/**
	 * Wraps most String fields in single quotes, but appends have_ding and have_tuijian without
	 * quotes and prints the list under the label mlist using the list's own toString. headAddress,
	 * ptime and type are not included. A null field prints as the text null, so name=null gives
	 * name='null'.
	 */
	@Override
	public String toString() {
		return "TopicItem{group=" + group + ", mlist=" + multi + ", gid='" + gid
				+ "', name='" + name + "', intro='" + intro + "', member_num='"
				+ member_num + "', avatar='" + avatar + "', is_admin='" + is_admin
				+ "', is_member='" + is_member + "', group_post='" + group_post
				+ "', uid='" + uid + "', post_id='" + post_id + "', view_num='"
				+ view_num + "', reply_num='" + reply_num + "', ctime='" + ctime
				+ "', img_src='" + img_src + "', plain='" + plain + "', pic_num='"
				+ pic_num + "', ding_num='" + ding_num + "', have_ding="
				+ have_ding + ", have_tuijian=" + have_tuijian + ", uname='"
				+ uname + "'}";
	}
	
	
}
