/*
 * Shows the timeline entries for one tag in a pull-to-refresh list, with the tag named by the
 * "valueone" intent extra, and pages through them with a time cursor. initData posts the tag,
 * token, cursor and "all" filter through DataProcessCenter. The shared callback object then
 * handles the reply. On success, renderTimeline replaces or extends the list and moves the cursor.
 * An empty reply stops paging. Errors switch the progress view to its failed state. The loading,
 * hasMore and since fields are shared by the callbacks, the pull-to-refresh listener and the
 * last-item listener, and they decide whether a new request may start and which page it asks for.
 */
package com.calvito.circle.circlemain.tag;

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
import com.calvito.circle.circlemain.main.mainpage.MainPageAdapter;
import com.calvito.circle.utils.HttpUtils;

import de.greenrobot.daoexample.model.Timeline;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TagActivity extends BaseActivity {

    private RequestQueue mQueue;
    private ListView mListView;
    private PullToRefreshListView refreshListView;
    private View mEmpty;
    private View mActionBarView;
    private ActionbarHelper mActionbarHelper;
    private View mProgressbarView;
    private ProgressbarHelper mProgressbarHelper;
    /**
     * The one callback handed to every DataProcessCenter request. onDataCallBack must build it
     * before initData first runs.
     */
    private IDataCallBack iDataCallBack;
    private MainPageAdapter mAdapter;
    /**
     * Set by initData and cleared by renderTimeline and getDataEnd. While it is true, pull and
     * scroll events start no second request.
     */
    private boolean loading;
    /**
     * Goes false when a page comes back empty. Only a pull-to-refresh sets it back to true.
     */
    private boolean hasMore;
    private String tagName;
    /**
     * Paging cursor sent as "since". "0" asks for the first page and also tells renderTimeline to
     * replace the list. After each page it holds the ctime of that page's last entry.
     */
    private String since;
    private LinkedList<Timeline> timelines;

    {
        // The instance initializer runs before onCreate, so the first request is a first-page
        // query and starts with an empty list.
        loading = false;
        hasMore = true;
        tagName = "";
        since = "0";
        timelines = new LinkedList<Timeline>();
    }

    private void onDataCallBack() {
        iDataCallBack = new IDataCallBack() {

            @Override
            public void getDataSucc(String url, String data) {
                LinkedList<Timeline> templist = new LinkedList<Timeline>();
                // TimelineFactory parses the reply into a new list. renderTimeline then merges it
                // and advances the cursor.
                templist = TimelineFactory.createTimeline(data);
                renderTimeline(templist);
                mProgressbarHelper.onSuccess();
            }

            @Override
            public void getDataErrorCode(String url, int errorCode, String content) {
                mProgressbarHelper.onFailed();
            }

            @Override
            public void getDataEmpty(String url) {
                refreshListView.mFooterLoadingView.setVisibility(View.GONE);
                // If since is still "0", the very first page was empty, so the empty view replaces
                // the spinner. An empty later page only means the end was reached, which a toast
                // reports.
                if (since.equals("0")) {
                    mProgressbarHelper.onSuccess();
                    mEmpty.setVisibility(View.VISIBLE);
                } else {
                    MyToast.show(TagActivity.this, getString(R.string.has_reach_bottom));
                }
                // Stops onLastItemVisible from requesting more until a pull-to-refresh resets it.
                hasMore = false;
            }

            @Override
            public void getDataError(String url) {
                mProgressbarHelper.onFailed();
            }

            @Override
            public void getDataEnd(String url) {
                // Runs after every outcome, so error replies also end the pull indicator and free
                // the next request.
                refreshListView.onRefreshComplete();
                loading = false;
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tagactivity_layout);
        // Order matters here. The callback must exist before initData passes it on, initArgs must
        // read tagName before initActionbar uses it as the title, and initUi must find the list
        // before initAction attaches listeners to it.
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
        mQueue = VolleyQueue.getRquest(this);
        this.tagName = getIntent().getStringExtra("valueone");
    }

    @Override
    protected void initProgressbar() {
        mProgressbarView = findViewById(R.id.base_progressbar);
        mProgressbarHelper = new ProgressbarHelper(mProgressbarView);
        mProgressbarHelper.setActionCallbacks(new ProgressbarHelper.OnProgressCallbacks() {
            @Override
            public void onActionClick(int id) {
                // Retry resends with the current cursor, so a failed later page is asked for again
                // rather than starting over.
                mProgressbarHelper.onLoading();
                initData();
            }
        });
        mProgressbarHelper.onLoading();
    }

    @Override
    protected void initActionbar() {
        mActionBarView = findViewById(R.id.base_action_bar);
        mActionbarHelper = new ActionbarHelper(this, mActionBarView, false);
        mActionbarHelper.setTitle(tagName);
    }

    @Override
    protected void initUi() {
        refreshListView = (PullToRefreshListView) findViewById(R.id.listView);
        mListView = refreshListView.getRefreshableView();
        mEmpty = findViewById(R.id.rl_group_empytview);
    }

    @Override
    protected void initAction() {
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A refresh resets the cursor and hasMore, so the next reply replaces the whole
                // list. It is ignored while a request is in flight.
                if (!loading) {
                    loading = true;
                    hasMore = true;
                    since = "0";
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
                        initData();
                    }
                } else {
                    // With no more pages, reaching the bottom only hides the footer spinner.
                    refreshListView.mFooterLoadingView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Set here as well, because onCreate and the retry button call this method directly and
        // not through the listeners.
        loading = true;
        String url = HttpUtils.CIRCLETAG;
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("name", tagName));
        pairs.add(new BasicNameValuePair("token", UserDataHelper.getInstance(this).getToken()));
        pairs.add(new BasicNameValuePair("since", since));
        pairs.add(new BasicNameValuePair("filter", "all"));
        Map<String, String> map = new HashMap<String, String>();
        map = HttpUtils.getData(pairs);
        DataProcessCenter dataProcessCenter = new DataProcessCenter(iDataCallBack, url, map, this, "CIRCLETAG");
        dataProcessCenter.requestData();
    }

    private void renderTimeline(LinkedList<Timeline> templist) {
        // With since "0" (first load or refresh), the list becomes a copy of the new page. For a
        // later page, such as one fetched with since set to the last ctime, the entries are
        // appended.
        if ("0".equals(since)) {
            timelines = new LinkedList<Timeline>(templist);
        } else {
            timelines.addAll(templist);
        }
        // The adapter is built on the first page only. Later pages give it the current list (a new
        // object after a refresh) and then notify it.
        if (mAdapter == null) {
            mAdapter = new MainPageAdapter(TagActivity.this, timelines);
            mListView.setAdapter(mAdapter);
            mAdapter.setmListView(mListView);
        } else {
            mAdapter.setList(timelines);
            mAdapter.notifyDataSetChanged();
        }
        // The cursor becomes the ctime of the page's last entry. For a page of 20 entries, the
        // next request sends entry 20's ctime.
        since = templist.get((templist.size() - 1)).getCtime();
        loading = false;
    }
}
