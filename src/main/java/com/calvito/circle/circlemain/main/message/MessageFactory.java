/*
 * Turns a JSON array from the server into Message objects and maps each message's type string to
 * int codes at two levels. inWhichType gives a broad section code, and createMessage uses it to
 * drop any message whose string it does not know. whichType gives a finer action code, such as a
 * like, a recommendation or a reply within a section. Both methods know the same 33 strings, so
 * each message that createMessage keeps also gets a whichType code other than MESSAGE_TYPE_OTHER.
 */
package com.calvito.circle.circlemain.main.message;

import com.calvito.circle.utils.string.StringUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.daoexample.model.Message;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MessageFactory {
	/**
	 * Returned by both mappings for a type string they do not know; it is negative, so it cannot
	 * clash with any other code.
	 */
	public static final int MESSAGE_TYPE_OTHER = -101;
	/**
	 * Codes 101 to 105 are section codes from inWhichType; whichType returns only 105 from this
	 * range, and codes from 106 up are its action codes.
	 */
	public static final int MESSAGE_TYPE_DAILY = 101;
	public static final int MESSAGE_TYPE_GROUP = 102;
	public static final int MESSAGE_TYPE_COS = 103;
	public static final int MESSAGE_TYPE_ILL = 104;
	public static final int MESSAGE_TYPE_FOLLOW = 105;
	public static final int MESSAGE_TYPE_DING = 106;
	public static final int MESSAGE_TYPE_TUIJIAN = 107;
	public static final int MESSAGE_TYPE_DAILY_DING = 108;
	public static final int MESSAGE_TYPE_DAILY_TUIJIAN = 109;
	public static final int MESSAGE_TYPE_GROUP_DING = 110;
	public static final int MESSAGE_TYPE_GROUP_TUIJIAN = 111;
	public static final int MESSAGE_TYPE_REPLY = 112;
	public static final int MESSAGE_TYPE_DAILY_REPLY = 114;
	public static final int MESSAGE_TYPE_DAILY_COMMENT = 115;
	public static final int MESSAGE_TYPE_GROUP_REPLY = 116;
	public static final int MESSAGE_TYPE_GROUP_COMMENT = 117;
	/**
	 * Sits out of numeric order, between 112 and 114, and is returned by whichType for the coser,
	 * drawer and writer "replyme" strings.
	 */
	public static final int MESSAGE_TYPE_COMMENT = 113;

	/**
	 * inWhichType returns this for every writer_* string and for both novel_set_* strings.
	 */
	public static final int MESSAGE_TYPE_WRITER = 200;

	/* 问呗类型标志 */
	public static final int MESSAGE_TYPE_ASK_SELF = 125;// 自问自答
	public static final int MESSAGE_TYPE_ASK_ANSWER = 121;
	public static final int MESSAGE_TYPE_ASK_NONAMEASK = 122;
	public static final int MESSAGE_TYPE_ASK_TUIJIAN = 119;
	public static final int MESSAGE_TYPE_ASK_DING = 118;
	public static final int MESSAGE_TYPE_ASK_ASK = 120;
	/**
	 * whichType returns this for all five *_reply_ding strings.
	 */
	public static final int MESSAGE_TYPE_REPLY_DING = 126;

	public static final int MESSAGE_TYPE_ASK = 123;
	public static final int MESSAGE_TYPE_ASKED = 124;
	/**
	 * Returned only by whichType; inWhichType files both novel strings under MESSAGE_TYPE_WRITER.
	 */
	public static final int MESSAGE_TYPE_NOVEL_SUBSCRIBE = 130;
	public static final int MESSAGE_TYPE_NOVEL_UPDATE = 131;

	/**
	 * Any exception thrown while parsing or filtering is caught and an empty list is returned, so
	 * callers always get a non-null list; if Gson yields null, the exception from size() in
	 * popIllegalData is caught the same way.
	 */
	public static List<Message> createMessage(String data) {
		List<Message> tempData;
		List<Message> mData = new ArrayList<Message>();
		try {
			Gson gson = new Gson();
			// The anonymous TypeToken subclass keeps the generic element type at runtime, so Gson
			// builds Message objects rather than maps.
			tempData = gson.fromJson(data, new TypeToken<LinkedList<Message>>() {
			}.getType());
			// mData is replaced only after filtering finishes, so a failure anywhere leaves the
			// empty list made above.
			mData = popIllegalData(tempData);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mData;
	}

	/**
	 * 去除非法数据
	 */
	private static List<Message> popIllegalData(List<Message> tempData) {
		List<Message> mData = new ArrayList<Message>();
		for (int i = 0; i < tempData.size(); i++) {
			// E.g. "weibo_follow" maps to 105 and is kept, while an unknown string maps to
			// MESSAGE_TYPE_OTHER and is dropped.
			if (inWhichType(tempData.get(i).getType()) != MESSAGE_TYPE_OTHER) {
				mData.add(tempData.get(i));
			}
		}
		return mData;
	}

	/**
	 * Tests the strings in order, and the first match sets the section; e.g. "ask_newask" gives
	 * 124 and "drawer_ding" gives 104.
	 */
	public static int inWhichType(String type) {
		// Branches that match but assign nothing keep this starting value. So "coser_ding",
		// "coser_tuijian" and "coser_reply_ding" all yield MESSAGE_TYPE_COS.
		int result = MESSAGE_TYPE_COS;
		if (StringUtil.notNullEqual(type, "coser_atme") || StringUtil.notNullEqual(type, "coser_replyme")) {
			result = MESSAGE_TYPE_COS;
		} else if (StringUtil.notNullEqual(type, "drawer_atme")) {
			result = MESSAGE_TYPE_ILL;
		} else if (StringUtil.notNullEqual(type, "drawer_replyme")) {
			result = MESSAGE_TYPE_ILL;
		} else if (StringUtil.notNullEqual(type, "group_atme")) {
			result = MESSAGE_TYPE_GROUP;
		} else if (StringUtil.notNullEqual(type, "group_topic_reply")) {
			result = MESSAGE_TYPE_GROUP;
		} else if (StringUtil.notNullEqual(type, "daily_replyme")) {
			result = MESSAGE_TYPE_DAILY;
		} else if (StringUtil.notNullEqual(type, "daily_atme")) {
			result = MESSAGE_TYPE_DAILY;
		} else if (StringUtil.notNullEqual(type, "weibo_follow")) {
			result = MESSAGE_TYPE_FOLLOW;
		} else if (StringUtil.notNullEqual(type, "drawer_ding")) {
			result = MESSAGE_TYPE_ILL;
		} else if (StringUtil.notNullEqual(type, "coser_ding")) {
		} else if (StringUtil.notNullEqual(type, "user_daily_ding")) {
			result = MESSAGE_TYPE_DAILY;
		} else if (StringUtil.notNullEqual(type, "group_post_ding")) {
			result = MESSAGE_TYPE_GROUP;
		} else if (StringUtil.notNullEqual(type, "coser_tuijian")) {
		} else if (StringUtil.notNullEqual(type, "drawer_tuijian")) {
			result = MESSAGE_TYPE_ILL;
		} else if (StringUtil.notNullEqual(type, "daily_tuijian")) {
			result = MESSAGE_TYPE_DAILY;
		} else if (StringUtil.notNullEqual(type, "group_post_tuijian")) {
			result = MESSAGE_TYPE_GROUP;
		} else if (StringUtil.notNullEqual(type, "ask_ding")) {
			// Both ask_ding and ask_tuijian give 125, which is separate from the 123 and 124 that
			// the other ask strings get.
			result = MESSAGE_TYPE_ASK_SELF;
		} else if (StringUtil.notNullEqual(type, "ask_tuijian")) {
			result = MESSAGE_TYPE_ASK_SELF;
		} else if (StringUtil.notNullEqual(type, "ask_answerme")) {
			result = MESSAGE_TYPE_ASK;
		} else if (StringUtil.notNullEqual(type, "ask_newask")) {
			result = MESSAGE_TYPE_ASKED;
		} else if (StringUtil.notNullEqual(type, "ask_newaskanonymous")) {
			result = MESSAGE_TYPE_ASKED;
		} else if (StringUtil.notNullEqual(type, "writer_replyme")) {
			result = MESSAGE_TYPE_WRITER;
		} else if (StringUtil.notNullEqual(type, "writer_atme")) {
			result = MESSAGE_TYPE_WRITER;
		} else if (StringUtil.notNullEqual(type, "writer_tuijian")) {
			result = MESSAGE_TYPE_WRITER;
		} else if (StringUtil.notNullEqual(type, "writer_ding")) {
			result = MESSAGE_TYPE_WRITER;
		} else if (StringUtil.notNullEqual(type, "coser_reply_ding")) {// 漫圈回复被赞
		} else {
			if (StringUtil.notNullEqual(type, "drawer_reply_ding")) {
				result = MESSAGE_TYPE_ILL;
			} else if (StringUtil.notNullEqual(type, "writer_reply_ding")) {
				result = MESSAGE_TYPE_WRITER;
			} else if (StringUtil.notNullEqual(type, "user_daily_reply_ding")) {// 日常回复被赞
				result = MESSAGE_TYPE_DAILY;
			} else if (StringUtil.notNullEqual(type, "group_post_reply_ding")) {// 群组回复被赞
				result = MESSAGE_TYPE_GROUP;
			} else if (StringUtil.notNullEqual(type, "novel_set_subscribe")) {// 订阅提醒
				result = MESSAGE_TYPE_WRITER;
			} else if (StringUtil.notNullEqual(type, "novel_set_subs_update")) {// 小说集更新
				result = MESSAGE_TYPE_WRITER;
			} else {
				// The only path to MESSAGE_TYPE_OTHER, and so the only case that popIllegalData
				// filters out.
				result = MESSAGE_TYPE_OTHER;
			}
		}
		return result;
	}

	/**
	 * Calls getType() directly, so a null message throws.
	 */
	public static int inWhichType(Message message) {
		return inWhichType(message.getType());
	}

	/**
	 * Starts at MESSAGE_TYPE_REPLY, and the empty drawer_atme and writer_atme branches keep it, so
	 * all three atme strings give 112, while e.g. "coser_replyme" gives 113.
	 */
	public static int whichType(String type) {
		int result = MESSAGE_TYPE_REPLY;
		if (StringUtil.notNullEqual(type, "coser_atme")) {
			result = MESSAGE_TYPE_REPLY;
		} else if (StringUtil.notNullEqual(type, "coser_replyme")) {
			result = MESSAGE_TYPE_COMMENT;
		} else if (StringUtil.notNullEqual(type, "drawer_atme")) {
		} else if (StringUtil.notNullEqual(type, "drawer_replyme")) {
			result = MESSAGE_TYPE_COMMENT;
		} else if (StringUtil.notNullEqual(type, "group_atme")) {
			result = MESSAGE_TYPE_GROUP_REPLY;
		} else if (StringUtil.notNullEqual(type, "group_topic_reply")) {
			result = MESSAGE_TYPE_GROUP_COMMENT;
		} else if (StringUtil.notNullEqual(type, "writer_atme")) {
		} else if (StringUtil.notNullEqual(type, "writer_replyme")) {
			result = MESSAGE_TYPE_COMMENT;
		} else if (StringUtil.notNullEqual(type, "writer_tuijian")) {
			result = MESSAGE_TYPE_TUIJIAN;
		} else if (StringUtil.notNullEqual(type, "writer_ding")) {
			result = MESSAGE_TYPE_DING;
		} else {
			if (StringUtil.notNullEqual(type, "daily_replyme")) {
				result = MESSAGE_TYPE_DAILY_COMMENT;
			} else if (StringUtil.notNullEqual(type, "daily_atme")) {
				result = MESSAGE_TYPE_DAILY_REPLY;
			} else if (StringUtil.notNullEqual(type, "weibo_follow")) {
				result = MESSAGE_TYPE_FOLLOW;
			} else if (StringUtil.notNullEqual(type, "drawer_ding")) {
				result = MESSAGE_TYPE_DING;
			} else if (StringUtil.notNullEqual(type, "coser_ding")) {
				result = MESSAGE_TYPE_DING;
			} else if (StringUtil.notNullEqual(type, "user_daily_ding")) {
				result = MESSAGE_TYPE_DAILY_DING;
			} else if (StringUtil.notNullEqual(type, "group_post_ding")) {
				result = MESSAGE_TYPE_GROUP_DING;
			} else if (StringUtil.notNullEqual(type, "coser_tuijian")) {
				result = MESSAGE_TYPE_TUIJIAN;
			} else if (StringUtil.notNullEqual(type, "drawer_tuijian")) {
				result = MESSAGE_TYPE_TUIJIAN;
			} else if (StringUtil.notNullEqual(type, "daily_tuijian")) {
				result = MESSAGE_TYPE_DAILY_TUIJIAN;
			} else if (StringUtil.notNullEqual(type, "group_post_tuijian")) {
				result = MESSAGE_TYPE_GROUP_TUIJIAN;
			} else if (StringUtil.notNullEqual(type, "ask_ding")) {
				result = MESSAGE_TYPE_ASK_DING;
			} else if (StringUtil.notNullEqual(type, "ask_tuijian")) {
				result = MESSAGE_TYPE_ASK_TUIJIAN;
			} else if (StringUtil.notNullEqual(type, "ask_answerme")) {
				result = MESSAGE_TYPE_ASK_ANSWER;
			} else if (StringUtil.notNullEqual(type, "ask_newask")) {
				result = MESSAGE_TYPE_ASK_ASK;
			} else if (StringUtil.notNullEqual(type, "ask_newaskanonymous")) {
				result = MESSAGE_TYPE_ASK_NONAMEASK;
			} else if (StringUtil.notNullEqual(type, "coser_reply_ding")) {// 漫圈回复被赞
				result = MESSAGE_TYPE_REPLY_DING;
			} else if (StringUtil.notNullEqual(type, "drawer_reply_ding")) {// 画集回复被赞
				result = MESSAGE_TYPE_REPLY_DING;
			} else if (StringUtil.notNullEqual(type, "writer_reply_ding")) {
				result = MESSAGE_TYPE_REPLY_DING;
			} else if (StringUtil.notNullEqual(type, "user_daily_reply_ding")) {// 日常回复被赞
				result = MESSAGE_TYPE_REPLY_DING;
			} else if (StringUtil.notNullEqual(type, "group_post_reply_ding")) {// 群回复被赞
				result = MESSAGE_TYPE_REPLY_DING;
			} else if (StringUtil.notNullEqual(type, "novel_set_subscribe")) {// 订阅提醒
				result = MESSAGE_TYPE_NOVEL_SUBSCRIBE;
			} else if (StringUtil.notNullEqual(type, "novel_set_subs_update")) {// 小说集更新
				result = MESSAGE_TYPE_NOVEL_UPDATE;
			} else {
				// Reached only by strings that inWhichType also maps to MESSAGE_TYPE_OTHER.
				result = MESSAGE_TYPE_OTHER;
			}
		}
		return result;

	}

	/**
	 * Calls getType() directly, so a null message throws.
	 */
	public static int whichType(Message message) {
		return whichType(message.getType());
	}
}
