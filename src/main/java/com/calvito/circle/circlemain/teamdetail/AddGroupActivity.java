/*
 * Creates a group from a title, an intro and up to nine photos, then opens the new group's detail
 * screen. A valid save click runs a chain of requests. First the name is verified. Then, if there
 * are photos, an upload token is fetched, each photo is compressed off the main thread, and each
 * file is uploaded under a generated name. The group is posted with the uploaded keys only when
 * the last upload succeeds. click_flag, successNum, upload_flag, pathList and mFile carry state
 * across these asynchronous callbacks and across retries.
 */
package com.calvito.circle.circlemain.teamdetail;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calvito.circle.R;
import com.calvito.circle.base.BaseActivity;
import com.calvito.circle.base.net.StatusCodeUtils;
import com.calvito.circle.base.net.StringRequestParam;
import com.calvito.circle.base.net.VolleyQueue;
import com.calvito.circle.base.pagelayout.ActionbarHelper;
import com.calvito.circle.base.userdata.UserDataHelper;
import com.calvito.circle.base.view.MyProgressDialog;
import com.calvito.circle.base.view.MyToast;
import com.calvito.circle.base.view.NoScrollGridView;
import com.calvito.circle.circlemain.write.WriteHelper;
import com.calvito.circle.circlemain.write.photoselecotor.model.PhotoModel;
import com.calvito.circle.circlemain.write.photoselecotor.ui.PhotoSelectorActivity;
import com.calvito.circle.utils.HttpUtils;
import com.calvito.circle.utils.QiniuUtil.auth.JSONObjectRet;
import com.calvito.circle.utils.QiniuUtil.io.IO;
import com.calvito.circle.utils.QiniuUtil.io.PutExtra;
import com.calvito.circle.utils.QiniuUtil.utils.QiniuException;
import com.calvito.circle.utils.SystemUtils;
import com.calvito.circle.utils.encrypt.MD5;
import com.calvito.circle.utils.file.ImageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddGroupActivity extends BaseActivity implements View.OnClickListener, ActionbarHelper.OnActionCallbacks {
    /**
     * Filled with the cloud prefix, a base-36 date token and a unique id, which gives
     * "<prefix><date>/<id>.jpg".
     */
    private static final String uploadFormat = "%s%s/%s.jpg";
    private View mActionBarView;
    private TextView tv_save, title_num_tv;
    /**
     * Set only by showLength. It is true for titles of 1 to 30 characters, and save clicks are
     * ignored otherwise.
     */
    private boolean SAVE_FALG = false;
    private EditText title_et, content_et;
    private ActionbarHelper mActionbarHelper;
    private AddGroupAdapter mAdapter;
    private RequestQueue queue;
    /**
     * The chosen photos, at most nine because onClick checks the count. AddGroupAdapter shows
     * them, and compPic compresses each into mFile before upload.
     */
    private ArrayList<PhotoModel> alist = new ArrayList<PhotoModel>();
    private NoScrollGridView noScrollGridView;
    private MyProgressDialog mDialog;
    private String title = "";
    /**
     * Blocks a second save while the chain of requests is running. Any error or refusal in the chain
     * and the addGroupInfo callbacks reset it.
     */
    private boolean click_flag = false;
    /**
     * Request code used when opening the created group. Its return finishes this screen.
     */
    private final int GO_COMPLATE = 55;
    private List<String> pathList = new ArrayList<String>();// 返回的七牛地址
    private List<File> mFile = new ArrayList<File>();// 文件列表
    private View mProgressbarView;
    /**
     * Successful uploads in the current attempt. When it reaches mFile.size(), the group is
     * posted.
     */
    private int successNum;
    /**
     * Becomes true once every file has uploaded. A later save then skips compressing and uploading
     * and posts with the kept pathList.
     */
    private boolean upload_flag = false;
    public WriteHelper writeHelper;
    private ImageView img_iv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_group);
        initArgs();
        initActionbar();
        initProgressbar();
        initUi();
        initAction();
    }

    @Override
    protected void initProgressbar() {
        mProgressbarView = findViewById(R.id.rl_progressview);
    }

    @Override
    protected void initArgs() {
        Intent intent = getIntent();
        // The title is preset from the "valueone" extra only if that extra is non-empty. Otherwise
        // it stays "".
        if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("valueone"))) {
            title = intent.getStringExtra("valueone");
        }
        writeHelper = new WriteHelper(this, null, 1, mProgressbarView,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(AddGroupActivity.this, PhotoSelectorActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("photos", alist);
                        intent.putExtras(bundle);
                        // The picker gets the current selection and returns a full replacement
                        // list under request code 1.
                        startActivityForResult(intent, 1);
                    }
                });
        queue = VolleyQueue.getRquest(this);
    }

    @Override
    protected void initAction() {
        title_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit rechecks the counter and whether save is allowed.
                showLength(s.toString().length());
            }
        });

        tv_save.setOnClickListener(this);
        img_iv.setOnClickListener(this);
    }

    /**
     * Save is enabled for 1 to 30 characters. The counter appears from 20 characters and shows how
     * far the length is from 30.
     */
    private void showLength(int length) {
        if (length > 0) {
            tv_save.setTextColor(getResources().getColorStateList(R.color.pink));
            SAVE_FALG = true;
        } else {
            tv_save.setTextColor(getResources().getColorStateList(R.color.font_color));
            SAVE_FALG = false;
        }
        if (length >= 20) {
            title_num_tv.setVisibility(View.VISIBLE);
            if (length > 30) {
                title_num_tv.setTextColor(getResources().getColorStateList(R.color.darkred));
                tv_save.setTextColor(getResources().getColorStateList(R.color.font_color));
                SAVE_FALG = false;
            } else {
                title_num_tv.setTextColor(getResources().getColorStateList(R.color.line));
            }
            // For length 25, the counter shows 5 in the line color. For length 33, it shows 3 in
            // dark red and save is disabled.
            title_num_tv.setText(String.valueOf(Math.abs(length - 30)));
        } else {
            title_num_tv.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initUi() {
        title_et = (EditText) findViewById(R.id.group_add_title);
        content_et = (EditText) findViewById(R.id.group_add_content);
        title_num_tv = (TextView) findViewById(R.id.group_add_text);
        noScrollGridView = (NoScrollGridView) findViewById(R.id.group_noscroll);
        img_iv = (ImageView) findViewById(R.id.group_add_img);
        // tv_save is found in initActionbar, which onCreate runs before this method.
        tv_save.setTextColor(getResources().getColorStateList(R.color.font_color));

        DialogInterface.OnClickListener cancelOnClick = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                mDialog.dismiss();
            }
        };

        DialogInterface.OnCancelListener onCancelClick = new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {

            }
        };

        // The text watcher is only added later, in initAction, so showLength is called by hand to
        // match the counter and save state to the preset title.
        title_et.setText(title);
        showLength(title.length());

        MyProgressDialog.Builder mBuilder = new MyProgressDialog.Builder(this);
        mDialog = mBuilder.setCancelButton(cancelOnClick)
                .setOnCancelButton(onCancelClick).create();
    }

    @Override
    protected void initActionbar() {
        mActionBarView = findViewById(R.id.base_action_bar);
        mActionbarHelper = new ActionbarHelper(this, mActionBarView, false);
        mActionbarHelper.setTitle(getString(R.string.send_topic));
        mActionbarHelper.addItemOneText(getString(R.string.post));
        mActionbarHelper.addBackText(getString(R.string.mydialog_cancel));
        mActionbarHelper.setActionCallbacks(this);
        tv_save = (TextView) findViewById(R.id.base_action_bar_home_text_item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Coming back from the created group's screen closes this one, whatever the result code.
        if (requestCode == GO_COMPLATE) {
            finish();
        }

        if (resultCode == RESULT_OK) {
            // Code 1 from the picker replaces the whole selection. Code 2 appends one photo at
            // writeHelper.selectImgPath.
            if (requestCode == 1) {
                Bundle bundle = data.getExtras();
                ArrayList<PhotoModel> temp =
                        (ArrayList<PhotoModel>) bundle.getSerializable("photos");
                alist.clear();
                alist.addAll(temp);
            } else if (requestCode == 2) {
                PhotoModel photoModel = new PhotoModel(writeHelper.selectImgPath, true);
                alist.add(photoModel);
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
            // The adapter is created on the first result and shares alist, so later changes only
            // need a notify.
            if (mAdapter == null) {
                mAdapter = new AddGroupAdapter(alist, AddGroupActivity.this, writeHelper);
                noScrollGridView.setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    private void verifyName() {
        // Set before the request, so repeated save taps do nothing until a callback in the chain
        // clears it.
        click_flag = true;
        String url = HttpUtils.BASE_URL + HttpUtils.VERIFYNAME;
        List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
        paramsList.add(new BasicNameValuePair("token",
                UserDataHelper.getInstance(this).getToken()));
        paramsList.add(new BasicNameValuePair("name", title_et.getText().toString()));
        Response.Listener<String> onSucc = new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // An accepted name shows the progress dialog and continues the chain. A refused
                // one just unlocks saving.
                if (StatusCodeUtils.dealStatusCode(response, AddGroupActivity.this)) {
                    mDialog.show();
                    saveGroup();
                } else {
                    click_flag = false;
                }
            }
        };
        Response.ErrorListener onError = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                click_flag = false;
            }
        };
        HashMap<String, String> map = HttpUtils.getData(paramsList);
        StringRequestParam stringRequestParam = new StringRequestParam(Method.POST, url, map, onSucc,
                onError);
        queue.add(stringRequestParam);
        queue.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.group_add_img:
                // New photos can be added only while fewer than nine are selected.
                if (alist.size() < 9) {
                    writeHelper.doSelect(1);
                } else {
                    MyToast.show(this, getString(R.string.not_over_nine));
                }
                break;
            case R.id.base_action_bar_home_text_item:
                // Proceeds only when judgeLogin passes, the title length is valid and no save
                // chain is running.
                if (judgeLogin() && SAVE_FALG) {
                    if (!click_flag) {
                        verifyName();
                    }
                }
                break;
        }
    }

    private void saveGroup() {
        // The counters and file lists are reset, because a retried save would otherwise count and
        // send entries left over from the last attempt. Once every upload has succeeded, the
        // uploaded keys are kept so the group is posted with them.
        successNum = 0;
        if (!upload_flag) {
            pathList.clear();
            mFile.clear();
        }
        Response.Listener<String> onSuccToken = new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // After a successful token reply, the first attempt compresses and uploads the
                // photos with the token. If an earlier attempt already uploaded them all, the
                // group is posted at once.
                if (StatusCodeUtils.dealStatusCode(response, AddGroupActivity.this)) {
                    if (!upload_flag) {
                        compPicThread(response);
                    } else {
                        addGroupInfo();
                    }
                } else {
                    click_flag = false;
                }
            }
        };

        Response.ErrorListener onError = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mDialog.dismiss();
                click_flag = false;
            }
        };
        // With no photos, no token is requested and the group is posted directly.
        if (!alist.isEmpty()) {
            String url = HttpUtils.BASE_URL + HttpUtils.GROUPUPLOADER;
            List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
            paramsList.add(new BasicNameValuePair("token",
                    UserDataHelper.getInstance(this).getToken()));
            HashMap<String, String> map = HttpUtils.getData(paramsList);
            StringRequestParam request = new StringRequestParam(Method.POST, url, map,
                    onSuccToken, onError);
            queue.add(request);
            queue.start();
        } else {
            addGroupInfo();
        }
    }

    /**
     * Posts the token, the title as name, the content as intro, a fixed "work" value and, when
     * photos were uploaded, their keys.
     */
    private void addGroupInfo() {
        Response.Listener<String> onSuccAdd = new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (StatusCodeUtils.dealStatusCode(response, AddGroupActivity.this)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        Intent intent = new Intent();
                        // The "data" field of the reply is passed as "valueone" to
                        // TeamDetailActivity. That screen is awaited with GO_COMPLATE so this one
                        // can finish afterwards.
                        intent.putExtra("valueone", jsonObject.getString("data"));
                        intent.setClass(AddGroupActivity.this, TeamDetailActivity.class);
                        startActivityForResult(intent, GO_COMPLATE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The dialog is dismissed and saving unlocked after any reply, accepted or not.
                mDialog.dismiss();
                click_flag = false;
            }
        };

        Response.ErrorListener onError = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mDialog.dismiss();
                click_flag = false;
            }
        };
        String url = HttpUtils.BASE_URL + HttpUtils.GROUP_ADD;
        List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
        paramsList.add(new BasicNameValuePair("token",
                UserDataHelper.getInstance(this).getToken()));
        paramsList.add(new BasicNameValuePair("name", title_et.getText().toString() == null ? ""
                : title_et.getText().toString()));
        paramsList.add(new BasicNameValuePair("intro", content_et.getText().toString() == null ? ""
                : content_et.getText().toString()));
        paramsList.add(new BasicNameValuePair("work", "剑侠情缘网络版叁"));
        if (!pathList.isEmpty()) {
            // The keys are sent as one JSON array string, for example ["k1","k2"].
            JSONArray jsonarray = new JSONArray(pathList);
            paramsList.add(new BasicNameValuePair("paths", jsonarray.toString()));
        }
        HashMap<String, String> map = HttpUtils.getData(paramsList);
        StringRequestParam request = new StringRequestParam(Method.POST, url, map, onSuccAdd,
                onError);
        queue.add(request);
        queue.start();
    }

    private void compPicThread(final String response) {
        // Compression runs in the background. onPostExecute runs on the main thread after every
        // photo is processed and only then starts the uploads.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                for (PhotoModel p : alist) {
                    compPic(p.getOriginalPath());
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                upLoadFile(response);
            }
        }.execute();
    }

    /**
     * Reads cloud_upToken and cloud_prefix from the reply's "data" object. Each file in mFile is
     * uploaded under a fresh name from getFilename.
     */
    private void upLoadFile(String response) {
        final PutExtra extra = new PutExtra();
        String mToken = null;
        String mPrefix = null;
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject jsonResult = jsonObject.getJSONObject("data");
            mToken = jsonResult.getString("cloud_upToken");
            mPrefix = jsonResult.getString("cloud_prefix");
            for (final File file : mFile) {
                // Uploads are started one after another without waiting, so their callbacks share
                // successNum and pathList. Keys are added in the order the uploads complete.
                IO.putFile(mToken, getFilename(mPrefix), file, extra, new JSONObjectRet() {
                    @Override
                    public void onSuccess(JSONObject obj) {
                        successNum++;
                        String path;
                        try {
                            path = obj.getString("key");
                            pathList.add(path);
                        } catch (JSONException e) {
                            mDialog.dismiss();
                            click_flag = false;
                            return;
                        }
                        // The group is posted only after the last upload succeeds. Any failure
                        // dismisses the dialog, resets the count and clears click_flag.
                        if (successNum >= mFile.size()) {
                            upload_flag = true;
                            addGroupInfo();
                        }
                    }

                    @Override
                    public void onFailure(QiniuException ex) {
                        mDialog.dismiss();
                        successNum = 0;
                        click_flag = false;
                    }
                });
            }
        } catch (JSONException e1) {
            // A token reply without the expected fields ends the attempt before any upload starts.
            successNum = 0;
            mDialog.dismiss();
        }
    }

    private String compPic(String srcPath) {
        // The temp file name is the MD5 of the source path, so the same photo always maps to the
        // same temp file.
        String name = MD5.getMD5(srcPath);
        int degree = ImageManager.readPictureDegree(srcPath);
        File file = new File(ImageManager.IMAGE_TEMP_URI + name);
        // The file is recorded before decoding, and upLoadFile sends every entry in mFile.
        mFile.add(file);
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
        // The first decode only fills outWidth and outHeight in the options and loads no pixels.
        newOpts.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
        newOpts.inJustDecodeBounds = false;
        float needWidth = 1080f;
        // The sample factor is the width divided by 1080, rounded down. A width of 4000 gives 3. A
        // width of 800 gives 0, which becomes 1, meaning no subsampling.
        int be = (int) (newOpts.outWidth / needWidth);
        if (be <= 0) be = 1;
        newOpts.inSampleSize = be;
        bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
        // The decoded bitmap and the rotation read above go to ImageManager.saveTempImage, which
        // writes the temp image.
        String path = ImageManager.saveTempImage(bitmap, name, true, 1080f, 90, degree);
        return path;
    }

    private String getFilename(String mPrefix) {
        String uniqueid = MD5.getUUID();
        // The date string is parsed as an int and written in base 36. For example, 12345 becomes
        // "9ix".
        String mDate = Integer.toString(Integer.parseInt(SystemUtils.getDateYmd()), 36);
        String path = String.format(uploadFormat, mPrefix, mDate, uniqueid);
        return path;
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onActionClick(int id) {

    }
}
