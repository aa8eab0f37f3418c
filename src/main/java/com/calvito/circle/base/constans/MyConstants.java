/*
 * Shared app-wide constants: numeric status codes, String.format patterns, a regex, an OAuth scope
 * string, fragment tags and string keys. SUCC (1) is the status value that StatusCodeUtils and
 * DataProcessCenter treat as success. Most fields are final, but several are plain static fields
 * and can be reassigned at runtime.
 */
package com.calvito.circle.base.constans;

public class MyConstants {

	public static final int NEED_LOGIN = 4000;
	public static final String CRASH_APP_ID = "YOUR_CRASH_APP_ID";
	@SuppressWarnings("WeakerAccess")
    public static final int NEED_FANS = 4010;
	/**
	 * String.format pattern with one %s; the argument is placed before the fixed suffix.
	 */
	public final static String TOAST_FORMAT = "%s喵!";

	public final static String LASTCP = "lastcp";
	/**
	 * HTML pattern with two %s slots, with a grey "cn" marker between the two values.
	 */
	public final static String CN_FORMAT = "%s &nbsp&nbsp<font color='#b2b3b4'>cn</font>&nbsp&nbsp %s";
	public static final int SUCC = 1;
	/**
	 * Requires a run of dots, letters, digits, underscores or hyphens on each side of a single
	 * "@"; no dot is needed in the domain, so "a@b" matches.
	 */
	public static final String EMAIL_FORMAT = "^[\\.a-zA-Z0-9_-]+@[\\.a-zA-Z0-9_-]+$";
	public static final int WORK_LOKED = 4050;

	@SuppressWarnings("WeakerAccess")
    public static final String COMMENT_FORMAT = "[reply]回复 @%s : %s[/reply]%s";

	/**
	 * Index order matches FragmentFactory.createFragment: 0 main page, 1 group, 2 message, 3 mine.
	 */
	public static String[] MAIN_FRAGMENT_TAG = new String[] {"mainpage", "group",
		"message", "mine"};

	@SuppressWarnings("WeakerAccess")
    public static final String SINA_SCOPE = "email,direct_messages_read,direct_messages_write,"
    		+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,"
    + "invitation_write";
	public static final String REDIRECT_URL = "http://app.example/public/sinalogin";

	/**
	 * These three start empty; because they are not final, any code can assign them at runtime.
	 */
	public static String QQ_APP_ID = "";
	public static String WEIXIN_APP_ID = "";
	public static String APP_KEY = "";
	@SuppressWarnings("WeakerAccess")
    public static final String OTYPE_ASK_NAME = "user";
	@SuppressWarnings("WeakerAccess")
    public static final String OTYPE_ASK_DATA = "ask";
	@SuppressWarnings("WeakerAccess")
    public static final String OTYPE_WRITER_DATA = "writer";
	@SuppressWarnings("WeakerAccess")
    public static final String OTYPE_POLAROID_DATA = "polaroid";
	@SuppressWarnings("WeakerAccess")
    public static final String OTYPE_DAILY_NAME = "user";
	@SuppressWarnings("WeakerAccess")
    public static final String OTYPE_DAILY_DATA = "daily";
	@SuppressWarnings("WeakerAccess")
    public static final String OTYPE_PERSON_ABOUT = "focusedGroup";

	@SuppressWarnings("WeakerAccess")
    public static final String OTYPE_GROUP_NAME = "group";
	@SuppressWarnings("WeakerAccess")
    public static final String OTYPE_GROUP_DATA = "post";
	@SuppressWarnings("WeakerAccess")
    public static final String OTYPE_GROUP_GROUPDATA = "group";
	@SuppressWarnings("WeakerAccess")
    public static final String OTYPE_TIMELINE_COS_NAME = "coser";
	@SuppressWarnings("WeakerAccess")
    public static final String OTYPE_TIMELINE_ILL_NAME = "drawer";

	@SuppressWarnings("WeakerAccess")
    public static final String OTYPE_BLANK = "blank";

	/**
	 * Non-final string keys; the key for UDIDVALUE is "upidValue".
	 */
	public static String RPIDVALUE = "rpidValue";
	public static String CPIDVALUE = "cpidValue";
	public static String DPIDVALUE = "dpidValue";
	public static String WPIDVALUE = "wpidValue";
	public static String UDIDVALUE = "upidValue";
	public static String GIDVALUE = "gidValue";
	public static String POSTIDVALUE = "postidValue";
	public static String TIMELINETYPE = "timelinetype";
}
