/*
 * Shows the tags the logged-in user follows as tabs of a ViewPager, with one CpTagFragment per
 * tag. When the user is not logged in, or follows no tags, it shows a paged list of all tags
 * instead and loads more as the user scrolls. initData picks the path: getFocusedTag fills
 * tempTags, then processFocusedCpTags either builds the pager or resets paging and calls gettag,
 * which passes each page to showEmptyCp. The fields page, loading, end_flag and pageFailed let the
 * scroll listener and the request callbacks work together. The selected tab's name is saved under
 * "lastcp" in onDestroy and used to restore the tab later; a login broadcast and an OK result from
 * ManagerCpActivity both reload the followed tags.
 */
package com.calvito.circle.circlemain.main.mainpage.cp;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.calvito.circle.base.view.viewpager.PagerSlidingTabStrip;
import com.calvito.circle.circlemain.tag.TagActivity;
import com.calvito.circle.utils.HttpUtils;
import com.calvito.circle.utils.SPHelper;
import com.calvito.circle.utils.gotoUtil;
import com.calvito.circle.utils.universalimageloader.UIUtils;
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

public class MainCpActivity extends BaseActivity implements View.OnClickListener {
    private List<CpTag> focusedCpTags = new ArrayList<CpTag>();
    private List<CpTag> tempTags;
    private ViewPager mViewPager;
    private RequestQueue mQueue;
    private PagerSlidingTabStrip tabPageIndicator;
    private View mActionBarView;
    private ActionbarHelper mActionbarHelper;
    /**
     * Request code passed to startActivityForResult when opening ManagerCpActivity, and matched
     * again in onActivityResult.
     */
    private int CHANGETAG = 100;
    private View mProgressbarView;
    private ProgressbarHelper mProgressbarHelper;
    private MainCpLoginSucc mainCpLoginSucc;
    private View emptyCpView;
    private ListView emptyListView;
    private View lookLikedCp;
    /**
     * Page of the all-tags list, starting at 1; page 1 replaces the list, and any later page is
     * appended to it.
     */
    private int page = 1;
    /**
     * Set when a page comes back with no tags, which stops further scroll loading; a later
     * non-empty page clears it.
     */
    boolean end_flag = false;
    private ManagerCpAdapter adapter;
    /**
     * True from a scroll-triggered request until its callback runs, so repeated idle-scroll events
     * don't queue duplicate requests.
     */
    boolean loading = false;
    /** Set when the last request failed, so the next scroll requests the same page again. */
    private boolean pageFailed = false;
    private List<CpTag> cpTags;
    /**
     * Tab padding in pixels; processFocusedCpTags picks minPadding or maxPadding by the number of
     * tabs.
     */
    private int minPadding;
    private int maxPadding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maincp_layout);
        // The order matters: initArgs creates the queue that initData's requests use, initUi sets
        // up emptyCpView before showEmptyCp can touch it, and register runs before initData so a
        // login during the first load still triggers a reload.
        initArgs();
        initActionbar();
        initProgressbar();
        initUi();
        register();
        initData();
    }

    @Override
    protected void initData() {
        // Logged-in users get their followed tags first; anyone else goes straight to the all-tags
        // list.
        if (UserDataHelper.ifLogin(this)) {
            getFocusedTag();
        } else {
            gettag();
        }
    }

    @Override
    protected void initArgs() {
        mQueue = VolleyQueue.getRquest(this);
        // 8 dp and 24 dp are converted to pixels once, here, for the tab padding.
        minPadding = UIUtils.dip2px(8, this);
        maxPadding = UIUtils.dip2px(24, this);

    }

    @Override
    protected void initProgressbar() {
        mProgressbarView = findViewById(R.id.base_progressbar);
        mProgressbarHelper = new ProgressbarHelper(mProgressbarView);
        // The retry action re-runs initData without resetting page, so a failed all-tags load
        // retries the same page.
        mProgressbarHelper.setActionCallbacks(new ProgressbarHelper.OnProgressCallbacks() {
            @Override
            public void onActionClick(int id) {
                mProgressbarHelper.onLoading();
                initData();
            }
        });
        // The loading state stays up until a request callback calls onSuccess or onFailed.
        mProgressbarHelper.onLoading();
    }

    @Override
    protected void initUi() {
        tabPageIndicator = (PagerSlidingTabStrip) findViewById(R.id.tab);
        tabPageIndicator.setIndicatorColor(getResources().getColor(R.color.pink));
        tabPageIndicator.setDividerColor(getResources().getColor(R.color.white));
        // The indicator and the underline share the same 2 dp height.
        int indicatorHeight = UIUtils.dip2px(2, this);
        tabPageIndicator.setIndicatorHeight(indicatorHeight);
        tabPageIndicator.setUnderlineHeight(indicatorHeight);
        tabPageIndicator.setTextColor(getResources().getColor(R.color.mine_textcolor));
        initEmptyCpView();

    }

    /**
     * Installs a new adapter each time followed tags arrive, then restores the saved tab. It scans
     * focusedCpTags for the first name equal to "lastcp"; e.g. saved "B" with tags [A, B, C]
     * selects item 1, while no match or an empty saved value keeps item 0.
     */
    private void setViewpagerData() {
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(new MyPageAdapter(getSupportFragmentManager()));
        tabPageIndicator.setViewPager(mViewPager);
        int currentItem = 0;
        String lastCp = SPHelper.getString(this, "lastcp", "");
        for (int i = 0; i < focusedCpTags.size(); i++) {
            if (lastCp.equals(focusedCpTags.get(i).getTag_name())) {
                currentItem = i;
                break;
            }
        }
        mViewPager.setCurrentItem(currentItem);
    }

    @Override
    protected void initActionbar() {
        mActionBarView = findViewById(R.id.base_action_bar);
        mActionbarHelper = new ActionbarHelper(this, mActionBarView, false);
        mActionbarHelper.setTitle(getString(R.string.cp));
        // This text item opens ManagerCpActivity; showEmptyCp hides it and hideEmptyCp shows it
        // again.
        mActionbarHelper.addItemOneText(getString(R.string.choosecp), getResources().getColor(R.color.white), 12);
        mActionbarHelper.setActionCallbacks(new ActionbarHelper.OnActionCallbacks() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onActionClick(int id) {
                switch (id) {
                    case R.id.base_action_bar_home_text_item:
                        Intent intent = new Intent(MainCpActivity.this, ManagerCpActivity.class);
                        startActivityForResult(intent, CHANGETAG);
                        break;
                }
            }
        });
    }

    /**
     * Posts the token and id and parses the response's "data" array into tempTags. There is no
     * paging here, and every failure path shows the failure view.
     */
    private void getFocusedTag() {
        List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
        paramsList.add(new BasicNameValuePair("token", UserDataHelper.getInstance(this).getToken()));
        paramsList.add(new BasicNameValuePair("id", "3789"));
        HashMap<String, String> params = HttpUtils.getData(paramsList);
        String url = HttpUtils.BASE_URL + HttpUtils.FOCUSEDCPTAG;
        Response.Listener<String> succ = new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // StatusCodeUtils decides whether the response is accepted; a false result shows
                // the failure view without parsing.
                if (StatusCodeUtils.dealStatusCode(s, MainCpActivity.this)) {
                    try {
                        JSONObject result = new JSONObject(s);
                        Gson gson = new Gson();
                        tempTags = gson.fromJson(
                                result.getString("data"),
                                new TypeToken<List<CpTag>>() {
                                }.getType());
                        processFocusedCpTags();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mProgressbarHelper.onFailed();
                    }
                } else {
                    mProgressbarHelper.onFailed();
                }
            }
        };
        Response.ErrorListener error = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mProgressbarHelper.onFailed();

            }
        };
        // OnErrorProxy receives both listeners plus the url and params; what it does with them is
        // defined in that class.
        OnErrorProxy errorProxy = new OnErrorProxy(error, succ, url, this, params);
        StringRequestParam stringRequest = new StringRequestParam(Request.Method.POST, url,
                params, succ, errorProxy);
        mQueue.add(stringRequest);
        // start() is called after every add on the queue returned by VolleyQueue.getRquest.
        mQueue.start();
    }

    /**
     * Loads one page of all tags and sends the token only when logged in. pageFailed is cleared
     * here and set again on every failure path, so the scroll listener knows whether to advance
     * the page.
     */
    private void gettag() {
        pageFailed = false;
        List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
        if (UserDataHelper.ifLogin(this)) {
            paramsList.add(new BasicNameValuePair("token", UserDataHelper.getInstance(this).getToken()));
        }
        paramsList.add(new BasicNameValuePair("id", "3789"));
        paramsList.add(new BasicNameValuePair("p", page + ""));
        HashMap<String, String> params = HttpUtils.getData(paramsList);
        String url = HttpUtils.BASE_URL + HttpUtils.CPTAG;
        Response.Listener<String> succ = new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (StatusCodeUtils.dealStatusCode(s, MainCpActivity.this)) {
                    try {
                        JSONObject result = new JSONObject(s);
                        Gson gson = new Gson();
                        List<CpTag> tempCpTag = gson.fromJson(result.getString("data"), new TypeToken<List<CpTag>>() {
                        }.getType());
                        // An empty page ends paging and leaves the list as it was; the progress
                        // view still reports success.
                        if (tempCpTag.size() == 0) {
                            end_flag = true;
                            loading = false;
                        } else {
                            showEmptyCp(tempCpTag);
                            end_flag = false;
                            loading = false;
                        }
                        mProgressbarHelper.onSuccess();
                    } catch (Exception e) {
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

    /**
     * With no followed tags, paging is reset to page 1 with both flags cleared, so gettag builds
     * the all-tags list from scratch. Otherwise up to 4 tabs use minPadding and 5 or more use
     * maxPadding.
     */
    private void processFocusedCpTags() {
        if (tempTags.size() == 0) {
            page = 1;
            loading = false;
            end_flag = false;
            gettag();
        } else {
            focusedCpTags = new ArrayList<CpTag>(tempTags);
            if (focusedCpTags.size() <= 4) {
                tabPageIndicator.setTabPaddingLeftRight(minPadding);
            } else {
                tabPageIndicator.setTabPaddingLeftRight(maxPadding);
            }
            hideEmptyCp();
            setViewpagerData();
            mProgressbarHelper.onSuccess();
        }
    }

    /**
     * Reads focusedCpTags on every call, so it is only installed after that list has been
     * replaced, as setViewpagerData does.
     */
    class MyPageAdapter extends FragmentStatePagerAdapter {

        public MyPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return focusedCpTags.get(position).getTag_name();
        }

        @Override
        public int getCount() {
            // Besides returning the count, this sets the indicator colour: transparent when there
            // is exactly one tab, pink otherwise.
            if (focusedCpTags.size() == 1) {
                tabPageIndicator.setIndicatorColor(getResources().getColor(R.color.transparent));
            } else {
                tabPageIndicator.setIndicatorColor(getResources().getColor(R.color.pink));
            }
            return focusedCpTags.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public Fragment getItem(int position) {
            // Each fragment receives its tag name under the key "valueone".
            Fragment fragment = new CpTagFragment();
            Bundle args = new Bundle();
            args.putString("valueone", focusedCpTags.get(position).getTag_name());
            fragment.setArguments(args);
            return fragment;
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // This button is shown through the adapter's like-status listener; clicking it hides
            // the list and reloads the followed tags.
            case R.id.tv_looklikedcp:
                hideEmptyCp();
                mProgressbarHelper.onLoading();
                getFocusedTag();
                break;
        }
    }

    private void initEmptyCpView() {
        emptyCpView = findViewById(R.id.empty_cp);
        emptyListView = (ListView) emptyCpView.findViewById(R.id.emptylistView);
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View header = layoutInflater.inflate(R.layout.managercp_header, emptyListView, false);
        lookLikedCp = emptyCpView.findViewById(R.id.tv_looklikedcp);
        lookLikedCp.setOnClickListener(this);
        // The header occupies position 0, which is why the item click subtracts one from the
        // position.
        emptyListView.addHeaderView(header);
        emptyListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            boolean mLastItemVisible = false;

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // Requests more only when scrolling has stopped, the end is visible, no request is
                // in flight and the end hasn't been reached. The page advances only if the
                // previous request succeeded, so after a failure the same page is requested again.
                if (i == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && mLastItemVisible && !loading && !end_flag) {
                    loading = true;
                    if (!pageFailed) {
                        page++;
                    }
                    gettag();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstItem, int i1, int itemCount) {
                // itemCount includes the header row. E.g. firstItem 10, 5 visible rows, 16 items:
                // 15 >= 15, so this counts as the end.
                mLastItemVisible = (itemCount > 0) && (firstItem + i1 >= itemCount - 1);
            }
        });
        emptyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (adapter != null) {
                    // Subtracts one to skip the header row before reading from the adapter.
                    CpTag cpTag = (CpTag) adapter.getItem(i - 1);
                    if (cpTag != null) {
                        gotoUtil.gotoAct(MainCpActivity.this, TagActivity.class, cpTag.getTag_name());
                    }

                }
            }
        });
    }

    /**
     * Makes the list visible and hides the action-bar item. With no adapter yet, or on page 1, it
     * builds a new list and adapter; later pages are appended to cpTags and the adapter is
     * refreshed.
     */
    private void showEmptyCp(List<CpTag> tempCpTags) {
        emptyCpView.setVisibility(View.VISIBLE);
        mActionbarHelper.hideItemOneText();
        if (adapter != null && page != 1) {
            cpTags.addAll(tempCpTags);
            adapter.setData(cpTags);
            adapter.notifyDataSetChanged();
        } else {
            cpTags = new ArrayList<CpTag>(tempCpTags);
            adapter = new ManagerCpAdapter(this, cpTags);
            adapter.setmListView(emptyListView);
            emptyListView.setAdapter(adapter);
            // The adapter reports changes in like status, which show or hide the look-liked
            // button.
            adapter.setmLikeStatusExistListener(new ManagerCpAdapter.LikeStatusExistListener() {
                @Override
                public void onLikeStatusExisted() {
                    lookLikedCp.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLikeStatusDisappeared() {
                    lookLikedCp.setVisibility(View.GONE);
                }
            });
        }
    }

    private void hideEmptyCp() {
        emptyCpView.setVisibility(View.GONE);
        mActionbarHelper.showItemOneText();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ManagerCpActivity sets RESULT_OK when like status changed. The saved tab is cleared so
        // the reload starts at the first tab, then the followed tags are fetched again.
        if (requestCode == CHANGETAG && resultCode == Activity.RESULT_OK) {
            mProgressbarHelper.onLoading();
            SPHelper.putString(this, "lastcp", "");
            lookLikedCp.setVisibility(View.GONE);
            getFocusedTag();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered once, and the field is cleared.
        if (mainCpLoginSucc != null) {
            unregisterReceiver(mainCpLoginSucc);
            mainCpLoginSucc = null;
        }
        // mViewPager and tempTags are set only after followed tags arrive, so either may be null
        // here; any exception is logged. Otherwise the current tab's name is saved, or an empty
        // value if the last followed-tag response was empty.
        try {
            int currentItem = mViewPager.getCurrentItem();
            if (tempTags.size() == 0) {
                SPHelper.putString(this, "lastcp", "");
            } else {
                SPHelper.putString(this, "lastcp", focusedCpTags.get(currentItem).getTag_name());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void register() {
        mainCpLoginSucc = new MainCpLoginSucc();
        IntentFilter intentFilter = new IntentFilter();
        // The only action listened for is "com.circle.loginsucc".
        intentFilter.addAction("com.circle.loginsucc");
        registerReceiver(mainCpLoginSucc, intentFilter);
    }

    private class MainCpLoginSucc extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {            //loginsucc action
            // On a login broadcast, shows loading and reloads the followed tags.
            if (mProgressbarHelper != null) {
                mProgressbarHelper.onLoading();
                getFocusedTag();
            }
        }
    }
}
