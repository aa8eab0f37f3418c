/*
 * Sends like, unlike and tag-follow requests for timeline content. doLikeAll and disLikeAll read
 * the timeline type from a DetailType and choose the matching endpoint, a label and the id fields
 * that endpoint needs. They then add the user token and hand everything, with the callback, to
 * DataProcessCenter and call requestData. doTagLike first checks login through judgeLogin and
 * sends nothing when the user is logged out. The type codes come from TimelineFactory.
 */
package com.calvito.circle.base.net.datacenter.timeline;

import android.content.Context;

import com.calvito.circle.R;
import com.calvito.circle.base.net.datacenter.DataProcessCenter;
import com.calvito.circle.base.net.datacenter.UpdateDataCallBack;
import com.calvito.circle.base.userdata.UserDataHelper;
import com.calvito.circle.circlemain.login.LoginActivity;
import com.calvito.circle.utils.HttpUtils;
import com.calvito.circle.utils.gotoUtil;

import de.greenrobot.daoexample.model.DetailType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 本文件描述：赞
 */
public class TimelineLikeHelper {

    /**
     * 全部赞
     * @param dataCallBack
     * @param mContext
     * @param mDetailType
     */
    public void doLikeAll(UpdateDataCallBack dataCallBack, Context mContext,
            DetailType mDetailType) {
        // mDetailType must be non-null, since getTimelineType is called on it before anything
        // else.
        String url = "";
        String name = "";
        List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
        // Each type posts its own ids: cos sends rp_id and cp_id, illustration rp_id and dp_id,
        // daily ud_id, group post_id, and writer rp_id and wp_id. Ask sends the getRp_id value
        // under the name ua_id.
        switch (mDetailType.getTimelineType()) {
            case TimelineFactory.TIMELINE_TYPE_COSER:
                url = HttpUtils.COS_DOLIKE_ACTION;
                name = "COS_DOLIKE_ACTION";
                paramsList.add(new BasicNameValuePair("rp_id", mDetailType.getRp_id()));
                paramsList.add(new BasicNameValuePair("cp_id", mDetailType.getCp_id()));
                break;
            case TimelineFactory.TIMELINE_TYPE_ILLUST:
                url = HttpUtils.ILLUST_DOLIKE_ACTION;
                name = "ILLUST_DOLIKE_ACTION";
                paramsList.add(new BasicNameValuePair("rp_id", mDetailType.getRp_id()));
                paramsList.add(new BasicNameValuePair("dp_id", mDetailType.getDp_id()));
                break;
            case TimelineFactory.TIMELINE_TYPE_DAILY:
                url = HttpUtils.DAILY_DOLIKE;
                name = "DAILY_DOLIKE";
                paramsList.add(new BasicNameValuePair("ud_id", mDetailType.getUd_id()));

                break;
            case TimelineFactory.TIMELINE_TYPE_GROUP:
                url = HttpUtils.GROUP_DOPOSTDING;
                name = "GROUP_DOPOSTDING";
                paramsList.add(new BasicNameValuePair("post_id", mDetailType.getPost_id()));

                break;
            case TimelineFactory.TIMELINE_TYPE_ASK:
                url = HttpUtils.ASK_DING;
                name = "ASK_DING";
                paramsList.add(new BasicNameValuePair("ua_id", mDetailType.getRp_id()));

                break;
            case TimelineFactory.TIMELINE_TYPE_WRITER:
                url = HttpUtils.DONOVELZAN;   //赞这里是 文学圈赞
                name = "DONOVELZAN";
                paramsList.add(new BasicNameValuePair("rp_id", mDetailType.getRp_id()));
                paramsList.add(new BasicNameValuePair("wp_id", mDetailType.getWp_id()));
                break;
            // Other type codes, such as GROUP_TEAM or OTHER, match no case. url and name then stay
            // empty strings, only the token is added, and requestData is still called.
            default:
                break;
        }
        // The token is appended after the type's ids on every path, so each request carries it.
        paramsList.add(new BasicNameValuePair("token", UserDataHelper.getInstance(mContext)
                .getToken()));
        Map<String, String> map = HttpUtils.getData(paramsList);

        // The label matches the endpoint constant's name and travels to DataProcessCenter beside
        // the url and parameter map.
        DataProcessCenter dataCenter = new DataProcessCenter(dataCallBack, url, map,
                mContext, name);

        dataCenter.requestData();
    }

    /**
     * 全部取消赞
     * @param mUpdateDataCallBack
     * @param mContext
     * @param mDetailType
     */
    public void disLikeAll(UpdateDataCallBack mUpdateDataCallBack, Context mContext,
            DetailType mDetailType) {
        // url and methods start as empty strings and stay so for type codes without a case.
        String url = "";
        String methods = "";

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Mirrors doLikeAll with the undo endpoints and the same id fields per type.
        switch (mDetailType.getTimelineType()) {
            case TimelineFactory.TIMELINE_TYPE_COSER:
                url = HttpUtils.UNDOCOSERZAN;
                methods = "UNDOCOSERZAN";
                params.add(new BasicNameValuePair("rp_id", mDetailType.getRp_id()));
                params.add(new BasicNameValuePair("cp_id", mDetailType.getCp_id()));

                break;
            case TimelineFactory.TIMELINE_TYPE_ILLUST:
                url = HttpUtils.UNDOILLUSTZAN;
                methods = "UNDOILLUSTZAN";
                params.add(new BasicNameValuePair("rp_id", mDetailType.getRp_id()));
                params.add(new BasicNameValuePair("dp_id", mDetailType.getDp_id()));
                break;
            case TimelineFactory.TIMELINE_TYPE_DAILY:
                url = HttpUtils.UNDODAILYZAN;
                methods = "UNDODAILYZAN";
                params.add(new BasicNameValuePair("ud_id", mDetailType.getUd_id()));

                break;
            case TimelineFactory.TIMELINE_TYPE_GROUP:
                url = HttpUtils.UNDOPOSTZAN;
                methods = "UNDOPOSTZAN";
                params.add(new BasicNameValuePair("post_id", mDetailType.getPost_id()));
                break;
            case TimelineFactory.TIMELINE_TYPE_ASK:
                url = HttpUtils.UNDOASKZAN;
                methods = "UNDOASKZAN";
                params.add(new BasicNameValuePair("ua_id", mDetailType.getRp_id()));
                break;
            case TimelineFactory.TIMELINE_TYPE_WRITER:
                url = HttpUtils.UNDONOVELZAN;
                methods = "UNDONOVELZAN"; 
                params.add(new BasicNameValuePair("rp_id", mDetailType.getRp_id()));
                params.add(new BasicNameValuePair("wp_id", mDetailType.getWp_id()));
                break;
            default:
                break;
        }
        params.add(new BasicNameValuePair("token", UserDataHelper.getInstance(mContext)
                .getToken()));

        Map<String, String> map = HttpUtils.getData(params);
        DataProcessCenter trendsCenter = new DataProcessCenter(
                mUpdateDataCallBack, url, map, mContext, methods);
        // requestData starts the call; its outcome is left to DataProcessCenter and the callback
        // it was given.
        trendsCenter.requestData();
    }

    /**
     * 可以订阅tag
     * @param mUpdateDataCallBack
     * @param tag_id
     * @param type
     * @param mContext
     */
    public void doTagLike(UpdateDataCallBack mUpdateDataCallBack, String tag_id, String type,
            Context mContext) {
        // When judgeLogin returns false it has already opened the login screen, so no follow
        // request is built or sent.
        if (judgeLogin(mContext)) {
            String url = HttpUtils.TAGFOLLOW;
            List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
            // tag_id and type are passed through unchanged; TAGFOLLOW serves as both the endpoint
            // and the label.
            paramsList.add(new BasicNameValuePair("tag_id", tag_id));
            paramsList.add(new BasicNameValuePair("type", type));
            paramsList.add(new BasicNameValuePair("token", UserDataHelper.getInstance(mContext)
                    .getToken()));
            Map<String, String> map = HttpUtils.getData(paramsList);
            DataProcessCenter dataCenter = new DataProcessCenter(mUpdateDataCallBack, url, map,
                    mContext, "TAGFOLLOW");
            dataCenter.requestData();
        }
    }

    /**
     * Returns true when UserDataHelper reports a login. Otherwise it starts LoginActivity with
     * fade-in and fade-out animations and returns false, so a caller can stop after a single
     * check.
     */
    public static boolean judgeLogin(Context context) {
        boolean ret = true;
        if (!UserDataHelper.ifLogin(context)) {
            ret = false;
            gotoUtil.gotoActAmin(context, LoginActivity.class, R.anim.base_fade_in,
                    R.anim.base_fade_out);
        }
        return ret;
    }

}
