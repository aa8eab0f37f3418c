/*
 * Builds, reads and converts the ids that identify a detail screen, keyed by timeline type: 300
 * carries rp and cp ids, 301 rp and dp ids, 302 a ud id, 303 gid and post ids, and 306 rp and wp
 * ids. Type 306 opens WorkDetailActivity instead of DetailActivity. The goto methods start a
 * screen directly; putBaseDetailValue writes a DetailType into Intent extras and
 * getBaseDetailVaule reads them back. The last two methods map between DetailType and Timeline and
 * also handle type 305.
 */
package com.calvito.circle.base.timelinedatacenter;

import android.content.Context;
import android.content.Intent;

import com.calvito.circle.base.constans.MyConstants;
import com.calvito.circle.base.net.datacenter.timeline.TimelineFactory;
import com.calvito.circle.circlemain.detail.DetailActivity;
import com.calvito.circle.circlemain.detail.WorkDetailActivity;

import de.greenrobot.daoexample.model.Detail;
import de.greenrobot.daoexample.model.DetailType;
import de.greenrobot.daoexample.model.Timeline;
import de.greenrobot.daoexample.model.TimelineDetail;

/**
 * 进入详情
 */
public class DetailDataHelper {

	public static void gotoCosDetail(Context context, String rp_id, String cp_id, boolean fromComment) {
		Intent intent = new Intent(context, DetailActivity.class);
		intent.putExtra(MyConstants.RPIDVALUE, rp_id);
		intent.putExtra(MyConstants.CPIDVALUE, cp_id);
		intent.putExtra(MyConstants.TIMELINETYPE, 300);
		// Without the flag the "valueone" extra is left unset rather than given another value; the
		// other goto methods follow the same pattern.
		if (fromComment) {
			intent.putExtra("valueone", "fromComment");
		}
		context.startActivity(intent);
	}

	public static void gotoDrawerDetail(Context context, String rp_id, String dp_id, boolean fromComment) {
		Intent intent = new Intent(context, DetailActivity.class);
		intent.putExtra(MyConstants.RPIDVALUE, rp_id);
		intent.putExtra(MyConstants.DPIDVALUE, dp_id);
		intent.putExtra(MyConstants.TIMELINETYPE, 301);
		if (fromComment) {
			intent.putExtra("valueone", "fromComment");
		}
		context.startActivity(intent);
	}

	public static void gotoWriterDetail(Context context, String rp_id, String wp_id, boolean fromComment) {
		Intent intent = new Intent(context, WorkDetailActivity.class);
		intent.putExtra(MyConstants.RPIDVALUE, rp_id);
		intent.putExtra(MyConstants.WPIDVALUE, wp_id);
		intent.putExtra(MyConstants.TIMELINETYPE, 306);
		if (fromComment) {
			intent.putExtra("valueone", "fromComment");
		}
		context.startActivity(intent);
	}

	/**
	 * Shares the "valueone" key with the other overload but stores "novelindex" there, and always
	 * adds wns_id under "valuetwo", even when it is null.
	 */
	public static void gotoWriterDetail(Context context, String rp_id, String wp_id, String wns_id, boolean fromNovelIndex) {
		Intent intent = new Intent(context, WorkDetailActivity.class);
		intent.putExtra(MyConstants.RPIDVALUE, rp_id);
		intent.putExtra(MyConstants.WPIDVALUE, wp_id);
		intent.putExtra("valuetwo", wns_id);
		intent.putExtra(MyConstants.TIMELINETYPE, 306);
		if (fromNovelIndex) {
			intent.putExtra("valueone", "novelindex");
		}
		context.startActivity(intent);
	}

	public static void gotoDailyDetail(Context context, String ud_id, boolean fromComment) {
		Intent intent = new Intent(context, DetailActivity.class);
		intent.putExtra(MyConstants.UDIDVALUE, ud_id);
		intent.putExtra(MyConstants.TIMELINETYPE, 302);
		if (fromComment) {
			intent.putExtra("valueone", "fromComment");
		}
		context.startActivity(intent);
	}

	public static void gotoGroupDetail(Context context, String gid, String post_id, boolean fromComment) {
		Intent intent = new Intent(context, DetailActivity.class);
		intent.putExtra(MyConstants.GIDVALUE, gid);
		intent.putExtra(MyConstants.POSTIDVALUE, post_id);
		intent.putExtra(MyConstants.TIMELINETYPE, 303);
		if (fromComment) {
			intent.putExtra("valueone", "fromComment");
		}
		context.startActivity(intent);
	}

	/**
	 * Writes only the extras of the DetailType's own timeline type, matching what
	 * getBaseDetailVaule reads; any other type, including 305, writes nothing, not even
	 * TIMELINETYPE.
	 */
	public static void putBaseDetailValue(Intent intent, DetailType mDetailType) {
		switch (mDetailType.getTimelineType()) {
		case 300:
			intent.putExtra(MyConstants.RPIDVALUE, mDetailType.getRp_id());
			intent.putExtra(MyConstants.CPIDVALUE, mDetailType.getCp_id());
			intent.putExtra(MyConstants.TIMELINETYPE, 300);
			break;
		case 301:
			intent.putExtra(MyConstants.RPIDVALUE, mDetailType.getRp_id());
			intent.putExtra(MyConstants.DPIDVALUE, mDetailType.getDp_id());
			intent.putExtra(MyConstants.TIMELINETYPE, 301);
			break;
		case 306:
			intent.putExtra(MyConstants.RPIDVALUE, mDetailType.getRp_id());
			intent.putExtra(MyConstants.WPIDVALUE, mDetailType.getWp_id());
			intent.putExtra(MyConstants.TIMELINETYPE, 306);
			break;
		case 302:
			intent.putExtra(MyConstants.UDIDVALUE, mDetailType.getUd_id());
			intent.putExtra(MyConstants.TIMELINETYPE, 302);
			break;
		case 303:
			intent.putExtra(MyConstants.GIDVALUE, mDetailType.getGid());
			intent.putExtra(MyConstants.POSTIDVALUE, mDetailType.getPost_id());
			intent.putExtra(MyConstants.TIMELINETYPE, 303);
			break;
		}
	}

	/**
	 * Writes the 306 extras whatever the DetailType's own timeline type is.
	 */
	public static void putBaseDetailValueWriter(Intent intent, DetailType mDetailType) {
		intent.putExtra(MyConstants.RPIDVALUE, mDetailType.getRp_id());
		intent.putExtra(MyConstants.WPIDVALUE, mDetailType.getWp_id());
		intent.putExtra(MyConstants.TIMELINETYPE, 306);
	}

	/**
	 * Reverses putBaseDetailValue: the type comes from TIMELINETYPE, defaulting to 0 when absent,
	 * and a missing or unknown type leaves mDetailType unchanged. Only the matched type's fields
	 * are set, so values from an earlier use of mDetailType remain in the others.
	 */
	public static void getBaseDetailVaule(DetailType mDetailType, Intent intent) {
		int timelineType = intent.getIntExtra(MyConstants.TIMELINETYPE, 0);
		String rp_id = null, cp_id = null, ud_id = null, gid = null, post_id = null, wp_id = null, dp_id = null;
		switch (timelineType) {
		case 300:
			rp_id = intent.getStringExtra(MyConstants.RPIDVALUE);
			cp_id = intent.getStringExtra(MyConstants.CPIDVALUE);
			mDetailType.setTimelineType(300);
			mDetailType.setRp_id(rp_id);
			mDetailType.setCp_id(cp_id);
			break;
		case 301:
			rp_id = intent.getStringExtra(MyConstants.RPIDVALUE);
			dp_id = intent.getStringExtra(MyConstants.DPIDVALUE);
			mDetailType.setTimelineType(301);
			mDetailType.setRp_id(rp_id);
			mDetailType.setDp_id(dp_id);
			break;
		case 306:
			rp_id = intent.getStringExtra(MyConstants.RPIDVALUE);
			wp_id = intent.getStringExtra(MyConstants.WPIDVALUE);
			mDetailType.setTimelineType(306);
			mDetailType.setRp_id(rp_id);
			mDetailType.setWp_id(wp_id);
			break;
		case 302:
			ud_id = intent.getStringExtra(MyConstants.UDIDVALUE);
			mDetailType.setTimelineType(302);
			mDetailType.setUd_id(ud_id);
			break;
		case 303:
			gid = intent.getStringExtra(MyConstants.GIDVALUE);
			post_id = intent.getStringExtra(MyConstants.POSTIDVALUE);
			mDetailType.setTimelineType(303);
			mDetailType.setGid(gid);
			mDetailType.setPost_id(post_id);
			break;
		}
	}

	/**
	 * Copies only the rp, cp, ud and post ids and the type; dp, wp and gid stay unset on the new
	 * DetailType whatever the timeline type.
	 */
	public static DetailType gotoViewPic(Detail detail) {
		DetailType detailType = new DetailType();
		detailType.setRp_id(detail.getRp_id());
		detailType.setCp_id(detail.getCp_id());
		detailType.setUd_id(detail.getUd_id());
		detailType.setPost_id(detail.getPost_id());
		detailType.setTimelineType(detail.getTimelineType());
		return detailType;
	}

	/**
	 * Always attaches a fresh TimelineDetail; an unmatched type leaves it empty and sets no
	 * timeline type. For 305 the rp_id slot becomes ua_id, e.g. rp_id "7" gives ua_id "7".
	 */
	public static Timeline detailTypeToTimeline(DetailType mDetailType) {
		Timeline mTimeline = new Timeline();
		TimelineDetail mDetail = new TimelineDetail();
		switch (mDetailType.getTimelineType()) {
		case 300:
			mDetail.setRp_id(mDetailType.getRp_id());
			mDetail.setCp_id(mDetailType.getCp_id());
			mTimeline.setTimelineType(300);
			break;
		case 301:
			mDetail.setRp_id(mDetailType.getRp_id());
			mDetail.setDp_id(mDetailType.getDp_id());
			mTimeline.setTimelineType(301);
			break;
		case 306:
			mDetail.setRp_id(mDetailType.getRp_id());
			mDetail.setWp_id(mDetailType.getWp_id());
			mTimeline.setTimelineType(306);
			break;
		case 302:
			mDetail.setUd_id(mDetailType.getUd_id());
			mTimeline.setTimelineType(302);
			break;
		case 303:
			mDetail.setGid(mDetailType.getGid());
			mDetail.setPost_id(mDetailType.getPost_id());
			mTimeline.setTimelineType(303);
			break;
		case 305:
			mDetail.setUa_id(mDetailType.getRp_id());
			mTimeline.setTimelineType(305);
			break;
		}
		mTimeline.setDetail(mDetail);
		return mTimeline;
	}

	/**
	 * The type comes from TimelineFactory.whichType rather than being read here, and an unmatched
	 * type returns a DetailType with no fields set; every matched case calls timeline.getDetail(),
	 * so the detail must be non-null then.
	 */
	public static DetailType TimelineTodetailType(Timeline timeline) {
		DetailType mDetail = new DetailType();
		switch (TimelineFactory.whichType(timeline)) {
		case 300:
			mDetail.setRp_id(timeline.getDetail().getRp_id());
			mDetail.setCp_id(timeline.getDetail().getCp_id());
			mDetail.setTimelineType(300);
			break;
		case 301:
			mDetail.setRp_id(timeline.getDetail().getRp_id());
			mDetail.setDp_id(timeline.getDetail().getDp_id());
			mDetail.setTimelineType(301);
			break;
		case 306:
			mDetail.setRp_id(timeline.getDetail().getRp_id());
			mDetail.setWp_id(timeline.getDetail().getWp_id());
			mDetail.setTimelineType(306);
			break;
		case 302:
			mDetail.setUd_id(timeline.getDetail().getUd_id());
			mDetail.setTimelineType(302);
			break;
		case 303:
			mDetail.setGid(timeline.getDetail().getGid());
			mDetail.setPost_id(timeline.getDetail().getPost_id());
			mDetail.setTimelineType(303);
			break;
		// For 305 the ua id is stored in the rp_id slot, mirroring detailTypeToTimeline, which
		// writes the rp_id slot back to ua_id for type 305.
		case 305:
			mDetail.setRp_id(timeline.getDetail().getUa_id());
			mDetail.setTimelineType(305);
			break;
		}
		return mDetail;
	}

}
