/*
 * Handles messages whose first field is "1", with the type code in the second field and ids from
 * msgs[2]. Three fields carry one id and allow the daily type 3; four fields carry two ids for
 * types 0, 1, 2 and 4; type 5 and anything else end at the start screen. Unlike the "3" handler,
 * detail screens open without the push marker, e.g. "1#3#42" opens DetailActivity with ud id "42"
 * and type 302.
 */
package com.calvito.circle.base.push.Item;

import android.content.Context;
import android.content.Intent;

public class PushItemSecond extends BasePush {

	@Override
	public void goPushActivity(Context mContext) {
		super.goPushActivity(mContext);
		if (msgs.length == 3) {
			switch (nums[1]) {

			// daily
			case 3:
				goDetailDaily();
				break;

			// topic
			case 5:
				goTopicDetail();
				break;
			default:
				goMain();
			}
		} else if (msgs.length == 4) {
			switch (nums[1]) {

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
		initDetailType(intent, 0, 0);
		goDetail(intent);
	}

	private void goDetailIll() {
		Intent intent = new Intent();
		initDetailType(intent, 1, 0);
		goDetail(intent);
	}

	private void goDetailGroup() {
		Intent intent = new Intent();
		initDetailType(intent, 2, 0);
		goDetail(intent);
	}

	private void goDetailDaily() {
		Intent intent = new Intent();
		initDetailType(intent, 3, 0);
		goDetail(intent);
	}

	private void goDetailWrite() {
		Intent intent = new Intent();
		initDetailType(intent, 4, 0);
		goWorkDetail(intent);
	}

	private void goTopicDetail() {
		goMain();
	}

}
