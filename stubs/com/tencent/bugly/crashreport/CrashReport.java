// Stand-in for Tencent Bugly's CrashReport: crash reporting. Nothing is reported here; what the
// app gives is only kept.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

	private static String sAppId;
	private static boolean sDebug;
	private static UserStrategy sStrategy;
	private static String sUserId;

	public static void initCrashReport(Context context, String appId, boolean debug) {
		initCrashReport(context, appId, debug, null);
	}

	public static void initCrashReport(Context context, String appId, boolean debug,
			UserStrategy strategy) {
		sAppId = appId;
		sDebug = debug;
		sStrategy = strategy;
	}

	public static void setUserId(String userId) {
		sUserId = userId;
	}

	public static class UserStrategy {

		private Context mContext;
		private String mAppChannel;

		public UserStrategy(Context context) {
			mContext = context;
		}

		public void setAppChannel(String channel) {
			mAppChannel = channel;
		}
	}
}
