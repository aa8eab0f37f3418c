/*
 * Handles messages whose first field is "5"; the three-field branch and every other count both end
 * in goMain.
 */
package com.calvito.circle.base.push.Item;

import android.content.Context;

public class PushItemSixth extends BasePush {
	@Override
	public void goPushActivity(Context mContext) {
		super.goPushActivity(mContext);
		if (msgs.length == 3) {
			goEventActivity();
		} else {
			goMain();
		}
	}

	private void goEventActivity() {
		goMain();
	}
}
