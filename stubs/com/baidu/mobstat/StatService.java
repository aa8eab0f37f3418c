// Stand-in for Baidu Mobile Statistics' StatService: page statistics. Nothing is counted or sent
// here.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

	private static boolean sDebugOn;

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void setDebugOn(boolean debugOn) {
		sDebugOn = debugOn;
	}
}
