/*
 * Holds one detailed record as a mutable bean: mostly String fields, four boolean flags, two
 * lists, an Answer and a Groip reference, each with a plain getter and setter. No method reads or
 * changes more than its own field, so fields may be set in any order, and no value is checked. It
 * implements Serializable, so it can go through Java object serialization as long as every
 * non-null object it references is serializable too.
 */
package de.greenrobot.daoexample.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serialization walks the referenced objects, so if multi, post_tags, answer or group holds an
 * object whose class does not implement Serializable, writeObject throws NotSerializableException.
 */
public class TimelineDetail implements Serializable{
	private String ask;
	/**
	 * Starts as an empty ArrayList rather than null, so getMulti on a new object returns a usable
	 * list; only setMulti(null) can make it null.
	 */
	private List<Multi> multi=new ArrayList<Multi>();
	/**
	 * Same empty-list default as multi, so getPost_tags is non-null until a caller sets null.
	 */
	private List<TagDetail> post_tags=new ArrayList<TagDetail>();
	private String summary;
	private Answer answer;
	private String cavatar;
	private String character;
	private String cover;
	private String cp_id;
	private String ctime;
	/**
	 * Held as a String, as are pic_num, reply_count, word_count and post_num, so any arithmetic
	 * needs the caller to parse it and to handle null or non-numeric text.
	 */
	private String ding_num;
	private String dp_id;
	private String followstate;
	private String gid;
	private Groip group;
	/**
	 * Primitive booleans default to false, so a flag that is never set reads as false, not null;
	 * TopPost and TopicItem keep have_ding as a String instead.
	 */
	private boolean have_ding;
	private boolean hide_admin;
	private String img_src;
	private String pic_num;
	private String plain;
	private String reply_count;
	private String rp_id;
	private String title;
	private String type;
	private String wid;
	private String work;
	private String wp_id;
	private boolean set_end;
	private boolean post_in_set;
	private String word_count;
	private String post_id;
	private String ud_id;
	private String ua_id;
	private String intro;
	private String post_num;
	private String name;
	
	
	public void setSummary(String summary) {
		this.summary = summary;
	}
	
	public String getSummary() {
		return summary;
	}
	
	/**
	 * Stores the caller's list reference itself, so later changes to that list show up here;
	 * passing null replaces the empty default.
	 */
	public void setPost_tags(List<TagDetail> post_tags) {
		this.post_tags = post_tags;
	}
	
	public List<TagDetail> getPost_tags() {
		return post_tags;
	}
	
	
	public String getAsk() {
		return ask;
	}

	public void setAsk(String ask) {
		this.ask = ask;
	}

	
	/**
	 * Returns the live list, not a copy, so adding to it changes this object's content.
	 */
	public List<Multi> getMulti() {
		return multi;
	}


	public void setMulti(List<Multi> multi) {
		this.multi = multi;
	}


	public Answer getAnswer() {
		return answer;
	}


	public void setAnswer(Answer answer) {
		this.answer = answer;
	}


	public String getCavatar() {
		return cavatar;
	}


	public void setCavatar(String cavatar) {
		this.cavatar = cavatar;
	}


	public Groip getGroup() {
		return group;
	}


	public void setGroup(Groip group) {
		this.group = group;
	}


	public String getCharacter() {
		return character;
	}


	public void setCharacter(String character) {
		this.character = character;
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


	public String getDp_id() {
		return dp_id;
	}


	public void setDp_id(String dp_id) {
		this.dp_id = dp_id;
	}


	public String getFollowstate() {
		return followstate;
	}


	public void setFollowstate(String followstate) {
		this.followstate = followstate;
	}


	public boolean isHave_ding() {
		return have_ding;
	}


	public void setHave_ding(boolean have_ding) {
		this.have_ding = have_ding;
	}


	public boolean isHide_admin() {
		return hide_admin;
	}


	public void setHide_admin(boolean hide_admin) {
		this.hide_admin = hide_admin;
	}


	public String getImg_src() {
		return img_src;
	}


	public void setImg_src(String img_src) {
		this.img_src = img_src;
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


	public String getWid() {
		return wid;
	}


	public void setWid(String wid) {
		this.wid = wid;
	}


	public String getWork() {
		return work;
	}


	public void setWork(String work) {
		this.work = work;
	}


	public String getCp_id() {
		return cp_id;
	}


	public void setCp_id(String cp_id) {
		this.cp_id = cp_id;
	}


	public String getWp_id() {
		return wp_id;
	}


	public void setWp_id(String wp_id) {
		this.wp_id = wp_id;
	}


	public boolean isSet_end() {
		return set_end;
	}


	public void setSet_end(boolean set_end) {
		this.set_end = set_end;
	}


	public boolean isPost_in_set() {
		return post_in_set;
	}


	public void setPost_in_set(boolean post_in_set) {
		this.post_in_set = post_in_set;
	}


	public String getCover() {
		return cover;
	}


	public void setCover(String cover) {
		this.cover = cover;
	}


	public String getWord_count() {
		return word_count;
	}


	public void setWord_count(String word_count) {
		this.word_count = word_count;
	}

	public String getPost_id() {
		return post_id;
	}

	public void setPost_id(String post_id) {
		this.post_id = post_id;
	}

	public String getUd_id() {
		return ud_id;
	}

	public void setUd_id(String ud_id) {
		this.ud_id = ud_id;
	}

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public String getUa_id() {
		return ua_id;
	}

	public void setUa_id(String ua_id) {
		this.ua_id = ua_id;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPost_num() {
		return post_num;
	}

	public void setPost_num(String post_num) {
		this.post_num = post_num;
	}


	
	
}
