/*
 * Screen for composing a post made of text plus attached images. onCreate runs its setup steps in
 * a fixed order, because each step depends on the one before it: the progress view feeds the
 * WriteHelper, the helper feeds the grid adapter, and the editor feeds the text watcher. A text
 * watcher enables the send item whenever the editor is non-empty. Pressing send shows a progress
 * dialog and hands the text to the helper's doPush. The helper reports back through a
 * PushActionInterface, either to pushSuccess or to onNetworkError, and both of these dismiss the
 * dialog. Images arrive from the album or the camera via onActivityResult, or as a "fileName"
 * extra under the external-storage bcy directory; these are appended to the helper's file list and
 * the grid is refreshed.
 */
package com.calvito.circle.circlemain.write;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvito.circle.R;
import com.calvito.circle.base.BaseActivity;
import com.calvito.circle.base.net.netlistener.PushActionInterface;
import com.calvito.circle.base.pagelayout.ActionbarHelper;
import com.calvito.circle.base.timelinedatacenter.FlagUtils;
import com.calvito.circle.base.userdata.UserDataHelper;
import com.calvito.circle.base.view.MyProgressDialog;
import com.calvito.circle.base.view.MyToast;
import com.calvito.circle.base.view.pulltorefresh.HeaderGridView;
import com.calvito.circle.circlemain.write.photoselecotor.model.PhotoModel;
import com.calvito.circle.utils.file.ImageManager;
import com.calvito.circle.utils.string.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class WriteActivity extends BaseActivity implements
        ActionbarHelper.OnActionCallbacks {

    private EditText mReplyEt;

    private HeaderGridView mAddGridView;

    private View mFooterView;

    private View mHeaderView;

    private ImageView mNoHintImg;

    private TextView mHintTv;

    private RelativeLayout mBodyLly;

    private View mActionBarView;

    private View mProgressbarView;

    private WriteHelper mHelper;

    private WriteGridAdapter mAdapter;

    private ActionbarHelper mActionbarHelper;

    private MyProgressDialog mDialog;

    private PushActionInterface mInterface;

    /**
     * Holds the string the helper passes to PushSuccess when a post succeeds.
     */
    private String dataId;

    /**
     * Passed as the type argument to whichever WriteHelper constructor initArgs chooses.
     */
    private int mType;

    /**
     * Full path of the first file received through the "fileName" extra; later files do not
     * overwrite it.
     */
    private String fileURL;

    private TextView tv_save;
    /**
     * True only while the editor holds at least one character; onActionClick ignores the send item
     * when it is false.
     */
    private Boolean CLICK_FLAG;
    /**
     * Value of the "valuetwo" extra; when non-empty it selects the WriteHelper constructor that
     * also takes it.
     */
    private String gid;

    public static final int WRITE_ACTIVITY = 10009;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.write_layout);
        initProgressbar();
        initArgs();
        initActionbar();
        initUi();
        initAction();
        processExtraData();
    }

    @Override
    protected void initProgressbar() {
        mProgressbarView = findViewById(R.id.rl_progressview);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent is needed so processExtraData, which reads getIntent(), sees the new extras
        // instead of re-adding the file from the old intent.
        super.onNewIntent(intent);
        setIntent(intent);
        processExtraData();
    }

    @Override
    protected void initArgs() {
        // Without a login or a non-empty token, a toast is shown and finish() is called.
        if (!UserDataHelper.ifLogin(this) || TextUtils.isEmpty(UserDataHelper.getInstance(this).getToken())) {
            MyToast.show(this, getString(R.string.loginfirst));
            finish();
        }
        // Helper callbacks: a network error is routed to onNetworkError, and a success stores the
        // returned id and runs pushSuccess.
        mInterface = new PushActionInterface() {

            @Override
            public void onNetError(String result) {
                WriteActivity.this.onNetworkError(result);

            }

            @Override
            public void PushSuccess(String result) {
                dataId = result;
                pushSuccess();
            }
        };
        Intent intent = getIntent();
        // A null intent, or a missing or empty "valuetwo" extra, falls back to the constructor
        // without gid.
        if (intent != null) {
            gid = intent.getStringExtra("valuetwo");
            if (!TextUtils.isEmpty(gid)) {
                mHelper = new WriteHelper(this, mInterface, mType, gid, mProgressbarView);
            } else {
                mHelper = new WriteHelper(this, mInterface, mType, mProgressbarView);
            }
        } else {
            mHelper = new WriteHelper(this, mInterface, mType, mProgressbarView);
        }
    }

    @Override
    protected void initActionbar() {
        mActionBarView = findViewById(R.id.base_action_bar);
        mActionbarHelper = new ActionbarHelper(this, mActionBarView, false);
        mActionbarHelper.setTitle(getString(R.string.post_message));
        mActionbarHelper.addItemOneText(getString(R.string.detail_edittext_send));
        mActionbarHelper.addBackText(getString(R.string.mydialog_cancel));
        mActionbarHelper.setActionCallbacks(this);
        // This is the same id that onActionClick treats as send, so its text colour is the enabled
        // cue.
        tv_save = (TextView) findViewById(R.id.base_action_bar_home_text_item);

    }

    @Override
    protected void initUi() {
        // Starts in the disabled state, grey and unclickable, to match the empty editor.
        tv_save.setTextColor(getResources().getColorStateList(R.color.font_color));
        CLICK_FLAG = false;
        mAddGridView = (HeaderGridView) findViewById(R.id.write_content_gv);
        mBodyLly = (RelativeLayout) findViewById(R.id.write_body_lly);
        mAdapter = new WriteGridAdapter(this, mHelper);
        // Both the dialog's cancel button and cancelling the dialog abort all of the helper's
        // requests; only the button path dismisses explicitly.
        DialogInterface.OnClickListener cancelOnClick = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                mHelper.cancelAll();
                mDialog.dismiss();
            }
        };
        DialogInterface.OnCancelListener onCancelClick = new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                mHelper.cancelAll();
            }
        };
        MyProgressDialog.Builder mBuilder = new MyProgressDialog.Builder(this);
        mDialog = mBuilder.setCancelButton(cancelOnClick).setOnCancelButton(
                onCancelClick).create();


        LayoutInflater mInflater = LayoutInflater.from(this);
        // The header is inflated with mBodyLly only for layout params and is not attached to it.
        // It is then added as the grid header so the text box scrolls together with the images. It
        // is added before setAdapter.
        mHeaderView = mInflater.inflate(R.layout.write_header_layout,
                mBodyLly, false);
        mReplyEt = (EditText) mHeaderView.findViewById(R.id.write_content_et);
        mAddGridView.addHeaderView(mHeaderView);
        mAddGridView.setAdapter(mAdapter);
        mReplyEt.requestFocus();
    }

    @Override
    protected void initAction() {
        ImageManager.clearTemp();
        mReplyEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any character, including whitespace, enables send. For example, typing "a" turns
                // the item pink and sets the flag true, and deleting back to "" restores grey and
                // false.
                if (s.length() == 0) {
                    tv_save.setTextColor(getResources().getColorStateList(R.color.font_color));
                    CLICK_FLAG = false;
                } else {
                    tv_save.setTextColor(getResources().getColorStateList(R.color.pink));
                    CLICK_FLAG = true;
                }
            }
        });
    }

    @Override
    public void onNetworkError(String result) {
        // A result of "cancelRequset" produces no toast, an empty result shows a generic message,
        // and any other text is shown as-is. The dialog is dismissed in every case.
        if (!StringUtil.notNullEqual(result, "cancelRequset")) {
            if (result.equals("")) {
                MyToast.show(this, getString(R.string.network_something_wrong));
            } else {
                MyToast.show(this, result);
            }
        }
        mDialog.dismiss();
    }

    public void pushSuccess() {
        // Sets FlagUtils.ifPost to true and returns RESULT_OK to the caller before this screen
        // closes.
        FlagUtils.ifPost = true;
        mDialog.dismiss();
        setResult(RESULT_OK);
        finish();

    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onActionClick(int id) {
        switch (id) {
            case R.id.base_action_bar_home_text_item:
                // CLICK_FLAG filters clicks while the editor is empty. The isEmpty check guards
                // the same condition again. The dialog is shown before doPush so its cancel button
                // can abort the request.
                if (CLICK_FLAG) {
                    if (TextUtils.isEmpty(mReplyEt.getText().toString())) {
                        MyToast.show(this, getString(R.string.noemptycotent));
                        break;
                    }
                    mDialog.show();
                    mHelper.setContent(mReplyEt.getText().toString());
                    mHelper.doPush();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Refreshes the grid and leaves first mode, so the adapter starts showing the helper's file
     * list.
     */
    public void updateView() {
        mAdapter.updateData();
        mAdapter.setIsFirstMode(false);
    }


    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only RESULT_OK is handled. Code 1 passes the "photos" list to dealAlbum, and code 2
        // calls dealPhoto without reading data. Any exception, for example from a null data
        // intent, is caught and ignored.
        if (resultCode == RESULT_OK) {
            try {
                switch (requestCode) {
                    // photos picked from the album
                    case 1:
                        ArrayList<PhotoModel> photos = (ArrayList<PhotoModel>) data.getExtras().getSerializable("photos");
                        mHelper.dealAlbum(photos);
                        break;
                    // photo taken with the camera
                    case 2:
                        mHelper.dealPhoto();
                        break;
                    default:
                        super.onActivityResult(requestCode, resultCode, data);
                        break;
                }
            } catch (Exception e) {
            }
        }
    }

    private void processExtraData() {
        // The name is resolved under the bcy directory on external storage. A name that escapes
        // that directory, such as "../x.jpg", is dropped.
        String fileName = getIntent().getStringExtra("fileName");
        if (fileName != null && !TextUtils.isEmpty(fileName)) {
            File file = new File(Environment.getExternalStorageDirectory() + "/bcy/" + fileName);
            File baseDir = new File(Environment.getExternalStorageDirectory() + "/bcy/");
            if (!isInsideDir(baseDir, file)) {
                return;
            }
            // The helper's position counter is advanced by one for each file appended here.
            mHelper.setPosition(mHelper.getPosition() + 1);
            mHelper.getFileList().add(file);
            updateView();
            if (TextUtils.isEmpty(fileURL)) {
                fileURL = Environment.getExternalStorageDirectory() + "/bcy/" + fileName;
            }
        }
    }

    /**
     * Canonical paths resolve ".." and symlinks before the prefix test. The trailing separator
     * stops a sibling directory such as "bcy2/a.jpg" from matching "bcy". For example,
     * "bcy/../a.jpg" becomes "a.jpg" directly under storage and returns false. An IOException also
     * returns false.
     */
    private static boolean isInsideDir(File baseDir, File file) {
        try {
            String basePath = baseDir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }
}
