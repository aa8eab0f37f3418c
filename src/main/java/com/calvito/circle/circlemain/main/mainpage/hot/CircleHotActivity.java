/*
 * Shows a paged, pull-to-refresh list of hot timeline items for the id passed in the "valueone"
 * intent extra. initData sends the token, the id and a since cursor through DataProcessCenter. The
 * shared callback turns the JSON into Timeline items, and renderTimeline adds them while moving
 * since to the last item's ctime. Pulling down resets since and end_flag, and reaching the last
 * item loads the next page unless a load is running or the end was reached.
 */
package com.calvito.circle.circlemain.main.mainpage.hot;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.calvito.circle.R;
import com.calvito.circle.base.BaseActivity;
import com.calvito.circle.base.net.VolleyQueue;
import com.calvito.circle.base.net.datacenter.DataProcessCenter;
import com.calvito.circle.base.net.datacenter.IDataCallBack;
import com.calvito.circle.base.net.datacenter.timeline.TimelineFactory;
import com.calvito.circle.base.pagelayout.ActionbarHelper;
import com.calvito.circle.base.pagelayout.ProgressbarHelper;
import com.calvito.circle.base.userdata.UserDataHelper;
import com.calvito.circle.base.view.MyToast;
import com.calvito.circle.base.view.pulltorefresh.PullToRefreshBase;
import com.calvito.circle.base.view.pulltorefresh.PullToRefreshListView;
import com.calvito.circle.circlemain.main.mine.PersonListviewAdapter;
import com.calvito.circle.utils.HttpUtils;

import de.greenrobot.daoexample.model.Timeline;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CircleHotActivity extends BaseActivity {

    private RequestQueue queue;
    private View mActionBarView;
    private ProgressbarHelper mProgressbarHelper;
    private View mProgressbarView;
    private PullToRefreshListView mRefresh;
    private ListView mListView;
    private ActionbarHelper mActionbarHelper;

    /**
     * This is the list the adapter uses; it is changed in place so notifyDataSetChanged sees the
     * new rows.
     */
    private List<Timeline> mHelper = new ArrayList<Timeline>();
    private PersonListviewAdapter mAdapter;
    private String id = "";
    /**
     * "0" means the first page; after each page it holds the last item's ctime.
     */
    private String since = "0";
    /**
     * Set by initData and cleared by renderTimeline and getDataEnd; it blocks duplicate next-page
     * loads from onLastItemVisible.
     */
    private boolean loading = false;
    /**
     * Set on an empty response and cleared only by pull-to-refresh, so paging stops until then.
     */
    private boolean end_flag = false;
    private IDataCallBack iDataCallBack;

    private void onDataCallBack() {
        // Built once and passed to every request, so each handler reads the current since, which
        // can change between requests.
        iDataCallBack = new IDataCallBack() {
            @Override
            public void getDataSucc(String url, String json) {
                LinkedList<Timeline> templist = TimelineFactory.createTimeline(json);
                renderTimeline(templist);
            }

            @Override
            public void getDataErrorCode(String url, int errorCode, String message) {
                mProgressbarHelper.onFailed();
            }

            @Override
            public void getDataEmpty(String url) {
                mRefresh.mFooterLoadingView.setVisibility(View.GONE);
                // An empty first page shows the failure state, while an empty later page only
                // shows a bottom-reached toast.
                if (since.equals("0")) {
                    mProgressbarHelper.onFailed();
                } else {
                    MyToast.show(CircleHotActivity.this, getString(R.string.has_reach_bottom));
                }
                end_flag = true;
            }

            @Override
            public void getDataError(String url) {
                mProgressbarHelper.onFailed();
            }

            @Override
            public void getDataEnd(String url) {
                loading = false;
                mRefresh.onRefreshComplete();
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_list);
        // Must run before initData, or a null callback is passed to DataProcessCenter.
        onDataCallBack();
        initArgs();
        initActionbar();
        initProgressbar();
        initUi();
        initData();
        initAction();

    }

    @Override
    protected void initArgs() {
        // The value is null if the extra is absent, and is sent as the "id" parameter as is.
        id = getIntent().getStringExtra("valueone");
        queue = VolleyQueue.getRquest(this);
    }

    @Override
    protected void initUi() {

        mRefresh = (PullToRefreshListView) findViewById(R.id.topic_refresh_lv);
        mListView = mRefresh.getRefreshableView();

    }

    @Override
    protected void initActionbar() {
        mActionBarView = findViewById(R.id.base_action_bar);
        mActionbarHelper = new ActionbarHelper(this, mActionBarView, false);
        mActionbarHelper.setTitle(getString(R.string.circle_hotacg));
    }

    @Override
    protected void initProgressbar() {
        mProgressbarView = findViewById(R.id.base_progressbar);
        mProgressbarHelper = new ProgressbarHelper(mProgressbarView);
        mProgressbarHelper.setActionCallbacks(new ProgressbarHelper.OnProgressCallbacks() {
            @Override
            public void onActionClick(int id) {
                mProgressbarHelper.onLoading();
                // Retry reuses the current since, so a failed later page is requested again rather
                // than the first page.
                initData();
            }
        });
        mProgressbarHelper.onLoading();
    }

    @Override
    protected void initAction() {

        mRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting since to "0" makes renderTimeline clear the old items instead of
                // adding to them.
                since = "0";
                end_flag = false;
                initData();

            }
        });
        mRefresh.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Hides the footer spinner, since no more pages will be requested.
                if (end_flag) {
                    mRefresh.mFooterLoadingView.setVisibility(View.GONE);
                    return;
                }
                if (!loading && !end_flag) {
                    initData();
                }

            }
        });
    }

    @Override
    protected void initData() {

        // Set before the request so onLastItemVisible cannot start a second load meanwhile.
        loading = true;
        String url = HttpUtils.CIRCLEHOTWORKS;
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("token", UserDataHelper.getInstance(this).getToken()));
        pairs.add(new BasicNameValuePair("id", id));
        pairs.add(new BasicNameValuePair("since", since));
        HashMap<String, String> map = HttpUtils.getData(pairs);

        DataProcessCenter dataProcessCenter = new DataProcessCenter(iDataCallBack, url, map, this, "CIRCLEHOTWORKS");
        dataProcessCenter.requestData();
    }


    private void renderTimeline(LinkedList<Timeline> templist) {

        // The list is cleared only for the first page, so refresh replaces the items while paging
        // adds to them.
        if (since.equals("0")) {
            mHelper.clear();
        }
        // templist must not be empty, or get(size-1) throws. If the last item's ctime is "1500",
        // the next request sends since=1500.
        since = templist.get(templist.size() - 1).getCtime();
        mHelper.addAll(templist);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        } else {
            // The adapter is created on the first response and holds mHelper itself; later pages
            // only notify it.
            mAdapter = new PersonListviewAdapter(this, mHelper, "circlehot");
            mListView.setAdapter(mAdapter);
            mAdapter.setmListView(mListView);
        }
        // This repeats the cleanup in getDataEnd, so the list is ready again as soon as the rows
        // are shown.
        loading = false;
        mRefresh.onRefreshComplete();
        mProgressbarHelper.onSuccess();
    }


}
