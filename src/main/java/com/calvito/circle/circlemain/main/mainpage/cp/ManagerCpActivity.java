/*
 * Shows all tags in a ListView, page by page, and marks the activity's result when a tag's like
 * status changes. When scrolling stops at the end, the scroll listener advances page and calls
 * initData. initData's callback passes each non-empty page to processCpTags, which builds or
 * extends the adapter. page, loading, end_flag and pageFailed coordinate these steps the same way
 * as in MainCpActivity. Either like-status callback sets RESULT_OK, which MainCpActivity uses to
 * reload its followed tags.
 */
package com.calvito.circle.circlemain.main.mainpage.cp;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calvito.circle.R;
import com.calvito.circle.base.BaseActivity;
import com.calvito.circle.base.net.OnErrorProxy;
import com.calvito.circle.base.net.StatusCodeUtils;
import com.calvito.circle.base.net.StringRequestParam;
import com.calvito.circle.base.net.VolleyQueue;
import com.calvito.circle.base.pagelayout.ActionbarHelper;
import com.calvito.circle.base.pagelayout.ProgressbarHelper;
import com.calvito.circle.base.userdata.UserDataHelper;
import com.calvito.circle.circlemain.tag.TagActivity;
import com.calvito.circle.utils.HttpUtils;
import com.calvito.circle.utils.gotoUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.daoexample.model.CpTag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ManagerCpActivity extends BaseActivity {
    private RequestQueue mQueue;
    private ListView mListView;
    private List<CpTag> cpTags = new ArrayList<CpTag>();
    private View mActionBarView;
    private ActionbarHelper mActionbarHelper;
    /**
     * Page number starting at 1; page 1 replaces the list, and later pages are appended.
     */
    private int page = 1;
    boolean end_flag = false;
    private View mProgressbarView;
    private ProgressbarHelper mProgressbarHelper;
    private ManagerCpAdapter mAdapter;
    /**
     * True while a scroll-triggered request is in flight, which blocks duplicate requests.
     */
    boolean loading = false;
    /** Set when the last request failed, so the next scroll requests the same page again. */
    private boolean pageFailed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.managercp_layout);
        // initArgs must create the queue before initData posts, and initUi must create mListView
        // before initAction attaches listeners to it.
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
    }

    @Override
    protected void initActionbar() {
        mActionBarView = findViewById(R.id.base_action_bar);
        mActionbarHelper = new ActionbarHelper(this, mActionBarView, false);
        mActionbarHelper.setTitle(getString(R.string.choosecp));
    }

    @Override
    protected void initProgressbar() {
        mProgressbarView = findViewById(R.id.base_progressbar);
        mProgressbarHelper = new ProgressbarHelper(mProgressbarView);
        mProgressbarHelper.setActionCallbacks(new ProgressbarHelper.OnProgressCallbacks() {
            @Override
            public void onActionClick(int id) {
                mProgressbarHelper.onLoading();
                // Retry keeps the current page, so a failed page is requested again.
                initData();
            }
        });
        mProgressbarHelper.onLoading();
    }

    @Override
    protected void initUi() {
        mListView = (ListView) findViewById(R.id.listView);
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View header = layoutInflater.inflate(R.layout.managercp_header, mListView, false);
        // The header takes position 0, so the item click subtracts one.
        mListView.addHeaderView(header);
    }

    @Override
    protected void initAction() {
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            boolean mLastItemVisible = false;

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // Loads more only when idle at the end, with no request in flight and the end not
                // yet reached; page advances only after a successful request.
                if (i == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && mLastItemVisible && !loading && !end_flag) {
                    loading = true;
                    if (!pageFailed) {
                        page++;
                    }
                    initData();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstItem, int i1, int itemCount) {
                // itemCount includes the header. E.g. firstItem 3, 8 visible rows, 12 items: 11 >=
                // 11, so this counts as the end.
                mLastItemVisible = (itemCount > 0) && (firstItem + i1 >= itemCount - 1);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (mAdapter != null) {
                    CpTag cpTag = (CpTag) mAdapter.getItem(i - 1);
                    if (cpTag != null) {
                        gotoUtil.gotoAct(ManagerCpActivity.this, TagActivity.class, cpTag.getTag_name());
                    }

                }
            }
        });
    }

    @Override
    protected void initData() {
        // Always sends the token. pageFailed is cleared here and set again on each failure path.
        pageFailed = false;
        List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
        paramsList.add(new BasicNameValuePair("token", UserDataHelper.getInstance(this).getToken()));
        paramsList.add(new BasicNameValuePair("id", "3789"));
        paramsList.add(new BasicNameValuePair("p", page + ""));
        HashMap<String, String> params = HttpUtils.getData(paramsList);
        String url = HttpUtils.BASE_URL + HttpUtils.CPTAG;
        Response.Listener<String> succ = new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (StatusCodeUtils.dealStatusCode(s, ManagerCpActivity.this)) {
                    try {
                        JSONObject result = new JSONObject(s);
                        Gson gson = new Gson();
                        List<CpTag> tempCpTag = gson.fromJson(result.getString("data"), new TypeToken<List<CpTag>>() {
                        }.getType());
                        // An empty page sets end_flag and leaves the list unchanged; the progress
                        // view still reports success.
                        if (tempCpTag.size() == 0) {
                            end_flag = true;
                        } else {
                            end_flag = false;
                            processCpTags(tempCpTag);
                        }
                        mProgressbarHelper.onSuccess();
                        loading = false;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        pageFailed = true;
                        mProgressbarHelper.onFailed();
                        loading = false;
                    }
                } else {
                    pageFailed = true;
                    mProgressbarHelper.onFailed();
                    loading = false;
                }
            }
        };
        Response.ErrorListener error = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                pageFailed = true;
                mProgressbarHelper.onFailed();
                loading = false;
            }
        };
        OnErrorProxy errorProxy = new OnErrorProxy(error, succ, url, this, params);
        StringRequestParam stringRequest = new StringRequestParam(Request.Method.POST, url,
                params, succ, errorProxy);
        mQueue.add(stringRequest);
        mQueue.start();
    }

    private void processCpTags(List<CpTag> tempCpTag) {
        // With no adapter yet, or on page 1, this builds a fresh list and adapter; later pages are
        // appended and the adapter is notified.
        if (mAdapter != null && page != 1) {
            cpTags.addAll(tempCpTag);
            mAdapter.setData(cpTags);
            mAdapter.notifyDataSetChanged();
        } else {
            cpTags = new ArrayList<CpTag>(tempCpTag);
            mAdapter = new ManagerCpAdapter(this, cpTags);
            mAdapter.setmListView(mListView);
            mAdapter.setmLikeStatusExistListener(new ManagerCpAdapter.LikeStatusExistListener() {
                @Override
                public void onLikeStatusExisted() {
                    // Both callbacks set RESULT_OK without a data intent; MainCpActivity checks
                    // only the request code and result code.
                    setResult(Activity.RESULT_OK);
                }

                @Override
                public void onLikeStatusDisappeared() {
                    setResult(Activity.RESULT_OK);
                }
            });
            mListView.setAdapter(mAdapter);
        }
    }

}
