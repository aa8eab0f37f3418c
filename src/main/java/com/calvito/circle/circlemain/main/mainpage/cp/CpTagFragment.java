/*
 * Shows a paged list of timeline entries for one tag, fetched by POST with the tag name, the user
 * token, a "since" cursor and the filter "all". A pull-to-refresh resets the cursor and reloads
 * the first page, reaching the last visible item asks for the next page, and the progress bar's
 * action button retries from the current cursor. The loading and hasMore flags are shared by these
 * three triggers and by the response callbacks, which decide what to show and advance the cursor
 * through renderTimeline.
 */
package com.calvito.circle.circlemain.main.mainpage.cp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calvito.circle.R;
import com.calvito.circle.base.BaseFragment;
import com.calvito.circle.base.net.OnErrorProxy;
import com.calvito.circle.base.net.StatusCodeUtils;
import com.calvito.circle.base.net.StringRequestParam;
import com.calvito.circle.base.net.VolleyQueue;
import com.calvito.circle.base.net.datacenter.timeline.TimelineFactory;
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
import org.json.JSONArray;
import org.json.JSONObject;

public class CpTagFragment extends BaseFragment{

    private RequestQueue queue;
    /**
     * Paging cursor: "0" asks for the first page, and after each non-empty page it becomes the
     * ctime of that page's last entry.
     */
    private String since = "0";
    private String tagName;

    /**
     * Backs the adapter; it is replaced on the first page and appended to on later pages.
     */
    private LinkedList<Timeline> timelines = new LinkedList<Timeline>();
    private PullToRefreshListView refreshListView;
    private MainPageAdapter mAdapter;
    private ListView mListView;
    private View mEmpty;
    private View mProgressbarView;
    private ProgressbarHelper mProgressbarHelper;

    /**
     * Set before each request and cleared on every success, failure and parse-error path, so
     * refresh, scroll and retry never start a second request while one is pending.
     */
    private boolean loading = false;
    /**
     * Turns false after an empty page, which stops scroll loads until a refresh or retry sets it
     * back to true.
     */
    private boolean hasMore = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initArgs must run before initData, which needs the queue and tagName, and initUi must
        // run before initAction and initData, whose listeners and callbacks use refreshListView.
        View viewroot =inflater.inflate(R.layout.cptag_layout, null);
        initArgs();
        initProgressbar(viewroot);
        initUi(viewroot);
        initProgressbar(viewroot);
        initAction();
        initData();

        return viewroot;
    }

    @Override
    protected void initArgs() {
       queue =  VolleyQueue.getRquest(getActivity());
        // Needs arguments to be set when the fragment is created, since getArguments() is
        // dereferenced directly.
        tagName = getArguments().getString("valueone");
    }

    @Override
    protected void initProgressbar(View rootview) {
        mProgressbarView = rootview.findViewById(R.id.base_progressbar);
        mProgressbarHelper = new ProgressbarHelper(rootview);
        mProgressbarHelper.setActionCallbacks(new ProgressbarHelper.OnProgressCallbacks() {
            @Override
            public void onActionClick(int id) {
                // A retry leaves since unchanged, so it asks again for the page after the current
                // cursor.
                if (!loading) {
                    loading = true;
                    hasMore = true;
                    mProgressbarHelper.onLoading();
                    initData();
                }
            }
        });
        // Starts in the loading state; the first response switches it to success or failure.
        mProgressbarHelper.onLoading();
    }

    @Override
    protected void initUi(View rootview) {
        refreshListView = (PullToRefreshListView) rootview.findViewById(R.id.listView);
        mListView = refreshListView.getRefreshableView();
        mEmpty = rootview.findViewById(R.id.rl_group_empytview);
    }

    @Override
    protected void initAction() {
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!loading) {
                    loading = true;
                    hasMore = true;
                    // Resetting the cursor makes renderTimeline replace the list rather than
                    // append to it.
                    since = "0";
                    initData();
                }
            }
        });
        refreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (!hasMore) {
                    // With no more pages, the footer spinner is hidden instead of sending a
                    // request.
                    refreshListView.mFooterLoadingView.setVisibility(View.GONE);
                } else {
                    if (!loading && hasMore) {
                        loading = true;
                        initData();
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Set here as well because onCreateView calls initData directly, without passing through a
        // listener.
        loading = true;
        String url = HttpUtils.BASE_URL + HttpUtils.CIRCLETAG;
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("name",tagName));
        pairs.add(new BasicNameValuePair("token", UserDataHelper.getInstance(getActivity()).getToken()));
        pairs.add(new BasicNameValuePair("since",since));
        pairs.add(new BasicNameValuePair("filter","all"));

        Map<String,String> map = new HashMap<String, String>();
        map = HttpUtils.getData(pairs);

        Response.Listener<String> onSucc= new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (StatusCodeUtils.dealStatusCode(s, getActivity())) {
                    JSONArray result;
                    try {
                        // The body must be a JSON object with a "data" array; any parse error
                        // falls into the catch and shows the failed state.
                        result = new JSONObject(s).getJSONArray("data");
                        LinkedList<Timeline> templist = new LinkedList<Timeline>();
                        templist = TimelineFactory.createTimeline(result.toString());
                        if (!templist.isEmpty()) {
                            hasMore = true;
                            renderTimeline(templist);
                        } else {
                            refreshListView.mFooterLoadingView.setVisibility(View.GONE);
                            // An empty first page means the tag has no entries, so the empty view
                            // is shown; an empty later page only means the end was reached.
                            if (since.equals("0")) {
                                mEmpty.setVisibility(View.VISIBLE);
                            } else {
                                // getString and getActivity need the fragment to be attached, and
                                // the response may arrive after it was detached.
                                if(isAdded()) {
                                    MyToast.show(getActivity(),getString(R.string.has_reach_bottom));
                                }

                            }
                            hasMore = false;
                        }
                        mProgressbarHelper.onSuccess();
                        refreshListView.onRefreshComplete();
                        loading = false;
                    } catch (Exception e) {
                        mProgressbarHelper.onFailed();
                        refreshListView.onRefreshComplete();
                        loading = false;
                    }
                } else {
                    mProgressbarHelper.onFailed();
                    refreshListView.onRefreshComplete();
                    loading = false;
                }

            }
        };
        Response.ErrorListener onError = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mProgressbarHelper.onFailed();
                refreshListView.onRefreshComplete();
                loading = false;
            }
        };
        OnErrorProxy onErrorProxy = new OnErrorProxy(onError,onSucc,url,getActivity(),map);
        StringRequestParam requestParam = new StringRequestParam(Request.Method.POST, url, map, onSucc, onErrorProxy);
        queue.add(requestParam);
        queue.start();
    }
    /**
     * Example: with since "0", a page of 20 entries replaces the list; the next page of 20 is
     * appended, giving 40. The adapter is created once and is given the list again afterwards,
     * because the first page creates a new list object.
     */
    private void renderTimeline(LinkedList<Timeline> templist) {
        if ("0".equals(since)) {
            timelines = new LinkedList<>(templist);
        } else {
            timelines.addAll(templist);
        }
        if (mAdapter == null) {
            mAdapter = new MainPageAdapter(getActivity(), timelines);
            mListView.setAdapter(mAdapter);
            mAdapter.setmListView(mListView);
        } else {
            mAdapter.setList(timelines);
            mAdapter.notifyDataSetChanged();
        }
        // The caller only passes non-empty pages, so the last element exists; if the page ends
        // with ctime "1500", the next request sends since=1500.
        since = templist.get(templist.size() - 1).getCtime();
        loading = false;
    }
}
