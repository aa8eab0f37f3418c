/*
 * Shows the signed-in user's own profile header above a paged, pull-to-refresh list of that user's
 * timeline items. Two kinds of request share one IDataCallBack. The profile request's JSON fills
 * the header views. Timeline requests go out as a downward pull when since is "0" and as an upward
 * pull otherwise. since is the paging cursor, loading stops requests from overlapping, and
 * end_flag stops paging once the server returns an empty page; broadcasts and activity results
 * trigger reloads.
 */
package com.calvito.circle.circlemain.main.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvito.circle.R;
import com.calvito.circle.base.BaseApplication;
import com.calvito.circle.base.BaseFragment;
import com.calvito.circle.base.constans.MyConstants;
import com.calvito.circle.base.net.datacenter.DataProcessCenter;
import com.calvito.circle.base.net.datacenter.IDataCallBack;
import com.calvito.circle.base.net.datacenter.timeline.TimelineFactory;
import com.calvito.circle.base.pagelayout.ProgressbarHelper;
import com.calvito.circle.base.userdata.UserDataHelper;
import com.calvito.circle.base.view.CircleImageView;
import com.calvito.circle.base.view.MyToast;
import com.calvito.circle.base.view.pulltorefresh.PullToRefreshBase;
import com.calvito.circle.base.view.pulltorefresh.PullToRefreshListView;
import com.calvito.circle.circlemain.ask.AskActivity;
import com.calvito.circle.circlemain.main.MainActivity;
import com.calvito.circle.circlemain.myseries.MyWorkSeriesActivity;
import com.calvito.circle.circlemain.setting.SettingActivity;
import com.calvito.circle.circlemain.zanlist.ZanListActivity;
import com.calvito.circle.utils.HttpUtils;
import com.calvito.circle.utils.file.ImageManager;
import com.calvito.circle.utils.universalimageloader.core.ImageLoader;
import com.calvito.circle.utils.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.google.gson.Gson;

import de.greenrobot.daoexample.model.MineInfo;
import de.greenrobot.daoexample.model.Role;
import de.greenrobot.daoexample.model.Timeline;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MineInfoFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Request codes passed to startActivityForResult; onActivityResult reloads the header for
     * either of them.
     */
    public static final int REQUEST_ASK = 4;
    public static final int REQUEST_INFO = 5;

    private View mProgressbarView;
    private ProgressbarHelper mProgressbarHelper;

    private PullToRefreshListView mRefresh;
    /**
     * True while a timeline request is in flight; the list listeners set it before calling
     * initData and getDataEnd clears it, so pulls and end-of-list triggers don't overlap.
     */
    private boolean loading = false;
    /**
     * Set once a timeline request returns empty; blocks further paging until a pull-to-refresh
     * resets it.
     */
    private boolean end_flag = false;
    private RelativeLayout issue_empty;

    // 头部
    private View header;
    private CircleImageView touxiang_iv;
    private TextView tvName, tv_intro, tv_role;
    private TextView iv_edit, iv_gouda;
    private ImageView ivGender;
    // 模糊背景
    private ImageView mBack;
    private ListView mListView;
    private PersonListviewAdapter mAdapter;
    private ImageLoader imageLoader;

    private TextView gouda_tv;

    private IDataCallBack iDataCallBack;
    /**
     * Paging cursor: "0" means first page, otherwise it holds the tl_id of the last item received
     * and is sent as the since parameter.
     */
    private String since = "0";
    /**
     * Sent as the filter parameter when non-empty; the empty-footer logic in getDataEmpty only
     * runs while it is "origin".
     */
    private String filter = "origin";
    private String type = "all";

    /**
     * Copied from the profile in processData; onClick ignores taps until it is non-empty.
     */
    private String uid;
    private MineInfo mineInfo;

    private MineLoginSucc mineLoginSucc;

    /**
     * Backing list handed to the adapter; it is cleared and appended in place and then
     * notifyDataSetChanged is called.
     */
    private List<Timeline> tlist = new ArrayList<Timeline>();

    /**
     * Builds the single callback used by every request; each method branches on the API key the
     * request was made with, so one handler serves the profile and both timeline directions.
     */
    private void OnDataCallBack() {

        iDataCallBack = new IDataCallBack() {

            @Override
            public void getDataSucc(String APIKEY, String json) {
                Gson gson = new Gson();
                // Both pull directions share one rendering path; renderTimeline decides from since
                // whether to replace or append.
                if (APIKEY.equals(HttpUtils.DOWNPULL_ACTION)
                        || APIKEY.equals(HttpUtils.UPPULL_ACTION)) {

                    LinkedList<Timeline> templist = TimelineFactory
                            .createTimeline(json);
                    // The filtered list is what gets shown, while the unfiltered templist is still
                    // passed so the cursor advances past dropped items.
                    List<Timeline> result = popIllegaItem(templist);
                    renderTimeline(result, templist);
                } else if (APIKEY.equals(HttpUtils.MINEINFO_ACTION)) {
                    // Profile JSON maps straight onto MineInfo, and the progress overlay is only
                    // dismissed after the header is filled.
                    mineInfo = gson.fromJson(json, MineInfo.class);
                    processData();
                    mProgressbarHelper.onSuccess();
                }

            }

            @Override
            public void getDataErrorCode(String APIKEY, int code, String message) {
                // Only a first-page error code shows the empty footer; an upward-pull error code
                // leaves the list as it is.
                if (APIKEY.equals(HttpUtils.DOWNPULL_ACTION)) {
                    issue_empty.setVisibility(View.VISIBLE);
                } else if (APIKEY.equals(HttpUtils.MINEINFO_ACTION)) {
                    // A need-login code switches the overlay to its login prompt, whose clicks are
                    // routed to judgeLogin in initProgressbar.
                    if (code == MyConstants.NEED_LOGIN) {
                        mProgressbarHelper.onNeedLogin();
                    } else {
                        mProgressbarHelper.onFailed();
                    }
                }
            }

            @Override
            public void getDataEmpty(String APIKEY) {
                if (APIKEY.equals(HttpUtils.DOWNPULL_ACTION)
                        || APIKEY.equals(HttpUtils.UPPULL_ACTION)) {
                    // An empty reply hides the list's loading footer in either direction.
                    mRefresh.mFooterLoadingView.setVisibility(View.GONE);
                    // An empty first page means no items: the empty footer is added once (a footer
                    // count of 1 is treated as not yet attached) and old rows are cleared; an
                    // empty later page only shows a reached-bottom toast.
                    if (since.equals("0")) {
                        // 没有发布过主题
                        if (filter.equals("origin")
                                && mListView.getFooterViewsCount() == 1) {
                            mListView.addFooterView(issue_empty);
                            issue_empty.setVisibility(View.VISIBLE);
                        }
                        if (mAdapter != null) {
                            tlist.clear();
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // isAdded guards getActivity and getString, since the reply may arrive
                        // after the fragment is detached.
                        if (MineInfoFragment.this.isAdded()) {
                            MyToast.show(MineInfoFragment.this.getActivity(),
                                    getString(R.string.has_reach_bottom));
                        }
                    }
                    // Stops onLastItemVisible from paging again until a refresh clears it.
                    end_flag = true;
                } else if (APIKEY.equals(HttpUtils.MINEINFO_ACTION)) {
                    mProgressbarHelper.onFailed();
                }
            }

            @Override
            public void getDataError(String APIKEY) {
                // Only the downward key is singled out, so an upward-pull error reaches the
                // overlay's failed state just like a profile error.
                if (APIKEY.equals(HttpUtils.DOWNPULL_ACTION)) {
                    issue_empty.setVisibility(View.VISIBLE);
                } else {
                    mProgressbarHelper.onFailed();
                }
            }

            @Override
            public void getDataEnd(String APIKEY) {
                // Clears the loading guard and ends the refresh animation; this is the only place
                // loading goes back to false.
                loading = false;
                mRefresh.onRefreshComplete();
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The callback must exist before any request below is made; the receiver registered here
        // is removed in onDestroy.
        OnDataCallBack();
        register();
        View rootview = View.inflate(getActivity(), R.layout.activity_mine,
                null);
        // initArgs creates the adapter that initUi attaches, and initProgressbar creates the
        // helper the callbacks use, so this order matters; the header and the first timeline page
        // are then requested together.
        initArgs();
        initProgressbar(rootview);
        initUi(rootview);
        initAction();
        getHeaderData();
        initData();
        return rootview;
    }

    @Override
    protected void initArgs() {
        imageLoader = ImageLoader.getInstance();
        mAdapter = new PersonListviewAdapter(getActivity(), tlist, "user");
    }

    @Override
    protected void initProgressbar(View rootview) {
        mProgressbarView = rootview.findViewById(R.id.base_progressbar);
        mProgressbarHelper = new ProgressbarHelper(mProgressbarView);
        mProgressbarHelper
                .setActionCallbacks(new ProgressbarHelper.OnProgressCallbacks() {
                    @Override
                    public void onActionClick(int callbackId) {
                        // Login-prompt clicks go to judgeLogin; any other overlay action resets
                        // paging and re-requests the header and first page.
                        switch (callbackId) {
                            case R.id.progressbar_needlog_layout:
                            case R.id.progressbar_needlog_tv:
                                judgeLogin();
                                break;
                            default:
                                since = "0";
                                getHeaderData();
                                initData();
                                break;
                        }
                    }
                });
        // The overlay starts in its loading state and stays until the profile request succeeds or
        // fails.
        mProgressbarHelper.onLoading();
    }

    @Override
    protected void initUi(View rootview) {
        // The header is inflated separately and added to the list as a header view, so it scrolls
        // with the timeline items.
        header = View.inflate(getActivity(), R.layout.fragment_mine, null);
        mRefresh = (PullToRefreshListView) rootview.findViewById(R.id.listView);
        // The empty-state footer is inflated once and attached or detached by footer count as data
        // arrives.
        issue_empty = (RelativeLayout) View.inflate(getActivity(),
                R.layout.mine_footer, null);
        mListView = mRefresh.getRefreshableView();

        //隐藏狗粮按钮
        rootview.findViewById(R.id.rl_gouda).setVisibility(View.GONE);
        touxiang_iv = (CircleImageView) header
                .findViewById(R.id.person_head_img);
        tvName = (TextView) header.findViewById(R.id.person_name_tv);
        ivGender = (ImageView) header.findViewById(R.id.iv_gender);
        tv_intro = (TextView) header.findViewById(R.id.tv_intro);
        tv_role = (TextView) header.findViewById(R.id.tv_role);
        iv_gouda = (TextView) header.findViewById(R.id.iv_attention);
        iv_edit = (TextView) header.findViewById(R.id.iv_edit_material);
        mBack = (ImageView) header.findViewById(R.id.mask_user_head);
        gouda_tv = (TextView) header.findViewById(R.id.gouda_num);

        // These rows and the two header buttons all route to onClick, which ignores them until
        // profile data has loaded.
        header.findViewById(R.id.rl_zan).setOnClickListener(this);
        header.findViewById(R.id.rl_serialize).setOnClickListener(this);
        header.findViewById(R.id.rl_seting).setOnClickListener(this);
        header.findViewById(R.id.rl_download).setOnClickListener(this);

        mListView.setAdapter(mAdapter);
        mListView.addHeaderView(header);
        mAdapter.setmListView(mListView);
    }

    @Override
    protected void initAction() {
        iv_gouda.setOnClickListener(this);
        iv_edit.setOnClickListener(this);
        mRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull during a request is ignored; otherwise it restarts from the first page
                // and re-enables paging.
                if (loading) {
                    return;
                }
                since = "0";
                loading = true;
                end_flag = false;
                initData();
            }
        });
        mRefresh.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Once the end is reached, the loading footer is hidden instead of requesting
                // another page.
                if (end_flag) {
                    mRefresh.mFooterLoadingView.setVisibility(View.GONE);
                    return;
                }
                if (loading || end_flag) {
                    return;
                }
                // Next page: since still holds the last tl_id, so initData sends an upward pull.
                loading = true;
                initData();
            }
        });
    }

    @Override
    protected void initData() {
        // Builds the timeline query from the signed-in user's token and uid. Example: since "0"
        // sends token, uid, type and filter to DOWNPULL_ACTION; since "123" adds since=123 and
        // goes to UPPULL_ACTION.
        List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
        paramsList.add(new BasicNameValuePair("token", UserDataHelper
                .getInstance(getActivity()).getToken()));
        paramsList.add(new BasicNameValuePair("uid", UserDataHelper
                .getInstance(getActivity()).getUid()));
        paramsList.add(new BasicNameValuePair("type", "user"));
        if (!TextUtils.isEmpty(filter)) {
            paramsList.add(new BasicNameValuePair("filter", filter));
        }
        if (!since.equals("0")) {
            paramsList.add(new BasicNameValuePair("since", since));
        }
        HashMap<String, String> params = HttpUtils.getData(paramsList);
        DataProcessCenter dpc;
        // The action key chosen here is what getDataSucc and the other callbacks branch on.
        if (!since.equals("0")) {
            dpc = new DataProcessCenter(iDataCallBack, HttpUtils.UPPULL_ACTION, params, getActivity(), "UPPULL_ACTION");
        } else {
            dpc = new DataProcessCenter(iDataCallBack, HttpUtils.DOWNPULL_ACTION, params, getActivity(), "DOWNPULL_ACTION");
        }
        dpc.requestData();
    }

    private void getHeaderData() {
        // The profile request only sends the token; its reply is handled under MINEINFO_ACTION.
        List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
        paramsList.add(new BasicNameValuePair("token", UserDataHelper
                .getInstance(getActivity()).getToken()));
        HashMap<String, String> params = HttpUtils.getData(paramsList);
        DataProcessCenter dpc = new DataProcessCenter(iDataCallBack,
                HttpUtils.MINEINFO_ACTION, params, getActivity(), "MINEINFO_ACTION");
        dpc.requestData();
    }

    private void processData() {
        // Fills each header view from mineInfo; a null profile leaves the header untouched.
        if (null != mineInfo) {
            uid = mineInfo.getUid();
            tvName.setText(mineInfo.getUname());
            String avatar = mineInfo.getAvatar();
            if (!TextUtils.isEmpty(avatar) && avatar.startsWith("http://")) {
                imageLoader.displayImage(mineInfo.getAvatar(), touxiang_iv,
                        BaseApplication.optionHead);
                ImageLoader.getInstance().loadImage(mineInfo.getAvatar(), new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        Bitmap blur = ImageManager
                                .fastblur(loadedImage);
                        mBack.setImageBitmap(blur);
                    }
                });
            } else {
                Bitmap back = BitmapFactory.decodeResource(getResources(),
                        R.mipmap.detail_head_bg);
                Bitmap blur = ImageManager
                        .fastblur(back);
                mBack.setImageBitmap(blur);
                touxiang_iv.setImageResource(R.mipmap.user_pic_big);
            }
            String sex = mineInfo.getSex();
            // Sex "0" picks the girl icon; any other value, null included, picks the boy icon.
            if ("0".equals(sex)) {
                ivGender.setImageResource(R.mipmap.profile_girl);
            } else {
                ivGender.setImageResource(R.mipmap.profile_boy);
            }
            // The intro is parsed as HTML and hidden when empty.
            if (!TextUtils.isEmpty(mineInfo.getSelf_intro())) {
                tv_intro.setText(Html.fromHtml(mineInfo.getSelf_intro()));
                tv_intro.setVisibility(View.VISIBLE);
            } else {
                tv_intro.setVisibility(View.GONE);
            }
            // The unasked count is shown only when present and not "0".
            if (!TextUtils.isEmpty(mineInfo.getUnasked())
                    && !mineInfo.getUnasked().equals("0")) {
                gouda_tv.setVisibility(View.VISIBLE);
                gouda_tv.setText(mineInfo.getUnasked());
            } else {
                gouda_tv.setVisibility(View.GONE);
            }

            // Joins role names with "/" and drops the trailing slash: roles A and B give "A/B/"
            // and then "A/B"; no roles leave an empty string, which hides the view.
            StringBuilder sb = new StringBuilder();
            for (Role r : mineInfo.getRoles()) {
                sb.append(r.getType_name() + "/");
            }
            if (!TextUtils.isEmpty(sb.toString())) {
                String result = sb.toString().substring(0,
                        sb.toString().length() - 1);
                tv_role.setText(result);
                tv_role.setVisibility(View.VISIBLE);
            } else {
                tv_role.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Taps before the profile arrives, or while uid is empty, do nothing, because several
        // cases read mineInfo and uid.
        if (null == mineInfo) {
            return;
        }
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_edit_material:// 编辑资料
                editMaterial();
                break;

            case R.id.iv_attention:// 狗粮
                // The ask screen gets the uid and user name as extras; its result reloads the
                // header through REQUEST_ASK.
                Intent intent_ask = new Intent(getActivity(), AskActivity.class);
                intent_ask.putExtra("valueone", uid);
                intent_ask.putExtra("valuetwo", mineInfo.getUname());
                // 请求码需与onActivityResult中的判断对应
                startActivityForResult(intent_ask, REQUEST_ASK);
                break;

            // 赞
            case R.id.rl_zan:
                Intent intentZan = new Intent(getActivity(), ZanListActivity.class);
                getActivity().startActivity(intentZan);
                break;

            case R.id.rl_serialize:
                Intent intentSerialize = new Intent(getActivity(), MyWorkSeriesActivity.class);
                getActivity().startActivity(intentSerialize);
                break;

            // 设置
            case R.id.rl_seting:
                Intent intentSeting = new Intent(getActivity(), SettingActivity.class);
                getActivity().startActivity(intentSeting);
                break;

            case R.id.rl_download://去下载
                gotoDownLoad();
                break;
        }
    }


    /**
     * Listens for login and logout broadcasts through the host activity; unregistered in
     * onDestroy.
     */
    private void register() {
        mineLoginSucc = new MineLoginSucc();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.circle.logoutsucc");
        intentFilter.addAction("com.circle.loginsucc");
        getActivity().registerReceiver(mineLoginSucc, intentFilter);
    }

    private class MineLoginSucc extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Either broadcast resets paging and reloads the header and first page; a logout also
            // switches the host to its first item, and the cast requires the host to be a
            // MainActivity.
            since = "0";
            getHeaderData();
            initData();
            if (intent.getAction().equals("com.circle.logoutsucc")) {
                ((MainActivity) MineInfoFragment.this.getActivity()).selectItem(0);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Exceptions from unregistering are caught and printed so onDestroy still completes.
            getActivity().unregisterReceiver(mineLoginSucc);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * templist is the filtered list to display and noFilterTimeline the raw batch; the cursor is
     * always taken from the raw batch.
     */
    private void renderTimeline(List<Timeline> templist,
                                List<Timeline> noFilterTimeline) {
        // A first page replaces the rows; later pages append.
        if (since.equals("0")) {
            tlist.clear();
        }
        if (!noFilterTimeline.isEmpty()) {
            // The last raw item's tl_id becomes the next since, so items dropped by popIllegaItem
            // are still skipped next time. Example: a batch of ten whose last item is filtered out
            // still sets since to that item's tl_id.
            Timeline timeline = noFilterTimeline.get(noFilterTimeline.size() - 1);
            since = timeline.getTl_id();
            // Data arrived, so an empty footer attached earlier (footer count 2) is removed.
            if (mListView.getFooterViewsCount() == 2) {
                mListView.removeFooterView(issue_empty);
            }
        } else if (since.equals("0")
                && mListView.getFooterViewsCount() == 1) {
            mListView.addFooterView(issue_empty);
        }
        // Only the filtered items are added, so a raw batch that is entirely filtered out still
        // advances the cursor but adds no rows.
        tlist.addAll(templist);
        mAdapter.notifyDataSetChanged();
    }


    private void editMaterial() {
        // Passes the current profile fields to the edit screen; String.valueOf turns a null sex
        // into the text "null". The header reloads when it returns under REQUEST_INFO.
        Intent intent = new Intent(getActivity(), EditInfoActivity.class);
        intent.putExtra("avatar", mineInfo.getAvatar());
        intent.putExtra("name", mineInfo.getUname());
        intent.putExtra("address", mineInfo.getLocation());
        intent.putExtra("gender", String.valueOf(mineInfo.getSex()));
        intent.putExtra("selfIntro", mineInfo.getSelf_intro());
        startActivityForResult(intent, REQUEST_INFO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Either request code reloads only the header, whatever the result code, so a cancelled
        // screen also triggers a refetch.
        if (requestCode == REQUEST_ASK || requestCode == REQUEST_INFO) {
            getHeaderData();
        }
    }

    private void gotoDownLoad() {
        // Opens a fixed download address in whatever app handles ACTION_VIEW for it.
        String url = "http://app-download.example/static/app";
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    //最终剔除异常item
    private List<Timeline> popIllegaItem(List<Timeline> templist) {
        // Keeps, in their original order, only items whose TimelineFactory.whichType code is one
        // of the listed values; all others are dropped from display.
        List<Timeline> result = new LinkedList<Timeline>();
        for (Timeline t : templist) {
            switch (TimelineFactory.whichType(t)) {
                case 300:
                case 301:
                case 302:
                case 303:
                case 305:
                case 306:
                case 310:
                    result.add(t);
                    break;
            }
        }
        // An empty input gives an empty list, never null.
        return result;
    }
}
