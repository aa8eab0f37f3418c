/*
 * Presents a sheet of share and action buttons for one post received through the launching Intent,
 * and dispatches each tap. initArgs reads the extras, registers the QQ and Weibo SDK handles and
 * builds the share field map, taking it from the "map" extra or rebuilding it from the "timeline"
 * extra when one is given. initUi finds the views and hides the delete and report rows according
 * to the flags, and initAction then wires the buttons to onClick. Weibo sharing first looks for
 * the image as a local disk-cache file and downloads it behind a wait dialog when it is missing.
 * Deleting sends a server request chosen by the timeline's type and finishes with result 2001 on
 * success.
 */
package com.calvito.circle.circlemain.share;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvito.circle.R;
import com.calvito.circle.base.BaseActivity;
import com.calvito.circle.base.BaseApplication;
import com.calvito.circle.base.constans.MyConstants;
import com.calvito.circle.base.net.datacenter.DataProcessCenter;
import com.calvito.circle.base.net.datacenter.UpdateDataCallBack;
import com.calvito.circle.base.timelinedatacenter.DetailDataHelper;
import com.calvito.circle.base.userdata.UserDataHelper;
import com.calvito.circle.base.view.MyToast;
import com.calvito.circle.utils.HttpUtils;
import com.calvito.circle.utils.sns.SnsUtil;
import com.calvito.circle.utils.universalimageloader.core.ImageLoader;
import com.calvito.circle.utils.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.umeng.socialize.sso.UMQQSsoHandler;

import de.greenrobot.daoexample.model.DetailType;
import de.greenrobot.daoexample.model.Timeline;
import de.greenrobot.daoexample.model.TimelineDetail;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ShareActivity extends BaseActivity implements View.OnClickListener {
    private ImageView qq, wechat, friend, weibo, delete, report;
    private TextView cancel;
    private LinearLayout cancel_line;
    private UMQQSsoHandler qqSsoHandler;
    /**
     * Fields handed to SnsUtil for every share. The initializer is replaced in initArgs, and the
     * Weibo path reads its "imagePath" entry.
     */
    private Map<String, String> map = new HashMap<String, String>();
    private Timeline timeline;
    private DetailType mDetailType;
    /**
     * When the extras are absent, the delete row is hidden by default (false) and the report row
     * is shown by default (true).
     */
    private boolean showDelBtn;
    private boolean showWarnBtn;
    private IWeiboShareAPI mWeiboShareAPI;
    private ImageLoader imageLoading;
    /**
     * Created only by doPop on the download branch of shareWeiBo, and dismissed by whichever
     * loading callback fires.
     */
    private ShareDialog shareDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_more_layout);
        initArgs();
        initUi();
        initAction();
    }

    protected void initArgs() {
        timeline = (Timeline) getIntent().getSerializableExtra("timeline");
        // This value only survives when no timeline extra is present, because initArgs overwrites
        // it from the timeline at its end.
        map = (Map<String, String>) getIntent().getSerializableExtra("map");
        showDelBtn = getIntent().getBooleanExtra("showDelBtn", false);
        showWarnBtn = getIntent().getBooleanExtra("showWarnBtn", true);
        mDetailType = new DetailType();
        DetailDataHelper.getBaseDetailVaule(mDetailType, getIntent());
        qqSsoHandler = new UMQQSsoHandler(this, MyConstants.QQ_APP_ID,
                "aaa");

        qqSsoHandler.addToSocialSDK();

        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, MyConstants.APP_KEY);
        // The app is registered with the Weibo SDK here, before any button can be tapped, so later
        // share calls go through a registered API.
        mWeiboShareAPI.registerApp();
        imageLoading=ImageLoader.getInstance();
        // A timeline extra takes precedence: its parsed fields replace whatever the "map" extra
        // supplied.
        if (timeline != null) {
            map = SnsUtil.parseTimeLine(timeline);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The Weibo client returns the share result to this activity as a new Intent. The response
        // is consumed here and not acted on.
        mWeiboShareAPI.handleWeiboResponse(intent, new IWeiboHandler.Response() {
            @Override
            public void onResponse(BaseResponse baseResponse) {
            }
        });
    }

    /**
     * Must run after initUi, because it dereferences the views that initUi looks up; onCreate
     * keeps that order.
     */
    protected void initAction() {
        qq.setOnClickListener(this);
        wechat.setOnClickListener(this);
        friend.setOnClickListener(this);
        weibo.setOnClickListener(this);
        delete.setOnClickListener(this);
        report.setOnClickListener(this);
        cancel.setOnClickListener(this);
        cancel_line.setOnClickListener(this);

    }

    protected void initUi() {
        qq = (ImageView) findViewById(R.id.iv_qq);
        wechat = (ImageView) findViewById(R.id.iv_wechat);
        friend = (ImageView) findViewById(R.id.iv_friend);
        weibo = (ImageView) findViewById(R.id.iv_weibo);
        delete = (ImageView) findViewById(R.id.iv_delete);
        report = (ImageView) findViewById(R.id.iv_report);
        cancel = (TextView) findViewById(R.id.tv_cancle);
        int gonenum = 0;
        // Visibility is set on each button's parent, so the whole row collapses. GONE also frees
        // the row's layout space, unlike INVISIBLE.
        if (showDelBtn) {
            ((View) delete.getParent()).setVisibility(View.VISIBLE);
        } else {
            ((View) delete.getParent()).setVisibility(View.GONE);
            gonenum++;
        }
        if (showWarnBtn) {
            ((View) report.getParent()).setVisibility(View.VISIBLE);
        } else {
            ((View) report.getParent()).setVisibility(View.GONE);
            gonenum++;
        }
        // This row gets a click listener in initAction, and tapping it closes the sheet just like
        // the cancel text does.
        cancel_line = (LinearLayout) findViewById(R.id.cancel_line);
    }

    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_qq:
                SnsUtil.share2QQ(getContext(), map);
                break;
            case R.id.iv_weibo:
                try {
                    shareWeiBo();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.iv_delete:
                alertDel();
                break;
            case R.id.iv_report:
                MyToast.show(getContext(), getString(R.string.report_up_succ));
                break;
            case R.id.tv_cancle:
                close();
                break;
            case R.id.cancel_line:
                close();
                break;
            default:
                break;
        }
    }

    /**
     * Deletion needs confirmation. Only the positive button reaches delPost; the negative listener
     * does nothing, so the dialog simply closes.
     */
    private void alertDel() {
        DialogInterface.OnClickListener mPositiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                delPost();
            }
        };
        DialogInterface.OnClickListener mNegativeListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {

            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.confrim_to_delete))
                .setPositiveButton(getString(R.string.mydialog_delete),
                        mPositiveListener)
                .setNegativeButton(getString(R.string.mydialog_cancel),
                        mNegativeListener).create().show();
    }

    /**
     * Finishing is paired with a fade-out. The cancel controls, the back key and a successful
     * delete all leave through this method.
     */
    private void close() {
        this.finish();
        this.overridePendingTransition(R.anim.umeng_socialize_fade_in,
                R.anim.umeng_socialize_fade_out);
    }

    private void shareWeiBo() throws IOException {



        // The disk-cache lookup runs off the main thread in doInBackground; onPostExecute then
        // runs on the UI thread, where the dialog and the SDK calls are made.
        new AsyncTask<Void,File,File>() {

            @Override
            protected File doInBackground(Void... params) {
                File file=null;
                if (!TextUtils.isEmpty(map.get("imagePath"))) {

                    // A non-null file here is taken to mean the image is already cached locally.
                    file=imageLoading.getDiskCache().get(map.get("imagePath"));

                }
                return file;
            }

            @Override
            protected void onPostExecute(File s) {
                // Three cases are handled. If imagePath is set and a cached file is found, the
                // post is shared with its map. If imagePath is set and nothing is cached, the
                // image is downloaded first. If imagePath is empty, the post is shared as text
                // without a picture.
                if (s!=null){
                    SnsUtil.share2Weibo(ShareActivity.this, mWeiboShareAPI,
                            map);
                }else if (!TextUtils.isEmpty(map.get("imagePath"))){
                    // The wait dialog is shown before the download starts. Each of the three
                    // listener callbacks below dismisses it before sharing.
                    doPop();
                    // onDiskCacheComplete hands back the file the loader saved, and that file is
                    // passed straight to share2Weibo.
                    imageLoading.loadImage(map.get("imagePath"),null, BaseApplication.options,new SimpleImageLoadingListener(){
                        @Override
                        public void onDiskCacheComplete(String imageUri, File mfile) {
                            shareDialog.dismiss();
                            SnsUtil.share2Weibo(ShareActivity.this, mWeiboShareAPI,
                                    map, mfile);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            // A failed or cancelled download still shares the post, without the
                            // picture.
                            shareDialog.dismiss();
                            SnsUtil.share2WeiboWithOutPic(ShareActivity.this, mWeiboShareAPI, map);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            shareDialog.dismiss();
                            SnsUtil.share2WeiboWithOutPic(ShareActivity.this, mWeiboShareAPI, map);
                        }
                    },null,true);
                }else {
                    SnsUtil.share2WeiboWithOutPic(ShareActivity.this, mWeiboShareAPI, map);
                }
            }
        }.execute();

    }

    /**
     * A new dialog is built on every call, replacing the previous reference in the field.
     */
    private void doPop() {
        shareDialog = new ShareDialog(this);
        shareDialog.show();
    }

    /**
     * Back closes the sheet with the fade animation. The method returns true for every key, so all
     * key-down events are consumed here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode)
            close();
        return true;
    }

    /**
     * The request carries the user token plus one id chosen by the timeline type, and the
     * callbacks below report the outcome.
     */
    public void delPost() {
        UpdateDataCallBack dataCallBack = new UpdateDataCallBack() {
            @Override
            public void getDataSucc(String url, String data) {
                if (this != null) {
                    // Result code 2001 is set before finishing, so the launching activity receives
                    // it in onActivityResult.
                    setResult(2001);
                    close();
                }
            }

            @Override
            public void getDataError(String url) {
                MyToast.show(ShareActivity.this,
                        getString(R.string.operation_fail));
            }

            @Override
            public void getDataErrorCode(String url, int statusCode,
                                         String msg) {
                // The message supplied with the error status is shown as-is.
                MyToast.show(ShareActivity.this, msg);
            }
        };

        // Requires the "timeline" extra, because the timeline and its detail are dereferenced
        // directly.
        Timeline item = timeline;
        TimelineDetail detail = item.getDetail();
        // This local map shadows the share field map; the field itself is left untouched.
        Map<String, String> map = new HashMap<String, String>();
        List<NameValuePair> parmList = new ArrayList<NameValuePair>();
        String url = "";
        String name = "";
        parmList.add(new BasicNameValuePair("token", UserDataHelper
                .getInstance(this).getToken()));
        // For example, type 302 sends ud_id to DAILY_DELPOST, and type 303 sends post_id to
        // GROUP_DELPOST. Any other type leaves url and name empty and sends only the token.
        switch (item.getTimelineType()) {
            case 302:
                parmList.add(new BasicNameValuePair("ud_id", detail
                        .getUd_id()));
                url = HttpUtils.DAILY_DELPOST;
                name = "DAILY_DELPOST";
                break;
            case 303:
                parmList.add(new BasicNameValuePair("post_id", detail
                        .getPost_id()));
                url = HttpUtils.GROUP_DELPOST;
                name = "GROUP_DELPOST";
                break;
            default:
                break;
        }
        // The name/value pairs are turned into the string map that DataProcessCenter takes.
        map = HttpUtils.getData(parmList);
        DataProcessCenter dataProcessCenter = new DataProcessCenter(
                dataCallBack, url, map, this, name);
        dataProcessCenter.requestData();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
