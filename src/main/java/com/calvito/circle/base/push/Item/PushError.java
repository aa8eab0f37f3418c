/*
 * Handles unknown or unparsable messages by opening only the start screen.
 */
package com.calvito.circle.base.push.Item;

import android.content.Context;

public class PushError extends BasePush {

	@Override
	public void goPushActivity(Context mContext) {
		super.goPushActivity(mContext);
		goMain();
	}

}
