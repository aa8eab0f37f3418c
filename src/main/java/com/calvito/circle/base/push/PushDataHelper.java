/*
 * Picks a handler with PushFactory.getPush and runs it; processInnerPushData differs only by
 * setting the inner-jump flag, which drops push markers and start-screen fallbacks.
 */
package com.calvito.circle.base.push;

import android.content.Context;

import com.calvito.circle.base.push.Item.BasePush;

public class PushDataHelper {

	public static void processPushData(Context mContext, String msg) {
		BasePush basePush = PushFactory.getPush(msg);
		basePush.goPushActivity(mContext, false);
	}

	public static void processInnerPushData(Context mContext, String msg) {
		BasePush basePush = PushFactory.getPush(msg);
		basePush.goPushActivity(mContext, true);
	}
}
