/*
 * Shows one post's detail screen. A single shared callback handles two requests in sequence: the
 * detail request first, then the comment request, and only the comment reply (success, empty or
 * error) leads to initData, which fills the list adapter and the header views. When a detail reply
 * carries a lock or an error code, or its wid or timeline type marks it out of circle, a reduced
 * layout is shown instead. Scroll events drive the 200 ms slide of the top and bottom bars, using
 * shared showing and running flags. Results from the comment, profile and share screens, and a
 * login broadcast, re-run the fetches.
 */
package com.calvito.circle.circlemain.detail;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvito.circle.R;
import com.calvito.circle.base.BaseActivity;
import com.calvito.circle.base.BaseApplication;
import com.calvito.circle.base.constans.MyConstants;
import com.calvito.circle.base.net.datacenter.IDataCallBack;
import com.calvito.circle.base.net.datacenter.UpdateDataCallBack;
import com.calvito.circle.base.net.datacenter.comment.CommentHelper;
import com.calvito.circle.base.net.datacenter.detail.DetailHelper;
import com.calvito.circle.base.net.datacenter.timeline.TimelineLikeHelper;
import com.calvito.circle.base.pagelayout.ProgressbarHelper;
import com.calvito.circle.base.timelinedatacenter.DetailDataHelper;
import com.calvito.circle.base.userdata.UserDataHelper;
import com.calvito.circle.base.view.CircleImageView;
import com.calvito.circle.base.view.FlowView;
import com.calvito.circle.base.view.MyToast;
import com.calvito.circle.base.view.NoFooterCrashListView;
import com.calvito.circle.circlemain.detail.detailcomment.DetailCommentActivity;
import com.calvito.circle.circlemain.main.mine.OtherInfoActivity;
import com.calvito.circle.circlemain.share.ShareActivity;
import com.calvito.circle.circlemain.teamdetail.TeamDetailActivity;
import com.calvito.circle.utils.HttpUtils;
import com.calvito.circle.utils.file.ByteUtils;
import com.calvito.circle.utils.file.ImageManager;
import com.calvito.circle.utils.gotoUtil;
import com.calvito.circle.utils.regex.MatchFilterImpl;
import com.calvito.circle.utils.regex.MyLinkfy;
import com.calvito.circle.utils.regex.MyRegex;
import com.calvito.circle.utils.string.StringUtil;
import com.calvito.circle.utils.string.UnderLineUtil;
import com.calvito.circle.utils.universalimageloader.UIUtils;
import com.calvito.circle.utils.universalimageloader.core.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.daoexample.model.Detail;
import de.greenrobot.daoexample.model.DetailComment;
import de.greenrobot.daoexample.model.DetailImageData;
import de.greenrobot.daoexample.model.DetailType;
import de.greenrobot.daoexample.model.Multi;
import de.greenrobot.daoexample.model.TagDetail;
import de.greenrobot.daoexample.model.Timeline;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the comment screen; onActivityResult reloads the comment count and the
     * comment list when it returns.
     */
    public static final int GOCOMMENT = 111;
    /**
     * Request code for the share screen; a result code of 2001 from it finishes this screen.
     */
    protected final int GOSHARE = 2000;

    /**
     * GOPERSON and GOCOMMENTFROMPUSH both make onActivityResult reload the whole detail.
     */
    protected final int GOPERSON = 110;
    protected static final int GOCOMMENTFROMPUSH = 112;

    /**
     * Identifiers from the launching intent. The detail, comment, like and share requests all key
     * on this object, so initArgs must fill it before any request runs.
     */
    protected DetailType mDetailType;
    private String commentNum;
    private NoFooterCrashListView mContentLv;
    private ImageView mHeadImg;
    private TextView mNameTv;
    private TextView mTitleTv;
    private TextView mIntroTv;
    private TextView mTimeTv;
    private View topCopy;
    private View parent;
    private DetailHelper mHelper;
    private ProgressbarHelper mProgressbarHelper;
    private RelativeLayout mTitleLly;
    private RelativeLayout mCharacterRly;
    private TranslateAnimation bottomShowAnim;
    private TranslateAnimation topShowAnim;
    private TranslateAnimation bottomHideAnim;
    private TranslateAnimation topHideAnim;
    private RelativeLayout rlBottom;//底部评论，点赞等布局
    private RelativeLayout rlTop;
    private RelativeLayout rlPraise;
    private RelativeLayout rlComment;
    private ImageView ivMore;
    private TextView tvComment;
    private ImageView ivLike;
    private TextView tvLikeNum;
    private IDataCallBack iDataCallBack;
    /**
     * The bottom bar starts shown and the top bar starts hidden. The scroll listener only starts a
     * slide when the matching running flag is false.
     */
    private boolean isRlBottomShowing = true;
    private boolean isBottomAnimRunning = false;
    private boolean isTopAnimRunning = false;
    private boolean isRlTopShowing = false;
    private ImageView detailTimeImg;
    private ImageLoader imageLoader;

    /**
     * Taken from the "valueone" extra. The value "fromComment" makes initData scroll the list
     * toward its end; clicking the comment button clears it, so later reloads don't jump.
     */
    private String from = "";
    private ImageView mHeadBgImg;
    private MineLoginSucc mineLoginSucc;
    /**
     * Stays false unless initData finds a type 302 or 303 post owned by the logged-in user.
     * Nothing shown here resets it, and showPop hands it to the share screen.
     */
    private boolean showDelBtn = false;
    private View mHeaderView;
    private View firstView;
    private TextView mTitle;
    private View mProgressbarView;
    /**
     * Guard that lets only one like or unlike request run at a time; getDataEnd clears it.
     */
    private boolean isLiking = false;
    private View viewRole;
    private ImageView ivFlur;
    private FlowView tag_ll;
    private View viewNeedFans;
    private View viewLocked;
    private View viewOutCircle;
    private CircleImageView civHeaderTop;
    private TextView tvTimeTop;
    private TextView tvNameTop;
    /**
     * Replaced by each parsed detail response. The comment reply and the like toggle then change
     * this same object in place.
     */
    private Detail mItem = new Detail();
    private List<DetailComment> commentList = new ArrayList<>();
    private DetailAdapter mContentAdapter;


    /**
     * Both requests share this one callback. getUrl tells detail replies from comment replies by
     * exact URL match, so a new detail endpoint must be added there, or its reply will be parsed
     * as a comment list.
     */
    private void onDataCallBack() {
        iDataCallBack = new IDataCallBack() {

            @Override
            public void getDataSucc(String url, String data) {

                Gson gson = new Gson();
                if (getUrl(url)) {
                    // The detail is parsed into a new Detail. Nulling the adapter makes the next
                    // initData build a fresh adapter around this object, instead of updating one
                    // that holds the old object.
                    mItem = gson.fromJson(data, new TypeToken<Detail>() {
                    }.getType());
                    mContentAdapter = null;
                    // Any non-null lock value stops the flow here: a toast shows, the progress
                    // view fails, and no comment request is made.
                    if (mItem.getLock() != null) {
                        MyToast.show(DetailActivity.this, getString(R.string.detail_locked_one));
                        mProgressbarHelper.onFailed();
                        return;
                    }
                    // initTimelineItem runs before the comment request so that mItem carries the
                    // intent identifiers and image list by the time initData renders it.
                    initTimelineItem();
                    getCommentFrontData();
                } else {
                    commentList = gson.fromJson(data, new TypeToken<List<DetailComment>>() {
                    }.getType());
                    CommentHelper commentHelper = new CommentHelper();
                    // The comment list is run through CommentHelper before it is attached to
                    // mItem, and initData then shows it.
                    commentHelper.processTemList(commentList);
                    mItem.setCommentList(commentList);
                    initData();
                }


            }

            @Override
            public void getDataErrorCode(String url, int errorCode, String content) {
                // Error codes from either request go through getDetailFailed, so a comment
                // request's code can also switch the screen into a lock or fans-only layout.
                getDetailFailed(errorCode, content);
            }

            @Override
            public void getDataEnd(String url) {

            }

            @Override
            public void getDataEmpty(String url) {
                // An empty or failed detail reply shows the retry state. The same result on the
                // comment request still renders the detail, with whatever comment list mItem
                // already holds.
                if (getUrl(url)) {
                    mProgressbarHelper.onFailed();
                }else{
                    initData();
                }

            }

            @Override
            public void getDataError(String url) {
                if (getUrl(url)) {
                    mProgressbarHelper.onFailed();
                }else{
                    initData();
                }
            }
        };
    }

    /**
     * True only for the five detail endpoints (works of several kinds, group posts and novels).
     * Every other URL is treated as the comment request.
     */
    private boolean getUrl(String url) {
        return url.equals(HttpUtils.COS_DETAIL_ACTION) || url.equals(HttpUtils.ILLUST_DETAIL_ACTION) || url.equals(HttpUtils.DAILY_DETAIL) || url.equals(HttpUtils.GROUP_POSTDETAIL) || url.equals(HttpUtils.NOVELDETAIL);
    }

    /**
     * Listens for the login broadcast action so a reload can follow a login made elsewhere;
     * onDestroy unregisters this receiver.
     */
    private void register() {
        mineLoginSucc = new MineLoginSucc();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.circle.loginsucc");
        registerReceiver(mineLoginSucc, intentFilter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parent = View.inflate(this, R.layout.detail_layout, null);
        // The callback and helper must exist before getDetailData at the end, and setContentView
        // must come before the init steps that look up views. initArgs fills mDetailType, and
        // initUi must run before initAction adds listeners to the views it found.
        onDataCallBack();
        initHelper();
        register();
        setContentView(parent);
        initArgs();
        initProgressbar();
        initActionbar();
        initUi();
        initAction();
        getDetailData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mineLoginSucc);
    }

    /**
     * DetailDataHelper fills the new DetailType from the launching intent's extras.
     */
    private void intiDetailType() {
        mDetailType = new DetailType();
        Intent intent = getIntent();
        DetailDataHelper.getBaseDetailVaule(mDetailType, intent);
    }


    @Override
    protected void initArgs() {
        intiDetailType();
        from = getIntent().getStringExtra("valueone");
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * @param intent
     * @return 是否可以继续评论，可以返回true,不可以返回false
     */
    public boolean putCommentIntentValue(Intent intent) {
        // With a non-zero reply count, or a null one (since "0".equals(null) is false), the
        // comment screen opens without a login check. Only a count of exactly "0" calls
        // judgeLogin, which must then return true.
        if (!"0".equals(mItem.getReply_count()) || judgeLogin()) {
            String commentNum = mItem.getReply_count();
            intent.putExtra("commentNum", commentNum);
            intent.putExtra("uName", mItem.getProfile().getUname());
            intent.putExtra("uid", mItem.getProfile().getUid());
            // The base identifiers are copied back into the intent so the comment screen can make
            // its own requests for the same post.
            DetailDataHelper.putBaseDetailValue(intent, mDetailType);
            return true;
        }
        return false;
    }

    @Override
    protected void initProgressbar() {
        mProgressbarView = findViewById(R.id.base_progressbar);
        mProgressbarHelper = new ProgressbarHelper(mProgressbarView);
        // The retry action returns to the loading state and restarts the full chain of detail,
        // then comments, then initData.
        mProgressbarHelper.setActionCallbacks(new ProgressbarHelper.OnProgressCallbacks() {
            @Override
            public void onActionClick(int id) {
                mProgressbarHelper.onLoading();
                getDetailData();
            }
        });
        mProgressbarHelper.onLoading();
    }

    @Override
    protected void initUi() {
        mContentLv = (NoFooterCrashListView) findViewById(R.id.detail_lv);

        rlBottom = (RelativeLayout) findViewById(R.id.rl_bottom);
        tvComment = (TextView) findViewById(R.id.tv_comment);//评论数
        rlTop = (RelativeLayout) findViewById(R.id.rl_title_top);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_comment).setOnClickListener(this);
        tvLikeNum = (TextView) findViewById(R.id.tv_likenum);
        ivLike = (ImageView) findViewById(R.id.iv_like);
        ivLike.setOnClickListener(this);
        civHeaderTop = (CircleImageView) findViewById(R.id.civ_header_top);
        civHeaderTop.setOnClickListener(this);
        tvTimeTop = (TextView) findViewById(R.id.tv_time_top);
        tvNameTop = (TextView) findViewById(R.id.tv_name_top);
        tvNameTop.setOnClickListener(this);
        rlTop.setOnClickListener(this);
        topCopy = findViewById(R.id.title_top_copy);
        topCopy.setOnClickListener(this);
        ivMore = (ImageView) findViewById(R.id.iv_more);
        rlPraise = (RelativeLayout) findViewById(R.id.rl_praise);
        rlComment = (RelativeLayout) findViewById(R.id.rl_comment);
        ivMore.setOnClickListener(this);


        // Both headers are inflated against the list without attaching, then added in order.
        // firstView (avatar, name, time and the fans, locked and out-of-circle banners) sits above
        // mHeaderView (title, intro, characters and tags).
        LayoutInflater mInflater = LayoutInflater.from(this);
        firstView = mInflater.inflate(R.layout.detail_firstheader, mContentLv, false);
        mHeaderView = mInflater.inflate(R.layout.detail_header_layout, mContentLv, false);
        mHeadBgImg = (ImageView) firstView.findViewById(R.id.detail_headbg_img);
        mCharacterRly = (RelativeLayout) mHeaderView.findViewById(R.id.detail_character_rly);
        mHeadImg = (ImageView) firstView.findViewById(R.id.detail_head_img);
        mTitleLly = (RelativeLayout) mHeaderView.findViewById(R.id.detail_title_rly);
        viewRole = mHeaderView.findViewById(R.id.ll_role);
        mNameTv = (TextView) firstView.findViewById(R.id.detail_name_tv);
        mTimeTv = (TextView) firstView.findViewById(R.id.detail_time_tv);
        mIntroTv = (TextView) mHeaderView.findViewById(R.id.detail_intro_tv);
        mTitleTv = (TextView) mHeaderView.findViewById(R.id.detail_title_tv);
        tag_ll = (FlowView) mHeaderView.findViewById(R.id.fv_tag);
        ivFlur = (ImageView) firstView.findViewById(R.id.iv_flur);
        mTitle = (TextView) mHeaderView.findViewById(R.id.tv_work_title);
        viewNeedFans = firstView.findViewById(R.id.ll_needfans);
        firstView.findViewById(R.id.tv_setfans).setOnClickListener(this);

        viewLocked = firstView.findViewById(R.id.ll_detail_locked);//作品锁定
        viewOutCircle = firstView.findViewById(R.id.ll_out_circle);
        detailTimeImg = (ImageView) firstView.findViewById(R.id.detail_time_img);

        mContentLv.addHeaderView(firstView);
        mContentLv.addHeaderView(mHeaderView);
    }

    @Override
    protected void initAction() {
        initBottomShowAnim();
        initBottomHideAnim();
        initTopShowAnim();
        initTopHideAnim();
        processClickListener();
        processScrollListener();
    }

    private void initHelper() {
        mHelper = new DetailHelper();
    }

    private void processClickListener() {
        mTitleTv.setOnClickListener(this);
        mHeadImg.setOnClickListener(this);
        mNameTv.setOnClickListener(this);
        mTitleLly.setOnClickListener(this);

    }

    /**
     * Scroll direction is measured from how far the first visible child has moved off the top.
     * Offsets are compared only while the same child stays first, because the offsets of two
     * different children don't line up.
     */
    private void processScrollListener() {
        mContentLv.setOnScrollListener((new AbsListView.OnScrollListener() {
            int lastVisibleItem;
            int lastY = -1;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // When the list is idle with its last row visible, the bottom bar is
                        // shown. A second check after 100 ms shows it again if it is still hidden
                        // and not animating, covering a slide that was running at the first call.
                        if (view.getLastVisiblePosition() == view.getCount() - 1) {
                            showBottom();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isRlBottomShowing && !isBottomAnimRunning) {
                                        showBottom();
                                    }
                                }
                            }, 100);
                        }
                        // Idle at the top of the list always hides the top bar. If it can't be
                        // hidden right away, because it is mid-slide or not marked showing,
                        // hideTop runs anyway after 200 ms, the same as the slide duration.
                        if (view.getFirstVisiblePosition() == 0) {
                            if (isRlTopShowing && !isTopAnimRunning) {
                                hideTop();
                            } else {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideTop();
                                    }
                                }, 200);
                            }
                        }
                        break;
                }

            }

            // firstVisibleItem表示在当前屏幕显示的第一个listItem在整个listView里面的位置（下标从0开始）
            // visibleItemCount表示在现时屏幕可以见到的ListItem(部分显示的ListItem也算)总数

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                View firstVisibleView = mContentLv.getChildAt(0);
                int nowY;
                if (null != firstVisibleView) {
                    // Math.abs turns the child's top offset, which goes negative as the list
                    // scrolls forward, into a distance that grows as the list moves toward its
                    // end.
                    nowY = Math.abs(firstVisibleView.getTop());

                    int compare = nowY - lastY;
                    // At the first row the top bar is hidden and the baseline follows the current
                    // offset, with no direction test.
                    if (firstVisibleItem == 0) {
                        //滚到了第一个。。。
                        if (-1 == lastY) {
                            lastY = nowY;
                        }
                        if (isRlTopShowing && !isTopAnimRunning) {
                            hideTop();
                        }
                        lastY = nowY;
                        lastVisibleItem = firstVisibleItem;
                    } else if (lastVisibleItem != firstVisibleItem) {
                        lastVisibleItem = firstVisibleItem;
                        lastY = -1;
                    } else if (-1 == lastY) {
                        lastY = nowY;
                        lastVisibleItem = firstVisibleItem;
                    } else {
                        // A 5 px dead zone ignores jitter. Example: lastY 120 and nowY 140 gives
                        // compare 20, which hides both bars if they are showing; nowY 100 gives
                        // -20, which shows both. The top and bottom checks are separate, so both
                        // bars can move in one event.
                        if (compare < -5 && !isRlTopShowing && !isTopAnimRunning) {

                            showTop();
                        } else if (compare > 5 && isRlTopShowing && !isTopAnimRunning) {
                            hideTop();
                        }

                        if (compare > 5 && isRlBottomShowing && !isBottomAnimRunning) {
                            hideBottom();
                        } else if (compare < -5 && !isRlBottomShowing && !isBottomAnimRunning) {
                            showBottom();
                        }
                        lastY = nowY;
                        lastVisibleItem = firstVisibleItem;
                    }
                }
            }
        }));
    }

    /**
     * Draws text wrapped by a StaticLayout whose width is density times 0.8 cast to int, e.g.
     * density 3.0 gives 2 px. The canvas translate is not undone afterwards.
     */
    public void getText(Canvas canvas, String text, float x, float y) {
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.LEFT);
        StaticLayout layout = new StaticLayout(text, textPaint,
                (int) ((getResources().getDisplayMetrics().density) * 0.8),
                Layout.Alignment.ALIGN_NORMAL, 1.3f, 0.0f, true);
        canvas.translate(x, y);
        layout.draw(canvas);
    }


    // 动画效果
    protected void showTop() {
        if (null != rlTop) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(rlTop, "translationY", UIUtils.dip2px(60, this));
            animator.setDuration(200).start();
            isTopAnimRunning = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isRlTopShowing = true;
                    isTopAnimRunning = false;
                }
            }, 200);
        }
    }

    /**
     * Returns the top bar to translationY 0 and marks it hidden once the 200 ms post fires.
     */
    protected void hideTop() {
        if (null != rlTop) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(rlTop, "translationY", 0);
            animator.setDuration(200).start();
            isTopAnimRunning = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isRlTopShowing = false;
                    isTopAnimRunning = false;
                }
            }, 200);

        }
    }

    /**
     * Returns the bottom bar to translationY 0, where it is shown, and marks it showing after 200
     * ms.
     */
    protected void showBottom() {
        if (null != rlBottom) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(rlBottom, "translationY", 0);
            animator.setDuration(200).start();
            isBottomAnimRunning = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isRlBottomShowing = true;
                    isBottomAnimRunning = false;
                }
            }, 200);

        }
    }

    /**
     * Pushes the bottom bar 60 dp down out of place and marks it hidden after 200 ms. It uses the
     * same running flag as showBottom, so the two never overlap when started from the scroll
     * listener.
     */
    protected void hideBottom() {
        if (null != rlBottom) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(rlBottom, "translationY", UIUtils.dip2px(60, this));
            animator.setDuration(200).start();
            isBottomAnimRunning = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isRlBottomShowing = false;
                    isBottomAnimRunning = false;
                }
            }, 200);
        }
    }


    /**
     * View animation that moves the top bar up by one of its own heights. setFillAfter keeps it at
     * the end position, and the end callback sets it GONE and reveals topCopy.
     */
    protected void initTopHideAnim() {
        topHideAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
        topHideAnim.setDuration(200);
        topHideAnim.setFillAfter(true);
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
                rlTop.setVisibility(View.GONE);

                topCopy.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * The reverse slide, from one height above down to place. It shows the bar and hides topCopy
     * at the start, so the two never appear together.
     */
    protected void initTopShowAnim() {
        topShowAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        topShowAnim.setDuration(200);
        topShowAnim.setFillAfter(true);
        topShowAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                rlTop.setVisibility(View.VISIBLE);

                isTopAnimRunning = true;
                topCopy.setVisibility(View.GONE);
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
     * The Y coordinate starts at an absolute 1 px and ends at one of the bar's own heights, so the
     * bar slides down out of view. At the end the bar is set GONE and the showing flag is cleared.
     */
    protected void initBottomHideAnim() {
        bottomHideAnim = new TranslateAnimation(
                Animation.ABSOLUTE, 1.0f, Animation.ABSOLUTE, 1.0f,
                Animation.ABSOLUTE, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        bottomHideAnim.setDuration(200);
        bottomHideAnim.setFillAfter(true);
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
                rlBottom.setVisibility(View.GONE);

            }
        });
    }

    /**
     * Slides the bar from one of its own heights below back to an absolute 1 px, making it visible
     * when the animation starts.
     */
    protected void initBottomShowAnim() {
        bottomShowAnim = new TranslateAnimation(
                Animation.ABSOLUTE, 1.0f, Animation.ABSOLUTE, 1.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.ABSOLUTE, 1.0f);
        bottomShowAnim.setDuration(200);
        bottomShowAnim.setFillAfter(true);
        bottomShowAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isBottomAnimRunning = true;
                rlBottom.setVisibility(View.VISIBLE);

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
        // The layout is chosen in this order: a non-empty wid other than the single accepted value
        // goes to the out-of-circle layout, and an empty wid with timeline type 300 or 301 does
        // the same. Everything else gets the full layout.
        if (!TextUtils.isEmpty(mItem.getWid())) {
            if (!mItem.getWid().equals("3789")) {
                processOutOfCircleData();
                return;
            }
        } else {
            switch (mItem.getTimelineType()) {
                case 300:
                case 301:
                    processOutOfCircleData();
                    return;
            }
        }
        // Any exception in the rendering below skips the remaining steps, including onSuccess, so
        // the progress view stays in whatever state it was in.
        try {
            // The adapter is created once per detail response and then reused; comment reloads
            // only toggle its empty flag and call updateData.
            if(mContentAdapter==null){
                mContentAdapter=new DetailAdapter(this,mContentLv,mItem);
                mContentAdapter.setEmpty(false);
                mContentLv.setAdapter(mContentAdapter);
            }else{
                mContentAdapter.setEmpty(false);
                mContentAdapter.updateData();
            }
            rlComment.setVisibility(View.VISIBLE);
            rlPraise.setVisibility(View.VISIBLE);
            ivMore.setVisibility(View.VISIBLE);
            mCharacterRly.setVisibility(View.VISIBLE);
            mIntroTv.setVisibility(View.VISIBLE);

            tvNameTop.setText(mItem.getProfile().getUname());
            mNameTv.setText(mItem.getProfile().getUname());

            if (!TextUtils.isEmpty(mItem.getCtime())) {
                tvTimeTop.setText(StringUtil.getOppositeTime(mItem.getCtime()));
                mTimeTv.setText(StringUtil.getOppositeTime(mItem.getCtime()));
            }

            // Text that both starts and ends with a newline is treated as no intro. For example
            // "\nabc\n" hides the intro, while "abc\n" shows it.
            if (!TextUtils.isEmpty(mItem.getPlain()) && !(mItem.getPlain().startsWith("\n") && mItem.getPlain().endsWith("\n"))) {
                mIntroTv.setVisibility(View.VISIBLE);
                mIntroTv.setText(Html.fromHtml(mItem.getPlain()));
                // Link spans are added for matches of the first pattern in MyRegex.plist, and
                // UnderLineUtil is then applied to the same view.
                MyLinkfy.addLinks(mIntroTv, MyRegex.plist.get(0), "bcyapp_", new MatchFilterImpl(),null);
                UnderLineUtil.DisUnderLine(DetailActivity.this, mIntroTv);

            } else {
                mIntroTv.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(mItem.getTitle())) {
                mTitle.setText(Html.fromHtml(mItem.getTitle()));
                mTitle.setVisibility(View.VISIBLE);
            } else {
                mTitle.setVisibility(View.GONE);
            }

            String oHeadAddress = mItem.getProfile().getAvatar();
            if (StringUtil.notNullStartWith(oHeadAddress, "http://")) {
                imageLoader.displayImage(oHeadAddress, civHeaderTop, BaseApplication.optionHead);
                imageLoader.displayImage(oHeadAddress, mHeadImg, BaseApplication.optionHead);
            }

            // The branch uses the intent's timeline type. Types 302 and 303 hide the character row
            // and may enable the delete button for the owner. Only type 303 shows the title row,
            // with the group name after the "from" string.
            switch (mDetailType.getTimelineType()) {
                case 302:
                    if (!TextUtils.isEmpty(mItem.getTitle())) {
                        mTitleTv.setText(mItem.getTitle());
                    }
                    mCharacterRly.setVisibility(View.GONE);
                    mTitleLly.setVisibility(View.GONE);
                    if (UserDataHelper.ifLogin(this) && StringUtil.notNullEqual(mItem.getUid(), UserDataHelper.getInstance(this).getUid())) {
                        showDelBtn = true;
                    }
                    break;
                case 303:
                    mTitleLly.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(mItem.getGroup().getName())) {
                        mTitleTv.setText(getString(R.string.from) + mItem.getGroup().getName());
                    }
                    mCharacterRly.setVisibility(View.GONE);
                    if (UserDataHelper.ifLogin(this) && StringUtil.notNullEqual(mItem.getUid(), UserDataHelper.getInstance(this).getUid())) {
                        showDelBtn = true;
                    }
                    break;
                default:
                    mTitleLly.setVisibility(View.GONE);
                    // Every other type fills the character row from the properties. An empty or
                    // null list hides it inside addCharacterItems.
                    addCharacterItems(mItem.getProperties().getCharacter());
                    break;
            }

            processTag();
            processDing(mItem.isHave_ding(), mItem.getDing_num());
            commentNum = mItem.getReply_count();
            // A count of "0" makes the badge INVISIBLE rather than GONE, so the bottom bar keeps
            // its layout. Its text is still set.
            if ("0".equals(commentNum)) {
                tvComment.setVisibility(View.INVISIBLE);
            } else {
                tvComment.setVisibility(View.VISIBLE);
            }
            tvComment.setText(commentNum);
            if (!"fromComment".equals(from)) {
                mProgressbarHelper.onSuccess();
                rlBottom.setVisibility(View.VISIBLE);

            } else {
                // Screens opened with "fromComment" are sent to a position 10 past the adapter
                // count, aiming at the end of the list.
                mContentLv.setSelection(mContentAdapter.getCount() + 10);
                mProgressbarHelper.onSuccess();
                rlBottom.setVisibility(View.VISIBLE);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void processTag() {
        // The tag flow's parent is hidden when there are no tags. The chips are rebuilt from
        // scratch each time, so repeated initData calls don't pile up duplicates.
        if (mItem.getPost_tags() == null || mItem.getPost_tags().isEmpty()) {
            ((View) tag_ll.getParent()).setVisibility(View.GONE);
        } else {
            ((View) tag_ll.getParent()).setVisibility(View.VISIBLE);
        }
        tag_ll.setHorizontalSpacing(UIUtils.dip2px(12, this));
        tag_ll.removeAllViews();
        if (mItem.getPost_tags() != null) {
            for (TagDetail t : mItem.getPost_tags()) {
                TextView tag = (TextView) View.inflate(this, R.layout.tag_text_black, null);
                tag.setText(t.getTag_name());
                tag_ll.addView(tag);
            }
        }
    }

    /**
     * Both containers are looked up on the activity and cleared before refilling. Type 301 lays
     * the role names out as flowing chips; other types stack one line per character, with a 3 dp
     * bottom margin.
     */
    protected void addCharacterItems(List<de.greenrobot.daoexample.model.Character> roleNames) {
        if (roleNames == null || roleNames.size() == 0) {
            viewRole.setVisibility(View.GONE);
            return;
        }
        viewRole.setVisibility(View.VISIBLE);
        LinearLayout characterNames = (LinearLayout) findViewById(R.id.ll_charatcter_names);
        FlowView fvCharacter = (FlowView) findViewById(R.id.fv_character);
        fvCharacter.setHorizontalSpacing(UIUtils.dip2px(12, this));
        fvCharacter.setVerticalSpacing(UIUtils.dip2px(5, this));
        characterNames.removeAllViews();
        fvCharacter.removeAllViews();
        switch (mDetailType.getTimelineType()) {
            case 301:
                fvCharacter.setVisibility(View.VISIBLE);
                characterNames.setVisibility(View.GONE);
                for (int i = 0; i < roleNames.size(); i++) {
                    String tagName = roleNames.get(i).getRole_name();

                    TextView tvCharacterName = (TextView) View.inflate(this,
                            R.layout.detail_character_view, null);
                    tvCharacterName.setText(tagName);
                    fvCharacter.addView(tvCharacterName);

                }
                break;
            default:
                fvCharacter.setVisibility(View.GONE);
                characterNames.setVisibility(View.VISIBLE);
                for (int i = 0; i < roleNames.size(); i++) {
                    TextView tvCharacterName = (TextView) View.inflate(this,
                            R.layout.detail_character_view, null);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.bottomMargin = UIUtils.dip2px(3, this);

                    //角色名
                    de.greenrobot.daoexample.model.Character character = roleNames.get(i);
                    // Each line reads as role name, a grey "cn" marker, then the performer's name,
                    // separated by HTML non-breaking spaces and parsed with Html.fromHtml.
                    String roleName = String.format("%s &nbsp&nbsp<font color='#b2b3b4'>cn</font>&nbsp&nbsp %s", character.getRole_name(), character.getCoser_name());
                    tvCharacterName.setLayoutParams(params);
                    tvCharacterName.setText(Html.fromHtml(roleName));
                    characterNames.addView(tvCharacterName);
                }
        }
    }

    /**
     * Copies the intent's type and identifiers into the parsed detail, then wraps each multi
     * entry's path in a DetailImageData. It appends to the existing image list, so it is meant to
     * follow a fresh parse of mItem, as the success path does.
     */
    private void initTimelineItem() {
        mItem.setTimelineType(mDetailType.getTimelineType());
        mItem.setRp_id(mDetailType.getRp_id());
        mItem.setCp_id(mDetailType.getCp_id());
        mItem.setDp_id(mDetailType.getDp_id());
        mItem.setGid(mDetailType.getGid());
        mItem.setPost_id(mDetailType.getPost_id());
        mItem.setWp_id(mDetailType.getWp_id());
        mItem.setUd_id(mDetailType.getUd_id());
        for (Multi m : mItem.getMulti()) {
            DetailImageData d = new DetailImageData(m.getPath());
            mItem.getDetailImageDatas().add(d);
        }

    }


    /**
     * Picks the liked or unliked icon. A null, empty or "0" count hides the number but keeps its
     * space.
     */
    protected void processDing(boolean haveDing, String likenum) {

        if (haveDing) {
            ivLike.setImageResource(R.mipmap.praise_writer_liked);
        } else {
            ivLike.setImageResource(R.mipmap.praise_writer_unliked);
        }
        if (TextUtils.isEmpty(likenum) || "0".equals(likenum)) {
            tvLikeNum.setVisibility(View.INVISIBLE);
        } else {
            tvLikeNum.setVisibility(View.VISIBLE);
            tvLikeNum.setText(likenum);
        }
    }


    /**
     * Maps error codes to layouts: 120 and 140 show the not-exist message, NEED_LOGIN shows the
     * login prompt, NEED_FANS and WORK_LOKED switch to their reduced layouts, and any other code
     * shows the server text as a toast and as the failure message.
     */
    public void getDetailFailed(int status, String result) {
        try {
            switch (status) {
                case 120:
                case 140:
                    mProgressbarHelper.onFailed(getString(R.string.content_not_exist));
                    break;
                case MyConstants.NEED_LOGIN: {
                    mProgressbarHelper.onNeedLogin(getString(R.string.loginfirst));
                    judgeLogin();
                    break;
                }
                case MyConstants.NEED_FANS: {
                    // The error body is wrapped as {"data": body} to match the shape
                    // processNoFanData reads. A body that isn't a JSON object throws here and is
                    // caught below, leaving the progress view unchanged.
                    JSONObject object = new JSONObject();
                    JSONObject object_content = new JSONObject(result);
                    object.put("data", object_content);
                    initTimelineItem();
                    processNoFanData(object);
                    break;
                }
                case MyConstants.WORK_LOKED: {
                    MyToast.show(this, result);
                    processWorkLockData();
                    break;
                }
                default: {
                    MyToast.show(this, result);
                    mProgressbarHelper.onFailed(result);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reduced layout: a banner naming the work (or the fallback name when the work is empty), the
     * author's avatar, name and time, and an empty adapter. The comment, like, more, character and
     * intro areas are hidden.
     */
    private void processOutOfCircleData() {

        viewOutCircle.setVisibility(View.VISIBLE);
        TextView circle_tv = (TextView) viewOutCircle.findViewById(R.id.circle_name);
        if (!TextUtils.isEmpty(mItem.getWork())) {
            circle_tv.setText(Html.fromHtml(String.format(getString(R.string.work_from), "<font color='#ff6fa2'>" + mItem.getWork() + "</font>")));
        } else {
            circle_tv.setText(Html.fromHtml(String.format(getString(R.string.work_from), "<font color='#ff6fa2'>" + getString(R.string.orgin) + "</font>")));
        }
        imageLoader.displayImage(mItem.getProfile().getAvatar(), mHeadImg, BaseApplication.optionHead);
        if (!TextUtils.isEmpty(mItem.getProfile().getUname())) {
            mNameTv.setText(mItem.getProfile().getUname());
        }
        if (!TextUtils.isEmpty(mItem.getCtime())) {
            mTimeTv.setText(StringUtil.getOppositeTime(mItem.getCtime()));
        }

        viewOutCircle.findViewById(R.id.to_bcy).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The deep link is tried first. If starting it throws, for example when no app
                // handles it, gotoOther opens the web address for the same post instead.
                try {
                    gotoApp();
                } catch (Exception e) {
                    gotoOther();
                }

            }
        });
        rlBottom.setVisibility(View.VISIBLE);

        // The adapter is created or reused with its empty flag set, so the list shows only the two
        // headers.
        if(mContentAdapter==null){
            mContentAdapter=new DetailAdapter(this,mContentLv,mItem);
            mContentAdapter.setEmpty(true);
            mContentLv.setAdapter(mContentAdapter);
        }else{
            mContentAdapter.setEmpty(true);
            mContentAdapter.updateData();
        }
        rlComment.setVisibility(View.GONE);

        rlPraise.setVisibility(View.GONE);
        ivMore.setVisibility(View.GONE);
        mCharacterRly.setVisibility(View.GONE);

        mIntroTv.setVisibility(View.GONE);

        mProgressbarHelper.onSuccess();

    }

    /**
     * Reduced layout for a locked work. Unlike the out-of-circle layout, it also hides the avatar
     * and the time icon and fills in no author data.
     */
    private void processWorkLockData() {
        viewLocked.setVisibility(View.VISIBLE);
        rlBottom.setVisibility(View.VISIBLE);
        if(mContentAdapter==null){
            mContentAdapter=new DetailAdapter(this,mContentLv,mItem);
            mContentAdapter.setEmpty(true);
            mContentLv.setAdapter(mContentAdapter);
        }else{
            mContentAdapter.setEmpty(true);
            mContentAdapter.updateData();
        }
        mHeadImg.setVisibility(View.GONE);
        detailTimeImg.setVisibility(View.GONE);
        rlComment.setVisibility(View.GONE);

        rlPraise.setVisibility(View.GONE);
        ivMore.setVisibility(View.GONE);
        mCharacterRly.setVisibility(View.GONE);

        mIntroTv.setVisibility(View.GONE);

        mProgressbarHelper.onSuccess();
    }

    /**
     * Reads data.profile.uid, avatar and uname, and data.ctime. A missing key throws a
     * JSONException after onSuccess has already run, leaving the rest of this layout unset.
     */
    protected void processNoFanData(JSONObject response) {
        try {
            viewNeedFans.setVisibility(View.VISIBLE);


            mProgressbarHelper.onSuccess();

            rlBottom.setVisibility(View.VISIBLE);


            JSONObject data = (JSONObject) response.get("data");
            JSONObject profile = (JSONObject) data.get("profile");
            // The uid is stored so a click on the avatar or name can still open the author's
            // profile.
            mItem.setUid(profile.getString("uid"));
            String headAddress = profile.getString("avatar");
            String name = profile.getString("uname");

            if (null != mHeadImg) {
                imageLoader.displayImage(headAddress, mHeadImg, BaseApplication.optionHead);
            }

            String time = data.getString("ctime");

            if (!TextUtils.isEmpty(time)) {
                mTimeTv.setText(StringUtil.getOppositeTime(time));
            }

            if (null != mNameTv) {
                mNameTv.setText(name);
            }

            if(mContentAdapter==null){
                mContentAdapter=new DetailAdapter(this,mContentLv,mItem);
                mContentAdapter.setEmpty(true);
                mContentLv.setAdapter(mContentAdapter);
            }else{
                mContentAdapter.setEmpty(true);
                mContentAdapter.updateData();
            }
            rlComment.setVisibility(View.GONE);

            rlPraise.setVisibility(View.GONE);
            ivMore.setVisibility(View.GONE);
            mCharacterRly.setVisibility(View.GONE);

            mIntroTv.setVisibility(View.GONE);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After commenting, the returned count (if any) is stored and the adapter refreshed. The
        // comment list is then fetched again, and initData ends the loading state.
        if (requestCode == GOCOMMENT) {
            mProgressbarHelper.onLoading();

            if (data != null && !TextUtils.isEmpty(data.getStringExtra("commentNum"))) {
                mItem.setReply_count(data.getStringExtra("commentNum"));
                if(mContentAdapter!=null){
                    mContentAdapter.updateData();
                }

            }
            getCommentFrontData();

        } else if (requestCode == GOPERSON || requestCode == GOCOMMENTFROMPUSH) {
            mProgressbarHelper.onLoading();
            // Returning from a profile or from a push-opened comment screen reloads the full
            // detail, so follow or comment changes show.
            getDetailData();
        } else if (requestCode == GOSHARE && resultCode == 2001) {
            finish();
        }
    }


    public void onNetworkError() {
        mProgressbarHelper.onFailed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.civ_header_top:
            case R.id.tv_name_top:
            case R.id.detail_head_img:
            case R.id.detail_name_tv: {
                // All four avatar and name views open the author's profile for the uid on mItem;
                // the result triggers a full reload.
                Intent intent = new Intent(this, OtherInfoActivity.class);

                intent.putExtra("valueone", mItem.getUid());
                startActivityForResult(intent, GOPERSON);
                break;
            }
            case R.id.iv_back: {
                finish();
                break;
            }
            case R.id.iv_more: {
                showPop();
                break;
            }
            case R.id.iv_like: {
               // Liking needs a login; judgeLogin decides, and nothing happens when it returns
               // false.
               if(judgeLogin()){
                   dolike();
               }

                break;
            }
            case R.id.iv_comment:
            case R.id.tv_pinlun_num: {
                // Clearing from stops the next initData from jumping to the end of the list.
                from = "";
                Intent intent = new Intent(this, DetailCommentActivity.class);
                // With a null mItem the comment screen opens without any extras. Otherwise it
                // opens only when putCommentIntentValue allows it.
                if (mItem == null || putCommentIntentValue(intent)) {
                    startActivityForResult(intent, GOCOMMENT);
                }
                break;
            }
            case R.id.tv_setfans: {
                try {
                    // The fans-only banner's button tries the deep link, and if that throws it
                    // opens the app download page.
                    gotoApp();
                } catch (Exception e) {
                    e.printStackTrace();
                    gotoDownLoad();
                }
                break;
            }
            case R.id.detail_title_rly:
            case R.id.detail_title_tv: {
                gotoUtil.gotoAct(this, TeamDetailActivity.class, mItem.getGid(), mItem.getTitle());
                break;
            }
        }
    }

    /**
     * Builds a share Timeline from the intent identifiers and adds the current share image, title
     * and author name. The share screen also gets the delete-button flag.
     */
    protected void showPop() {
        Intent intent = new Intent();
        intent.setClass(this, ShareActivity.class);
        intent.putExtra("showDelBtn", showDelBtn);
        Timeline shareTimeline = DetailDataHelper.detailTypeToTimeline(mDetailType);
        shareTimeline.getDetail().setImg_src(mItem.getShareImage());
        shareTimeline.getDetail().setTitle(mItem.getTitle());
        shareTimeline.setOuname(mItem.getProfile().getUname());
        intent.putExtra("timeline", shareTimeline);
        startActivityForResult(intent, GOSHARE);
    }


    protected void getDetailData() {
        // Starts the first step of the chain; the reply goes to iDataCallBack.
        mHelper.getDetailData(iDataCallBack, mDetailType, this);
    }

    protected void getCommentFrontData() {
        // Fetches the comment list. Its reply makes initData render the screen again with the
        // current mItem.
        mHelper.getDetailCommentData(iDataCallBack, mDetailType, this);
    }


    public void setBackground(String file) {
        // Decodes and blurs the file off the main thread, then sets the result on the header
        // background.
        new setBgTask(file).execute();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The category is added only to the new intent. getIntent still returns the intent that
        // started the activity, since setIntent isn't called.
        intent.addCategory("android.intent.category.detail");
    }

    private void gotoApp() {
        String url = null;
        // For any type but 300, 301 or 302 url stays null, and Uri.parse(null) throws; at the
        // out-of-circle button that throw is caught and gotoOther runs, which then does nothing.
        switch (mItem.getTimelineType()) {
            case 300:
                url = "bcyapp_http://community.example/coser/detail/" + mDetailType.getCp_id() + "/" + mDetailType.getRp_id();
                break;
            case 301:
                url = "bcyapp_http://community.example/illust/detail/" + mDetailType.getDp_id() + "/" + mDetailType.getRp_id();
                break;
            case 302:
                url = "bcyapp_http://community.example/daily/detail/" + mDetailType.getUd_id();
                break;
        }
        Uri uri = Uri.parse(url);

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // The browser application id extra asks a browser handling the link to reuse one window
        // for this id.
        intent.putExtra("com.android.browser.application_id", "com.calvito.bcywebview");
        startActivity(intent);
    }

    private void gotoOther() {
        String url = null;
        switch (mItem.getTimelineType()) {
            case 300:
                url = "http://community.example/coser/detail/" + mDetailType.getCp_id() + "/" + mDetailType.getRp_id();
                break;
            case 301:
                url = "http://community.example/illust/detail/" + mDetailType.getDp_id() + "/" + mDetailType.getRp_id();
                break;
            case 302:
                url = "http://community.example/daily/detail/" + mDetailType.getUd_id();
                break;
        }
        // Types other than 300, 301 and 302 have no web address, and nothing opens.
        if (url == null) {
            return;
        }
        Uri uri = Uri.parse(url);

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    private void gotoDownLoad() {
        String url = "http://community.example/static/app";
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }


    /**
     * A second tap while a request is in flight is ignored. The current have_ding value decides
     * whether an unlike or a like request is sent.
     */
    private void dolike() {
        if (!isLiking) {
            isLiking = true;
            TimelineLikeHelper timelineLikeHelper = new TimelineLikeHelper();
            UpdateDataCallBack updateDataCallBack = new UpdateDataCallBack() {

                @Override
                public void getDataSucc(String url, String data) {
                    // On success the state is toggled locally instead of re-fetching, e.g. an
                    // unliked count of "12" becomes "13" and liked; a liked "12" becomes "11" and
                    // unliked.
                    if (mItem.isHave_ding()) {
                        mItem.setDing_num(StringUtil.getString((StringUtil.getInt(mItem.getDing_num()) - 1)));
                        mItem.setHave_ding(false);
                    } else {
                        mItem.setDing_num(StringUtil.getString((StringUtil.getInt(mItem.getDing_num()) + 1)));
                        mItem.setHave_ding(true);
                    }
                    processDing(mItem.isHave_ding(), mItem.getDing_num());
                }

                @Override
                public void getDataErrorCode(String url, int errorCode, String content) {
                    MyToast.show(DetailActivity.this, content);

                }

                @Override
                public void getDataError(String url) {
                    MyToast.show(DetailActivity.this, getString(R.string.operation_fail));

                }

                @Override
                public void getDataEnd(String url) {
                    // Runs when the request ends, whatever its outcome, so a failed request still
                    // frees the guard.
                    isLiking = false;
                }
            };
            if (mItem.isHave_ding()) {
                timelineLikeHelper.disLikeAll(updateDataCallBack, this, mDetailType);
            } else {
                timelineLikeHelper.doLikeAll(updateDataCallBack, this, mDetailType);
            }
        }
    }

    /**
     * Same as the boolean overload, but parses the flag with Boolean.valueOf, so only "true"
     * (ignoring case) counts as liked and null counts as not liked.
     */
    protected void processDing(String haveDing, String likenum) {
        Boolean ding = Boolean.valueOf(haveDing);
        if (ding) {
            ivLike.setImageResource(R.mipmap.praise_writer_liked);
        } else {
            ivLike.setImageResource(R.mipmap.praise_writer_unliked);
        }
        if (TextUtils.isEmpty(likenum) || "0".equals(likenum)) {
            tvLikeNum.setVisibility(View.INVISIBLE);
        } else {
            tvLikeNum.setVisibility(View.VISIBLE);
            tvLikeNum.setText(likenum);
        }

    }

    /**
     * Decodes a local image at reduced size and blurs it for the header background.
     */
    class setBgTask extends AsyncTask<Void, Void, Bitmap> {
        protected String mfile;

        setBgTask(String file) {
            mfile = file;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            Bitmap bitmap = null;
            try {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // inSampleSize 4 decodes at a quarter of each dimension, e.g. 1200x800 becomes
                // 300x200 (one sixteenth of the pixels), before fastblur runs.
                opts.inSampleSize = 4;
                byte[] result = ByteUtils.parseImageToByte(new File(mfile));
                Bitmap bm = BitmapFactory.decodeByteArray(result, 0, result.length, opts);
                // Any failure in reading, decoding or blurring is swallowed and leaves the bitmap
                // null, so nothing is set.
                bitmap = ImageManager.fastblur(bm);
            } catch (Exception e) {

            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bm) {
            // A null result, or a header view not yet found, leaves the current background in
            // place.
            if (null != bm) {
                if (null != mHeadBgImg)
                    mHeadBgImg.setImageBitmap(bm);
            }
        }
    }

    /**
     * 监听登录广播
     */
    private class MineLoginSucc extends BroadcastReceiver {

        /**
         * Runs on each login broadcast while registered, returning to the loading state and
         * refetching so the fuller content for the logged-in user appears.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            mProgressbarHelper.onLoading();
            getDetailData();
        }
    }


}
