/*
 * Lets a newly registered user pick an avatar from the camera or the gallery, crop it to a square
 * and upload it, or skip the step. The picker dialog starts an activity for a result.
 * onActivityResult sends camera and gallery results to a system crop activity when one exists, and
 * the cropped bitmap or a decoded image reaches handlePicResult, which keeps it in bm and previews
 * it. The finish button writes bm as four temporary images and has PersonHelper push them. The
 * upload callback stores the avatar, closes the screen and sends the "com.circle.loginsucc"
 * broadcast, which skipping also sends. A fixed file in the external cache directory carries the
 * camera photo between steps.
 */
package com.calvito.circle.circlemain.register;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvito.circle.R;
import com.calvito.circle.base.BaseActivity;
import com.calvito.circle.base.net.netlistener.PushActionInterface;
import com.calvito.circle.base.userdata.UserDataHelper;
import com.calvito.circle.base.view.MyProgressDialog;
import com.calvito.circle.base.view.MyToast;
import com.calvito.circle.utils.NetUtils;
import com.calvito.circle.utils.SPHelper;
import com.calvito.circle.utils.file.FileUtils;
import com.calvito.circle.utils.file.ImageManager;

import java.io.File;
import java.io.InputStream;
import java.util.List;

public class RegisterChooseHeadActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes that onActivityResult uses to tell camera, gallery and crop results apart.
     */
    public static final int REQ_CAMERA = 0;
    public static final int REQ_PIC = 1;
    public static final int REQ_CROP = 2;
    private TextView mSkipTv;
    private TextView mFinishedTv;
    private TextView mNoFinishTv;
    private ImageView mSelectImg;
    private ImageView mHeadImg;
    private PersonHelper mHeadHelper;
    private PushActionInterface mChangeHeadImageInterface;
    private MyProgressDialog mProgressDialog;
    private Bitmap bm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        this.setContentView(R.layout.register_headimage_layout);
        // initArgs creates mHeadHelper, which the dialog's cancel listeners built in initUi call
        // later.
        this.initArgs();
        this.initActionbar();
        this.initUi();
        this.initAction();
    }

    @Override
    protected void initArgs() {
        mChangeHeadImageInterface = new PushActionInterface() {
            @Override
            public void onNetError(String result) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                MyToast.show(RegisterChooseHeadActivity.this, getString(R.string.failtouploadavatar));
            }

            @Override
            public void PushSuccess(String result) {
                // The string returned by the upload is stored as the user's avatar before the
                // screen closes.
                UserDataHelper.getInstance(RegisterChooseHeadActivity.this).setAvatar(result);
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // Closes the screen and sends the same broadcast as the skip button.
                finish();
                Intent intent = new Intent();
            	intent.setAction("com.circle.loginsucc");
            	sendBroadcast(intent);
            }
        };
        mHeadHelper = new PersonHelper(this, mChangeHeadImageInterface);
    }

    @Override
    protected void initActionbar() {
    }

    @Override
    protected void initUi() {
        mSkipTv = (TextView) findViewById(R.id.register_headimage_skip_tv);
        mFinishedTv = (TextView) findViewById(R.id.register_headimage_finished_tv);
        mNoFinishTv = (TextView) findViewById(R.id.register_headimage_nofinish_tv);
        mSelectImg = (ImageView) findViewById(R.id.register_headimage_select_img);
        mHeadImg = (ImageView) findViewById(R.id.register_headimage_head_img);
        // Only the not-finished label shows until some picture result arrives; onActivityResult
        // swaps the labels.
        mNoFinishTv.setVisibility(View.VISIBLE);
        mFinishedTv.setVisibility(View.GONE);
        DialogInterface.OnClickListener cancelOnClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface paramDialogInterface, int paramInt) {
            	// The dialog's button stops PersonHelper's pending work and closes the dialog. A
            	// back-key cancel only stops the work, because the dialog is already closing.
            	mHeadHelper.cancelAll();
                mProgressDialog.dismiss();
            }
        };
        DialogInterface.OnCancelListener onCancelClick = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
            	mHeadHelper.cancelAll();
            }
        };
        MyProgressDialog.Builder mBuilder = new MyProgressDialog.Builder(this);
        mProgressDialog = mBuilder.setCancelButton(cancelOnClick).setOnCancelButton(onCancelClick).setCancelTxt("取消上传").create();
    }

    @Override
    protected void initAction() {
        mSkipTv.setOnClickListener(this);
        mFinishedTv.setOnClickListener(this);
        mSelectImg.setOnClickListener(this);
        mHeadImg.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
			case R.id.register_headimage_skip_tv: {
            	finish();
            	Intent intent = new Intent();
            	intent.setAction("com.circle.loginsucc");
            	sendBroadcast(intent);
            	break;
			}
            case R.id.register_headimage_select_img:
            case R.id.register_headimage_head_img:
                doSelectHeadImage();
                break;
            case R.id.register_headimage_finished_tv:
                doSaveHeadImage();
                break;
        }
    }

    private boolean isShowRecommend() {
        boolean showrecommend = SPHelper.getBoolean(this, "bcy_showrecommend", false);
        return showrecommend;
    }

    /**
     * bm is set only by handlePicResult. The "finished" button becomes visible on any RESULT_OK,
     * even when no bitmap was decoded, so bm can still be null here; then nothing is saved.
     */
    public void doSaveHeadImage() {
        if (bm == null) {
            return;
        }
        mProgressDialog.show();
        // Writes four copies of bm under the names fat, big, middle and small before doPush runs.
        // The progress dialog stays up until a push callback dismisses it.
        ImageManager.saveTempImage(bm, "fat",true, 500, 100);
        ImageManager.saveTempImage(bm, "big",true, 150, 90);
        ImageManager.saveTempImage(bm, "middle",true, 50, 90);
        ImageManager.saveTempImage(bm, "small",true, 30, 90);
        mHeadHelper.doPush();
    }

    public void doSelectHeadImage() {
        DialogInterface.OnClickListener photoOnClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                // Any earlier photo is deleted first, so the existence check for REQ_CAMERA only
                // finds a file written by this capture.
                File file = new File(FileUtils.getExternalCacheDir(RegisterChooseHeadActivity.this).toString(),
                        "bcy_header_temp.jpg");
                if (file != null && file.exists()) {
                    file.delete();
                }
                Intent innerIntent = new Intent("android.media.action.IMAGE_CAPTURE");
                // The camera writes the full photo to that file through EXTRA_OUTPUT, which is why
                // the REQ_CAMERA branch reads the file and not the returned intent.
                innerIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                Intent wrapperIntent = Intent.createChooser(innerIntent, null);
                startActivityForResult(wrapperIntent, REQ_CAMERA);
            }
        };
        DialogInterface.OnClickListener albumOnClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                Intent innerIntent = new Intent("android.intent.action.PICK");
                innerIntent.setType("image/*");
                Intent wrapperIntent = Intent.createChooser(innerIntent, null);
                // The local-only extra is added only from API level 11 on and asks the picker to
                // list images stored on the device.
                if (Build.VERSION.SDK_INT >= 11) {
                    wrapperIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                }
                startActivityForResult(wrapperIntent, REQ_PIC);
            }
        };
        PersonHeadDialog.Builder mBuilder = new PersonHeadDialog.Builder(this);
        mBuilder.setAlbumButton(albumOnClick).setReplyButton(photoOnClick).create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as a cancelled picker, changes nothing. The labels
        // swap on every OK result, even when no image is decoded afterwards.
        if (resultCode == RESULT_OK) {
            mNoFinishTv.setVisibility(View.GONE);
            mFinishedTv.setVisibility(View.VISIBLE);
            if (REQ_CROP == requestCode) {
                // After a crop the temporary camera photo is no longer needed. The cropped bitmap
                // is read from the "data" extra that the crop request asked for with return-data.
                File file = new File(FileUtils.getExternalCacheDir(this).toString(), "bcy_header_temp.jpg");
                if (file != null && file.exists()) {
                    file.delete();
                }
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        Bitmap photo = extras.getParcelable("data");
                        handlePicResult(null, photo);
                    }
                }
            } else if (requestCode == REQ_CAMERA) {
                Uri uri = null;
                File file = new File(FileUtils.getExternalCacheDir(this).toString(), "bcy_header_temp.jpg");
                if (file != null && file.exists()) {
                    uri = Uri.fromFile(file);
                }
                // If the camera left no file, handlePicResult(null, null) does nothing.
                if (uri == null) {
                    handlePicResult(null, null);
                } else {
                    startPhotoCrop(uri, null);
                }
            } else if(REQ_PIC == requestCode){
                Uri uri = null;
                if (data != null){
                    uri = data.getData();
                }
                if (uri == null) {
                    handlePicResult(null, null);
                } else {
                    startPhotoCrop(uri, null);
                }
            }
        }
    }

    /**
     * Looks for an activity that answers the CROP action. With none, the uncropped uri goes
     * straight to handlePicResult. Otherwise it asks for a 1:1 crop of 360x360 returned as a
     * bitmap under REQ_CROP. Any exception, for example when starting the crop fails, is swallowed
     * and leaves the preview unchanged.
     */
    public void startPhotoCrop(Uri uri, Bitmap bitmap) {
        try {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setType("image/*");
            List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, 0);
            int size = list.size();
            if (size == 0) {
                if (uri != null) {
                    handlePicResult(uri, null);
                }
            } else {
                Intent intent2 = new Intent("com.android.camera.action.CROP");
                // Both callers pass a null bitmap, so the uri branch sets the crop's data.
                if (bitmap != null) {
                    intent2.setType("image/*");
                    intent2.putExtra("data", bitmap);
                } else {
                    if (uri != null) {
                        intent2.setDataAndType(uri, "image/*");
                    }
                }
                intent2.putExtra("crop", "true");
                intent2.putExtra("aspectX", 1);
                intent2.putExtra("aspectY", 1);
                intent2.putExtra("outputX", 360);
                intent2.putExtra("outputY", 360);
                intent2.putExtra("noFaceDetection", true);
                intent2.putExtra("return-data", true);
				intent2.putExtra("scale", true);
				intent2.putExtra("scaleUpIfNeeded", true);
                startActivityForResult(intent2, REQ_CROP);
            }
        } catch (Exception localException) {
        }
    }

    /**
     * Does nothing when both arguments are null. When offline it shows a toast and keeps the
     * earlier bm. Otherwise bm takes the given bitmap or the image decoded from uri through the
     * ContentResolver. A failure to open or decode leaves bm null and clears the preview.
     */
    private void handlePicResult(Uri uri, Bitmap bitmap) {
        if (uri != null || bitmap != null) {
            if (!NetUtils.checkNetwork(this)) {
                MyToast.show(this, getString(R.string.net_check_first));
            } else {
                bm = null;
                if (bitmap == null) {
                    try {
                        InputStream in = getContentResolver().openInputStream(uri);
                        bm = BitmapFactory.decodeStream(in);
                        in.close();
                    } catch (Exception e) {
                        bm = null;
                    }
                } else {
                    bm = bitmap;
                }
                mHeadImg.setImageBitmap(bm);
            }
        }
    }
}
