/*
 * Shows a header summary and a paged list of Ask items for the user given by the intent's ouid.
 * onCreate inflates the layout, builds the one callback that both requests share, wires the views
 * and then loads the header and page 1. Responses are routed by URL: ASK_ASKINDEX fills the header
 * and ASK_ASKLIST replaces or extends the list. The flags loading, hasMore and pageFailed are
 * shared between the scroll and refresh listeners and the callbacks, and together they decide
 * which page is requested next and whether a request may start.
 */
package com.calvito.circle.circlemain.ask;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvito.circle.R;
import com.calvito.circle.base.BaseActivity;
import com.calvito.circle.base.net.datacenter.DataProcessCenter;
import com.calvito.circle.base.net.datacenter.IDataCallBack;
import com.calvito.circle.base.pagelayout.LoadingHelper;
import com.calvito.circle.base.userdata.UserDataHelper;
import com.calvito.circle.base.view.MyToast;
import com.calvito.circle.base.view.pulltorefresh.PullToRefreshBase;
import com.calvito.circle.base.view.pulltorefresh.PullToRefreshListView;
import com.calvito.circle.circlemain.ask.ask.WriteAskActivity;
import com.calvito.circle.circlemain.ask.question.QuestionActivity;
import com.calvito.circle.utils.HttpUtils;
import com.calvito.circle.utils.gotoUtil;
import com.calvito.circle.utils.string.StringUtil;
import com.calvito.circle.utils.universalimageloader.UIUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.daoexample.model.Ask;
import de.greenrobot.daoexample.model.AskHead;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AskActivity extends BaseActivity implements View.OnClickListener {

    private PullToRefreshListView mRefreshLv;
    private ListView mContentLv;

    private LoadingHelper mProgressbarHelper;

    private TextView mAskTvTop;

    private TextView mQuestionTv;
    private TextView mOthersAskTv;

    private TextView mAnswerNum;

    private AskListviewAdapter mAdapter;
    /**
     * Set when a list request starts and cleared only in getDataEnd, so it stops the scroll
     * listener from starting overlapping requests.
     */
    private boolean loading = false;
    /**
     * Cleared when a list page comes back empty and set again by a pull refresh.
     */
    private boolean hasMore = true;
    /** Set when the last list request failed, so the next scroll requests the same page again. */
    private boolean pageFailed = false;

    /**
     * Backing list shared with the adapter, so notifyDataSetChanged sees every change made to it
     * here.
     */
    private List<Ask> alist = new ArrayList<Ask>();
    /**
     * Replaced by each header response; doAsk reads its anonymous value, so before any response it
     * reads from this empty instance.
     */
    private AskHead askHead = new AskHead();
    /**
     * One-based page number sent as the p parameter.
     */
    private int pagenum = 1;
    private String ouid;
    private IDataCallBack iDataCallBack;
    private View parent;


    /**
     * Label templates whose %s takes a count string from AskHead.
     */
    private static final String QUESTION_FORMAT = "待回应问题(%s)";
    private static final String UNANSWER_FORMAT = "%s条待回应";
    private static final String ANSWER_FORMAT = "收到的勾搭(%s)";
    private static final String ANSWER_FORMAT2 = "的回应(%s)";
    /**
     * Display name from the intent, placed before the answer count when the viewer is not the
     * author.
     */
    private String mName;

    /**
     * Builds the single callback used by both requests. Each method checks which_url so it reacts
     * only to the request it concerns, and getDataEnd runs its cleanup for both.
     */
    private void onDataCallBack() {
        iDataCallBack = new IDataCallBack() {
            @Override
            public void getDataSucc(String which_url, String result) {
                Gson gson = new Gson();
                // A response whose URL matches neither constant is ignored.
                if (which_url.equals(HttpUtils.ASK_ASKINDEX)) {
                    askHead = gson.fromJson(result, new TypeToken<AskHead>() {
                    }.getType());
                    getHeaderInfoSuccess(askHead);
                } else if (which_url.equals(HttpUtils.ASK_ASKLIST)) {
                    // Parses the JSON array of one page into Ask objects.
                    List<Ask> templist = gson.fromJson(result, new TypeToken<List<Ask>>() {
                    }.getType());
                    renderAskList(templist);
                }
            }

            @Override
            public void getDataErrorCode(String which_url, int code, String msg) {
                // Only list failures set pageFailed, so the next scroll retries the same page
                // number. Header failures still switch the loading helper to its failed state.
                if (which_url.equals(HttpUtils.ASK_ASKLIST)) {
                    pageFailed = true;
                }
                mProgressbarHelper.onFailed();
            }

            @Override
            public void getDataEmpty(String which_url) {
                if (which_url.equals(HttpUtils.ASK_ASKLIST)) {
                    // An empty page after page 1 means the end was reached and shows a toast. An
                    // empty page 1 shows the no-data state. For example, if page 3 is empty, the
                    // toast shows, the footer spinner hides and hasMore becomes false, so later
                    // scrolls only hide the footer.
                    if (pagenum > 1) {
                        MyToast.show(AskActivity.this,
                                getString(R.string.has_reach_bottom));
                    } else {
                        mProgressbarHelper.onNodata("", true);
                    }
                    mRefreshLv.mFooterLoadingView.setVisibility(View.GONE);
                    hasMore = false;

                }
            }

            @Override
            public void getDataError(String which_url) {
                if (which_url.equals(HttpUtils.ASK_ASKLIST)) {
                    pageFailed = true;
                }
                mProgressbarHelper.onFailed();
            }

            @Override
            public void getDataEnd(String which_url) {
                // Runs after either request, releasing the scroll guard and ending the refresh
                // indicator.
                loading = false;
                mRefreshLv.onRefreshComplete();
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks the pull-to-refresh view to enter its refreshing state each time the screen
        // resumes.
        mRefreshLv.setRefreshing();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // parent must be inflated first because LoadingHelper wraps it. setContentView must come
        // before initUi, whose findViewById calls need the content in place.
        parent = View.inflate(this, R.layout.ask_newlayout, null);
        // The callback must exist before initData builds requests that take it as an argument.
        onDataCallBack();
        setContentView(parent);
        initArgs();
        initProgressbar();
        initUi();
        initAction();
        initData();
    }

    @Override
    protected void initArgs() {
        // Reads the target user id and display name from the intent extras valueone and valuetwo.
        ouid = StringUtil.getString(getIntent(), "valueone");
        mName = StringUtil.getString(getIntent(), "valuetwo");
    }

    @Override
    protected void initActionbar() {

    }

    @Override
    protected void initProgressbar() {
        // The retry action shows the loading state again and reruns both requests.
        mProgressbarHelper = new LoadingHelper(parent);
        mProgressbarHelper.setActionCallbacks(new LoadingHelper.OnProgressCallbacks() {
            @Override
            public void onActionClick(int viewId) {
                mProgressbarHelper.onLoading();
                initData();
            }
        });
        // Starts in the loading state until the first response arrives.
        mProgressbarHelper.onLoading();
    }

    @Override
    protected void initUi() {
        mOthersAskTv = (TextView) findViewById(R.id.ask_othersask_tv);
        mQuestionTv = (TextView) findViewById(R.id.ask_question_tv);
        findViewById(R.id.iv_back).setOnClickListener(this);
        mRefreshLv = (PullToRefreshListView) findViewById(R.id.ask_refresh_lv);
        mContentLv = mRefreshLv.getRefreshableView();

        mAskTvTop = (TextView) findViewById(R.id.ask_ask_tv_top);
        mAnswerNum = (TextView) findViewById(R.id.ask_header_anwser_tv);
        // Adds a blank footer row, 52 dp converted to pixels and painted with the background
        // color, below the last list item.
        View footer = new View(this);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, UIUtils.dip2px(52, this));
        footer.setLayoutParams(params);
        footer.setBackgroundColor(getResources().getColor(R.color.background));
        mContentLv.addFooterView(footer);
    }


    @Override
    protected void initAction() {
        mOthersAskTv.setOnClickListener(this);
        mAskTvTop.setOnClickListener(this);
        mQuestionTv.setOnClickListener(this);
        // A pull refresh always restarts paging: it clears hasMore, marks a load in progress, sets
        // pagenum to 1 and reloads the header and page 1, even if a scroll request is still
        // outstanding.
        mRefreshLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                hasMore = true;
                loading = false;
                if (!loading) {
                    loading = true;
                    pagenum = 1;
                    initData();
                }
            }
        });


        mRefreshLv
                .setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
                    @Override
                    public void onLastItemVisible() {
                        // At most one scroll-triggered request runs at a time. Once hasMore is
                        // false, reaching the last item only hides the footer loading view.
                        if (!loading) {
                            if (hasMore) {
                                // pagenum advances before the request, so the request sends the
                                // next page, e.g. 1 becomes 2, unless the last one failed.
                                loading = true;
                                // For example, after a failed request for page 3, pagenum stays at
                                // 3 and the retry asks for page 3 again.
                                if (!pageFailed) {
                                    pagenum = pagenum + 1;
                                }
                                getFrontDataTask();
                            } else {
                                mRefreshLv.mFooterLoadingView
                                        .setVisibility(View.GONE);
                            }
                        }

                    }
                });
        // mAdapter is still null at this point in onCreate. renderAskList creates the real adapter
        // and sets it when the first page arrives.
        mContentLv.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        getHeaderInfo();
        getFrontDataTask();
    }

    /**
     * Sends the token only when it is not empty, along with ouid. HttpUtils.getData turns the
     * pairs into the map that DataProcessCenter sends with ASK_ASKINDEX.
     */
    private void getHeaderInfo() {
        List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
        if (!TextUtils.isEmpty(UserDataHelper.getInstance().getToken())) {
            paramsList.add(new BasicNameValuePair("token", UserDataHelper
                    .getInstance(this).getToken()));
        }
        paramsList.add(new BasicNameValuePair("ouid", ouid));
        Map<String, String> map = HttpUtils.getData(paramsList);

        DataProcessCenter dataProcessCenter = new DataProcessCenter(
                iDataCallBack, HttpUtils.ASK_ASKINDEX, map, this, "ASK_ASKINDEX");
        dataProcessCenter.requestData();
    }

    private void getFrontDataTask() {
        // Clearing the flag here means pageFailed reflects only the most recent list request.
        pageFailed = false;
        List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
        paramsList.add(new BasicNameValuePair("ouid", ouid));
        paramsList.add(new BasicNameValuePair("p", pagenum + ""));
        if (!TextUtils.isEmpty(UserDataHelper.getInstance().getToken())) {
            paramsList.add(new BasicNameValuePair("token", UserDataHelper
                    .getInstance(this).getToken()));
        }
        // Each page holds up to 20 items.
        paramsList.add(new BasicNameValuePair("limit", "20"));
        Map<String, String> map = HttpUtils.getData(paramsList);
        DataProcessCenter dataProcessCenter = new DataProcessCenter(
                iDataCallBack, HttpUtils.ASK_ASKLIST, map, this, "ASK_ASKLIST");
        dataProcessCenter.requestData();

    }

    /**
     * Page 1 replaces the list and later pages append to it. For example, page 2 with 20 items
     * after a full page 1 gives 40 rows. The adapter is created once around alist; after that,
     * only a change notification is needed.
     */
    private void renderAskList(List<Ask> templist) {
        if (pagenum == 1) {
            alist.clear();
        }
        alist.addAll(templist);
        if (mAdapter == null) {
            mAdapter = new AskListviewAdapter(this, alist, StringUtil.notNullEndWith(ouid, UserDataHelper.getInstance(this).getUid()), mContentLv);
            mContentLv.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
        // Hides the loading or failed overlay once the list has data.
        mProgressbarHelper.onSuccess();
    }

    /**
     * Chooses between two header layouts. The author sees the pending-question label, their own
     * answer count and the top ask button. Anyone else sees the ask button and the answer count
     * after mName.
     */
    public void getHeaderInfoSuccess(AskHead askHead) {

        if (askHead.is_author()) { //是博主
            // 显示
            mOthersAskTv.setVisibility(View.INVISIBLE);
            mQuestionTv.setVisibility(View.VISIBLE);
            // The count arrives as a string. "0" shows a fixed resource string, and any other
            // value fills QUESTION_FORMAT; for example, "5" puts 5 in place of %s.
            if ("0".equals(askHead.getAsk_count())) {
                mQuestionTv.setText(getResources().getString(R.string.unansweredquestion));
            } else {
                mQuestionTv.setText(String.format(QUESTION_FORMAT, askHead.getAsk_count()));
            }
            mAnswerNum.setText(getString(R.string.mine) + String.format(ANSWER_FORMAT, askHead.getAnswer_count()));
            mAskTvTop.setVisibility(View.VISIBLE);
            mAskTvTop.getLayoutParams();
        } else {
            mQuestionTv.setVisibility(View.INVISIBLE);
            mOthersAskTv.setVisibility(View.VISIBLE);
            mAnswerNum.setText(mName + String.format(ANSWER_FORMAT2, askHead.getAnswer_count()));
            mAskTvTop.setVisibility(View.GONE);

        }
    }

    @Override
    public void onClick(View view) {
        // Both ask buttons lead to the same doAsk action.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ask_ask_tv_top:
            case R.id.ask_othersask_tv:
                doAsk();
                break;
            case R.id.ask_question_tv:
                doQuestion();
                break;
        }
    }

    private void doAsk() {
        // Opens the writing screen only when judgeLogin returns true. It passes ouid and the
        // anonymous value from the last header response.
        if (judgeLogin()) {
            gotoUtil.gotoAct(this, WriteAskActivity.class, ouid, askHead.getAnonymous());
        }
    }

    private void doQuestion() {
        // Opens the question screen with no login check.
        gotoUtil.gotoAct(this, QuestionActivity.class);
    }


}
