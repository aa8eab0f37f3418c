/*
 * Shows another user's profile: a header with name, avatar, blurred backdrop, gender icon, intro
 * and roles, above a paged list of that user's timeline posts, with a bottom bar that slides away
 * while scrolling. One IDataCallBack receives both the header request (USERSPACE_ACTION) and the
 * timeline requests (DOWNPULL_ACTION for the first page, UPPULL_ACTION for later pages), and each
 * callback method branches on the URL. Timeline paging shares state through since, loading and
 * end_flag: since is "0" for the first page and otherwise holds the id of the last item received.
 * The callback is built first in onCreate because every request takes iDataCallBack when it is
 * constructed. The bottom bar's state lives in isRlBottomShowing and isBottomAnimRunning, which
 * the scroll listener reads before it animates.
 */
package com.calvito.circle.circlemain.main.mine;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvito.circle.R;
import com.calvito.circle.base.BaseActivity;
import com.calvito.circle.base.BaseApplication;
import com.calvito.circle.base.constans.MyConstants;
import com.calvito.circle.base.net.datacenter.DataProcessCenter;
import com.calvito.circle.base.net.datacenter.IDataCallBack;
import com.calvito.circle.base.net.datacenter.timeline.TimelineFactory;
import com.calvito.circle.base.pagelayout.ProgressbarHelper;
import com.calvito.circle.base.userdata.UserDataHelper;
import com.calvito.circle.base.view.CircleImageView;
import com.calvito.circle.base.view.MyToast;
import com.calvito.circle.base.view.pulltorefresh.PullToRefreshBase;
import com.calvito.circle.base.view.pulltorefresh.PullToRefreshListView;
import com.calvito.circle.circlemain.ask.AskActivity;
import com.calvito.circle.utils.HttpUtils;
import com.calvito.circle.utils.file.ImageManager;
import com.calvito.circle.utils.universalimageloader.UIUtils;
import com.calvito.circle.utils.universalimageloader.core.ImageLoader;
import com.calvito.circle.utils.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.google.gson.Gson;

import de.greenrobot.daoexample.model.MineInfo;
import de.greenrobot.daoexample.model.Role;
import de.greenrobot.daoexample.model.Timeline;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class OtherInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read from the "valueone" extra and sent with both the header and timeline requests; also
     * passed on to AskActivity.
     */
    private String uid = "";
    private ListView mListView;
    private PullToRefreshListView mRefresh;
    /**
     * True from the start of initData until getDataEnd reports a timeline URL; the pull-to-refresh
     * and last-item listeners check it so that only one timeline request runs at a time.
     */
    private boolean loading = false;
    /**
     * Set when a timeline request comes back empty; blocks further load-more requests until a
     * pull-to-refresh clears it.
     */
    private boolean end_flag = false;
    /**
     * "0" selects DOWNPULL_ACTION and leaves out the since parameter; any other value is the tl_id
     * of the last unfiltered item and selects UPPULL_ACTION.
     */
    private String since = "0";
    /**
     * Sent as the filter parameter; getDataEmpty adds the empty footer only while it equals
     * "origin".
     */
    private String filter = "origin";
    /**
     * Empty-state footer; the footer-count checks expect it to be the second footer, after the
     * spacer added in initUi.
     */
    private RelativeLayout issue_empty;
    /**
     * Shared with mAdapter; renderTimeline changes it in place and then notifies the adapter.
     */
    private List<Timeline> tlist = new ArrayList<Timeline>();
    private ImageLoader imageLoader;
    private PersonListviewAdapter mAdapter;
    private View mProgressbarView;
    private ProgressbarHelper mProgressbarHelper;

    private MineInfo mineInfo;
    private ImageView back;

    private View header;
    private ImageView mBack;
    private CircleImageView touxiang_iv;
    private TextView tvName;
    private ImageView ivGender;
    private TextView tv_intro;
    private TextView tv_role;
    private RelativeLayout rlBottom;


    private IDataCallBack iDataCallBack;

    /**
     * Must run before any request, because the requests capture iDataCallBack when they are
     * created.
     */
    private void OnDataCallBack() {
        iDataCallBack = new IDataCallBack() {

            @Override
            public void getDataSucc(String url, String data) {
                Gson gson = new Gson();
                if (url.equals(HttpUtils.DOWNPULL_ACTION) || url.equals(HttpUtils.UPPULL_ACTION)) {

                    // The page is parsed once and then filtered; renderTimeline gets both lists so
                    // the paging cursor comes from the raw page. For example, if the last of ten
                    // items has a type that is filtered out, since still moves to that item's id
                    // and the same page is not fetched again.
                    LinkedList<Timeline> templist = TimelineFactory.createTimeline(data);
                    List<Timeline> result = popIllegaItem(templist);
                    renderTimeline(result, templist);
                } else if (url.equals(HttpUtils.USERSPACE_ACTION)) {
                    // The whole response becomes MineInfo; processData fills the header and
                    // onSuccess hides the progress view.
                    mineInfo = gson.fromJson(data, MineInfo.class);
                    processData();
                    mProgressbarHelper.onSuccess();
                }
            }

            @Override
            public void getDataErrorCode(String url, int errorCode, String content) {
                // Only a first-page timeline error shows the empty view; a load-more error changes
                // nothing in this method. Header errors pick the login prompt or the failure view
                // by error code.
                if (url.equals(HttpUtils.DOWNPULL_ACTION)) {
                    issue_empty.setVisibility(View.VISIBLE);
                } else if (url.equals(HttpUtils.USERSPACE_ACTION)) {
                    if (errorCode == MyConstants.NEED_LOGIN) {
                        mProgressbarHelper.onNeedLogin();
                    } else {
                        mProgressbarHelper.onFailed();
                    }
                }

            }

            @Override
            public void getDataEmpty(String url) {
                // The footer spinner is hidden in both cases. On the first page the empty footer
                // is added only while the spacer is the sole footer, so repeated empty refreshes
                // do not add it twice; on later pages a toast says the bottom was reached. Both
                // set end_flag.
                if (url.equals(HttpUtils.DOWNPULL_ACTION) || url.equals(HttpUtils.UPPULL_ACTION)) {
                    mRefresh.mFooterLoadingView.setVisibility(android.view.View.GONE);
                    if (since.equals("0")) {
                        if (filter.equals("origin") && mListView.getFooterViewsCount() == 1) {
                            mListView.addFooterView(issue_empty);
                            issue_empty.setVisibility(View.VISIBLE);
                        }
                    } else {
                        MyToast.show(OtherInfoActivity.this,
                                getString(R.string.has_reach_bottom));
                    }
                    end_flag = true;
                } else if (url.equals(HttpUtils.USERSPACE_ACTION)) {
                    mProgressbarHelper.onFailed();
                }
            }

            @Override
            public void getDataError(String url) {

                // Same split as getDataErrorCode, except a header error always shows the failure
                // view.
                if (url.equals(HttpUtils.DOWNPULL_ACTION)) {
                    issue_empty.setVisibility(View.VISIBLE);
                } else if (url.equals(HttpUtils.USERSPACE_ACTION)) {
                    mProgressbarHelper.onFailed();
                }
            }

            @Override
            public void getDataEnd(String url) {
                // This runs after every request, header requests included. Only timeline requests
                // clear the loading guard; every request stops the pull-to-refresh indicator.
                if (!url.equals(HttpUtils.USERSPACE_ACTION)) {
                    loading = false;
                }
                mRefresh.onRefreshComplete();
            }

        };

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: callback, then uid and adapter, then the progress view in its loading
        // state, then views and listeners. The header and first-page requests are started last.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine);

        OnDataCallBack();

        initArgs();
        initProgressbar();
        initUi();
        initAction();
        getHeaderData();
        initData();

    }

    @Override
    protected void initArgs() {

        // getStringExtra gives null when the extra is absent; onClick checks this with
        // TextUtils.isEmpty.
        uid = getIntent().getStringExtra("valueone");
        imageLoader = ImageLoader.getInstance();
        // The adapter wraps tlist itself, so changes to tlist appear after notifyDataSetChanged.
        mAdapter = new PersonListviewAdapter(this, tlist, "user");
    }

    @Override
    protected void initProgressbar() {
        mProgressbarView = findViewById(R.id.base_progressbar);
        mProgressbarHelper = new ProgressbarHelper(mProgressbarView);
        mProgressbarHelper.setActionCallbacks(new ProgressbarHelper.OnProgressCallbacks() {

            @Override
            public void onActionClick(int id) {
                // Both login targets lead to judgeLogin. Any other action reruns the header and
                // timeline requests.
                switch (id) {
                    case R.id.progressbar_needlog_tv:
                        judgeLogin();
                        break;
                    case R.id.progressbar_needlog_layout:
                        judgeLogin();
                        break;
                    default:
                        getHeaderData();
                        initData();
                        break;
                }
            }
        });
        // Stays in the loading state until the header callback calls onSuccess, onFailed or
        // onNeedLogin; timeline results never change it.
        mProgressbarHelper.onLoading();
    }

    @Override
    protected void initUi() {

        // Inflated apart from the activity layout and added as a list header, so the profile
        // scrolls with the posts.
        header = View.inflate(this, R.layout.fragment_other, null);

        issue_empty = (RelativeLayout) View.inflate(this, R.layout.mine_footer, null);
        mRefresh = ((PullToRefreshListView) findViewById(R.id.listView));
        mListView = mRefresh.getRefreshableView();
        rlBottom = (RelativeLayout) findViewById(R.id.rl_bottom);

        back = (ImageView) findViewById(R.id.iv_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);

        mBack = (ImageView) header.findViewById(R.id.mask_user_head);
        touxiang_iv = (CircleImageView) header.findViewById(R.id.person_head_img);
        tvName = (TextView) header.findViewById(R.id.person_name_tv);
        ivGender = (ImageView) header.findViewById(R.id.iv_gender);
        tv_intro = (TextView) header.findViewById(R.id.tv_intro);
        tv_role = (TextView) header.findViewById(R.id.tv_role);

        mListView.setAdapter(mAdapter);
        mListView.addHeaderView(header);
        // This 60dp spacer is the list's first footer. renderTimeline and getDataEmpty read a
        // footer count of 1 as spacer only and 2 as spacer plus issue_empty.
        View view = new View(this);
        view.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, UIUtils.dip2px(60, this)));
        mListView.addFooterView(view);
        mAdapter.setmListView(mListView);

        rlBottom.findViewById(R.id.rl_gouda).setOnClickListener(this);

        back.setOnClickListener(this);

    }

    @Override
    protected void initAction() {
        mRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Ignored while a request is running. Otherwise the cursor and end flag are reset,
                // so the next request is DOWNPULL_ACTION and renderTimeline clears the list.
                if (!loading) {
                    since = "0";
                    end_flag = false;
                    initData();
                }
            }
        });
        mRefresh.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Loads the next page only if no empty page has arrived and nothing is loading;
                // once the end is reached it just hides the footer spinner.
                if (!end_flag) {
                    if (!loading) {
                        initData();
                    }
                } else {
                    mRefresh.mFooterLoadingView.setVisibility(android.view.View.GONE);
                }
            }
        });

        mRefresh.setOnScrollListener(new AbsListView.OnScrollListener() {

            // lastY of -1 means no baseline offset yet; lastVisibleItem is the row the baseline
            // was taken on.
            int lastVisibleItem, lastY = -1;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_FLING: // 滚动
                        break;
                    case SCROLL_STATE_IDLE: // 静止
                        // When scrolling stops on the last row the bar is shown. The follow-up
                        // after 100 ms calls showBottom only if the bar is neither shown nor
                        // animating at that moment.
                        if (view.getLastVisiblePosition() == view.getCount() - 1) {
                            showBottom();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isRlBottomShowing
                                            && !isBottomAnimRunning) {
                                        showBottom();
                                    }
                                }
                            }, 100);
                        }
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL: // 滚动
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

                // Only the first child's top offset is tracked; offsets are compared only between
                // callbacks that see the same first row.
                View firstVisibleView = mListView.getChildAt(0);
                if (firstVisibleView != null) {
                    int nowY = Math.abs(firstVisibleView.getTop());
                    int compare = nowY - lastY;
                    // While the header row is first, the baseline is only recorded and the bar is
                    // never moved.
                    if (firstVisibleItem == 0) {
                        if (-1 == lastY) {
                            lastY = nowY;
                        }
                        lastY = nowY;
                        lastVisibleItem = firstVisibleItem;

                    } else {

                        // A new first row makes the old offset meaningless, so the baseline is
                        // cleared and taken again on the next callback.
                        if (lastVisibleItem != firstVisibleItem) {
                            lastY = -1;
                            lastVisibleItem = firstVisibleItem;
                        } else {

                            if (-1 == lastY) {
                                lastY = nowY;
                                lastVisibleItem = firstVisibleItem;
                            } else if (compare > 5 && isRlBottomShowing
                                    && !isBottomAnimRunning) {
                                hideBottom();
                            } else if (compare < -5
                                    && !isRlBottomShowing
                                    && !isBottomAnimRunning) {
                                showBottom();
                            }

                            lastY = nowY;
                            lastVisibleItem = firstVisibleItem;
                        }
                    }
                }
            }
        });

    }

    @Override
    protected void initData() {
        // Set before the request is sent; getDataEnd clears it.
        loading = true;

        List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
        paramsList.add(new BasicNameValuePair("token", UserDataHelper.getInstance().getToken()));
        paramsList.add(new BasicNameValuePair("uid", uid));
        paramsList.add(new BasicNameValuePair("type", "user"));
        if (!TextUtils.isEmpty(filter)) {
            paramsList.add(new BasicNameValuePair("filter", filter));
        }

        // The same since test picks both the parameter and the endpoint; the last constructor
        // argument is a tag string matching the endpoint.
        if (!since.equals("0")) {
            paramsList.add(new BasicNameValuePair("since", since));
        }

        HashMap<String, String> params = HttpUtils.getData(paramsList);
        DataProcessCenter dataProcessCenter;
        if (!since.equals("0")) {
            dataProcessCenter = new DataProcessCenter(iDataCallBack, HttpUtils.UPPULL_ACTION,
                    params, this, "UPPULL_ACTION");
        } else {
            dataProcessCenter = new DataProcessCenter(iDataCallBack, HttpUtils.DOWNPULL_ACTION,
                    params, this, "DOWNPULL_ACTION");
        }
        dataProcessCenter.requestData();
    }

    /**
     * Sends only token and uid; the result is handled by the USERSPACE_ACTION branches of the
     * callback.
     */
    private void getHeaderData() {
        List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
        paramsList.add(new BasicNameValuePair("token", UserDataHelper.getInstance().getToken()));
        paramsList.add(new BasicNameValuePair("uid", uid));
        HashMap<String, String> params = HttpUtils.getData(paramsList);
        String url = HttpUtils.USERSPACE_ACTION;
        DataProcessCenter dataProcessCenter = new DataProcessCenter(iDataCallBack, url, params,
                this, "USERSPACE_ACTION");
        dataProcessCenter.requestData();
    }

    private void processData() {
        if (mineInfo != null) {
            tvName.setText(mineInfo.getUname());
            String avatar = mineInfo.getAvatar();
            if (!TextUtils.isEmpty(avatar) && avatar.startsWith("http://")) {
                imageLoader.displayImage(mineInfo.getAvatar(), touxiang_iv, BaseApplication.optionHead);

                // A second load fetches the bitmap, blurs it with ImageManager.fastblur and uses
                // it as the header backdrop, while displayImage fills the round avatar.
                ImageLoader.getInstance().loadImage(mineInfo.getAvatar(),
                        new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view,
                                                          Bitmap loadedImage) {
                                Bitmap blur = ImageManager.fastblur(loadedImage);
                                mBack.setImageBitmap(blur);


                            }
                        });
            } else {

                Bitmap back = BitmapFactory.decodeResource(getResources(),
                        R.mipmap.detail_head_bg);
                Bitmap blur = ImageManager.fastblur(back);
                mBack.setImageBitmap(blur);
                touxiang_iv.setImageResource(R.mipmap.user_pic_big);

            }

            String sex = mineInfo.getSex();
            // Sex "0" shows the girl icon; any other value, null included, shows the boy icon.
            if ("0".equals(sex)) {
                ivGender.setImageResource(R.mipmap.profile_girl);
            } else {
                ivGender.setImageResource(R.mipmap.profile_boy);
            }

            if (!TextUtils.isEmpty(mineInfo.getSelf_intro())) {
                // The intro is rendered as HTML; an empty intro hides the view.
                tv_intro.setText(Html.fromHtml(mineInfo.getSelf_intro()));
                tv_intro.setVisibility(View.VISIBLE);
            } else {
                tv_intro.setVisibility(View.GONE);

            }
            StringBuilder sb = new StringBuilder();
            // Role names are joined with "/" and the trailing slash is cut off, so roles A and B
            // give "A/B/" and then "A/B". No roles gives an empty string, which hides the view.
            for (Role r : mineInfo.getRoles()) {
                sb.append(r.getType_name() + "/");
            }

            if (!TextUtils.isEmpty(sb.toString())) {
                String result = sb.toString().substring(0, sb.toString().length() - 1);
                tv_role.setText(result);
                tv_role.setVisibility(View.VISIBLE);
            } else {
                tv_role.setVisibility(View.GONE);
            }
        }
    }

    private void renderTimeline(List<Timeline> templist, List<Timeline> noFilterTimeline) {
        // A first-page result replaces the list; later pages append to it.
        if (since.equals("0")) {
            tlist.clear();
        }

        if (!noFilterTimeline.isEmpty()) {
            Timeline timeline = noFilterTimeline.get(noFilterTimeline.size() - 1);
            since = timeline.getTl_id();
            // Two footers mean issue_empty is attached, so it is removed once a page has items.
            if (mListView.getFooterViewsCount() == 2) {
                mListView.removeFooterView(issue_empty);
            }

        } else {
            // Covers a first page that parsed to no items; the footer count check stops
            // issue_empty from being added twice.
            if (since.equals("0") && mListView.getFooterViewsCount() == 1) {
                mListView.addFooterView(issue_empty);
            }
        }
        // Only filtered items are shown, so a page can add none while since still advances.
        tlist.addAll(templist);
        mAdapter.notifyDataSetChanged();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_gouda:
                // Opens the ask screen only after the header has loaded and uid is non-empty,
                // passing uid and the user name.
                if (mineInfo != null && !TextUtils.isEmpty(uid)) {
                    Intent intent = new Intent(this, AskActivity.class);
                    intent.putExtra("valueone", uid);
                    intent.putExtra("valuetwo", mineInfo.getUname());
                    startActivity(intent);
                }
                break;
            case R.id.iv_back:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Read by the scroll listener; both are updated by delayed runnables once an animation's 200
     * ms are over.
     */
    public boolean isRlBottomShowing = true;
    public boolean isBottomAnimRunning = false;

    /**
     * Slides the bar back to translationY 0 over 200 ms. isBottomAnimRunning stays true for the
     * same 200 ms, which keeps onScroll from starting another toggle mid-animation.
     */
    public void showBottom() {
        if (rlBottom != null) {
            ObjectAnimator.ofFloat(rlBottom, "translationY", 0)
                    .setDuration(200).start();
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

    public void hideBottom() {
        if (rlBottom != null) {
            // Slides the bar down by 68dp over 200 ms, then marks it hidden.
            ObjectAnimator.ofFloat(rlBottom, "translationY", UIUtils.dip2px(68, this))
                    .setDuration(200).start();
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


    // Keeps only the timeline types this page can display.
    private List<Timeline> popIllegaItem(List<Timeline> templist) {
        // Keeps input order and drops every type not listed, so a whole page can filter down to
        // nothing.
        List<Timeline> result = new LinkedList<>();
        for (Timeline t : templist) {
            switch (TimelineFactory.whichType(t)) {
                case 300:
                case 301:
                case 302:
                case 303:
                case 305:
                case 306:
                case 310:
                    result.add(t);
                    break;
                default:

                    break;
            }


        }
        return result;
    }

}
