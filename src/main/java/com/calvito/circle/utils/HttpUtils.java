/*
 * Builds encrypted POST bodies and downloads images from the app's API server, with the server
 * host and endpoint paths supplied at runtime by a native library. Loading the class loads that
 * library, and initInterface must then be called before any non-final endpoint field or getImage
 * is used, because those fields stay null until it copies them from the native getters. Request
 * parameters pass through getData, which folds name-value pairs into one JSON object, encrypts its
 * text with Encrypt.getEncryptedParams and wraps it as a single "data" field. getImage posts that
 * body to BASE_URL plus a path and decodes the reply as a Bitmap.
 */
package com.calvito.circle.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.calvito.circle.base.constans.MyConstants;
import com.calvito.circle.utils.encrypt.Encrypt;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only static members: the final String fields are fixed key strings, the non-final ones are
 * endpoint paths set by initInterface, and the methods build request bodies and fetch images.
 */
public class HttpUtils {
	
	static {
		// Runs once, when the class is first initialized; every native method below binds to this
		// library, so if it cannot be loaded, class initialization fails with UnsatisfiedLinkError
		// and none of the class can be used.
		System.loadLibrary("random");
	}
	
	/**
	 * Fixed address held apart from BASE_URL, which initInterface builds from the host the native
	 * library returns.
	 */
	public static final String BASE_HTTP_URL = "http://app-host.example/";
    /**
     * Same scheme prefix that initInterface writes as a literal when it builds BASE_URL.
     */
    public static final String URL_HEAD = "http://";

    /**
     * Null until initInterface runs; getImage prepends it to every request path, so initInterface
     * has to run first.
     */
    public static String BASE_URL;
    public static final String BASE_APP_URL = "exampleapp_http://app-host.example/";

    /**
     * Host name only; initInterface sets it first and derives BASE_URL from it.
     */
    public static String BASE_HOST;
    public static String STARTIMG;

    /**
     * This and the other non-final String fields below are written only by initInterface in this
     * class, each from one native getter.
     */
    public static String MINEINFO_ACTION;

    /**
     * Fixed parameter key strings; several groups below repeat the same literal, such as "token"
     * or "cp_id", under different names.
     */
    public static final String LOGIN_PARAM_USER = "user";
    public static final String LOGIN_PARAM_PASS = "pass";

    public static String LOGIN_ACTION;
    public static final String LOGOUT_TOKEN = "token";
    public static String LOGOUT_ACTION;

    public static String FOCUSEDCPTAG;
    public static String CPTAG;

    public static String CIRCLETAG;

    public static final String REGISTER_PARAM_NICKNAME = "nickname";
    public static final String REGISTER_PARAM_EMAIL = "email";
    public static final String REGISTER_PARAM_PASS = "password";
    public static final String REGISTER_PARAM_VERIFY = "verify";
    public static final String REGISTER_PARAM_UNID = "unid";
    public static final String REGISTER_PARAM_ETIME = "etime";
    public static final String REGISTER_PARAM_TOKEN = "sina_token";
    public static final String REGISTER_PARAM_SINANAME = "sina_name";
    public static final String REGISTER_PARAM_UNIVER = "univer";

    public static String REGISTER_ACTION;
    public static String VERIFY_ACTION;
    public static String VERIFYNAME;
    public static String CHANGENAME;
    public static String MODIFY_USERINTRO;
    public static String CHANGGENDER;
    public static String NOVELREPLY;
    
    public static String NOVEL_DOREPLYZAN;
    public static String RECOMMENDTAGS;
    /**
     * initInterface does not assign this field, so it stays null unless other code sets it.
     */
    public static String RECOMMENDUSER_ACTION;
    public static final String QINIU_TOKEN = "token";
    public static String USER_GETUPLOADER;
    public static String USER_ADDAVATAR;
    public static final String USER_TOKEN = "token";
    public static final String USER_TYPE = "type";
    public static String GROUP_GETUPLOADER;
    public static String GROUPUPLOADER;
    public static String GROUP_ADD;

    public static String IMAGELOAD;

    public static String CORELIST;

    public static final String ASK_OUID = "ouid";
    public static final String ASK_UAID = "ua_id";
    public static final String ASK_ANONYMOUS = "anonymous";

    public static String ASK_ASKLIST;
    public static String ASK_ASKINDEX;
    public static String ASK_DOASK;
    public static String ASK_DELASK;
    public static String ASK_DOANSWER;
    public static String ASK_DING;
    public static String ASK_TUIJIAN;
    public static String ASK_ANSWER;

    /**
     * Fixed key strings grouped under an upload prefix; like the other constants, they are plain
     * literals with no logic attached.
     */
    public static final String UPLOAD_SUCCESS = "success";
    public static final String UPLOAD_STATUS = "status";
    public static final String UPLOAD_DATA = "data";
    public static final String UPLOAD_ERROR = "error";
    public static final String UPLOAD_NODATA = "nodata";

    public static final String TAG_FILTER = "filter";
    public static final String TAG_NAME = "name";
    public static final String TAG_NAMES = "tag_names";

    public static final String FOLLOW_TOKEN = "token";
    public static final String FOLLOW_UID = "uid";
    public static final String FOLLOW_UIDS = "uids";
    public static final String FOLLOW_TYPE = "type";

    public static String TAGFOLLOW;

    /**
     * initInterface assigns neither FOLLOWALL_ACTION nor FOLLOW_ACTION, so both stay null unless
     * other code sets them.
     */
    public static String FOLLOWALL_ACTION;

    public static String FOLLOW_ACTION;

    public static String CHANGEADDR;

    public static final String GROUP_GID = "gid";
    public static final String GROUP_NAME = "name";
    public static final String GROUP_INTRO = "intro";
    public static final String GROUP_PATHS = "paths";
    public static final String GROUP_TOKEN = "token";
    public static final String GROUP_P = "p";
    public static final String GROUP_POSTID = "post_id";

    /**
     * GROUP_FOCUS and GROUP_UNFOCUS are not assigned by initInterface either.
     */
    public static String GROUP_FOCUS;

    public static String GROUP_UNFOCUS;

    public static String CHANGGROUPNAME;

    public static String CHANGGROUPINTRO;

    public static String SUBSCRIBE;

    public static String UNSUBSCRIBE;
    public static final String WRITE_SUBSCRIBE = "wns_id";

    public static String CIRCLEBANNER;

    public static String CIRCLEGROUP;

    public static String SAVEGROUPAVATAR;

    public static String CIRCLEWORK;

    public static final String UPPULL_TOKEN = "token";
    public static final String UPPULL_UID = "uid";
    public static final String UPPULL_SINCE = "since";
    public static final String UPPULL_TYPE = "type";
    public static final String UPPULL_TYPE_USER = "user";
    public static final String UPPULL_SOURCE = "source";

    public static String UPPULL_ACTION;
    public static String DOWNPULL_ACTION;

    public static String COS_REPLY_ACTION;
    public static final String COMMENT_CPID = "cp_id";
    public static final String COMMENT_P = "p";
    public static final String COMMENT_LIMIT = "limit";
    public static final String COMENT_SUB = "sub";
    public static String COS_COMMENT_ACTION;

    public static String ILLUST_REPLY_ACTION;
    public static final String COMMENT_DPID = "dp_id";
    public static final String COMMENT_RPID = "rp_id";

    public static String ILLUST_COMMENT_ACTION;

    public static String COS_DETAIL_ACTION;
    public static final String DETAIL_CPID = "cp_id";
    public static final String DETAIL_UDID = "ud_id";
    public static final String DETAIL_TOKEN = "token";

    public static String NOVELREPLYS;

    public static String NOVELDETAIL;

    public static String SETDETAIL;

    public static String ENCODENUM;

    public static String ILLUST_DETAIL_ACTION;
    public static final String DETAIL_DPID = "dp_id";

    public static String HOTWORK_GROUP_ACTION;

    public static final String HOTWORK_ID = "id";

    public static String GROUP_LISTPOSTS;

    public static final String DAILY_UDID = "ud_id";
    public static final String DAILY_TOKEN = "token";
    public static String DAILY_DETAIL;
    public static String DAILY_DOREPLY;

    public static String GROUP_DETAIL;

    public static String GROUP_POSTDETAIL;
    public static final String REPLY_PTYPE = "p_type";
    public static final String REPLY_ID = "reply_id";
    public static String DAILY_GETREPLY;

    public static String GROUP_GETREPLY;

    public static String COS_DOLIKE_ACTION;
    public static final String DETAIL_WPID = "wp_id";

    public static String ILLUST_DOLIKE_ACTION;
    public static final String DETAIL_RPID = "rp_id";

    public static String DONOVELZAN;

    public static String DAILY_DOLIKE;

    public static String GROUP_DOPOSTDING;

    public static String UNDOASKZAN;
    public static String UNDOCOSERZAN;

    public static String NOVELHOTWORKS;

    public static String COSER_DOREPLYZAN;

    public static String UNDOILLUSTZAN;
    public static String UNDONOVELZAN;
    public static String UNDOPOSTZAN;
    public static String UNDODAILYZAN;

    public static String FEEDBACK;

    public static String DAILY_TUIJIAN;
    public static String GROUP_DOTUIJIAN;
    public static String COS_DORECOMMEND_ACTION;
    public static String ILLUST_DORECOMMEND_ACTION;
    public static String DONOVELTUIJIAN;

    /**
     * SEARCH_ACTION, SEARCHALL and NEWTIMELINE are not assigned by initInterface and stay null
     * unless other code sets them.
     */
    public static String SEARCH_ACTION;

    public static String SEARCHALL;

    public static final String SEARCH_QUERY = "query";

    public static String NEWTIMELINE;

    public static String NOTICECOUNT;

    public static String NOTIFYDATA;

    public static String MESSAGENOVEL;

    public static final String GROUP_WORK = "work";
    public static final String DAILY_CONTENT = "content";
    public static final String REPLY_DATA = "data";
    public static final String URL = "url";
    public static final String DORECOMMEND_TOKEN = "token";

    public static final String DORECOMMEND_CPID = "cp_id";

    public static final String DORECOMMEND_DPID = "dp_id";

    public static final String DORECOMMEND_RPID = "rp_id";
    public static String ILLUST_DOREPLYZAN;
    public static String DAILY_DOREPLYZAN;
    public static String DAILY_DELPOST;
    public static String GROUP_DOREPLY;
    public static String GROUP_DOREPLYZAN;

    public static String GROUP_DONEWPOST;

    public static String GROUPAVATARINFO;

    public static String GROUP_DELPOST;

    public static String DELNOVELREPLY;
    public static String ILLUST_DELETE_ACTION;
    public static String COS_DELETE_ACTION;
    public static String DAILY_DELREPLY;
    public static String GROUP_DELREPLY;
    public static final String REPLY_TOKEN = "token";
    public static final String REPLY_DPID = "dp_id";
    public static final String REPLY_RPID = "rp_id";
    public static final String REPLY_CPID = "cp_id";
    public static final String DELETE_TOKEN = "token";
    public static final String DELETE_ID = "id";
    public static final String DOLIKE_TOKEN = "token";
    public static final String DOLIKE_CPID = "cp_id";
    public static final String DOLIKE_DPID = "dp_id";
    public static final String DOLIKE_WPID = "wp_id";
    public static final String DOLIKE_RPID = "rp_id";
    public static String USERINFO;
    public static String USERSPACE_ACTION;
    public static final String USERSPACE_TOKEN = "token";

    public static final String USERSPACE_UID = "uid";

    public static String FOCUESNOVELSET;

    public static String MESSAGE_ACTION;
    public static String MESSAGE_TIPS;

    public static String ZANINFO;

    public static final String MESSAGE_TOKEN = "token";
    public static final String MESSAGE_P = "p";
    public static final String MESSAGE_LIMIT = "limit";

    public static final String MESSAGECOUNT_TOKEN = "token";

    public static final String SINA_PARAM_TOKEN = "sina_token";

    public static final String SINA_PARAM_UID = "unid";

    public static String SINA_ACTION;

    /**
     * Another endpoint field that initInterface leaves unassigned.
     */
    public static String GETUSERDATA_ACTION;

    public static final String GETUSERDATA_UIDS = "uids";

    public static String CIRCLEHOTWORKS;

    public static String CIRCLENOVELSET;

    public static String STARTOPTIONS;

    public static String CHECKUPDATE;

    /**
     * Puts each pair into one JSONObject, encrypts its JSON text and returns a map with the single
     * key "data"; for example, pairs (user,"a") and (pass,"b") become {"user":"a","pass":"b"},
     * which is encrypted into the "data" value. If two pairs share a name, the later put
     * overwrites the earlier one. An empty list encrypts "{}", and a null list throws
     * NullPointerException at size().
     */
    public static HashMap<String, String> getData(List<NameValuePair> names) {
        JSONObject object = new JSONObject();
        for (int i = 0; i < names.size(); i++) {
            NameValuePair temp = names.get(i);
            // A pair that JSONObject.put rejects throws JSONException, which is swallowed here, so
            // that pair is dropped and the loop goes on with the rest.
            try {
                object.put(temp.getName(), temp.getValue());
            } catch (JSONException e) {

            }
        }
        HashMap<String, String> map = new HashMap<String, String>();
        // The encrypted JSON is the only entry in the map.
        map.put("data", Encrypt.getEncryptedParams(object.toString()));
        return map;
    }

    /**
     * Returns the decoded image when the server answers 200, a 1x1 ARGB_8888 bitmap when a 200
     * body cannot be decoded, and null for any other status or any exception. Because BASE_URL is
     * prepended, initInterface must have run before this is called.
     */
    public static Bitmap getImage(List<NameValuePair> params, String url) {
        // A new DefaultHttpClient is created on every call, and none is shared between requests.
        HttpPost httpRequest = new HttpPost(BASE_URL + url);
        HttpClient httpClient = new DefaultHttpClient();
        try {
            // The body holds the one "data" pair built by the private getData, form-encoded as
            // UTF-8.
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
                    getData(params, 0), HTTP.UTF_8);
            httpRequest.setEntity(entity);
            HttpResponse response = httpClient.execute(httpRequest);
            // Only status 200 is accepted; any other status skips the block and reaches the final
            // return null.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                HttpEntity httpEntity = response.getEntity();
                InputStream inputStream = httpEntity.getContent();
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                // BitmapFactory.decodeStream returns null when the bytes are not an image, and the
                // placeholder replaces that null, so a null result from this method means only a
                // failed request or a non-200 status.
                if (bitmap == null) {
                    bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
                }
                return bitmap;
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /**
     * Folds the pairs into JSON and encrypts it exactly as the public getData does, but returns a
     * one-element pair list, the form UrlEncodedFormEntity takes, instead of a map.
     */
    private static List<NameValuePair> getData(List<NameValuePair> params,
                                               int type) {
        JSONObject object = new JSONObject();
        for (int i = 0; i < params.size(); i++) {
            NameValuePair temp = params.get(i);
            try {
                // As in the public version, a JSONException drops only the pair that caused it.
                object.put(temp.getName(), temp.getValue());
            } catch (JSONException e) {

            }
        }
        List<NameValuePair> send = new ArrayList<NameValuePair>();
        // The form field is named "data", matching the key the public getData puts in its map.
        send.add(new BasicNameValuePair("data", Encrypt
                .getEncryptedParams(object.toString())));
        return send;
    }

    // 接口地址和应用 id 由 native 库提供
    public static void initInterface() {
        BASE_HOST = getBaseHost();
        BASE_URL = "http://" + BASE_HOST + "/api/";
        // Each remaining line copies one native getter's result into one field, and these copies
        // do not depend on each other, so their order matters only for the first two lines.
        // Calling initInterface again overwrites every field with the getters' current results.
        STARTIMG = getStart();
        MINEINFO_ACTION = getMineInfo();
        LOGIN_ACTION = getLogin();
        ASK_ASKLIST = getAskListask();
        ASK_ASKINDEX = getAskIndex();
        ASK_DELASK = getAskDel();
        ASK_DOASK = getDoAsk();
        ASK_DOANSWER = getDoAnswer();
        ZANINFO = getZanInfo();
        USERINFO = getUserInfo();
        FOCUESNOVELSET = getFocuesNovelSet();
        MESSAGE_TIPS = getMessageTips();
        MESSAGE_ACTION = getMessageNotify();
        COS_DETAIL_ACTION = getCosDetail();
        ILLUST_DETAIL_ACTION = getIllustDetail();
        COS_COMMENT_ACTION = getCosReply();
        ILLUST_COMMENT_ACTION = getIllustReply();
        NOVELREPLYS = getNovelReplys();
        NOVELDETAIL = getNovelDetail();
        SETDETAIL = getSetDetail();
        ENCODENUM = getEncodeNum();
        HOTWORK_GROUP_ACTION = getHotInGroup();
        GROUP_LISTPOSTS = getGroupListPosts();
        GROUP_DETAIL = getGroupDetail();
        DAILY_DETAIL = getDailyDetail();
        GROUP_POSTDETAIL = getGroupPostDetail();
        DAILY_GETREPLY = getDailyReply();
        GROUP_GETREPLY = getGroupGetReply();
        COS_DOLIKE_ACTION = getCosZan();
        ILLUST_DOLIKE_ACTION = getIllustZan();
        DONOVELZAN = doNovelZan();
        DAILY_DOLIKE = getDailyDing();
        GROUP_DOPOSTDING = getGroupDoDing();
        ASK_DING = getAskDing();
        UNDOASKZAN = undoAskZan();
        UNDOCOSERZAN = undoCosZan();
        UNDOILLUSTZAN = undoIllustZan();
        UNDONOVELZAN = undoNovelZan();
        UNDOPOSTZAN = undoGroupDing();
        UNDODAILYZAN = undoDailyDing();
        COS_REPLY_ACTION = getCosDoReply();
        ILLUST_REPLY_ACTION = getIllustDoReply();
        DAILY_DOREPLY = getDailyDoReply();
        GROUP_DOREPLY = getGroupDoReply();
        NOVELREPLY = getNovelReply();
        ILLUST_DOREPLYZAN = doIllustReplyDing();
        COSER_DOREPLYZAN = doCoserReplyDing();
        DAILY_DOREPLYZAN = doDailyReplyDing();
        GROUP_DOREPLYZAN = doGroupReplyDing();
        NOVEL_DOREPLYZAN = doNovelReplyDing();
        LOGOUT_ACTION = getLogout();
        REGISTER_ACTION = getRegister();
        VERIFY_ACTION = getVerify();
        USER_GETUPLOADER = getUserHeadUploader();
        ASK_ANSWER = getAnswer();
        VERIFYNAME = verifyName();
        CORELIST = getCoreList();
        RECOMMENDTAGS = getRecommendTags();
        GROUPUPLOADER = getGroupUploader();
        GROUP_ADD = getGroupAdd();
        GROUP_GETUPLOADER = getGroupGetUploader();
        GROUP_DONEWPOST = getGroupNewPost();
        FEEDBACK = doFeedBack();
        CIRCLEWORK = getCircleWorks();
        DOWNPULL_ACTION = getDownPull();
        UPPULL_ACTION = getUpPull();
        ASK_TUIJIAN = getAskTuijian();
        COS_DORECOMMEND_ACTION = getCosTuijian();
        ILLUST_DORECOMMEND_ACTION = getIllustTuijian();
        DAILY_TUIJIAN = getDailyTuijian();
        GROUP_DOTUIJIAN = getGroupDoTuijian();
        DONOVELTUIJIAN = doNovelTuiJian();
        USERSPACE_ACTION = getUserSpace();
        SUBSCRIBE = getSubscribe();
        UNSUBSCRIBE = getUnSubscribe();
        NOTIFYDATA = getNotifyData();
        // initInterface also writes into MyConstants: APP_KEY from getWeibo here, and
        // WEIXIN_APP_ID and QQ_APP_ID from their own native getters further down.
        MyConstants.APP_KEY = getWeibo();
        SINA_ACTION = getSina();
        CIRCLEHOTWORKS = circleHotWorks();
        CIRCLENOVELSET = getCircleNovelSet();
        CIRCLETAG = getCircleTags();
        TAGFOLLOW = getTagFollow();
        NOVELHOTWORKS = getNovelHotWorks();
        MyConstants.APP_KEY = getWeibo();
        // WEIXIN_APP_ID and QQ_APP_ID are set from getWeixin and getQQ, so their values are in
        // place only after initInterface has run.
        MyConstants.WEIXIN_APP_ID = getWeixin();
        MyConstants.QQ_APP_ID = getQQ();
        CIRCLEBANNER = getCircleBanner();
        CIRCLEGROUP = getCircleGroup();
        FOCUSEDCPTAG = getFousedCpTag();
        CPTAG = getCpTag();
        CHANGENAME = getChangeName();
        MODIFY_USERINTRO = modifyUserInfo();
        CHANGGENDER = getChangeGender();
        DAILY_DELPOST = getDailyDelPost();
        GROUP_DELPOST = getGroupDelPost();
        ILLUST_DELETE_ACTION = getIllustDelReply();
        COS_DELETE_ACTION = getCosDelReply();
        DAILY_DELREPLY = getDailyDelReply();
        GROUP_DELREPLY = getGroupDelReply();
        DELNOVELREPLY = delNovelReply();
        USER_ADDAVATAR = getAddAvatar();
        IMAGELOAD = imageDownLoad();
        NOTICECOUNT = getNoticeCount();
        MESSAGENOVEL = getMessageNovel();
        STARTOPTIONS = getStartOptions();
        CHANGEADDR = getChangeAddr();
        CHANGGROUPNAME = getChangeGroupName();
        CHANGGROUPINTRO = getChangeGroupIntro();
        GROUPAVATARINFO = getGroupAvatarInfo();
        SAVEGROUPAVATAR = saveGroupAvatar();
        CHECKUPDATE = getCheckUpdate();
    }

    /**
     * Each native getter takes no arguments and returns a string from the library loaded in the
     * static block; all are private, and in this class only initInterface calls them.
     */
    private static native String getStartOptions();

    private static native String getChangeAddr();

    private static native String getChangeGroupName();

    private static native String getChangeGroupIntro();

    private static native String getGroupAvatarInfo();

    private static native String saveGroupAvatar();

    private static native String getCheckUpdate();

    private static native String delNovelReply();

    private static native String getGroupDelReply();

    private static native String getDailyDelReply();

    private static native String getCosDelReply();

    private static native String getIllustDelReply();

    private static native String getGroupDelPost();

    private static native String getDailyDelPost();

    private static native String getChangeGender();

    private static native String modifyUserInfo();

    private static native String getChangeName();

    private static native String getCpTag();

    private static native String getFousedCpTag();

    private static native String getCircleGroup();

    private static native String getCircleBanner();

    private static native String getQQ();

    private static native String getWeixin();

    /**
     * Its result goes to MyConstants.APP_KEY rather than to a field of this class.
     */
    private static native String getWeibo();

    private static native String getNovelHotWorks();

    private static native String getTagFollow();

    private static native String getCircleTags();

    private static native String getCircleNovelSet();

    private static native String circleHotWorks();

    private static native String getSina();

    private static native String getNotifyData();

    private static native String getUnSubscribe();

    private static native String getSubscribe();

    private static native String getUserSpace();

    private static native String doNovelTuiJian();

    private static native String getGroupDoTuijian();

    private static native String getDailyTuijian();

    private static native String getIllustTuijian();

    private static native String getCosTuijian();

    private static native String getAskTuijian();

    private static native String getUpPull();

    private static native String getDownPull();

    private static native String getCircleWorks();

    private static native String getGroupNewPost();

    private static native String doFeedBack();

    private static native String getGroupGetUploader();

    private static native String getGroupAdd();

    private static native String getGroupUploader();

    private static native String getRecommendTags();

    private static native String getCoreList();

    private static native String verifyName();

    private static native String getAnswer();

    private static native String getUserHeadUploader();

    private static native String imageDownLoad();

    private static native String getRegister();

    private static native String getVerify();

    private static native String getLogout();

    private static native String doNovelReplyDing();

    private static native String doGroupReplyDing();

    private static native String doDailyReplyDing();

    private static native String doCoserReplyDing();

    private static native String doIllustReplyDing();

    private static native String getNovelReply();

    private static native String getGroupDoReply();

    private static native String getDailyDoReply();

    private static native String getIllustDoReply();

    private static native String getCosDoReply();

    private static native String undoDailyDing();

    private static native String undoGroupDing();

    private static native String undoNovelZan();

    private static native String undoIllustZan();

    private static native String undoCosZan();

    private static native String undoAskZan();

    private static native String getAskDing();

    private static native String getGroupDoDing();

    private static native String getDailyDing();

    private static native String doNovelZan();

    private static native String getIllustZan();

    private static native String getCosZan();

    private static native String getGroupGetReply();

    private static native String getDailyReply();

    private static native String getGroupPostDetail();

    private static native String getGroupDetail();

    private static native String getDailyDetail();

    private static native String getGroupListPosts();

    private static native String getHotInGroup();

    /**
     * Source of ENCODENUM, which initInterface stores like any other endpoint field.
     */
    private static native String getEncodeNum();

    private static native String getSetDetail();

    private static native String getNovelDetail();

    private static native String getNovelReplys();

    private static native String getIllustReply();

    private static native String getCosReply();

    private static native String getIllustDetail();

    private static native String getCosDetail();

    private static native String getMessageNotify();

    private static native String getMessageTips();

    private static native String getFocuesNovelSet();

    private static native String getUserInfo();

    private static native String getZanInfo();

    private static native String getAskIndex();

    private static native String getDoAnswer();

    private static native String getDoAsk();

    private static native String getAskDel();

    private static native String getAskListask();

    private static native String getLogin();

    private static native String getStart();

    private static native String getMineInfo();

    private static native String getBaseHost();

    private static native String getAddAvatar();

    private static native String getNoticeCount();
    
    /**
     * Source of MESSAGENOVEL; like the other getters, it is read once per initInterface call.
     */
    private static native String getMessageNovel();
    
}
