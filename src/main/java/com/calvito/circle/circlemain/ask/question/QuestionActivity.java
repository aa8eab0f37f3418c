/*
 * Shows a paged list of unanswered questions (Ask objects) loaded from ASK_ANSWER, 20 per page.
 * Pulling down reloads from page 1; reaching the last row asks for the next page until an empty
 * response sets end_flag. The request callback and the two list listeners share pagenum, loading,
 * end_flag and pageFailed, which decide which page is requested next and whether a request is
 * allowed. After a failed request the same page is asked for again instead of skipping ahead. The
 * adapter is created on the first result and works on the same alist that this activity fills.
 */
package com.calvito.circle.circlemain.ask.question;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.calvito.circle.R;
import com.calvito.circle.base.BaseActivity;
import com.calvito.circle.base.net.datacenter.DataProcessCenter;
import com.calvito.circle.base.net.datacenter.IDataCallBack;
import com.calvito.circle.base.pagelayout.ActionbarHelper;
import com.calvito.circle.base.pagelayout.LoadingHelper;
import com.calvito.circle.base.timelinedatacenter.FlagUtils;
import com.calvito.circle.base.userdata.UserDataHelper;
import com.calvito.circle.base.view.MyToast;
import com.calvito.circle.base.view.pulltorefresh.PullToRefreshBase;
import com.calvito.circle.base.view.pulltorefresh.PullToRefreshListView;
import com.calvito.circle.utils.HttpUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.daoexample.model.Ask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 回答 页
 */
public class QuestionActivity extends BaseActivity {

    private ActionbarHelper mActionbarHelper;
    private PullToRefreshListView mRefreshLv;
    private ListView mContentLv;
    private QuestionListviewAdapter mAdapter;
    private View mActionBarView;
    private View mProgressbarView;
    private LoadingHelper mProgressbarHelper;
    /**
     * True from initData until getDataEnd; the last-item listener checks it so scrolling does not
     * start a second request while one is pending.
     */
    private boolean loading = false;
    /**
     * Set when the server returns nothing, so later scrolls only hide the footer; a
     * pull-to-refresh clears it.
     */
    private boolean end_flag = false;
    /**
     * Passed by reference to QuestionListviewAdapter, so clear/addAll here and deletions in the
     * adapter act on one list.
     */
    private List<Ask> alist = new ArrayList<Ask>();
    private int pagenum = 1;
    /** Set when the last request failed, so the next scroll requests the same page again. */
    private boolean pageFailed = false;
    private View viewParent;

    private IDataCallBack iDataCallBack;

    /**
     * A success parses the body as a JSON array of Ask through Gson's TypeToken. Both error paths
     * mark the page as failed and show the failure view. An empty body on page 1 shows the no-data
     * view and clears the list; on later pages it only reports the bottom. getDataEnd always
     * clears loading and stops the refresh animation.
     */
    private void onDataCallBack() {
        iDataCallBack = new IDataCallBack() {
            @Override
            public void getDataSucc(String url, String data) {
                Gson gson = new Gson();
                List<Ask> templist = gson.fromJson(data,
                        new TypeToken<List<Ask>>() {
                        }.getType());
                renderQuestion(templist);
            }

            @Override
            public void getDataErrorCode(String url, int errorCode, String content) {
                // Stops the next scroll from moving past this page. For example, if page 3 fails,
                // pagenum stays 3 and the next last-item event requests page 3 again.
                pageFailed = true;
                mProgressbarHelper.onFailed();
            }

            @Override
            public void getDataEmpty(String url) {
                if (pagenum > 1) {
                    MyToast.show(QuestionActivity.this, getString(R.string.has_reach_bottom));
                } else {
                    mProgressbarHelper.onNodata("", true);
                    alist.clear();
                    if (mAdapter == null) {
                        mAdapter = new QuestionListviewAdapter(QuestionActivity.this, alist);
                        mContentLv.setAdapter(mAdapter);
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }
                }
                mRefreshLv.mFooterLoadingView.setVisibility(View.GONE);
                end_flag = true;
            }

            @Override
            public void getDataError(String url) {
                pageFailed = true;
                mProgressbarHelper.onFailed();
            }

            @Override
            public void getDataEnd(String url) {
                loading = false;
                mRefreshLv.onRefreshComplete();
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        // Another screen raises FlagUtils.afterAnswer; the flag is cleared here after it triggers
        // one refresh, so later resumes do not reload.
        if (FlagUtils.afterAnswer) {
            mRefreshLv.setRefreshing();
            FlagUtils.afterAnswer = false;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewParent = View.inflate(this, R.layout.question_layout, null);
        setContentView(viewParent);
        // Must precede initData, which passes iDataCallBack to the request; initProgressbar and
        // initUi must also run first because the callbacks use mProgressbarHelper and mRefreshLv.
        onDataCallBack();
        initArgs();
        initActionbar();
        initProgressbar();
        initUi();
        initAction();
        initData();

    }

    @Override
    protected void initArgs() {
        FlagUtils.afterAsk = true;
    }

    @Override
    protected void initActionbar() {
        mActionBarView = findViewById(R.id.base_action_bar);
        mActionbarHelper = new ActionbarHelper(this, mActionBarView, false);
        mActionbarHelper.setTitle(getString(R.string.unansweredquestion));

    }

    @Override
    protected void initProgressbar() {
        mProgressbarView = findViewById(R.id.base_progressbar);
        mProgressbarHelper = new LoadingHelper(viewParent);
        mProgressbarHelper.setActionCallbacks(new ProgressCallBack());
        mProgressbarHelper.onLoading();
    }

    @Override
    protected void initUi() {
        mRefreshLv = (PullToRefreshListView) findViewById(R.id.question_refresh_lv);
        mContentLv = mRefreshLv.getRefreshableView();
    }

    @Override
    protected void initAction() {
        mRefreshLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to page 1 makes renderQuestion clear alist, so a refresh replaces the
                // list instead of appending.
                end_flag = false;
                pagenum = 1;
                initData();
            }
        });

        mRefreshLv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (!loading) {
                    if (!end_flag) {
                        // pagenum only moves forward after a successful page; after a failure the
                        // same number is requested again.
                        if (!pageFailed) {
                            pagenum++;
                        }
                        initData();
                    } else {
                        mRefreshLv.mFooterLoadingView.setVisibility(View.GONE);
                    }
                }
            }
        });

        mContentLv.setAdapter(mAdapter);
    }


    @Override
    protected void initData() {
        // loading and pageFailed are reset before the request so the callbacks set them from this
        // request's result alone.
        loading = true;
        pageFailed = false;
        String url = HttpUtils.ASK_ANSWER;
        Map<String, String> map = new HashMap<String, String>();
        List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
        paramsList.add(new BasicNameValuePair("token", UserDataHelper.getInstance(QuestionActivity.this).getToken()));
        paramsList.add(new BasicNameValuePair("p", "" + pagenum));
        paramsList.add(new BasicNameValuePair("limit", "20"));
        map = HttpUtils.getData(paramsList);
        DataProcessCenter dataProcessCenter = new DataProcessCenter(iDataCallBack, url, map, this, "ASK_ANSWER");
        dataProcessCenter.requestData();
    }


    /**
     * The retry action in the failure view reloads the current pagenum without changing it.
     */
    class ProgressCallBack implements LoadingHelper.OnProgressCallbacks {
        @Override
        public void onActionClick(int id) {
            mProgressbarHelper.onLoading();
            initData();
        }

    }

    /**
     * Page 1 replaces the list; later pages append. For example, page 2 with 20 items after a full
     * page 1 leaves 40 rows. The adapter is created on first use and only notified afterwards.
     */
    private void renderQuestion(List<Ask> templist) {
        if (pagenum == 1) {
            alist.clear();
        }
        alist.addAll(templist);
        if (mAdapter == null) {
            mAdapter = new QuestionListviewAdapter(this, alist);
            mContentLv.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
        mProgressbarHelper.onSuccess();

    }



}
