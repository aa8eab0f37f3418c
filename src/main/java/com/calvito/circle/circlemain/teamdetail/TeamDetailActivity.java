package com.calvito.circle.circlemain.teamdetail;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvito.circle.R;
import com.calvito.circle.base.BaseActivity;
import com.calvito.circle.base.BaseApplication;
import com.calvito.circle.base.net.datacenter.DataProcessCenter;
import com.calvito.circle.base.net.datacenter.UpdateDataCallBack;
import com.calvito.circle.base.net.netlistener.PushActionInterface;
import com.calvito.circle.base.pagelayout.ActionbarHelper;
import com.calvito.circle.base.pagelayout.ProgressbarHelper;
import com.calvito.circle.base.userdata.UserDataHelper;
import com.calvito.circle.base.view.MyToast;
import com.calvito.circle.base.view.pulltorefresh.PullToRefreshBase;
import com.calvito.circle.base.view.pulltorefresh.PullToRefreshListView;
import com.calvito.circle.circlemain.register.PersonHeadDialog;
import com.calvito.circle.circlemain.register.PersonHelper;
import com.calvito.circle.circlemain.setting.ChangeNickActivity;
import com.calvito.circle.circlemain.write.WriteActivity;
import com.calvito.circle.utils.HttpUtils;
import com.calvito.circle.utils.file.FileUtils;
import com.calvito.circle.utils.file.ImageManager;
import com.calvito.circle.utils.string.StringUtil;
import com.calvito.circle.utils.universalimageloader.core.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.daoexample.model.ForumThread;
import de.greenrobot.daoexample.model.Team;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 小组页：valueone = gid，valuetwo = 小组名（可选）。上面是小组资料（GROUP_DETAIL），
 * 下面是分页的帖子（GROUP_LISTPOSTS，p 从 1 开始）；可以发帖，组长可以改名称、简介和头像。
 */
public class TeamDetailActivity extends BaseActivity implements View.OnClickListener {

    public static final int REQ_CAMERA = 0;
    public static final int REQ_PIC = 1;
    public static final int REQ_CROP = 2;
    public static final int REQ_WRITE = 3;
    public static final int CHANGNAME = 4;
    public static final int CHANGDESC = 5;
    private static final String HEAD_TEMP = "bcy_header_temp.jpg";

    private ActionbarHelper mActionbarHelper;
    private ProgressbarHelper mProgressbarHelper;
    private PullToRefreshListView mRefresh;
    private ListView mListView;
    private ImageView mAvatarIv;
    private TextView mNameTv;
    private TextView mPostNumTv;
    private TextView mIntroTv;
    private View mEditLayout;

    private String gid = "";
    private String name = "";
    private String intro = "";
    private List<ForumThread> mList = new ArrayList<ForumThread>();
    private TeamDetailAdapter mAdapter;
    /** 已显示到第几页；正在请求的页 */
    private int pagenum = 1;
    private int requestPage = 1;
    private boolean loading = false;
    private boolean end_flag = false;
    private PersonHelper mHeadHelper;
    private Bitmap successBitmap;
    private UpdateDataCallBack teamCallBack;
    private UpdateDataCallBack postCallBack;

    private void onDataCallBack() {
        teamCallBack = new UpdateDataCallBack() {
            @Override
            public void getDataSucc(String url, String data) {
                renderTeam(new Gson().fromJson(data, Team.class));
            }

            @Override
            public void getDataErrorCode(String url, int code, String data) {
                mProgressbarHelper.onFailed();
            }

            @Override
            public void getDataError(String url) {
                mProgressbarHelper.onFailed();
            }
        };
        postCallBack = new UpdateDataCallBack() {
            @Override
            public void getDataSucc(String url, String data) {
                List<ForumThread> templist = new Gson().fromJson(data,
                        new TypeToken<List<ForumThread>>() {
                        }.getType());
                renderPosts(templist);
            }

            @Override
            public void getDataEmpty(String url) {
                // 第一页为空显示无数据，之后的空页表示到底
                if (requestPage == 1) {
                    mList.clear();
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                    mProgressbarHelper.onNodata(getString(R.string.team_no_post), true);
                } else {
                    MyToast.show(TeamDetailActivity.this, getString(R.string.has_reach_bottom));
                }
                end_flag = true;
                if (mAdapter != null) {
                    mAdapter.setEnd(true);
                }
                mRefresh.mFooterLoadingView.setVisibility(View.GONE);
            }

            @Override
            public void getDataErrorCode(String url, int code, String data) {
                mProgressbarHelper.onFailed();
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
        setContentView(R.layout.activity_team_detail);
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
        gid = StringUtil.getString(getIntent(), "valueone");
        name = StringUtil.getString(getIntent(), "valuetwo");
        mHeadHelper = new PersonHelper(this, new PushActionInterface() {
            @Override
            public void onNetError(String error) {
                MyToast.show(TeamDetailActivity.this, getString(R.string.failtouploadavatar));
            }

            @Override
            public void PushSuccess(String info) {
                mAvatarIv.setImageBitmap(successBitmap);
            }
        }, gid);
    }

    @Override
    protected void initActionbar() {
        mActionbarHelper = new ActionbarHelper(this, findViewById(R.id.base_action_bar), false);
        mActionbarHelper.setTitle(name);
        mActionbarHelper.addItemOneText(getString(R.string.post_message));
        mActionbarHelper.setActionCallbacks(new ActionbarHelper.OnActionCallbacks() {
            @Override
            public void onActionClick(int actionId) {
                if (actionId == R.id.base_action_bar_home_text_item) {
                    doWrite();
                }
            }

            @Override
            public void onBackClick() {
                finish();
            }
        });
    }

    @Override
    protected void initProgressbar() {
        mProgressbarHelper = new ProgressbarHelper(findViewById(R.id.base_progressbar));
        mProgressbarHelper.setActionCallbacks(new ProgressbarHelper.OnProgressCallbacks() {
            @Override
            public void onActionClick(int actionId) {
                mProgressbarHelper.onLoading();
                initData();
            }
        });
        mProgressbarHelper.onLoading();
    }

    @Override
    protected void initUi() {
        mAvatarIv = (ImageView) findViewById(R.id.team_avatar_iv);
        mNameTv = (TextView) findViewById(R.id.team_name_tv);
        mPostNumTv = (TextView) findViewById(R.id.team_postnum_tv);
        mIntroTv = (TextView) findViewById(R.id.team_intro_tv);
        mEditLayout = findViewById(R.id.team_edit_ll);
        mRefresh = (PullToRefreshListView) findViewById(R.id.team_refresh_lv);
        mListView = mRefresh.getRefreshableView();
        mNameTv.setText(name);
    }

    @Override
    protected void initAction() {
        findViewById(R.id.team_editavatar_tv).setOnClickListener(this);
        findViewById(R.id.team_editname_tv).setOnClickListener(this);
        findViewById(R.id.team_editintro_tv).setOnClickListener(this);
        mRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                initData();
            }
        });
        mRefresh.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (end_flag) {
                    mRefresh.mFooterLoadingView.setVisibility(View.GONE);
                } else if (!loading) {
                    getPosts(pagenum + 1);
                }
            }
        });
    }

    /** 重新读小组资料和第一页帖子 */
    @Override
    protected void initData() {
        end_flag = false;
        getTeamInfo();
        getPosts(1);
    }

    private List<NameValuePair> getTeamParams() {
        List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
        paramsList.add(new BasicNameValuePair("gid", gid));
        if (UserDataHelper.ifLogin(this)) {
            paramsList.add(new BasicNameValuePair("token", UserDataHelper
                    .getInstance(this).getToken()));
        }
        return paramsList;
    }

    private void getTeamInfo() {
        new DataProcessCenter(teamCallBack, HttpUtils.GROUP_DETAIL,
                HttpUtils.getData(getTeamParams()), this, "GROUP_DETAIL").requestData();
    }

    private void getPosts(int page) {
        loading = true;
        requestPage = page;
        List<NameValuePair> paramsList = getTeamParams();
        paramsList.add(new BasicNameValuePair("p", page + ""));
        new DataProcessCenter(postCallBack, HttpUtils.GROUP_LISTPOSTS,
                HttpUtils.getData(paramsList), this, "GROUP_LISTPOSTS").requestData();
    }

    private void renderTeam(Team team) {
        name = StringUtil.notNull(team.getName());
        intro = StringUtil.notNull(team.getIntro());
        mActionbarHelper.setTitle(name);
        mNameTv.setText(name);
        mIntroTv.setText(Html.fromHtml(intro));
        mPostNumTv.setText(getString(R.string.team_post_num, StringUtil.notNull(team.getPost_num())));
        if (StringUtil.notNullStartWithUrlHead(team.getImg_src())) {
            ImageLoader.getInstance().displayImage(team.getImg_src(), mAvatarIv,
                    BaseApplication.optionHead);
        }
        // 只有组长能看到修改入口
        mEditLayout.setVisibility(StringUtil.notNullTrue(team.getIs_creator())
                ? View.VISIBLE : View.GONE);
    }

    private void renderPosts(List<ForumThread> templist) {
        if (requestPage == 1) {
            mList.clear();
        }
        pagenum = requestPage;
        mList.addAll(templist);
        if (mAdapter == null) {
            mAdapter = new TeamDetailAdapter(this, mList);
            mAdapter.setListView(mListView);
            mListView.setAdapter(mAdapter);
        }
        mAdapter.setEnd(end_flag);
        mAdapter.notifyDataSetChanged();
        mProgressbarHelper.onSuccess();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.team_editavatar_tv:
                doChangeHeadImage();
                break;
            case R.id.team_editname_tv:
                Intent nameIntent = new Intent(this, ChangeNickActivity.class);
                nameIntent.putExtra("fromTeam", true);
                nameIntent.putExtra("gid", gid);
                nameIntent.putExtra("name", name);
                startActivityForResult(nameIntent, CHANGNAME);
                break;
            case R.id.team_editintro_tv:
                Intent descIntent = new Intent(this, ChangeNickActivity.class);
                descIntent.putExtra("fromTeam", true);
                descIntent.putExtra("changeDesc", true);
                descIntent.putExtra("gid", gid);
                descIntent.putExtra("desc", intro);
                startActivityForResult(descIntent, CHANGDESC);
                break;
        }
    }

    private void doWrite() {
        if (judgeLogin()) {
            Intent intent = new Intent(this, WriteActivity.class);
            intent.putExtra("valuetwo", gid);
            startActivityForResult(intent, REQ_WRITE);
        }
    }

    private void doChangeHeadImage() {
        DialogInterface.OnClickListener photoOnClick = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                File file = new File(FileUtils.getExternalCacheDir(TeamDetailActivity.this), HEAD_TEMP);
                if (file.exists()) {
                    file.delete();
                }
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                startActivityForResult(Intent.createChooser(intent, null), REQ_CAMERA);
            }
        };
        DialogInterface.OnClickListener albumOnClick = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, null), REQ_PIC);
            }
        };
        new PersonHeadDialog.Builder(this).setAlbumButton(albumOnClick)
                .setReplyButton(photoOnClick).create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQ_WRITE:
                initData();
                break;
            case CHANGNAME:
                name = data.getStringExtra("name");
                mNameTv.setText(name);
                mActionbarHelper.setTitle(name);
                break;
            case CHANGDESC:
                intro = data.getStringExtra("intro");
                mIntroTv.setText(intro);
                break;
            case REQ_CAMERA:
                File file = new File(FileUtils.getExternalCacheDir(this), HEAD_TEMP);
                if (file.exists()) {
                    startPhotoCrop(Uri.fromFile(file));
                }
                break;
            case REQ_PIC:
                if (data != null && data.getData() != null) {
                    startPhotoCrop(data.getData());
                }
                break;
            case REQ_CROP:
                if (data != null && data.getExtras() != null) {
                    handlePicResult((Bitmap) data.getExtras().getParcelable("data"));
                } else if (data != null) {
                    try {
                        handlePicResult(MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData()));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /** 裁成 300x300；没有裁剪程序时直接用原图 */
    private void startPhotoCrop(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        if (getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
            handlePicResult(BitmapFactory.decodeFile(FileUtils.getRealFilePath(this, uri)));
            return;
        }
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, REQ_CROP);
    }

    /** doPushGroup 上传的是临时目录里的 big 图 */
    private void handlePicResult(Bitmap bm) {
        if (bm == null) {
            return;
        }
        successBitmap = bm;
        ImageManager.saveTempImage(bm, PersonHelper.BIG, true, PersonHelper.BIG_SIZE, 90);
        mHeadHelper.doPushGroup();
    }
}
