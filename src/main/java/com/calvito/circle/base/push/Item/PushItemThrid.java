/*
 * Handles messages whose first field is "2": exactly three fields open TeamDetailActivity with the
 * third field as "valueone"; any other count goes to the start screen.
 */
package com.calvito.circle.base.push.Item;

import android.content.Context;
import android.content.Intent;

import com.calvito.circle.circlemain.teamdetail.TeamDetailActivity;

public class PushItemThrid extends BasePush {

	@Override
	public void goPushActivity(Context mContext) {
		super.goPushActivity(mContext);
		if (msgs.length == 3) {
			goNewTeamActivity();
		} else {
			goMain();
		}
	}

	private void goNewTeamActivity() {
		Intent intent = new Intent(mContext, TeamDetailActivity.class);
		intent.putExtra("valueone", msgs[2]);
		goActivities(intent);
	}
}
