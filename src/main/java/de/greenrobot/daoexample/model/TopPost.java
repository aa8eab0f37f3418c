/*
 * Carries one post record as a mutable bean of String fields, a PathItem list and a User
 * reference. It can be filled in one step through the fifteen-argument constructor, or built empty
 * and filled through setters; both paths give the same state. It does not implement Serializable,
 * so it cannot go through Java object serialization as it stands.
 */
package de.greenrobot.daoexample.model;

import java.util.List;

public class TopPost {
	 /**
	  * Has no initializer, so unlike the lists in TimelineDetail and TopicItem it stays null until
	  * set through the constructor or setMulti.
	  */
	 private List<PathItem> multi;
	 private String ctime;
	 private String ding_num;
	 private String gid;
	 /**
	  * A String rather than a boolean, like have_tuijian, so callers compare its text instead of
	  * testing it directly.
	  */
	 private String have_ding;
	 private String have_tuijian;
	 private String pic_num;
	 private String plain;
	 private String post_id;
	 private String reply_count;
	 private String rtime;
	 private String uid;
	 private String video_num;
	 private String view_num;
	 private User user;
	 
	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	/**
	 * Arguments follow the field order, except that multi and user come last. Because most
	 * parameters are String, swapping two of them still compiles: passing post_id where gid is
	 * expected stores it in gid.
	 */
	public TopPost(String ctime, String ding_num, String gid,
		     String have_ding, String have_tuijian, String pic_num,
		    String plain, String post_id, String reply_count,
			String rtime, String uid, String video_num, String view_num, 
		    List<PathItem> multi,User user) {
		super();
		this.ctime = ctime;
		this.ding_num = ding_num;
		this.gid = gid;
		this.have_ding = have_ding;
		this.have_tuijian = have_tuijian;
		this.pic_num = pic_num;
		this.plain = plain;
		this.post_id = post_id;
		this.reply_count = reply_count;
		this.rtime = rtime;
		this.uid = uid;
		this.video_num = video_num;
		this.view_num = view_num;
		this.multi = multi;
		this.user=user;
	}
	/**
	 * Leaves every field null, for code that fills the object through setters.
	 */
	public TopPost() {
		super();
	}

	public List<PathItem> getMulti() {
		return multi;
	}
	public void setMulti(List<PathItem> multi) {
		this.multi = multi;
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
	public String getGid() {
		return gid;
	}
	public void setGid(String gid) {
		this.gid = gid;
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
	public String getPic_num() {
		return pic_num;
	}
	public void setPic_num(String pic_num) {
		this.pic_num = pic_num;
	}
	public String getPlain() {
		return plain;
	}
	public void setPlain(String plain) {
		this.plain = plain;
	}
	public String getPost_id() {
		return post_id;
	}
	public void setPost_id(String post_id) {
		this.post_id = post_id;
	}
	public String getReply_count() {
		return reply_count;
	}
	public void setReply_count(String reply_count) {
		this.reply_count = reply_count;
	}
	public String getRtime() {
		return rtime;
	}
	public void setRtime(String rtime) {
		this.rtime = rtime;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getVideo_num() {
		return video_num;
	}
	public void setVideo_num(String video_num) {
		this.video_num = video_num;
	}
	public String getView_num() {
		return view_num;
	}
	public void setView_num(String view_num) {
		this.view_num = view_num;
	}
	 
	 
}
