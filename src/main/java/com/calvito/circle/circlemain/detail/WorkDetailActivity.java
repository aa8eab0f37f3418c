/*
 * Shows one chapter of a text work: author header, title, intro, roles, tags, body text, up to
 * three comment previews, a like bar and, for series, chapter navigation and subscribe controls.
 * onCreate builds one shared IDataCallBack, then initData asks for the detail. A successful detail
 * triggers the comments request through the same callback, and the comments result, whether
 * success, empty or error, renders the page through processData and processCommentDetail. Error
 * codes switch the page to login, locked, followers-only or not-found states instead. Touch and
 * scroll listeners slide the top and bottom bars in and out, with flags so a bar never starts a
 * new slide while one is running. The fields novel, commentDetail and mDetailType are shared by
 * all steps, and the chapter buttons change mDetailType's rp_id before reloading.
 */
package com.calvito.circle.circlemain.detail;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.calvito.circle.R;
import com.calvito.circle.base.BaseActivity;
import com.calvito.circle.base.BaseApplication;
import com.calvito.circle.base.constans.MyConstants;
import com.calvito.circle.base.net.VolleyQueue;
import com.calvito.circle.base.net.datacenter.IDataCallBack;
import com.calvito.circle.base.net.datacenter.UpdateDataCallBack;
import com.calvito.circle.base.net.datacenter.comment.CommentHelper;
import com.calvito.circle.base.net.datacenter.detail.DetailHelper;
import com.calvito.circle.base.net.datacenter.novel.NovelBookHelper;
import com.calvito.circle.base.net.datacenter.timeline.TimelineLikeHelper;
import com.calvito.circle.base.pagelayout.ProgressbarHelper;
import com.calvito.circle.base.timelinedatacenter.DetailDataHelper;
import com.calvito.circle.base.view.CircleImageView;
import com.calvito.circle.base.view.FlowView;
import com.calvito.circle.base.view.LetterSpaceTextView;
import com.calvito.circle.base.view.MyToast;
import com.calvito.circle.base.view.ScrollViewObserver;
import com.calvito.circle.circlemain.detail.detailcomment.DetailCommentActivity;
import com.calvito.circle.circlemain.detail.noveldetail.NovelIndexActivity;
import com.calvito.circle.circlemain.main.mine.OtherInfoActivity;
import com.calvito.circle.circlemain.share.ShareActivity;
import com.calvito.circle.utils.HttpUtils;
import com.calvito.circle.utils.SPHelper;
import com.calvito.circle.utils.gotoUtil;
import com.calvito.circle.utils.regex.MatchFilterImpl;
import com.calvito.circle.utils.regex.MyLinkfy;
import com.calvito.circle.utils.regex.MyRegex;
import com.calvito.circle.utils.string.StringUtil;
import com.calvito.circle.utils.string.UnderLineUtil;
import com.calvito.circle.utils.universalimageloader.UIUtils;
import com.calvito.circle.utils.universalimageloader.core.ImageLoader;
import com.calvito.circle.utils.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.daoexample.model.DetailComment;
import de.greenrobot.daoexample.model.DetailType;
import de.greenrobot.daoexample.model.Novel;
import de.greenrobot.daoexample.model.Role;
import de.greenrobot.daoexample.model.Timeline;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkDetailActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Registered in onCreate and unregistered in onDestroy; a login broadcast makes the whole page
	 * reload.
	 */
	private MineLoginSucc mineLoginSucc;

	private CircleImageView civHeader; // 头像
	private TextView tvName; // 名字
	private TextView tvTime; // 时间
	private	LetterSpaceTextView tvTitle; // 标题
	private LetterSpaceTextView tvJueSe;
	private	LetterSpaceTextView tvIntro; // 简介
	private ImageView ivWorkBegin;
	private FlowView flRow; // 角色
	private FlowView flTag; // 标签
	private TextView tvContent; // 正文
	private RelativeLayout  rlBottom;//底层的view

	private RelativeLayout rlTop;// 顶部的View，用来悬浮TitleBar
	private CircleImageView civHeaderTop;// 顶部头像
	private TextView tvNameTop;//顶部名字
	private View topCopy;//顶部空view,用来view头尾复用
	private TextView tvTimeTop;//顶部空view的名字和时间

	private RelativeLayout rlInner;//整个内部的view ，用来测量
	private TextView tvBottomCommentNum;// 底部评论数
	private TextView tvBottomLikeNum;// 底部点赞数
	private ImageView ivComment;// 显示评论对话框

	private RelativeLayout rlPraise;// 赞的布局
	private RelativeLayout rlComment;// 评论


	private ImageView ivLike;//点赞

	private ImageView ivMore;//更多

	private RelativeLayout rlCommentOne;// 第一条评论的区域
	private RelativeLayout rlCommentTwo;// 第2条评论的区域
	private RelativeLayout rlCommentThree;// 第3条评论的区域

	private CircleImageView civCommentHeadOne;
	private CircleImageView civCommentHeadTwo;
	private CircleImageView civCommentHeadThree;
	private TextView tvCommentNameOne;
	private TextView tvCommentNameTwo;
	private TextView tvCommentNameThree;
	private TextView tvCommentContentOne;
	private TextView tvCommentContentTwo;
	private TextView tvCommentContentThree;
	private TextView tvCommentTimeOne;
	private TextView tvCommentTimeTwo;
	private TextView tvCommentTimeThree;

	private ImageView ivSofa;// 沙发区域
	private View blankSofaView;//沙发区域下边的小边界，用来占位

	private LinearLayout llMoreComment;// 全部评论的布局
	private TextView tvPinlunNum;//更多评论数量

	private View mProgressbarView;

	private TranslateAnimation topHideAnim;
	private TranslateAnimation topShowAnim;
	private TranslateAnimation bottomHideAnim;
	private TranslateAnimation bottomShowAnim;

	private ScrollViewObserver scrollview;

	private ProgressbarHelper mProgressbarHelper;

	private ImageLoader imageLoader;
	/**
	 * Replaced by a new DetailHelper on every initData call; the chapter buttons and
	 * onActivityResult reuse it, so initData must run first, as onCreate does.
	 */
	private DetailHelper mHelper;
	/**
	 * Filled from the launching Intent in initArgs; the chapter buttons overwrite its rp_id, so
	 * later requests, likes, comments and shares all target the chapter now shown.
	 */
	protected DetailType mDetailType;

	private RequestQueue mQueue;
	/**
	 * Scroll depth in pixels (60dp) past which an upward swipe may hide the top bar; above it the
	 * top bar can only be shown.
	 */
	private int limitLength;// 切换的最大值
	private IDataCallBack iDataCallBack;

	private View parent;
	private View viewLine;
	private View viewComment;

	/**
	 * Request code for the author profile screen; on return onActivityResult reloads only the
	 * comments.
	 */
	private final int GOPERSON = 110;// 去个人中心
	/**
	 * Request code for the comment screen; returning also reloads only the comments.
	 */
	private static final int GOCOMMENT = 111;// 去评论页面
	/**
	 * Request code for a comment screen opened from a push message; returning reruns initData, so
	 * the detail is fetched again too.
	 */
	private static final int GOCOMMENTFROMPUSH = 112;// 从push消息去评论

	/**
	 * Set true when a bottom slide starts and cleared by a Runnable posted 200ms later, the same
	 * length as the slide.
	 */
	private boolean isBottomAnimRunning = false;// 底部是否处于动画 中，避免移动过快手抖

	private boolean isRlBottomShowing = true;// 底部View是否显示

	/**
	 * Same guard as isBottomAnimRunning, for the top bar.
	 */
	private boolean isTopAnimRunning = false;// 头部是否处于动画中，避免移动过快手抖

	private boolean isRlTopShowing = true;// 头部View是否显示，默认显示

	private String wp_id = "";
	/**
	 * Chapter id last chosen with the previous or next buttons; it is copied into mDetailType
	 * before reloading.
	 */
	private String rp_id = "";
	/**
	 * Series id from the "valuetwo" extra; deleteBookMark uses it as the preference key. It stays
	 * "" when the extra is missing or empty.
	 */
	private String wns_id = "";
	/**
	 * Starts as an empty Novel so that getters can be called before the first reply; each detail
	 * reply replaces the whole object.
	 */
	private Novel novel = new Novel();

	/**
	 * Comes from the "valueone" extra and is never null. "fromComment" makes the first render
	 * scroll to the end of the page, and "novelindex" makes a not-found reply close the page.
	 */
	private String from = "";// 用来标识来源

	/**
	 * Set just before the automatic scroll to the bottom, so onScrollChanged does not force the
	 * bars back during that scroll; the next touch clears it.
	 */
	private boolean firstOpen = false;// 第一次进来的时候，为true

	/**
	 * Sent to the share screen as "showDelBtn"; nothing in this class sets it to true.
	 */
	private boolean showDelBtn = false;// 显示删除按钮

	private RelativeLayout rlInfo;

	/**
	 * Replaced by each comments reply; onResume, the login receiver and the retry button all clear
	 * it before data is fetched again.
	 */
	private List<DetailComment> commentDetail = new ArrayList<DetailComment>();

    /**
     * Request code for the share screen; onActivityResult has no branch for it, so coming back
     * from sharing reloads nothing.
     */
    private final int GOSHARE = 2000;
	private TextView index_tv;
	private View page_line;
	private TextView page_num;
	private TextView book_mark;
	private TextView has_book_mark;
	private RelativeLayout index_line;
	private TextView index_title;
	private TextView index_content_book;
	private TextView index_content_chapter;
	private ImageView index_img;
	private TextView index_end_status;

	private View viewNeedFans;//需要关注看文的界面
	private View viewLocked;// 作品被锁，没权限看
	private View viewOutOfCircle;// 作品是圈外作品
	private View work_content;//作品主内容区域

	private ImageView ivPreImg;// 上一章
	private ImageView ivnextImg;// 下一章
	private TextView tvPreCharpter;
	private TextView tvNextCharpter;

	/**
	 * Subscriber count followed by a separator bar, shown before the chapter count that format2
	 * renders.
	 */
	private String format1 = "%s  |";
	private String format2 = "%s";

	/**
	 * True while a subscribe or unsubscribe request is in flight; getDataEnd clears it, so taps
	 * during the request are ignored.
	 */
	private boolean book_flag = false;
	/**
	 * Set by processSeriesData from the chapter position; false on the first chapter.
	 */
	private boolean preClickable = true;
	/**
	 * Set by processSeriesData; false when the position equals or passes the chapter count.
	 */
	private boolean nextClickable = true;
	/**
	 * Blocks a second like request until getDataEnd of the first clears it.
	 */
	private boolean isLiking=false;
	/**
	 * True only after a NEED_FANS error; it makes taps on the sofa icon do nothing.
	 */
	private boolean nofan = false;

    /**
     * Must run before initData because every request reports back here. Detail and comment replies
     * are told apart by the request url, and the detail step always leads to the comments step.
     */
    private void onDataCallBack() {
		iDataCallBack = new IDataCallBack() {

			@Override
			public void getDataSucc(String url, String data) {
				Gson gson = new Gson();
				// A detail reply replaces novel. A non-null lock ends with a toast and the failure
				// view; otherwise the comment list is requested next.
				if (url.equals(HttpUtils.NOVELDETAIL)) {
					novel = gson.fromJson(data, Novel.class);
					if (novel.getLock() != null) {
						MyToast.show(WorkDetailActivity.this, getString(R.string.detail_locked_one));
						mProgressbarHelper.onFailed();
					} else {
						// The callback passes itself (this is the anonymous IDataCallBack here),
						// so the comments reply comes back into this same method under
						// NOVELREPLYS.
						mHelper.getDetailCommentData(this, mDetailType,
								WorkDetailActivity.this);
						work_content.setVisibility(View.VISIBLE);
					}

				} else if (url.equals(HttpUtils.NOVELREPLYS)) {
					// Comments parse into a fresh list and go through CommentHelper.processTemList
					// before any of them are drawn.
					commentDetail = gson.fromJson(data,
							new TypeToken<List<DetailComment>>() {
							}.getType());
					CommentHelper commentHelper = new CommentHelper();
					commentHelper.processTemList(commentDetail);
					mProgressbarHelper.onSuccess();
					// processData runs before processCommentDetail, because processCommentDetail's
					// three-comment case hides the sofa only after processCommentNum has set it
					// from the reply count.
					showTop();
					processData();
					processCommentDetail();
				}
			}

			@Override
			public void getDataErrorCode(String url, int errorCode,
					String content) {
				// Any coded error hides the work body first; each case then shows its own state.
				work_content.setVisibility(View.GONE);
				try {
					switch (errorCode) {
						// The server asked for login: the progress view shows the login message
						// and judgeLogin() is called. After a login the broadcast receiver reloads
						// the page.
						case MyConstants.NEED_LOGIN:
							mProgressbarHelper
									.onFailed(getString(R.string.loginfirst));
							judgeLogin();
							break;
						case MyConstants.WORK_LOKED:
							nofan = false;
							processLockData();
							break;
						// The reply content is parsed as JSON and wrapped under "data", because
						// processNoFanData reads result.get("data"). Malformed content throws
						// before processNoFanData runs and lands in the catch, which leaves the
						// progress view loading.
						case MyConstants.NEED_FANS:
							nofan = true;
							JSONObject object = new JSONObject();
							JSONObject object_content = new JSONObject(content);
							object.put("data",object_content);
							processNoFanData(object);
							break;
						// Both codes take the not-found path. It shows the message, resets the
						// saved bookmark for wns_id and sets RESULT_OK, and when opened from the
						// index it closes the page after 1000ms so the message can be seen.
						case 120:
						case 140:
							nofan = false;
							mProgressbarHelper.onFailed(getString(R.string.content_not_exist));
							deleteBookMark();
							if(from.equals("novelindex")){
								Handler handler = new Handler();
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										WorkDetailActivity.this.finish();
									}
								}, 1000);
							}
							break;
						default:
							// Any other code shows the server's text both as a toast and on the
							// failure view.
							nofan = false;
							MyToast.show(WorkDetailActivity.this, content);
							mProgressbarHelper.onFailed(content);
							break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void getDataEnd(String url) {

			}

			@Override
			public void getDataEmpty(String url) {
				if (url.equals(url.equals(HttpUtils.NOVELREPLYS))) {
					rlCommentOne.setVisibility(View.GONE);
					rlCommentTwo.setVisibility(View.GONE);
					rlCommentThree.setVisibility(View.GONE);
					ivSofa.setVisibility(View.VISIBLE);
					blankSofaView.setVisibility(View.VISIBLE);
					llMoreComment.setVisibility(View.GONE);
				} else if (url.equals(HttpUtils.NOVELREPLYS)) {
					// An empty comments reply still renders the whole page; commentDetail holds
					// whatever the earlier clear left in it, so no previews are shown.
					mProgressbarHelper.onSuccess();
					showTop();
					processData();
					processCommentDetail();
				}
			}

			@Override
			public void getDataError(String url) {
				// A failed detail request shows the retry view; a failed comments request still
				// renders the work, only without comment previews.
				if (url.equals(HttpUtils.NOVELDETAIL)) {
					mProgressbarHelper.onFailed();
				} else if (url.equals(HttpUtils.NOVELREPLYS)) {
					mProgressbarHelper.onSuccess();
					showTop();
					processData();
					processCommentDetail();
				}
			}
		};
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with register() in onCreate; the receiver would otherwise stay registered after
		// the page is gone.
		unregisterReceiver(mineLoginSucc);
	}

	private void register() {
		// Listens only for the "com.circle.loginsucc" action.
		mineLoginSucc = new MineLoginSucc();
		IntentFilter intentFilter= new IntentFilter();
		intentFilter.addAction("com.circle.loginsucc");
		registerReceiver(mineLoginSucc, intentFilter);
	}

	/**
	 * Reloads from scratch on login, since the page may be showing a login-required failure;
	 * clearing the comments first keeps old previews from mixing in.
	 */
	private class MineLoginSucc extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			mProgressbarHelper.onLoading();
			if (commentDetail != null) {
				commentDetail.clear();// 不知道内部会不会自动清空
			}
			initData();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order matters: the callback and receiver come first, initAction needs the views
		// bound by initUi, and initData goes last because it relies on all of them.
		onDataCallBack();
		register();
		parent = View.inflate(this, R.layout.activity_detail, null);
		setContentView(parent);
		initArgs();
		initUi();
		initProgressbar();
		initAction();
		initData();
	}

	@Override
	protected void initArgs() {
		// mQueue is fetched here, but requests in this class go through the helper classes.
		mQueue = VolleyQueue.getRquest(this);
		imageLoader = ImageLoader.getInstance();
		Intent intent = getIntent();
		mDetailType = new DetailType();
		// DetailDataHelper copies the ids from the Intent into mDetailType; later requests and the
		// share data read them back from there.
		DetailDataHelper.getBaseDetailVaule(mDetailType, intent);
		// Extras only overwrite the "" defaults when they are non-empty, so from and wns_id are
		// never null.
		if (!TextUtils.isEmpty(intent.getStringExtra("valueone"))) {
			from = intent.getStringExtra("valueone");
		}
		if (!TextUtils.isEmpty(intent.getStringExtra("valuetwo"))) {
			wns_id = intent.getStringExtra("valuetwo");
		}
	}

	@Override
	protected void initProgressbar() {
		mProgressbarView = findViewById(R.id.base_progressbar);
		mProgressbarHelper = new ProgressbarHelper(mProgressbarView);
		// The retry button clears the comment list and reruns the full two-step load.
		mProgressbarHelper
				.setActionCallbacks(new ProgressbarHelper.OnProgressCallbacks() {
					@Override
					public void onActionClick(int id) {
						mProgressbarHelper.onLoading();
						if (commentDetail != null) {
							commentDetail.clear();// 不知道内部会不会自动清空
						}
						initData();
					}
				});
		// The page starts in the loading state; it leaves it only when a callback calls onSuccess
		// or onFailed.
		mProgressbarHelper.onLoading();
	}

	@Override
	protected void initUi() {


		scrollview = (ScrollViewObserver) findViewById(R.id.scrollview);
		civHeader = (CircleImageView) findViewById(R.id.civ_header);
		tvName = (TextView) findViewById(R.id.tv_name);
		tvTime = (TextView) findViewById(R.id.tv_time);
		tvTitle = (LetterSpaceTextView) findViewById(R.id.tv_work_title);
		tvJueSe = (LetterSpaceTextView)findViewById(R.id.tv_juese);
		tvIntro = (LetterSpaceTextView) findViewById(R.id.tv_work_intro);
		ivWorkBegin = (ImageView) findViewById(R.id.iv_work_begin);
		flRow = (FlowView) findViewById(R.id.fv_role);
		flTag = (FlowView) findViewById(R.id.fv_tag);
		tvContent = (TextView) findViewById(R.id.tv_content);
		rlBottom = (RelativeLayout) findViewById(R.id.rl_bottom);
		rlTop = (RelativeLayout) findViewById(R.id.rl_title_top);
		topCopy = findViewById(R.id.title_top_copy);
		topCopy.setOnClickListener(this);
		civHeaderTop = (CircleImageView) findViewById(R.id.civ_header_top);
		civHeaderTop.setOnClickListener(this);
		civHeader.setOnClickListener(this);
		tvNameTop = (TextView) findViewById(R.id.tv_name_top);
		tvNameTop.setOnClickListener(this);
		tvName.setOnClickListener(this);
		tvTimeTop = (TextView) findViewById(R.id.tv_time_top);
		rlInner = (RelativeLayout)findViewById(R.id.rl_inner);
		findViewById(R.id.iv_back).setOnClickListener(this);

		tvBottomCommentNum = (TextView) findViewById(R.id.tv_bottom_comment_num);
		tvBottomLikeNum = (TextView) findViewById(R.id.tv_bottom_likenum);
		ivComment = (ImageView) findViewById(R.id.iv_comment);
		ivComment.setOnClickListener(this);
		ivMore = (ImageView)findViewById(R.id.iv_more);
		ivMore.setOnClickListener(this);
		rlPraise = (RelativeLayout) findViewById(R.id.rl_praise);
		rlComment = (RelativeLayout) findViewById(R.id.rl_comment);
		ivLike = (ImageView)findViewById(R.id.iv_like);
		ivLike.setOnClickListener(this);

		// 第一条评论
		rlCommentOne = (RelativeLayout) findViewById(R.id.rl_comment_one);// 第一条评论
		rlCommentTwo = (RelativeLayout) findViewById(R.id.rl_comment_two);// 第2条评论
		rlCommentThree = (RelativeLayout) findViewById(R.id.rl_comment_three);// 第3条评论
		rlCommentOne.setOnClickListener(this);
		rlCommentTwo.setOnClickListener(this);
		rlCommentThree.setOnClickListener(this);

		civCommentHeadOne = (CircleImageView) findViewById(R.id.civ_comment_head_one);// 第一条评论头像
		civCommentHeadTwo = (CircleImageView) findViewById(R.id.civ_comment_head_two);// 第2条评论头像
		civCommentHeadThree = (CircleImageView) findViewById(R.id.civ_comment_head_three);// 第3条评论头像

		tvCommentNameOne = (TextView) findViewById(R.id.tv_comment_name_one);// 第一条评论名字
		tvCommentNameTwo = (TextView) findViewById(R.id.tv_comment_name_two);// 第2条评论名字
		tvCommentNameThree = (TextView) findViewById(R.id.tv_comment_name_three);// 第3条评论名字

		tvCommentContentOne = (TextView) findViewById(R.id.tv_comment_content_one);// 第一条评论内容
		tvCommentContentTwo = (TextView) findViewById(R.id.tv_comment_content_two);// 第2条评论内容
		tvCommentContentThree = (TextView) findViewById(R.id.tv_comment_content_three);// 第3条评论内容

		tvCommentTimeOne = (TextView) findViewById(R.id.tv_comment_time_one);// 第一条评论时间
		tvCommentTimeTwo = (TextView) findViewById(R.id.tv_comment_time_two);// 第2条评论时间
		tvCommentTimeThree = (TextView) findViewById(R.id.tv_comment_time_three);// 第3条评论时间

		// 沙发
		ivSofa = (ImageView) findViewById(R.id.iv_sofa);
		blankSofaView = findViewById(R.id.blankview_sofa);
		ivSofa.setOnClickListener(this);

		llMoreComment = (LinearLayout) findViewById(R.id.ll_more_comment);
		llMoreComment.setOnClickListener(this);
		tvPinlunNum = (TextView) findViewById(R.id.tv_pinlun_num);
		viewLine = findViewById(R.id.view_line);
		viewComment = findViewById(R.id.detail_footer_commentnum_tv);

		rlInfo = (RelativeLayout) findViewById(R.id.rl_info);
		index_tv = (TextView) findViewById(R.id.detail_index_click);
		page_line = findViewById(R.id.page_tool_bar);
		page_num = (TextView) findViewById(R.id.novel_page_num);
		page_num.setOnClickListener(this);
		book_mark = (TextView) findViewById(R.id.detail_book_tv);
		has_book_mark = (TextView) findViewById(R.id.detail_hasbook_tv);
		index_line = (RelativeLayout) findViewById(R.id.index_area);
		index_title = (TextView) findViewById(R.id.index_title);
		index_title.setOnClickListener(this);
		index_content_book = (TextView) findViewById(R.id.index_content_book);
		index_content_chapter = (TextView) findViewById(R.id.index_content_chapter);
		index_img = (ImageView) findViewById(R.id.index_img);
		index_img.setOnClickListener(this);
		index_end_status = (TextView) findViewById(R.id.index_end_status);
		findViewById(R.id.rl_precharpter).setOnClickListener(this);
		findViewById(R.id.rl_nextcharpter).setOnClickListener(this);
		ivPreImg = (ImageView) findViewById(R.id.iv_preimage);
		ivnextImg = (ImageView) findViewById(R.id.iv_nextimage);
		tvPreCharpter = (TextView) findViewById(R.id.tv_precharpter);
		tvNextCharpter = (TextView) findViewById(R.id.tv_nextcharpter);
		viewNeedFans = findViewById(R.id.ll_needfans);
		viewLocked = findViewById(R.id.ll_detail_locked);
		viewOutOfCircle = findViewById(R.id.ll_out_circle);
		work_content = findViewById(R.id.work_content);
	}

	@Override
	protected void initAction() {

		initBottomShowAnim();
		initBottomHideAnim();
		initTopShowAnim();
		initTopHideAnim();

		// For example, at a density of 3 this is 180px; hideBottom slides the bottom bar by the
		// same 60dp.
		limitLength = (int) UIUtils.dip2px(60,this);

		// Returns false so the ScrollView still gets every event and scrolls normally; this
		// listener only watches the finger.
		scrollview.setOnTouchListener(new View.OnTouchListener() {
			float startY = 0;
			float moveY = 0;
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				// Any touch clears firstOpen, so after the automatic scroll the bottom-of-page
				// rule in onScrollChanged works again.
				firstOpen = false;
				switch (motionEvent.getAction()) {
					case MotionEvent.ACTION_DOWN:
						startY = motionEvent.getRawY();
						break;
					case MotionEvent.ACTION_MOVE:
						moveY = motionEvent.getRawY();
						// startY is reset to moveY after every move event, so compare is the
						// change since the last event. For example, a move from y=800 to y=790
						// gives 10 (> 5), so the bottom bar hides; 790 to 800 gives -10 and shows
						// it.
						float compare = startY - moveY;
						if (compare > 5.0) {// 上滑并且 底部是显示的
							if (isRlBottomShowing && !isBottomAnimRunning) {
								hideBottom();
							}
						} else if (compare < -5.0) {// 下滑并且 底部是隐藏的
							if (!isRlBottomShowing && !isBottomAnimRunning) {
								showBottom();
							}
						}

						// Past the threshold both directions act on the top bar. Near the top only
						// showing is allowed, so the header cannot slide away while the author
						// line is on screen.
						if (limitLength < scrollview.getScrollY()) {
							if (compare > 5.0) {// 上滑并且 头部是显示的
								if (isRlTopShowing && !isTopAnimRunning) {
									hideTop();
								}
							} else if (compare < -5.0) {// 下滑并且 头部是隐藏的
								if (!isRlTopShowing && !isTopAnimRunning) {
									showTop();
								}
							}
						} else {
							if (compare < -5.0) {// 下滑并且 头部是隐藏的
								if (!isRlTopShowing && !isTopAnimRunning) {
									showTop();
								}
							}
						}

						startY = moveY;

						break;
				}
				return false;
			}
		});

		scrollview.setOnScrollListener(new
				ScrollViewObserver.OnScrollChangedListener() {
					@Override
					public void onScrollChanged(int x,int y,int oldxX,int oldY) {
						// Skipped while the automatic scroll from a comment entry runs. Once the
						// page reaches the bottom, both bars come back so the like and comment
						// controls can be reached.
						if (!firstOpen) {
							if (scrollview.isAtBottom()) {
								showTop();
								showBottom();
							}
						}

					}

					@Override
					public void onScroll(float distanceX, float distanceY) {
						// Not gated by firstOpen: reaching the bottom through onScroll always
						// brings both bars back.
						if (scrollview.isAtBottom()) {
							showTop();
							showBottom();
						}
					}
				});
		index_tv.setOnClickListener(this);
		book_mark.setOnClickListener(this);
		has_book_mark.setOnClickListener(this);
		page_num.setOnClickListener(this);
		index_title.setOnClickListener(this);
	}

	/**
	 * 显示头部View
	 */
	private void showTop() {
		// Slides the bar back to translationY 0 over 200ms. The state flags are updated by a
		// Runnable posted for the same 200ms rather than by an animator listener, so calling this
		// while already shown just animates in place.
		if (rlTop != null) {
			ObjectAnimator
					.ofFloat(rlTop, "translationY", 0f)
					.setDuration(200)
					.start();
			isTopAnimRunning = true;
			new Handler().postDelayed(new Runnable() {
				public void run() {
					isRlTopShowing = true;
					isTopAnimRunning = false;
				}
			}, 200);
		}


	}

	/**
	 * 隐藏头部View
	 */
	private void hideTop() {
		if (rlTop != null) {
			// Moves the bar up a fixed 200 pixels, not by its measured height.
			ObjectAnimator
					.ofFloat(rlTop, "translationY", -200f)
					.setDuration(200)
					.start();
			isTopAnimRunning = true;
			new Handler().postDelayed(new Runnable() {
				public void run() {
					isRlTopShowing = false;
					isTopAnimRunning = false;
				}
			}, 200);
		}
	}

	/**
	 * 显示底部
	 */
	private void showBottom() {
		if(rlBottom !=null){
			ObjectAnimator
					.ofFloat(rlBottom, "translationY", 0f)
					.setDuration(200)
					.start();
			isBottomAnimRunning = true;
			new Handler().postDelayed(new Runnable() {
				public void run() {
					isRlBottomShowing = true;
					isBottomAnimRunning = false;
				}
			}, 200);
		}

	}

	/**
	 * 隐藏底部
	 */
	private void hideBottom() {
		if(rlBottom !=null){
			// Moves the bar down by 60dp converted to pixels, which is the same distance
			// limitLength uses.
			ObjectAnimator
					.ofFloat(rlBottom, "translationY", UIUtils.dip2px(60, this))
					.setDuration(200)
					.start();
			isBottomAnimRunning = true;
			new Handler().postDelayed(new Runnable() {
				public void run() {
					isRlBottomShowing = false;
					isBottomAnimRunning = false;
				}
			}, 200);
		}

	}

	/**
	 * 顶部隐藏动画
	 */
	private void initTopHideAnim() {
		// RELATIVE_TO_SELF -1.0f on the end Y means the bar ends one full bar height above where
		// it started.
		topHideAnim = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f,//开始相对位置X轴移动，表示不变
				Animation.RELATIVE_TO_SELF, 0.0f,//结束时相对位置X轴移动，表示不变
				Animation.RELATIVE_TO_SELF, 0.0f,   //开始时相对位置Y轴，表示不变
				Animation.RELATIVE_TO_SELF, -1.0f);    //结束时相对位置Y轴，表示向上移开隐藏
		topHideAnim.setDuration(200);    //设置动作时间，毫秒
		topHideAnim.setFillAfter(true);    //设置保持动画最后的状态

		topHideAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				isTopAnimRunning = true;
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				isRlTopShowing = false;
				isTopAnimRunning = false;
				rlTop.setVisibility(View.VISIBLE);
			}

		});
	}

	/**
	 * 顶部显示动画
	 */
	private void initTopShowAnim() {
		topShowAnim = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f,//开始相对位置X轴移动，表示不变
				Animation.RELATIVE_TO_SELF, 0.0f,//结束时相对位置X轴移动，表示不变
				Animation.RELATIVE_TO_SELF, -1.0f,   //开始时相对位置Y轴，表示从上方隐藏处移下来
				Animation.RELATIVE_TO_SELF, 0.0f);  //结束时相对位置Y轴，表示回到原位
		topShowAnim.setDuration(200);    //设置动作时间，毫秒
		topShowAnim.setFillAfter(true);    //设置保持动画最后的状态

		topShowAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				isTopAnimRunning = true;
				rlTop.setVisibility(View.GONE);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {

			}
			@Override
			public void onAnimationEnd(Animation animation) {
				isRlTopShowing = true;
				isTopAnimRunning = false;
			}

		});
	}

	/**
	 * 底部隐藏动画
	 */
	private void initBottomHideAnim() {
		// The ABSOLUTE 1.0f values keep X at one pixel and start Y at one pixel, and the end Y is
		// one full bar height down.
		bottomHideAnim = new TranslateAnimation(
				Animation.ABSOLUTE, 1.0f,
				Animation.ABSOLUTE, 1.0f,
				Animation.ABSOLUTE, 1.0f,
				Animation.RELATIVE_TO_SELF, 1.0f);    //结束时相对位置Y轴，移到隐藏平面之下
		bottomHideAnim.setDuration(200);    //设置动作时间，毫秒
		bottomHideAnim.setFillAfter(true);    //设置保持动画最后的状态

		bottomHideAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				isBottomAnimRunning = true;
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				isRlBottomShowing = false;
				isBottomAnimRunning = false;
			}

		});
	}

	/**
	 * 底部显示动画
	 */
	private void initBottomShowAnim() {
		bottomShowAnim = new TranslateAnimation(
				Animation.ABSOLUTE, 1.0f,
				Animation.ABSOLUTE, 1.0f,
				Animation.RELATIVE_TO_SELF, 1.0f,   //开始时相对位置Y轴，表示从隐藏平面之下移上来
				Animation.ABSOLUTE, 1.0f);
		bottomShowAnim.setDuration(200);    //设置动作时间，毫秒
		bottomShowAnim.setFillAfter(true);    //设置保持动画最后的状态

		bottomShowAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				isBottomAnimRunning = true;
			}
			@Override
			public void onAnimationRepeat(Animation animation) {

			}
			@Override
			public void onAnimationEnd(Animation animation) {
				isRlBottomShowing = true;
				isBottomAnimRunning = false;
			}

		});
	}

	@Override
	protected void initData() {
		// Each call starts with a new DetailHelper and requests only the detail; the comments
		// request follows from the callback.
		mHelper = new DetailHelper();
		mHelper.getDetailData(iDataCallBack, mDetailType,this);
	}


	/**
	 * Saves "rp_id#position" under the series id in the "bookmark" preferences, for example
	 * "5012#3" for chapter 3. It does nothing for works outside a series.
	 */
	private void saveBookMark(){
		if(novel.getSet_data()!=null){
			String save = novel.getRp_id()+"#"+ novel.getSet_data().getPost_pos();
			SPHelper.putString(this,"bookmark",novel.getSet_data().getWns_id(),save);
		}
	}

	private void deleteBookMark(){
		// Writes "0#0" under the series id from the Intent and sets RESULT_OK so the calling
		// screen gets a result back.
		SPHelper.putString(this,"bookmark",wns_id,"0#0");
		setResult(RESULT_OK);
	}

	/**
	 * 初始化填充数据
	 */
	private void processData() {

		// 属于本圈子的作品
		if (!TextUtils.isEmpty(novel.getWid()) && novel.getWid().equals("3789")) {

			//每次请求成功保存一次书签。
			saveBookMark();

			// Every render saves the bookmark first, so moving to another chapter records the new
			// position.
			processSeriesData();
			processTopData();
			processRow();
			processTagAndWork();
			processHeaderPic();
			processCommentNum();
			processTag();
			String haveDing = novel.getHave_ding();
			String likenum = novel.getDing_num();
			processDing(haveDing,likenum);
			// 全部编辑好以后设置底部可见
			if (!"fromComment".equals(from)) {
				mProgressbarHelper.onSuccess();
				rlBottom.setVisibility(View.VISIBLE);
			} else {
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						// Waits 100ms so layout has measured rlInner. The offset is content height
						// minus viewport height, floored at 0; for example 3000 - 1800 gives 1200,
						// and short pages stay at 0.
						int offset = rlInner.getMeasuredHeight() - scrollview.getHeight();
						if (offset < 0) {
							offset = 0;
						}
						firstOpen = true;
						scrollview.smoothScrollTo(0, offset);
					}
				}, 100);
				// The bottom bar and the success state appear at 800ms, after the smooth scroll
				// has had time to finish.
				handler.postDelayed(new Runnable() {
					public void run() {
						mProgressbarHelper.onSuccess();
						rlBottom.setVisibility(View.VISIBLE);
					}
				}, 800);
			}
		}else {
			work_content.setVisibility(View.GONE);
			processOutOfCircleData();
		}
	}

	/**
	 * 处理评论的区域
	 */
	private void processCommentDetail() {
		// Shows at most the first three comments: a list of 5 gives size 3, and a list of 2 fills
		// two rows and hides the third. The sofa is hidden only in the three-comment case; in the
		// other cases it keeps what processCommentNum set.
		if (commentDetail != null) {
			int size = 3;
			if (commentDetail.size() <= 3) {
				size = commentDetail.size();
			}
			switch (size) {
				case 0:
					rlCommentOne.setVisibility(View.GONE);
					rlCommentTwo.setVisibility(View.GONE);
					rlCommentThree.setVisibility(View.GONE);
					break;
				case 1:
					rlCommentOne.setVisibility(View.VISIBLE);
					rlCommentTwo.setVisibility(View.GONE);
					rlCommentThree.setVisibility(View.GONE);
					DetailComment dataOne = commentDetail.get(0);
					processFirstComment(dataOne);
					break;
				case 2:
					rlCommentOne.setVisibility(View.VISIBLE);
					rlCommentTwo.setVisibility(View.VISIBLE);
					rlCommentThree.setVisibility(View.GONE);
					DetailComment dataOne1 = commentDetail.get(0);
					processFirstComment(dataOne1);
					DetailComment dataTwo1 = commentDetail.get(1);
					processSencondComment(dataTwo1);
					break;
				case 3:
					rlCommentOne.setVisibility(View.VISIBLE);
					rlCommentTwo.setVisibility(View.VISIBLE);
					rlCommentThree.setVisibility(View.VISIBLE);
					ivSofa.setVisibility(View.GONE);
					blankSofaView.setVisibility(View.GONE);

					DetailComment dataOne2 = commentDetail.get(0);
					processFirstComment(dataOne2);
					DetailComment dataTwo2 = commentDetail.get(1);
					processSencondComment(dataTwo2);
					DetailComment dataThree = commentDetail.get(2);
					processThirdComment(dataThree);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Fills one preview row. The avatar loads only when StringUtil.notNullStartWithUrlHead accepts
	 * the address, otherwise the default picture is used. The name is capped at 140dp on screens
	 * wider than 720px and at 120dp otherwise, and it gets the owner suffix when the commenter's
	 * uid equals the work's uid. Type 1 shows the HTML content alone; any other type puts the
	 * reply text in front of it.
	 */
	private void processThirdComment(DetailComment dataThree) {
		// 显示第3个人的头像信息
		if (StringUtil.notNullStartWithUrlHead(dataThree.getAvatar())) {
			ImageLoader.getInstance().displayImage(dataThree.getAvatar(),
					civCommentHeadThree, BaseApplication.optionHead);
		} else {
			civCommentHeadThree.setImageDrawable(getResources().getDrawable(
					R.mipmap.user_pic_big));
		}

		tvCommentTimeThree.setText(StringUtil.getOppositeTime(dataThree
				.getCtime()));

		if (getWidth() > 720) {
			tvCommentNameThree.setMaxWidth(UIUtils.dip2px(140,this));
		} else {
			tvCommentNameThree.setMaxWidth(UIUtils.dip2px(120,this));
		}

		if (dataThree.getUid().equals(novel.getUid())) {
			tvCommentNameThree.setText(dataThree.getUname()
					+ getString(R.string.work_owner));
		} else {
			tvCommentNameThree.setText(dataThree.getUname());
		}

		// 第3条的评论内容
		if (dataThree.getType() == 1) {
			tvCommentContentThree.setText(Html.fromHtml(dataThree.getContent()));
		} else {
			tvCommentContentThree.setText(Html.fromHtml(dataThree
					.getReplyCotent() + dataThree.getContent()));
		}
	}

	/**
	 * Same steps as processThirdComment, applied to the second preview row.
	 */
	private void processSencondComment(DetailComment dataTwo1) {
		if (StringUtil.notNullStartWithUrlHead(dataTwo1.getAvatar())) {
			ImageLoader.getInstance().displayImage(dataTwo1.getAvatar(),
					civCommentHeadTwo, BaseApplication.optionHead);
		} else {
			civCommentHeadTwo.setImageDrawable(getResources().getDrawable(
					R.mipmap.user_pic_big));
		}
		tvCommentTimeTwo.setText(StringUtil.getOppositeTime(dataTwo1.getCtime()));
		if (getWidth() > 720) {
			tvCommentNameTwo.setMaxWidth(UIUtils.dip2px(140,this));
		} else {
			tvCommentNameTwo.setMaxWidth(UIUtils.dip2px(120,this));
		}

		if (dataTwo1.getUid().equals(novel.getUid())) {
			tvCommentNameTwo.setText(dataTwo1.getUname()
					+ getString(R.string.work_owner));
		} else {
			tvCommentNameTwo.setText(dataTwo1.getUname());
		}

		// 第2条的评论内容
		if (dataTwo1.getType() == 1) {
			tvCommentContentTwo.setText(Html.fromHtml(dataTwo1.getContent()));
		} else {
			tvCommentContentTwo.setText(Html.fromHtml(dataTwo1.getReplyCotent()
					+ dataTwo1.getContent()));
		}
	}

	/**
	 * Same steps as processThirdComment, applied to the first preview row.
	 */
	private void processFirstComment(DetailComment dataOne) {
		if (StringUtil.notNullStartWithUrlHead(dataOne.getAvatar())) {
			ImageLoader.getInstance().displayImage(dataOne.getAvatar(),
					civCommentHeadOne, BaseApplication.optionHead);
		} else {
			civCommentHeadOne.setImageDrawable(getResources().getDrawable(
					R.mipmap.user_pic_big));
		}
		tvCommentTimeOne.setText(StringUtil.getOppositeTime(dataOne.getCtime()));
		if (getWidth() > 720) {
			tvCommentNameOne.setMaxWidth(UIUtils.dip2px(140,this));
		} else {
			tvCommentNameOne.setMaxWidth(UIUtils.dip2px(120,this));
		}
		if (dataOne.getUid().equals(novel.getUid())) {
			tvCommentNameOne.setText(dataOne.getUname()
					+ getString(R.string.work_owner));
		} else {
			tvCommentNameOne.setText(dataOne.getUname());
		}
		// 第1条的评论内容
		if (dataOne.getType() == 1) {
			tvCommentContentOne.setText(Html.fromHtml(dataOne.getContent()));
		} else {
			tvCommentContentOne.setText(Html.fromHtml(dataOne.getReplyCotent()
					+ dataOne.getContent()));
		}
	}

	/**
	 * Chooses from the reply-count string. "0" shows the sofa and hides the bottom count. "1" to
	 * "3" hide the "all comments" link because the previews already hold every comment. Any other
	 * value, including null, shows the link.
	 */
	private void processCommentNum() {
		if (tvPinlunNum != null) {
			String num = novel.getReply_count();
			if ("0".equals(num)) {
				llMoreComment.setVisibility(View.GONE);
				viewLine.setVisibility(View.GONE);
				ivSofa.setVisibility(View.VISIBLE);
				blankSofaView.setVisibility(View.VISIBLE);
				tvBottomCommentNum.setVisibility(View.INVISIBLE);
			} else if ("1".equals(num) || "2".equals(num) || "3".equals(num)) {
				tvBottomCommentNum.setVisibility(View.VISIBLE);
				llMoreComment.setVisibility(View.GONE);
				viewLine.setVisibility(View.VISIBLE);
				ivSofa.setVisibility(View.GONE);
				blankSofaView.setVisibility(View.GONE);
			} else {
				ivSofa.setVisibility(View.GONE);
				blankSofaView.setVisibility(View.GONE);
				llMoreComment.setVisibility(View.VISIBLE);
				viewLine.setVisibility(View.VISIBLE);
				tvBottomCommentNum.setVisibility(View.VISIBLE);
				tvPinlunNum.setText(getString(R.string.all_into));
			}
			// The bottom bar count is set in every case, even when "0" has just made it INVISIBLE.
			tvBottomCommentNum.setText(num);
		}
	}

	private void processSeriesData() {
		if(novel.getSet_data() !=null){
			index_line.setVisibility(View.VISIBLE);
			page_line.setVisibility(View.VISIBLE);
			imageLoader.displayImage(novel.getCover(), index_img,
					BaseApplication.options, null, null, true);
			// Shows "position/count", for example "3/10".
			page_num.setText(novel.getSet_data().getPost_pos() + "/" + novel.getSet_data().getCount());

			// In that example position 3 is less than 10, so next is pink and enabled; at 10/10 it
			// turns grey, and at 1/N previous turns grey because only positions above 1 enable it.
			if(novel.getSet_data().getPost_pos()<novel.getSet_data().getCount()){
				ivnextImg.setImageResource(R.mipmap.next_chapter_pink);
				tvNextCharpter.setTextColor(getResources().getColor(
						R.color.mine_textcolor));
				nextClickable = true;
			}else{
				ivnextImg.setImageResource(R.mipmap.next_chapter_gray);
				tvNextCharpter.setTextColor(getResources().getColor(
						R.color.font_color));
				nextClickable = false;
			}

			if(novel.getSet_data().getPost_pos()>1){
				ivPreImg.setImageResource(R.mipmap.prev_chapter_pink);
				tvPreCharpter.setTextColor(getResources().getColor(
						R.color.mine_textcolor));
				preClickable = true;
			}else{
				ivPreImg.setImageResource(R.mipmap.prev_chapter_grey);
				tvPreCharpter.setTextColor(getResources().getColor(
						R.color.font_color));
				preClickable =  false;
			}

			index_title.setText(Html.fromHtml(novel.getSet_data().getTitle()));
			String str_status;
			if (novel.getSet_data().isSet_end()) {
				str_status = getString(R.string.series_done);
				index_end_status
						.setTextColor(getResources().getColorStateList(R.color.series_orange));
			} else {
				str_status = getString(R.string.series_ing);
				index_end_status
						.setTextColor(getResources().getColorStateList(R.color.series_green));
			}
			index_end_status.setText(str_status);
			String subscribe_num = String.format(format1,novel.getSet_data().getSubscribe_num());
			index_content_book.setText(subscribe_num);
			String chapter_num = String.format(format2,novel.getSet_data().getCount());
			index_content_chapter.setText(chapter_num);

			// Only one of the subscribe and subscribed buttons is visible, matching the server's
			// subscribed flag.
			if (novel.getSet_data().isSubscribed()) {
				book_mark.setVisibility(View.GONE);
				has_book_mark.setVisibility(View.VISIBLE);
			} else {
				book_mark.setVisibility(View.VISIBLE);
				has_book_mark.setVisibility(View.GONE);
			}
		}else{
			// Works outside a series hide both the series card and the page toolbar.
			index_line.setVisibility(View.GONE);
			page_line.setVisibility(View.GONE);
		}
	}

	private void processTopData() {
		String content = novel.getContent();
		tvContent.setText(Html.fromHtml(content));
		// Adds links to the body for matches of MyRegex.plist.get(0) using the given scheme
		// prefix; DisUnderLine then removes the underline from those links.
		MyLinkfy.addLinks(tvContent,MyRegex.plist.get(0), "bcyapp_",new
				MatchFilterImpl(),null);
		UnderLineUtil.DisUnderLine(this, tvContent);
		tvTitle.setSpacing(2f);
		String title = novel.getTitle();
		if(!TextUtils.isEmpty(title)){
			tvTitle.setText(Html.fromHtml(title));
		}
		tvIntro.setSpacing(2f);
		String intro = novel.getIntro();
		// An empty intro hides both the intro and its start marker, but the text is still set
		// below.
		if(TextUtils.isEmpty(intro)){
			tvIntro.setVisibility(View.GONE);
			ivWorkBegin.setVisibility(View.GONE);
		}
		// The two full-width spaces indent the first line of the intro.
		tvIntro.setText(Html.fromHtml("　　" + novel.getIntro()));
		MyLinkfy.addLinks(tvIntro,MyRegex.plist.get(0), "bcyapp_",new
				MatchFilterImpl(),null);
		UnderLineUtil.DisUnderLine(this, tvIntro);
		tvName.setText(novel.getProfile().getUname());
		tvNameTop.setText(novel.getProfile().getUname());
		tvTime.setText(StringUtil.getOppositeTime(novel.getCtime()));
		tvTimeTop.setText(StringUtil.getOppositeTime(novel.getCtime()));
	}


	/**
	 * 加载头像信息
	 */
	private void processHeaderPic() {
		// Loads the author avatar once and puts the same bitmap on both the body header and the
		// floating top bar; an empty address leaves the default images.
		final String headAddress = novel.getProfile().getAvatar();
		ImageLoader.getInstance().loadImage(headAddress,
				BaseApplication.optionHead, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,
												  Bitmap loadedImage) {
						if (!TextUtils.isEmpty(headAddress)) {
							civHeader.setImageBitmap(loadedImage);
							civHeaderTop.setImageBitmap(loadedImage);
						}
					}
				});

	}

	/**
	 * 处理角色
	 */
	private void processRow() {
		// Old chips are removed first because the same views are reused when loading another
		// chapter.
		flRow.removeAllViews();
		flRow.setHorizontalSpacing(UIUtils.dip2px(12, this));
		flRow.setVerticalSpacing(UIUtils.dip2px(5, this));
		final List<Role> character = novel.getProperties().getCharacter();
		// A null or empty role list hides the role row and its label, and no chips are added.
		if(character== null || character.size()<=0){
			flRow.setVisibility(View.GONE);
		}
		if(character!=null && character.size()>0){
			for (int i=0;i<character.size();i++) {
				LetterSpaceTextView tv = new LetterSpaceTextView(this);
				tv.setTextSize(14);
				tv.setSpacing(1.2f);
				tv.setText(character.get(i).getRole_name());
				tv.setTextColor(getResources().getColor(R.color.mine_textcolor));
				flRow.addView(tv);
			}
		}else{
			flRow.setVisibility(View.GONE);
			tvJueSe.setVisibility(View.GONE);
		}
	}

	/**
	 * 处理发布者和title区域
	 */
	private void processTagAndWork() {

		// Repeats the avatar load, the comment-count layout, the like state and the final reveal
		// of processData.
		final String headAddress = novel.getProfile().getAvatar();
		ImageLoader.getInstance().loadImage(headAddress,
				BaseApplication.optionHead, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,
												  Bitmap loadedImage) {
						if (!TextUtils.isEmpty(headAddress)) {
							civHeader.setImageBitmap(loadedImage);
							civHeaderTop.setImageBitmap(loadedImage);
						}
					}
				});
		if (tvPinlunNum != null) {
			String num = novel.getReply_count();
			if ("0".equals(num)) {
				llMoreComment.setVisibility(View.GONE);
				viewLine.setVisibility(View.GONE);
				ivSofa.setVisibility(View.VISIBLE);
				blankSofaView.setVisibility(View.VISIBLE);
				tvBottomCommentNum.setVisibility(View.INVISIBLE);
			} else if ("1".equals(num) || "2".equals(num) || "3".equals(num)) {
				tvBottomCommentNum.setVisibility(View.VISIBLE);
				llMoreComment.setVisibility(View.GONE);
				viewLine.setVisibility(View.VISIBLE);
				ivSofa.setVisibility(View.GONE);
				blankSofaView.setVisibility(View.GONE);
			} else {
				ivSofa.setVisibility(View.GONE);
				blankSofaView.setVisibility(View.GONE);
				llMoreComment.setVisibility(View.VISIBLE);
				viewLine.setVisibility(View.VISIBLE);
				tvBottomCommentNum.setVisibility(View.VISIBLE);
				tvPinlunNum.setText(getString(R.string.all_into));
			}
			tvBottomCommentNum.setText(num);
		}
		String haveDing = novel.getHave_ding();
		String likenum = novel.getDing_num();
		processDing(haveDing, likenum);
		// 全部编辑好以后设置底部可见
		if (!"fromComment".equals(from)) {
			mProgressbarHelper.onSuccess();
			rlBottom.setVisibility(View.VISIBLE);
		} else {
			// Clears from so the auto-scroll happens only once; later chapter loads and the checks
			// in processData see "" and reveal the page at once.
			from = "";
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					int offset = rlInner.getMeasuredHeight() - scrollview.getHeight();
					if (offset < 0) {
						offset = 0;
					}
					firstOpen = true;
					scrollview.smoothScrollTo(0, offset);
				}
			}, 100);
			handler.postDelayed(new Runnable() {
				public void run() {
					mProgressbarHelper.onSuccess();
					rlBottom.setVisibility(View.VISIBLE);
				}
			}, 800);
		}

	}

	/**
	 * 处理点赞
	 */
	private void processDing(String haveDing,String likenum) {
		// 是否赞过的处理
		Boolean ding = Boolean.valueOf(haveDing);
		if (ding) {
			ivLike.setImageResource(R.mipmap.praise_writer_liked);
		} else {
			ivLike.setImageResource(R.mipmap.praise_writer_unliked);
		}

		// 处理点赞人数
		if (!TextUtils.isEmpty(likenum) && !"0".equals(likenum)) {
			tvBottomLikeNum.setVisibility(View.VISIBLE);
			tvBottomLikeNum.setText(likenum);
		} else {
			tvBottomLikeNum.setVisibility(View.INVISIBLE);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// onActivityResult runs before onResume, so on return from a comment screen the list is
		// already empty when the reloaded comments arrive.
		if (commentDetail != null) {
			commentDetail.clear();// 不知道内部会不会自动清空
		}
	}

	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
			case R.id.civ_header:
			case R.id.tv_name:
			case R.id.civ_header_top:
			case R.id.tv_name_top:
				if(novel!=null && novel.getProfile()!=null){
					intent = new Intent(this, OtherInfoActivity.class);
					intent.putExtra("valueone", novel.getProfile().getUid());
					startActivityForResult(intent, GOPERSON);
				}
				break;
			case R.id.detail_book_tv:
				// Subscribing needs judgeLogin() to pass and no request already in flight.
				if (judgeLogin() && !book_flag) {
					doBook(true);
				}
				break;
			case R.id.detail_hasbook_tv:
				if (judgeLogin() && !book_flag) {
					doBook(false);
				}
				break;
			case R.id.index_img:
			case R.id.index_title:
			case R.id.detail_index_click:
			case R.id.novel_page_num:
				// Opens the series index only when the series id is non-empty.
				if (novel.getSet_data() != null && !TextUtils.isEmpty(novel.getSet_data().getWns_id())) {
					gotoUtil.gotoAct(this,NovelIndexActivity.class,novel.getSet_data().getWns_id());
				}
				break;
			case R.id.rl_precharpter:
				// Loading another chapter needs series data, an enabled button and an id that is
				// non-empty and not "0". The scroll jumps to the top, mDetailType gets the new id,
				// and the two-step load runs again through the same callback.
				if (novel.getSet_data() != null && preClickable && !TextUtils.isEmpty(novel.getSet_data().getSet_post_prev()) && !novel.getSet_data().getSet_post_prev().equals("0")) {
					rp_id = novel.getSet_data().getSet_post_prev();
					mProgressbarHelper.onLoading();
					scrollview.scrollTo(0, 0);
					// 更新rqs
					mDetailType.setRp_id(rp_id);
					mHelper.getDetailData(iDataCallBack, mDetailType,this);
				}
				break;
			case R.id.rl_nextcharpter:
				if (novel.getSet_data() != null && nextClickable && !TextUtils.isEmpty(novel.getSet_data().getSet_post_next()) && !novel.getSet_data().getSet_post_next().equals("0")) {
					rp_id = novel.getSet_data().getSet_post_next();
					mProgressbarHelper.onLoading();
					scrollview.scrollTo(0, 0);
					// 更新rqs
					mDetailType.setRp_id(rp_id);
					mHelper.getDetailData(iDataCallBack, mDetailType,this);
				}
				break;
			case R.id.rl_comment_one:
			case R.id.rl_comment_two:
			case R.id.rl_comment_three:
				// The result of putCommentIntentValue is ignored here; the preview rows only exist
				// when there are comments, so its false case (zero replies) cannot stop them.
				intent = new Intent(this, DetailCommentActivity.class);
				if (novel != null) {
					putCommentIntentValue(intent);
				}
				startActivityForResult(intent, GOCOMMENT);
				break;
			case R.id.iv_sofa:
				// Pages shown through the followers-only state cannot open the comment editor.
				if(nofan){
					return;
				}
				intent = new Intent(this, DetailCommentActivity.class);
				if (novel != null) {
					if(!putCommentIntentValue(intent)){
						break;
					}
					// "toEdit" asks the comment screen to open the editor directly.
					intent.putExtra("toEdit",true);
				}
				startActivityForResult(intent, GOCOMMENT);
				break;
			case R.id.ll_more_comment:
			case R.id.iv_comment:
				// Clears from so a later reload after this comment screen does not auto-scroll
				// again.
				from = "";
				intent = new Intent(this, DetailCommentActivity.class);
				if (novel != null) {
					String commentNum = novel.getReply_count();
					if(!putCommentIntentValue(intent)){
						break;
					}
					// With no replies the comment screen opens straight into the editor.
					if ("0".equals(commentNum)) {
						intent.putExtra("toEdit",true);
					}
				}
				startActivityForResult(intent, GOCOMMENT);
				break;
			case R.id.iv_back:
				finish();
				break;
			case R.id.iv_more:
				showPop();
				break;
			case R.id.tv_setfans:
				// startActivity throws when nothing can handle the app link, and then the download
				// page opens instead.
				try {
					gotoApp();
				} catch (Exception e) {
					gotoDownLoad();
				}

				break;
			case R.id.iv_like:
				if(judgeLogin()){
					dolike();
				}
				break;

		}
	}

	/**
	 * Returns false only when there are no replies yet and judgeLogin() fails. Otherwise it adds
	 * the reply count, author name, work uid and the detail ids that the comment screen needs.
	 */
	private boolean putCommentIntentValue(Intent intent){
		if ("0".equals(novel.getReply_count()) && !judgeLogin()) {
			return false;
		}else{
			intent.putExtra("commentNum", novel.getReply_count());
			intent.putExtra("uName", novel.getProfile().getUname());
			intent.putExtra("uid", novel.getUid());
			DetailDataHelper.putBaseDetailValueWriter(intent, mDetailType);
			return true;
		}
	}

	private void dolike(){
		// Ignores taps while a like or unlike request is pending.
		if(isLiking){
			return;
		}
		isLiking = true;
		TimelineLikeHelper timelineLikeHelper = new TimelineLikeHelper();
		UpdateDataCallBack updateDataCallBack= new UpdateDataCallBack(){

			@Override
			public void getDataSucc(String url, String data) {
				// Flips the local state instead of reloading. For example, liked with "12" becomes
				// "11" and have_ding "false", then processDing redraws the bar.
				if(Boolean.parseBoolean(novel.getHave_ding())){
					novel.setDing_num(StringUtil.getString(StringUtil.getInt(novel.getDing_num())-1));
					novel.setHave_ding(String.valueOf(false));
				}else{
					novel.setDing_num(StringUtil.getString(StringUtil.getInt(novel.getDing_num())+1));
					novel.setHave_ding(String.valueOf(true));
				}
				processDing(novel.getHave_ding(), novel.getDing_num());
			}

			@Override
			public void getDataErrorCode(String url, int errorCode,String content) {
				MyToast.show(WorkDetailActivity.this, content);
			}

			@Override
			public void getDataEnd(String url) {
				// Runs at the end of every request whatever its outcome, so a failure unlocks the
				// like button as well.
				isLiking = false;
			}

			@Override
			public void getDataError(String url) {
				MyToast.show(WorkDetailActivity.this, getString(R.string.operation_fail));
			}};

		// The current have_ding decides whether the request unlikes or likes.
		if(Boolean.parseBoolean(novel.getHave_ding())){
			timelineLikeHelper.disLikeAll(updateDataCallBack, this, mDetailType);
		}else{
			timelineLikeHelper.doLikeAll(updateDataCallBack, this, mDetailType);
		}
	}

	private void doBook(final boolean isbook) {
		// Same in-flight guard as in onClick, checked again here.
		if(book_flag){
			return ;
		}
		book_flag = true;
		NovelBookHelper novelBookHelper = new NovelBookHelper();
		UpdateDataCallBack updateCallBack = new UpdateDataCallBack() {
			@Override
			public void getDataSucc(String url, String data) {
				// isbook is true for subscribe and false for unsubscribe; only success swaps the
				// two buttons.
				if(isbook){
					MyToast.show(WorkDetailActivity.this, getString(R.string.book_succ));
					book_mark.setVisibility(View.GONE);
					has_book_mark.setVisibility(View.VISIBLE);
				}else{
					MyToast.show(WorkDetailActivity.this, getString(R.string.debook_succ));
					book_mark.setVisibility(View.VISIBLE);
					has_book_mark.setVisibility(View.GONE);
				}
			}

			@Override
			public void getDataError(String url) {
				MyToast.show(WorkDetailActivity.this, getString(R.string.operation_fail));
			}

			@Override
			public void getDataErrorCode(String url, int errorCode,String content) {
				MyToast.show(WorkDetailActivity.this, getString(R.string.operation_fail));
			}

			@Override
			public void getDataEnd(String url) {
				book_flag = false;
			}
		};
		// Reads the series id from set_data, which must be non-null when a subscribe button is
		// tapped.
		novelBookHelper.book(updateCallBack,novel.getSet_data().getWns_id(), isbook, this);
	}

	/**
	 * 弹出window分享或删除
	 *
	 */
	private void showPop() {
		// Builds a share item from the cover, title, author and the ids of the chapter now shown,
		// and opens the share screen with it.
		Timeline shareTimeline = new Timeline();
		shareTimeline.getDetail().setImg_src(novel.getCover());
		shareTimeline.getDetail().setTitle(novel.getTitle());
		shareTimeline.setOuname(novel.getProfile().getUname());
		shareTimeline.setTimelineType(306);
		shareTimeline.getDetail().setRp_id(mDetailType.getRp_id());
		shareTimeline.getDetail().setWp_id(mDetailType.getWp_id());

		Intent intent = new Intent();
		intent.setClass(this, ShareActivity.class);
		intent.putExtra("showDelBtn", showDelBtn);
		intent.putExtra("timeline", shareTimeline);
		startActivityForResult(intent, GOSHARE);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returning from the profile or comment screens refetches only the comments; the comments
		// callback then rerenders the whole page with the novel already held.
		if (requestCode == GOPERSON || requestCode == GOCOMMENT) {
			mProgressbarHelper.onLoading();
			mHelper.getDetailCommentData(iDataCallBack, mDetailType, this);
		} else if (requestCode == GOCOMMENTFROMPUSH) {
			initData();
		}
	}


	private void processTag() {
		// 标签
		if (novel.getPost_tags() != null && !novel.getPost_tags().isEmpty()) {
			((View) flTag.getParent()).setVisibility(View.VISIBLE);
		} else {
			((View) flTag.getParent()).setVisibility(View.GONE);
		}
		flTag.setHorizontalSpacing(UIUtils.dip2px(12, this));
		flTag.removeAllViews();
		if(novel.getPost_tags() !=null){
			for (Role t : novel.getPost_tags()) {
				TextView tag = (TextView) View.inflate(this,
						R.layout.tag_text_black, null);
				tag.setText(t.getTag_name());
				flTag.addView(tag);
			}
		}
	}

	/**
	 * Expects {"data":{"profile":{"uid","avatar","uname"},"ctime":...}}. Any missing key makes
	 * getString throw a JSONException, which the error callback catches.
	 */
	private void processNoFanData(JSONObject result) throws JSONException {
		mProgressbarHelper.onSuccess();
		rlBottom.setVisibility(View.VISIBLE);
		rlTop.setVisibility(View.GONE);
		JSONObject dataInner = (JSONObject) result.get("data");
		JSONObject profile = (JSONObject) dataInner.get("profile");


		// Stores the author uid on novel so later comment handling can match the owner.
		novel.setUid(profile.getString("uid"));
		String headAddress = profile.getString("avatar");
		String name = profile.getString("uname");
		if (civHeaderTop != null && civHeader != null) {
			ImageLoader.getInstance().displayImage(headAddress, civHeaderTop,
					BaseApplication.optionHead);
			ImageLoader.getInstance().displayImage(headAddress, civHeader,
					BaseApplication.optionHead);
		}

		String time = dataInner.getString("ctime");
		if (!TextUtils.isEmpty(time)) {
			tvTimeTop.setText(StringUtil.getOppositeTime(time));
			tvTime.setText(StringUtil.getOppositeTime(time));
		}

		if (tvNameTop != null && tvName != null) {
			tvNameTop.setText(name);
			tvName.setText(name);
		}

		// Hides the series area and the comment, like and more controls, leaving only the author
		// line and the follow prompt.
		setViewGone();
		viewNeedFans.setVisibility(View.VISIBLE);
		// The follow button tries the app link first and falls back to the download page when no
		// app takes it.
		viewNeedFans.findViewById(R.id.tv_setfans).setOnClickListener(
				new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						try {
							gotoApp();
						} catch (Exception e) {
							gotoDownLoad();
						}

					}
				}
		);
	}

	/**
	 * Hides the parent of the series card and the comment, like and more controls; the bottom bar
	 * itself stays visible.
	 */
	private void setViewGone(){
		((View) index_line.getParent()).setVisibility(View.GONE);

		rlComment.setVisibility(View.GONE);
		rlPraise.setVisibility(View.GONE);
		ivMore.setVisibility(View.GONE);
	}

	/**
	 * 处理作品锁的区域
	 */
	private void processLockData() {
		// Shows the locked panel with the bottom bar left visible but emptied, and hides the top
		// bar's avatar, name and time.
		viewLocked.setVisibility(View.VISIBLE);
		rlBottom.setVisibility(View.VISIBLE);
		civHeaderTop.setVisibility(View.GONE);
		tvTimeTop.setVisibility(View.GONE);
		tvNameTop.setVisibility(View.GONE);
		setViewGone();
		mProgressbarHelper.onSuccess();
	}

	/**
	 * 处理圈外作品的区域
	 */
	private void processOutOfCircleData() {
		// The circle name is wrapped in a coloured font tag and rendered as HTML; an empty work
		// name falls back to the origin text.
		viewOutOfCircle.setVisibility(View.VISIBLE);
		TextView circle_tv = (TextView)viewOutOfCircle.findViewById(R.id.circle_name);
		if(!TextUtils.isEmpty(novel.getWork())){
			circle_tv.setText(Html.fromHtml(String.format(getString(R.string.work_from),
					"<font color='#ff6fa2'>"+novel.getWork()+"</font>")));
		}else{
			circle_tv.setText(Html.fromHtml(String.format(getString(R.string.work_from),
					"<font color='#ff6fa2'>"+getString(R.string.orgin)+"</font>")));
		}

		ImageLoader.getInstance().displayImage(novel.getProfile().getAvatar(), civHeaderTop,
				BaseApplication.optionHead);
		ImageLoader.getInstance().displayImage(novel.getProfile().getAvatar(), civHeader,
				BaseApplication.optionHead);

		if (!TextUtils.isEmpty(novel.getCtime())) {
			tvTimeTop.setText(StringUtil.getOppositeTime(novel.getCtime()));
			tvTime.setText(StringUtil.getOppositeTime(novel.getCtime()));
		}

		if(!TextUtils.isEmpty(novel.getProfile().getUname())){
			tvName.setText(novel.getProfile().getUname());
			tvNameTop.setText(novel.getProfile().getUname());
		}

		rlTop.setVisibility(View.GONE);
		rlBottom.setVisibility(View.VISIBLE);
		civHeaderTop.setVisibility(View.GONE);
		tvTimeTop.setVisibility(View.GONE);
		tvNameTop.setVisibility(View.GONE);
		setViewGone();
		// The button tries the app link first and opens the same path in a browser if no app takes
		// it.
		viewOutOfCircle.findViewById(R.id.to_bcy).setOnClickListener(
				new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						try {
							gotoApp();
						} catch (Exception e) {
							gotoOther();
						}
					}
				}
		);
		mProgressbarHelper.onSuccess();
	}

	private void gotoApp(){
		// Builds a custom-scheme link to this work from wp_id and rp_id. startActivity throws when
		// nothing handles it, so each caller wraps the call in try/catch.
		final String url = "bcyapp_http://bcy.net/novel/detail/" +mDetailType.getWp_id()+"/"+mDetailType.getRp_id();
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW,uri);
		intent.putExtra("com.android.browser.application_id", "com.calvito.bcywebview");

		startActivity(intent);
	}

	private void gotoOther(){
		// The same work path over plain http, for the browser.
		final String url = "http://bcy.net/novel/detail/" +mDetailType.getWp_id()+"/"+mDetailType.getRp_id();
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW,uri);
		startActivity(intent);
	}

	private void gotoDownLoad(){
		// A fixed web page opened in the browser.
		final String url = "http://bcy.net/static/app";
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW,uri);
		startActivity(intent);
	}

	/**
	 * 获取宽度
	 */
	private int getWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		return width;
	}
}
