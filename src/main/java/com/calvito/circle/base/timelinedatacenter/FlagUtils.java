/*
 * Holds mutable static flags and one counter, each starting at false or 0. As statics, they keep
 * their values for the life of the process and are shared by every caller.
 */
package com.calvito.circle.base.timelinedatacenter;

/**
 * 各种数据更新标志和各种接收通知的标志
 */
public class FlagUtils {

	public static Boolean ifDownload = false;
	public static Boolean ifPost = false;
	public static Boolean ifDelPost = false;
	public static Boolean ifHaveMessage = false;
	public static Boolean afterAnswer = false;
	public static Boolean afterAsk = false;
	public static int askNum = 0;
	public static boolean ifGroupUpdate = false;
	public static boolean ifNotifyUpdate = false;
	
	public static boolean ifRemindUpdate = false;
	
	public static boolean ifSerializeUpdate = false;
}
