/*
 * Turns the "#"-separated fields of a push message into a screen launch. goPushActivity takes the
 * fields that PushFactory.getPush just split, so getPush must run first. Subclasses then pick a
 * target from the field count and type codes. initDetailType packs a detail target's ids into an
 * Intent, and goActivities starts it.
 */
package com.calvito.circle.base.push.Item;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.calvito.circle.base.constans.MyConstants;
import com.calvito.circle.base.push.PushFactory;
import com.calvito.circle.circlemain.detail.DetailActivity;
import com.calvito.circle.circlemain.detail.WorkDetailActivity;
import com.calvito.circle.circlemain.start.StartActivity;

import java.util.List;

public class BasePush {

	protected String[] msgs;

	protected int[] nums;

	protected Context mContext;

	/**
	 * Set by the two-argument goPushActivity; when true, the push marker and every StartActivity
	 * fallback below are skipped.
	 */
	protected boolean fromInnerJump = false;

	public void goPushActivity(Context mContext) {
		this.mContext = mContext;
		// Shares the static array filled by the latest PushFactory.getPush call, so the fields are
		// those of the message parsed last.
		msgs = PushFactory.msgs;
		// A non-numeric field holds 0 in nums; every numeric field is parsed wherever it
		// appears.
		nums = new int[msgs.length];
		for (int i = 0; i < msgs.length; i++) {
			try {
				nums[i] = Integer.parseInt(msgs[i]);
			} catch (NumberFormatException e) {
				nums[i] = 0;
			}
		}
	}

	public void goPushActivity(Context mContext, boolean fromInnerJump) {
		this.fromInnerJump = fromInnerJump;
		// Calls the one-argument form through virtual dispatch, so a subclass override runs with
		// the flag already set.
		goPushActivity(mContext);
	}

	protected void goDetail(Intent intent) {
		intent.setClass(mContext, DetailActivity.class);
		goActivities(intent);
	}

	protected void goWorkDetail(Intent intent) {
		intent.setClass(mContext, WorkDetailActivity.class);
		goActivities(intent);
	}

	protected void goComment(Intent intent) {
		if (!fromInnerJump) {
			intent.putExtra("pushSource", true);
		}
		goDetail(intent);
	}

	protected void goWorkComment(Intent intent) {
		if (!fromInnerJump) {
			intent.putExtra("pushSource", true);
		}
		goWorkDetail(intent);
	}

	/**
	 * For inner jumps nothing is started, so the current screen stays.
	 */
	protected void goMain() {
		if (!fromInnerJump) {
			Intent intent = new Intent(mContext, StartActivity.class);
			mContext.startActivity(intent);
		}
	}

	/**
	 * num picks the content type and index shifts where its ids sit, at msgs[index + 2] and
	 * msgs[index + 3]; e.g. "1#0#a#b" with index 0 gives cp id "a", rp id "b" and type 300, while
	 * an unknown num adds nothing.
	 */
	protected void initDetailType(Intent intent, int num, int index) {
		switch (num) {

		// coser
		case 0:
			intent.putExtra(MyConstants.CPIDVALUE, msgs[index + 2]);
			intent.putExtra(MyConstants.RPIDVALUE, msgs[index + 3]);
			intent.putExtra(MyConstants.TIMELINETYPE, 300);
			break;

		// illustrator
		case 1:
			intent.putExtra(MyConstants.DPIDVALUE, msgs[index + 2]);
			intent.putExtra(MyConstants.RPIDVALUE, msgs[index + 3]);
			intent.putExtra(MyConstants.TIMELINETYPE, 301);
			break;

		// group
		case 2:
			intent.putExtra(MyConstants.GIDVALUE, msgs[index + 2]);
			intent.putExtra(MyConstants.POSTIDVALUE, msgs[index + 3]);
			intent.putExtra(MyConstants.TIMELINETYPE, 303);
			break;

		// daily
		case 3:
			intent.putExtra(MyConstants.UDIDVALUE, msgs[index + 2]);
			intent.putExtra(MyConstants.TIMELINETYPE, 302);
			break;
		// writer
		case 4:
			intent.putExtra(MyConstants.WPIDVALUE, msgs[index + 2]);
			intent.putExtra(MyConstants.RPIDVALUE, msgs[index + 3]);
			intent.putExtra(MyConstants.TIMELINETYPE, 306);
			break;
		}
	}

	/**
	 * Moves the first running task whose base activity names this app's package to the front, with
	 * home behind it, and returns whether one was found; i reaches the list size only when the
	 * loop never breaks.
	 */
	protected boolean contectStatus() {
		ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> recentTasks = am.getRunningTasks(Integer.MAX_VALUE);
		int i = 0;
		for (; i < recentTasks.size(); i++) {
			if (recentTasks.get(i).baseActivity.toShortString().indexOf(mContext.getPackageName()) > -1) {
				am.moveTaskToFront(recentTasks.get(i).id, ActivityManager.MOVE_TASK_WITH_HOME);
				break;
			}
		}
		return i == recentTasks.size() ? false : true;
	}

	protected void goActivities(Intent intent) {
		if (fromInnerJump) {
			mContext.startActivity(intent);
		} else {
			if (contectStatus()) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
				mContext.startActivity(intent);
			} else {
				// startActivities stacks the array in order, so StartActivity sits beneath the
				// target and Back returns to it.
				Intent[] intents = new Intent[] {
						new Intent().addCategory(Intent.CATEGORY_LAUNCHER).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
								.setClass(mContext, StartActivity.class), intent };
				mContext.startActivities(intents);
			}
		}
	}

}
