/*
 * Handles messages whose first field is "0": exactly three fields open TagActivity with the third
 * field as "valueone", e.g. "0#x#tag" passes "tag"; any other count goes to the start screen.
 */
package com.calvito.circle.base.push.Item;

import android.content.Context;
import android.content.Intent;

import com.calvito.circle.circlemain.tag.TagActivity;

public class PushItemFirst extends BasePush {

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
		Intent intent = new Intent(mContext, TagActivity.class);
		intent.putExtra("valueone", msgs[2]);
		goActivities(intent);
	}

}
