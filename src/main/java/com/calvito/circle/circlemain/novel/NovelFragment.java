/*
 * Shows a paged, pull-to-refresh list of records requested with sub=writer from the ZANINFO
 * endpoint, ten per page. initData sends the current page to DataProcessCenter with one shared
 * callback. That callback parses the JSON array into Novel objects, and processFinalData appends
 * them or replaces the list when page is 1. The scroll listener, the refresh listener and the
 * callback share the fields loading, hasMore, page and pageFailed. loading blocks overlapping
 * requests until getDataEnd clears it, an empty response stops further paging, and a failure makes
 * the next scroll ask for the same page again.
 */
package com.calvito.circle.circlemain.novel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calvito.circle.R;
import com.calvito.circle.base.BaseFragment;
import com.calvito.circle.base.net.datacenter.DataProcessCenter;
import com.calvito.circle.base.net.datacenter.IDataCallBack;
import com.calvito.circle.base.pagelayout.LoadingHelper;
import com.calvito.circle.base.timelinedatacenter.DetailDataHelper;
import com.calvito.circle.base.userdata.UserDataHelper;
import com.calvito.circle.base.view.MyToast;
import com.calvito.circle.base.view.pulltorefresh.PullToRefreshBase;
import com.calvito.circle.base.view.pulltorefresh.PullToRefreshListView;
import com.calvito.circle.utils.HttpUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.daoexample.model.Novel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NovelFragment extends BaseFragment {
    private PullToRefreshListView lv;
    private ListView refreshableView;
    private NovelAdapter adapter;

    /**
     * Page number sent as p, starting at 1: a refresh resets it to 1 and reaching the last item
     * advances it.
     */
    private int page = 1;
    private boolean loading = false;
    private List<Novel> novels = new ArrayList<>();
    /**
     * Cleared by an empty response so that scrolling stops sending requests; a refresh and the
     * retry action set it again.
     */
    private boolean hasMore = true;
    /** Set when the last request failed, so the next scroll requests the same page again. */
    private boolean pageFailed = false;
    private IDataCallBack iDataCallBack;

    private void dataCallBack() {
        iDataCallBack = new IDataCallBack() {
            @Override
            public void getDataSucc(String action, String response) {
                Gson gson = new Gson();
                // The body must be a JSON array, which Gson maps into a list of Novel.
                List<Novel> tempList = gson.fromJson(response, new TypeToken<List<Novel>>() {
                }.getType());
                processFinalData(tempList);
            }

            @Override
            public void getDataErrorCode(String action, int error_code, String error) {
                // A failure marks the page for retry and switches the loading helper to its failed
                // state, whose action triggers a retry.
                pageFailed = true;
                mProgressbarHelper.onFailed();
            }

            @Override
            public void getDataEmpty(String action) {
                // An empty response hides the footer spinner. On page 1 it shows the no-data
                // state, and on later pages a reached-bottom toast. The toast is guarded by
                // isAdded because getString needs the fragment to be attached.
                lv.mFooterLoadingView.setVisibility(View.GONE);
                if (page == 1) {
                    mProgressbarHelper.onNodata("", true);
                } else {
                    if (isAdded()) {
                        MyToast.show(getActivity(), getString(R.string.has_reach_bottom));
                    }
                }


                hasMore = false;
            }

            @Override
            public void getDataError(String action) {
                pageFailed = true;
                mProgressbarHelper.onFailed();

            }

            @Override
            public void getDataEnd(String action) {
                // Clears the in-flight flag that blocks new refresh and paging requests, and
                // closes the pull-to-refresh header.
                loading = false;
                lv.onRefreshComplete();
            }
        };
    }

    private LoadingHelper mProgressbarHelper;
    private View mProgressbarView;

    @Override
    protected void initProgressbar(View rootview) {
        mProgressbarView = rootview.findViewById(R.id.base_progressbar);
        mProgressbarHelper = new LoadingHelper(rootview);
        // The retry action turns paging back on and requests the current page again; page is not
        // reset here.
        mProgressbarHelper.setActionCallbacks(new LoadingHelper.OnProgressCallbacks() {
            @Override
            public void onActionClick(int actionId) {
                mProgressbarHelper.onLoading();
                hasMore = true;
                initData();
            }
        });
        mProgressbarHelper.onLoading();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.novel_layout, container, false);

        // The callback must exist before initData runs, because initData passes iDataCallBack to
        // DataProcessCenter; the order is callback, progress views, list, listeners, then the
        // first request.
        dataCallBack();

        initProgressbar(rootView);
        initUi(rootView);
        initAction();
        initData();

        return rootView;
    }


    @Override
    protected void initUi(View view) {
        lv = (PullToRefreshListView) view.findViewById(R.id.refresh_lv);
        refreshableView = lv.getRefreshableView();
        // If an adapter is left from an earlier view creation, it is attached to the new ListView;
        // otherwise processFinalData creates one on the first response.
        if (adapter != null) {
            refreshableView.setAdapter(adapter);
        }
    }

    @Override
    protected void initAction() {
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A refresh is ignored while a request is in flight; otherwise it goes back to
                // page 1, whose response replaces the list.
                if (!loading) {
                    loading = false;
                    hasMore = true;
                    page = 1;
                    initData();
                }

            }
        });

        lv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (hasMore) {
                    if (!loading) {
                        // The page counter is incremented before the request; after a failed
                        // request the same page is requested again.
                        if (!pageFailed) {
                            page++;
                        }
                        initData();
                    }
                } else {
                    // Once hasMore is false, reaching the end only hides the footer spinner
                    // instead of sending a request.
                    lv.mFooterLoadingView.setVisibility(View.GONE);
                }
            }
        });

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (adapter != null) {
                    // A list position is one greater than its adapter index, so position 1 is
                    // record 0; positions at or below 1 map to record 0.
                    int pos = position - 1;
                    if (pos <= 0) {
                        pos = 0;
                    }
                    Novel novel = null;
                    if (adapter != null) {
                        novel = (Novel) adapter.getItem(pos);
                    }
                    if (novel != null) {
                        DetailDataHelper.gotoWriterDetail(getActivity(), novel.getRp_id(),novel.getWp_id(), false);
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {

        // loading is set before sending so the listeners skip duplicate requests, and pageFailed
        // is cleared so that after a successful retry the next scroll moves on to the next page.
        loading = true;
        pageFailed = false;
        HashMap<String, String> params;
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("token", UserDataHelper.getInstance(getActivity()).getToken()));
        list.add(new BasicNameValuePair("sub", "writer"));
        list.add(new BasicNameValuePair("p", "" + page));
        // Each request asks for ten records of page p and carries the stored user token.
        list.add(new BasicNameValuePair("limit", "10"));
        params = HttpUtils.getData(list);
        final String url = HttpUtils.ZANINFO;
        DataProcessCenter dataProcessCenter = new DataProcessCenter(iDataCallBack, url, params, getActivity(), "ZANINFO");
        dataProcessCenter.requestData();
    }

    private void processFinalData(List<Novel> tempList) {
        // Page 1 replaces the list and later pages append to it; for example, after pages 1 and 2
        // with ten records each, novels holds twenty.
        if (page == 1) {
            novels.clear();
        }
        novels.addAll(tempList);

        // The first successful response creates the adapter on the shared novels list; later
        // responses hand over the same list and notify the ListView to redraw.
        if (adapter == null) {
            adapter = new NovelAdapter(getActivity(), novels);
            refreshableView.setAdapter(adapter);
        } else {
            adapter.setData(novels);
            adapter.notifyDataSetChanged();
        }
        mProgressbarHelper.onSuccess();
    }
}
