/*
 * Shows the signed-in user's series as a paged pull-to-refresh list, loaded page by page from a
 * server endpoint with the user's token. onCreate builds the response callback and the views, then
 * initData requests page 1. DataProcessCenter reports back through iDataCallBack, and on success
 * processData writes into seriesItems, the same list that WorkSeriesAdapter draws. The fields
 * page, loading, hasMore and pageFailed together decide whether a refresh or a scroll to the end
 * sends a request, and which page it asks for. Tapping a row opens that series' index, and a
 * result of RESULT_OK from another screen reloads from page 1.
 */
package com.calvito.circle.circlemain.myseries;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calvito.circle.R;
import com.calvito.circle.base.BaseActivity;
import com.calvito.circle.base.net.datacenter.DataProcessCenter;
import com.calvito.circle.base.net.datacenter.IDataCallBack;
import com.calvito.circle.base.pagelayout.ActionbarHelper;
import com.calvito.circle.base.pagelayout.LoadingHelper;
import com.calvito.circle.base.userdata.UserDataHelper;
import com.calvito.circle.base.view.MyToast;
import com.calvito.circle.base.view.pulltorefresh.PullToRefreshBase;
import com.calvito.circle.base.view.pulltorefresh.PullToRefreshListView;
import com.calvito.circle.circlemain.detail.noveldetail.NovelIndexActivity;
import com.calvito.circle.circlemain.main.mainpage.read.NovelFollowActivity;
import com.calvito.circle.utils.HttpUtils;
import com.calvito.circle.utils.gotoUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.daoexample.model.SeriesItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyWorkSeriesActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        View.OnClickListener {

    private ListView mListView;
    private PullToRefreshListView refreshListView;
    private IDataCallBack iDataCallBack;
    /**
     * The adapter is given this same list instance, so clearing or appending here changes what the
     * adapter shows.
     */
    private List<SeriesItem> seriesItems = new ArrayList<SeriesItem>();
    private WorkSeriesAdapter mAdapter;

    /**
     * Page number is 1-based and sent as the "p" parameter; page 1 replaces the list and later
     * pages append to it.
     */
    private int page = 1;
    /**
     * True from initData until getDataEnd, so refreshes and last-item events are ignored while a
     * request is in flight.
     */
    private boolean loading = false;
    /**
     * Cleared by an empty response and set again by pull-to-refresh or a reload from page 1, so
     * once the end is reached, scrolling no longer requests.
     */
    private boolean hasMore = true;
    /** Set when the last request failed, so the next scroll requests the same page again. */
    private boolean pageFailed = false;
    private View mProgressbarView;
    private View mActionBarView;
    private LoadingHelper mProgressbarHelper;
    private ActionbarHelper mActionbarHelper;
    private View viewParent;

    /**
     * Builds the one callback shared by every request. Error paths set pageFailed so the next
     * scroll retries the same page, and getDataEnd resets loading and stops the refresh indicator.
     */
    private void dataCallBack() {
        iDataCallBack = new IDataCallBack() {

            @Override
            public void getDataSucc(String url, String data) {
                Gson gson = new Gson();
                // The JSON body is parsed as an array of SeriesItem through a TypeToken, because a
                // generic List type cannot be passed to Gson directly.
                List<SeriesItem> tempList = gson.fromJson(data,
                        new TypeToken<List<SeriesItem>>() {
                        }.getType());
                processData(tempList);
                mProgressbarHelper.onSuccess();
            }

            @Override
            public void getDataErrorCode(String url, int errorCode,
                    String errorMsg) {
                pageFailed = true;
                mProgressbarHelper.onFailed();
            }

            @Override
            public void getDataEmpty(String url) {
                // An empty response ends paging: page 1 shows the no-data state, and any later
                // page shows a toast that the bottom has been reached.
                refreshListView.mFooterLoadingView.setVisibility(View.GONE);
                hasMore = false;
                if (page == 1) {
                    mProgressbarHelper.onNodata("", true);
                } else {
                    MyToast.show(MyWorkSeriesActivity.this,
                            getString(R.string.has_reach_bottom));
                }
            }

            @Override
            public void getDataError(String url) {
                pageFailed = true;
                mProgressbarHelper.onFailed();
            }

            @Override
            public void getDataEnd(String url) {
                loading = false;
                refreshListView.onRefreshComplete();
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: iDataCallBack must exist before initData passes it on, and
        // refreshListView must be found in initUi before initAction attaches listeners to it.
        super.onCreate(savedInstanceState);
        viewParent = View.inflate(this, R.layout.myworkseries_layout, null);
        setContentView(viewParent);
        dataCallBack();
        initActionbar();
        initProgressbar();
        initUi();
        initAction();
        initData();
    }

    @Override
    protected void initProgressbar() {
        mProgressbarView = findViewById(R.id.base_progressbar);
        mProgressbarHelper = new LoadingHelper(viewParent);
        mProgressbarHelper
                .setActionCallbacks(new LoadingHelper.OnProgressCallbacks() {

                    // Retry sends the current page again; initData clears pageFailed before it
                    // sends.
                    @Override
                    public void onActionClick(int id) {
                        mProgressbarHelper.onLoading();
                        initData();
                    }
                });
        mProgressbarHelper.onLoading();
        // Routed to onClick, which opens NovelFollowActivity.
        findViewById(R.id.tv_desc_two).setOnClickListener(this);
    }

    @Override
    protected void initActionbar() {
        mActionBarView = findViewById(R.id.base_action_bar);
        mActionbarHelper = new ActionbarHelper(this, mActionBarView, false);
        mActionbarHelper.setTitle(getString(R.string.my_serise));
    }

    @Override
    protected void initUi() {
        refreshListView = (PullToRefreshListView) findViewById(R.id.lv);
        // Item clicks are attached to the inner ListView, which has a header row, so onItemClick
        // shifts the position by one.
        mListView = refreshListView.getRefreshableView();
    }

    @Override
    protected void initAction() {
        refreshListView
                .setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

                    @Override
                    public void onLastItemVisible() {
                        // Page is incremented before the request unless the last one failed, and
                        // loading is set first so repeated last-item events send only one request.
                        if (hasMore) {
                            if (!loading) {
                                loading = true;
                                if (!pageFailed) {
                                    page++;
                                }
                                initData();
                            }
                        } else {
                            // Once hasMore is false, the footer spinner is hidden and no request
                            // is sent.
                            refreshListView.mFooterLoadingView
                                    .setVisibility(View.GONE);
                        }
                    }
                });
        refreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // A pull while a request is running is ignored; otherwise paging restarts
                        // at page 1 and hasMore is set again.
                        if (!loading) {
                            hasMore = true;
                            loading = false;
                            page = 1;
                            initData();
                        }
                    }
                });
        mListView.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {

        // Set here as well as in the listeners, so retries and onActivityResult reloads also block
        // scroll paging until getDataEnd.
        loading = true;
        pageFailed = false;
        String url = HttpUtils.FOCUESNOVELSET;
        List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
        paramsList.add(new BasicNameValuePair("token", UserDataHelper
                .getInstance(this).getToken()));
        // For example, page 3 is sent as "p"="3".
        paramsList.add(new BasicNameValuePair("p", page + ""));
        HashMap<String, String> params = HttpUtils.getData(paramsList);
        DataProcessCenter dataProcessCenter = new DataProcessCenter(
                iDataCallBack, url, params, this, "FOCUESNOVELSET");
        dataProcessCenter.requestData();

    }

    /**
     * For example, a page-1 response of 10 items leaves 10 rows, and a page-2 response of 10 more
     * leaves 20. The adapter is created on the first success only; after that it is given the list
     * again and notified.
     */
    private void processData(List<SeriesItem> tempList) {

        if (page == 1) {
            seriesItems.clear();
        }
        seriesItems.addAll(tempList);
        if (mAdapter == null) {
            mAdapter = new WorkSeriesAdapter(this, seriesItems, "myseries");
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.setdata(seriesItems);
            mAdapter.notifyDataSetChanged();
        }
        // Passed on every load so the adapter can find visible rows when it updates subscription
        // state in place.
        mAdapter.setListView(mListView);

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position,
            long id) {
        // the list has a header row, so shift to the data index
        position--;

        // This range check drops the header (position -1 after the shift) and any row past the
        // data, such as a footer.
        if (position >= 0 && position < seriesItems.size()) {
            SeriesItem seriesItem = seriesItems.get(position);
            // Rows without a wns_id do nothing when tapped.
            if (!TextUtils.isEmpty(seriesItem.getWns_id())) {
                gotoUtil.gotoAct(this, NovelIndexActivity.class, seriesItem
                        .getWns_id());
            }
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.tv_desc_two:
            gotoUtil.gotoAct(this, NovelFollowActivity.class);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any OK result reloads from page 1, whatever the request code, and allows paging again.
        if (resultCode == RESULT_OK) {
            hasMore = true;
            page = 1;
            initData();
        }
    }

}
