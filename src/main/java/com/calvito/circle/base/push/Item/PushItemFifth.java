/*
 * Handles messages whose first field is "4"; the three-field branch and every other count both end
 * in goMain.
 */
package com.calvito.circle.base.push.Item;

import android.content.Context;

public class PushItemFifth extends BasePush {

	@Override
	public void goPushActivity(Context mContext) {
		super.goPushActivity(mContext);
		if (msgs.length == 3) {
			goHotWorkActivity();
		} else {
			goMain();
		}
	}

	private void goHotWorkActivity() {
		goMain();
	}
}
