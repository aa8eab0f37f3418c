/*
 * Handles messages whose first field is "3", with the type code in the third field and ids after
 * it. Four fields allow only the daily type 3, reading msgs[3]; five fields allow types 0, 1, 2
 * and 4, reading msgs[3] and msgs[4]; anything else goes to the start screen. Detail screens open
 * through goComment or goWorkComment, which add the push marker unless it is an inner jump.
 */
package com.calvito.circle.base.push.Item;

import android.content.Context;
import android.content.Intent;

public class PushItemForth extends BasePush {

	@Override
	public void goPushActivity(Context mContext) {
		super.goPushActivity(mContext);
		if (msgs.length == 4) {
			switch (nums[2]) {

			// daily
			case 3:
				goDetailDaily();
				break;
			default:
				goMain();
			}
		} else if (msgs.length == 5) {
			switch (nums[2]) {

			// coser
			case 0:
				goDetailCoser();
				break;

			// illustrator
			case 1:
				goDetailIll();
				break;

			// group
			case 2:
				goDetailGroup();
				break;

			// writer
			case 4:
				goDetailWrite();
				break;
			default:
				goMain();
			}
		} else {
			goMain();
		}
	}

	private void goDetailCoser() {
		Intent intent = new Intent();
		initDetailType(intent, 0, 1);
		goComment(intent);
	}

	private void goDetailIll() {
		Intent intent = new Intent();
		initDetailType(intent, 1, 1);
		goComment(intent);
	}

	private void goDetailGroup() {
		Intent intent = new Intent();
		initDetailType(intent, 2, 1);
		goComment(intent);
	}

	private void goDetailDaily() {
		Intent intent = new Intent();
		initDetailType(intent, 3, 1);
		goComment(intent);
	}

	private void goDetailWrite() {
		Intent intent = new Intent();
		initDetailType(intent, 4, 1);
		goWorkComment(intent);
	}
}
