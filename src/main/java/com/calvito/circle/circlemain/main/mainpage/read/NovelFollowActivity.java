/*
 * Shows a paged, pull-to-refresh list of series items for one fixed work id, loaded through
 * DataProcessCenter requests whose results all arrive at one shared IDataCallBack that tells them
 * apart by URL. The fields page, loading, hasMore and pageFailed coordinate refresh, load-more and
 * retry. When a list page comes back empty, paging stops and a second request fetches hot works to
 * fill a footer shown under the list. A login broadcast, received between onCreate and onDestroy,
 * reloads the list from page 1.
 */
package com.calvito.circle.circlemain.main.mainpage.read;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calvito.circle.R;
import com.calvito.circle.base.BaseActivity;
import com.calvito.circle.base.BaseApplication;
import com.calvito.circle.base.net.datacenter.DataProcessCenter;
import com.calvito.circle.base.net.datacenter.IDataCallBack;
import com.calvito.circle.base.pagelayout.ActionbarHelper;
import com.calvito.circle.base.pagelayout.ProgressbarHelper;
import com.calvito.circle.base.userdata.UserDataHelper;
import com.calvito.circle.base.view.MyToast;
import com.calvito.circle.base.view.pulltorefresh.PullToRefreshBase;
import com.calvito.circle.base.view.pulltorefresh.PullToRefreshListView;
import com.calvito.circle.circlemain.detail.noveldetail.NovelIndexActivity;
import com.calvito.circle.circlemain.myseries.MyWorkSeriesActivity;
import com.calvito.circle.circlemain.myseries.WorkSeriesAdapter;
import com.calvito.circle.utils.HttpUtils;
import com.calvito.circle.utils.gotoUtil;
import com.calvito.circle.utils.universalimageloader.core.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.daoexample.model.SeriesItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NovelFollowActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private PullToRefreshListView refreshListView;
    private ListView mListView;
    private WorkSeriesAdapter mAdapter;
    /**
     * Backs the adapter directly; processData changes this same list in place, and it is cleared
     * only when page 1 arrives.
     */
    private List<SeriesItem> seriesItems = new ArrayList<SeriesItem>();

    /**
     * One-based page number sent as "p"; refresh, the login broadcast and an OK activity result
     * all reset it to 1.
     */
    private int page = 1;
    private MineLoginSucc mineLoginSucc;
    private View viewParent;
    private IDataCallBack iDataCallBack;
    private ProgressbarHelper mProgressbarHelper;
    private View mProgressbarView;
    /**
     * Blocks overlapping list requests: callers set it before initData, and getDataEnd or
     * processData clears it.
     */
    private boolean loading = false;
    /**
     * Becomes false after an empty page, which stops onLastItemVisible from requesting more until
     * a refresh or login sets it back.
     */
    private boolean hasMore = true;
    /** Set when the last request failed, so the next scroll requests the same page again. */
    private boolean pageFailed = false;


    /**
     * Must run before any request, since initData and getFooter both hand iDataCallBack to
     * DataProcessCenter; onCreate calls it first for that reason.
     */
    private void onDataCallBack() {
        iDataCallBack = new IDataCallBack() {

            @Override
            public void getDataSucc(String url, String data) {
                Gson gson = new Gson();
                if (url.equals(HttpUtils.CIRCLENOVELSET)) {
                    TypeToken<List<SeriesItem>> typeToken = new TypeToken<List<SeriesItem>>() {
                    };
                    // The anonymous TypeToken keeps the generic element type so Gson can build
                    // SeriesItem objects from the JSON array.
                    List<SeriesItem> tempList = gson.fromJson(data, typeToken.getType());
                    processData(tempList);
                    mProgressbarHelper.onSuccess();
                } else if (url.equals(HttpUtils.NOVELHOTWORKS)) {
                    renderFooter(data);
                }

            }

            @Override
            public void getDataErrorCode(String url, int code, String message) {
                // A failed list page is remembered so the next scroll requests the same page
                // again, while a failed footer request only hides the footer.
                if (url.equals(HttpUtils.CIRCLENOVELSET)) {
                    pageFailed = true;
                    mProgressbarHelper.onFailed();
                } else if (url.equals(HttpUtils.NOVELHOTWORKS)) {
                    footer.setVisibility(View.GONE);
                }

            }

            @Override
            public void getDataEmpty(String url) {
                if (url.equals(HttpUtils.CIRCLENOVELSET)) {
                    refreshListView.mFooterLoadingView.setVisibility(View.GONE);
                    hasMore = false;
                    // On page 1 an empty result still goes through processData with an empty list,
                    // so stale items are cleared; on later pages only the bottom-reached toast is
                    // shown.
                    if (page == 1) {
                        List<SeriesItem> templist = new ArrayList<SeriesItem>();
                        processData(templist);
                    } else {
                        MyToast.show(NovelFollowActivity.this, getString(R.string.has_reach_bottom));
                    }
                    // The footer is fetched only while the list has exactly one footer view; once
                    // renderFooter adds its footer the count rises, so repeated empty pages
                    // neither refetch nor add it twice.
                    if (mListView.getFooterViewsCount() == 1)
                        getFooter();
                }
            }

            @Override
            public void getDataError(String url) {
                if (url.equals(HttpUtils.CIRCLENOVELSET)) {
                    pageFailed = true;
                    mProgressbarHelper.onFailed();
                } else if (url.equals(HttpUtils.NOVELHOTWORKS)) {
                    footer.setVisibility(View.GONE);
                }
            }

            @Override
            public void getDataEnd(String url) {
                // Runs after every request, footer ones included, so the loading flag and refresh
                // spinner are reset whatever the outcome.
                loading = false;
                refreshListView.onRefreshComplete();
            }
        };

    }

    /**
     * The receiver registered here is unregistered in onDestroy, so the two must stay paired.
     */
    private void register() {
        mineLoginSucc = new MineLoginSucc();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.circle.loginsucc");
        registerReceiver(mineLoginSucc, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mineLoginSucc);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The root view is inflated before setContentView so initProgressbar can build
        // ProgressbarHelper on it.
        viewParent = View.inflate(this, R.layout.myworkseries_layout, null);
        onDataCallBack();
        register();
        setContentView(viewParent);
        initActionbar();
        initProgressbar();
        initUi();
        initAction();
        initData();
    }

    @Override
    protected void initProgressbar() {
        mProgressbarView = findViewById(R.id.base_progressbar);
        mProgressbarHelper = new ProgressbarHelper(viewParent);
        mProgressbarHelper.setActionCallbacks(new ProgressbarHelper.OnProgressCallbacks() {

            @Override
            public void onActionClick(int id) {
                mProgressbarHelper.onLoading();
                initData();
            }
        });
        mProgressbarHelper.onLoading();
        findViewById(R.id.tv_desc_two).setOnClickListener(this);

    }

    private View mActionBarView;
    private ActionbarHelper mActionbarHelper;

    @Override
    protected void initActionbar() {
        mActionBarView = findViewById(R.id.base_action_bar);
        mActionbarHelper = new ActionbarHelper(this, mActionBarView, false);
        mActionbarHelper.setTitle(getString(R.string.follow_write));
    }

    @Override
    protected void initUi() {
        refreshListView = (PullToRefreshListView) findViewById(R.id.lv);
        mListView = refreshListView.getRefreshableView();
        // This header row holds the entry to the user's own series; header rows shift list
        // positions, which onItemClick compensates for.
        View view = View.inflate(this, R.layout.my_serise, null);
        view.findViewById(R.id.rl_serialize).setOnClickListener(this);
        mListView.addHeaderView(view);
        // The footer is only inflated and hidden here; it joins the list in renderFooter.
        footer = View.inflate(this, R.layout.footer_novelfollow, null);
        footer.findViewById(R.id.info_ll).setOnClickListener(this);
        footer.setVisibility(View.GONE);
    }

    @Override
    protected void initAction() {
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A refresh during a running request is ignored; otherwise paging restarts and the
                // footer is removed so a later empty page can fetch it again.
                if (!loading) {
                    hasMore = true;
                    loading = true;
                    page = 1;
                    mListView.removeFooterView(footer);
                    initData();

                }
            }
        });
        refreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (hasMore) {
                    if (!loading) {
                        loading = true;
                        // The page is advanced before the request unless the last one failed. If
                        // that page comes back empty, the empty handler stops further paging
                        // instead of rolling the number back.
                        if (!pageFailed) {
                            page++;
                        }
                        initData();
                    }
                } else {
                    // With no more pages, the loading footer is hidden instead of sending a
                    // request.
                    refreshListView.mFooterLoadingView.setVisibility(View.GONE);
                }
            }
        });
        mListView.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        // Cleared at the start of every list request so the error handlers flag only the current
        // attempt.
        pageFailed = false;
        String url = HttpUtils.CIRCLENOVELSET;
        List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
        // The token is sent only for a logged-in user; otherwise the request goes without it.
        if (UserDataHelper.ifLogin(this))
            paramsList.add(new BasicNameValuePair("token", UserDataHelper.getInstance(this).getToken()));
        paramsList.add(new BasicNameValuePair("p", page + ""));
        // The same fixed value that getFooter sends as "id".
        paramsList.add(new BasicNameValuePair("wid",  3789 + ""));
        Map params = HttpUtils.getData(paramsList);
        DataProcessCenter dataProcessCenter = new DataProcessCenter(iDataCallBack, url, params, this, "CIRCLENOVELSET");
        dataProcessCenter.requestData();
    }

    /**
     * Page 1 replaces the list and later pages append, e.g. ten items from page 1 plus ten from
     * page 2 give twenty rows; the adapter is created on the first result and only notified
     * afterwards.
     */
    private void processData(List<SeriesItem> tempList) {
        if (page == 1) {
            seriesItems.clear();
        }
        seriesItems.addAll(tempList);
        if (mAdapter == null) {
            mAdapter = new WorkSeriesAdapter(this, seriesItems, "circleseries");
            mListView.setAdapter(mAdapter);
            mAdapter.setListView(mListView);
        } else {
            mAdapter.notifyDataSetChanged();
        }
        // Cleared here as well as in getDataEnd, so the list can page again as soon as data is
        // shown.
        loading = false;
        refreshListView.onRefreshComplete();
        mProgressbarHelper.onSuccess();
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // skip the two list header rows
        position = position - 2;
        // Taps on header rows give negative values and taps on footers go past the end, so both
        // are ignored; for example position 2 maps to the first item.
        if (position < 0 || position >= seriesItems.size())
            return;
        SeriesItem seriesItem = seriesItems.get(position);
        // Items without a wns id open nothing.
        if (!TextUtils.isEmpty(seriesItem.getWns_id()))
            gotoUtil.gotoAct(this, NovelIndexActivity.class,seriesItem.getWns_id());
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.info_ll:
                gotoDownLoad();

                break;
            case R.id.rl_serialize:
                // The own-series screen opens only when judgeLogin returns true and the user is
                // logged in.
                if (judgeLogin() && UserDataHelper.ifLogin(this)) {
                    Intent intent = new Intent(this, MyWorkSeriesActivity.class);

                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any OK result reloads from page 1; the request code is not checked.
        if (resultCode == RESULT_OK) {
            page = 1;
            initData();
        }
    }

    private void gotoDownLoad() {
        // Opens a fixed address in whatever app handles ACTION_VIEW for it.
        String url = "http://novelapp.example/static/app";
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    private View footer;

    /**
     * The response reaches renderFooter through the shared callback, matched by the NOVELHOTWORKS
     * URL.
     */
    private void getFooter() {
        String url = HttpUtils.NOVELHOTWORKS;
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("id",  3789 + ""));
        Map map = HttpUtils.getData(pairs);
        DataProcessCenter dataProcessCenter = new DataProcessCenter(iDataCallBack, url, map, this, "NOVELHOTWORKS");
        dataProcessCenter.requestData();
    }

    private void renderFooter(String data) {
        try {
            // Each child of ll_container is a slot whose child 0 is the image and child 1 the
            // name; with four slots and two results, slots 0 and 1 are filled and the loop returns
            // at i equal to 2.
            JSONArray result = new JSONArray(data);
            LinearLayout ll = (LinearLayout) footer.findViewById(R.id.ll_container);
            for (int i = 0; i < ll.getChildCount(); i++) {
                ViewGroup views = (ViewGroup) ll.getChildAt(i);
                ImageView img = (ImageView) views.getChildAt(0);
                TextView tv = (TextView) views.getChildAt(1);
                // This return still runs the finally block, so the footer is added even when
                // results run short.
                if (i >= result.length())
                    return;
                JSONObject object = result.getJSONObject(i);
                if (object.has("cover"))
                    ImageLoader.getInstance().displayImage(object.getString("cover"), img, BaseApplication.options);
                if (object.has("name"))
                    tv.setText(object.getString("name"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }finally {
            // Running in finally, the footer is added and shown even when parsing fails, with
            // whatever slots were filled.
            mListView.addFooterView(footer);
            footer.setVisibility(View.VISIBLE);
            // Scrolls to the last visible position so the newly added footer comes into view.
            mListView.setSelection(mListView.getLastVisiblePosition());
        }
    }


    /**
     * After a login the list is reloaded from page 1 so the new token goes with the request.
     */
    private class MineLoginSucc extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            hasMore = true;
            // Set before the request so scroll events cannot start a second load while this one
            // runs.
            loading = true;
            page = 1;
            initData();
        }
    }
}
