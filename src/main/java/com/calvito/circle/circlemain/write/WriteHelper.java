/*
 * Builds and sends a group post with optional photos. Photos come from the camera or an album
 * picker started with startActivityForResult. The activity hands the results back through
 * dealPhoto or dealAlbum, which compress each image on an AsyncTask into a temp file in mFile,
 * keeping selectPhotos and position in step. doPush first fetches upload credentials from the
 * server. If there are files, it uploads each one to cloud storage under a generated path, and
 * once every upload succeeds it posts the content, gid and path list. Results reach
 * PushActionInterface, and the shared flags Writeflag and cancelRequset block double pushes and
 * let cancelAll stop a push midway.
 */
package com.calvito.circle.circlemain.write;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calvito.circle.R;
import com.calvito.circle.base.net.StatusCodeUtils;
import com.calvito.circle.base.net.StringRequestParam;
import com.calvito.circle.base.net.VolleyQueue;
import com.calvito.circle.base.net.netlistener.PushActionInterface;
import com.calvito.circle.base.userdata.UserDataHelper;
import com.calvito.circle.base.view.MyToast;
import com.calvito.circle.circlemain.register.PersonHeadDialog;
import com.calvito.circle.circlemain.write.photoselecotor.model.PhotoModel;
import com.calvito.circle.circlemain.write.photoselecotor.ui.PhotoSelectorActivity;
import com.calvito.circle.utils.HttpUtils;
import com.calvito.circle.utils.NetUtils;
import com.calvito.circle.utils.QiniuUtil.auth.JSONObjectRet;
import com.calvito.circle.utils.QiniuUtil.io.IO;
import com.calvito.circle.utils.QiniuUtil.io.PutExtra;
import com.calvito.circle.utils.QiniuUtil.utils.QiniuException;
import com.calvito.circle.utils.SystemUtils;
import com.calvito.circle.utils.encrypt.MD5;
import com.calvito.circle.utils.file.ImageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WriteHelper {
    public static final int PICK_IMAGE = 1;
    public static final int CAPTURE_IMAGE = 2;
    public static final int MAX_PIC_NUM = 9;
    public final boolean isKitKat = Build.VERSION.SDK_INT >= 19;
    public Boolean Writeflag = false;
    public Boolean cancelRequset = false;
    public DialogInterface.OnClickListener dealAlbum;
    /**
     * Upload key pattern: prefix, then the base-36 date, then "/", then a unique id and ".jpg".
     */
    private final static String uploadFormat = "%s%s/%s.jpg";
    private Context mContext;
    private PushActionInterface mInterface;
    /**
     * Stored but not read by any method shown here.
     */
    private int mType;
    private RequestQueue mQueue;
    /**
     * Upload token and key prefix, filled by doUpFile from the credentials response; they keep
     * their earlier values if that response fails to parse.
     */
    private String mToken = "";
    private String mPrefix = "";
    private String mContent = "";
    private String gid;
    private Boolean hasPic = false;
    private View progressView;
    /**
     * mFile holds the compressed temp files in selection order. mPath holds the upload keys,
     * rebuilt on each upload round in the same order as mFile.
     */
    private List<File> mFile = new ArrayList<File>();
    private List<String> mPath = new ArrayList<String>();

    public String selectImgPath = "";
    public ArrayList<PhotoModel> selectPhotos = new ArrayList<PhotoModel>();
    /**
     * Counts photos added so far. doDelete and the compress tasks use position - 1 as the index of
     * the newest entry.
     */
    private int position = 0;

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Counts finished uploads in the current round, and is compared against mFile.size() to know
     * when to send the post.
     */
    private int successNum = 0;

    public WriteHelper(Context context, PushActionInterface inter, int type, String gid, View view
    ) {
        mContext = context;
        mType = type;
        mInterface = inter;
        this.gid = gid;
        progressView = view;
        mQueue = VolleyQueue.getRquest(mContext);
    }

    public WriteHelper(Context context, PushActionInterface inter, int type,
                       View view) {
        this(context, inter, type, "", view);
    }

    public WriteHelper(Context context, PushActionInterface inter, int type,
                       View view, DialogInterface.OnClickListener btn_Onclick) {
        this(context, inter, type, "", view);
        dealAlbum = btn_Onclick;
    }

    /**
     * Builds a fresh key and records it in mPath, so the paths later sent to the server line up
     * with the order of the putFile calls, not with the order the uploads finish. For example, a
     * date value of 100 becomes "2s" in base 36, giving the key "<prefix>2s/<uuid>.jpg".
     */
    private String getFilename() {
        String uniqueid = MD5.getUUID();
        String mDate = Integer
                .toString(Integer.parseInt(SystemUtils.getDateYmd()), 36);
        String path = String.format(uploadFormat, mPrefix, mDate, uniqueid);
        mPath.add(path);
        return path;
    }

    /**
     * Clearing cancelRequset here lets a new push run after an earlier one was cancelled, provided
     * Writeflag has been cleared too.
     */
    public void doPush() {
        cancelRequset = false;
        if (!NetUtils.checkNetwork(mContext)) {
            mInterface.onNetError("");
        } else {
            // hasPic is only ever set to true here, so later calls keep uploading and sending
            // paths once any push has had files.
            if (null != mFile && !mFile.isEmpty()) {
                hasPic = true;
            }
            // Writeflag stops a second tap from starting another push. The post request's
            // handlers, the token request's error handler and a failed upload set it back to
            // false. cancelAll sets it to true, so after a cancel this method sends nothing until
            // the flag is cleared.
            if (!Writeflag) {
                Writeflag = true;
                Response.Listener<String> onSuccess = new Response.Listener<String>() {
                    @Override
                    public void onResponse(String obj) {
                        // The credentials response is needed only for uploads, so a text-only post
                        // goes straight to doPushDaily.
                        if (hasPic) {
                            doUpFile(obj);
                        } else {
                            doPushDaily();
                        }
                    }
                };
                Response.ErrorListener onError = new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        // 获取upToken失败运行这
                        Writeflag = false;
                        mInterface.onNetError("");
                    }
                };

                Map<String, String> map = new HashMap<String, String>();
                List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
                paramsList.add(new BasicNameValuePair("token", UserDataHelper
                        .getInstance(mContext).getToken()));

                paramsList.add(new BasicNameValuePair("gid", gid));
                String url = HttpUtils.BASE_URL + HttpUtils.GROUP_GETUPLOADER;
                map = HttpUtils.getData(paramsList);
                StringRequestParam getUserdataRequest = new StringRequestParam(
                        Request.Method.POST, url, map, onSuccess, onError);
                mQueue.add(getUserdataRequest);
                mQueue.start();
            }
        }
    }

    /**
     * Runs after the credentials request succeeds. The network check and cancel check are repeated
     * here because the user may have cancelled or lost the network while the request was in
     * flight.
     */
    private void doUpFile(String result) { // 获取到uptoken后运行这里
        if (!NetUtils.checkNetwork(mContext)) {
            mInterface.onNetError("");
        } else if (cancelRequset) {
            mInterface.onNetError("cancelRequset");
        } else {
            PutExtra extra = new PutExtra();
            JSONObject temp;
            // A JSONException is swallowed, and the loop below then uploads with the token and
            // prefix left over from before.
            try {
                temp = new JSONObject(result);
                JSONObject data = temp.getJSONObject("data");
                mToken = data.getString("cloud_upToken");
                mPrefix = data.getString("cloud_prefix");
            } catch (JSONException e) {
            }
            // Each round starts from zero with an empty path list, so a retry after a failure
            // doesn't count old successes or send stale keys.
            successNum = 0;
            mPath.clear();
            // Every file is started at once, and the callbacks can arrive in any order.
            for (File file : mFile) {
                IO.putFile(mToken, getFilename(), file, extra,
                        new JSONObjectRet() {
                            @Override
                            public void onSuccess(JSONObject arg0) {
                                // Successes that arrive after a cancel or an earlier failure are
                                // ignored, so doPushDaily isn't called for a broken round.
                                if (!cancelRequset) {
                                    successNum++;
                                    // The post is sent only when the count reaches the number of
                                    // files; with three files, the third success triggers it.
                                    if (successNum >= mFile.size()) {
                                        doPushDaily();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(QiniuException ex) {
                                // A single failed file resets the counter and marks the whole push
                                // as cancelled. The other uploads still in flight then have no
                                // effect, and the user may push again.
                                successNum = 0;
                                cancelAll();
                                Writeflag = false;
                                mInterface.onNetError("");
                            }
                        });
            }

        }
    }

    /**
     * Sends the post itself. It is reached either straight from the credentials response or after
     * the last upload succeeds.
     */
    private void doPushDaily() {
        if (!NetUtils.checkNetwork(mContext)) {
            mInterface.onNetError("");
        } else if (cancelRequset) {
            mInterface.onNetError("cancelRequset");
        } else {
            Response.Listener<String> onSuccess = new Response.Listener<String>() {
                @Override
                public void onResponse(String obj) {
                    // Clearing the flag first lets the user push again whatever the server
                    // answered.
                    Writeflag = false;
                    JSONObject temp;
                    try {
                        temp = new JSONObject(obj);
                        // On success, the "data" field read as an int (0 if missing or not a
                        // number) is passed to PushSuccess. On a rejected status, "data" is read
                        // as text and becomes the error message.
                        if (StatusCodeUtils.dealStatusCode(obj, mContext)) {
                            mInterface.PushSuccess(String.valueOf(temp.optInt("data", 0)));
                        } else {
                            mInterface.onNetError(temp.getString("data"));
                        }
                    } catch (JSONException e) {
                        mInterface.onNetError("");
                    }
                }
            };
            Response.ErrorListener onError = new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError arg0) {
                    Writeflag = false;
                    mInterface.onNetError("");
                }
            };

            Map<String, String> map = new HashMap<String, String>();
            List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
            if (hasPic) {
                // The keys go as one JSON array string, for example ["p2s/a.jpg","p2s/b.jpg"], in
                // mFile order.
                paramsList.add(new BasicNameValuePair("paths", new JSONArray(mPath).toString()));
            }
            paramsList.add(new BasicNameValuePair("gid", gid));

            String url = HttpUtils.BASE_URL + HttpUtils.GROUP_DONEWPOST;

            paramsList.add(new BasicNameValuePair("content", mContent));

            paramsList.add(new BasicNameValuePair("token", UserDataHelper
                    .getInstance(mContext).getToken()));
            map = HttpUtils.getData(paramsList);

            StringRequestParam getUserdataRequest = new StringRequestParam(
                    Request.Method.POST, url, map, onSuccess, onError);
            mQueue.add(getUserdataRequest);
            mQueue.start();
        }

    }

    public List<File> getFileList() {
        return mFile;
    }

    /**
     * Removes the file and photo at the same index so both lists stay aligned. position is lowered
     * even when the index is out of range and the removal exception is swallowed.
     */
    public void doDelete(int location) {
        if (location >= 0) {
            position -= 1;
            try {
                mFile.remove(location);
                selectPhotos.remove(location);
            } catch (Exception e) {
            }
        }
    }

    public int getNowPosition() {
        return position;
    }

    public void setContent(String content) {
        mContent = content;
    }

    /**
     * Shows a two-button dialog. The album button uses the listener given to the constructor when
     * there is one, and otherwise opens the built-in album picker; the other button opens the
     * camera.
     */
    public void doSelect(int position) {
        DialogInterface.OnClickListener photoOnclick = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                getPhotoPic();
            }
        };
        DialogInterface.OnClickListener albumOnclick = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                getAlbumPic();
            }
        };
        PersonHeadDialog.Builder mBuilder = new PersonHeadDialog.Builder(
                mContext);
        if (null != dealAlbum) {
            mBuilder.setAlbumButton(dealAlbum);
        } else {
            mBuilder.setAlbumButton(albumOnclick);
        }
        mBuilder.setReplyButton(photoOnclick).setTitle("").create().show();
    }

    /**
     * The camera writes to a timestamped file under DCIM. Its path is stored in selectImgPath so
     * that dealPhoto can find the image once the activity receives the CAPTURE_IMAGE result.
     * mContext must be an Activity.
     */
    private void getPhotoPic() {
        Intent mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// "android.media.action.IMAGE_CAPTURE"
        File file = new File(Environment.getExternalStorageDirectory() + "/DCIM/", "image" + new Date().getTime() + ".jpg");
        Uri imgUri = Uri.fromFile(file);
        selectImgPath = file.getAbsolutePath();
        mIntent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
        Intent wrapperIntent = Intent.createChooser(mIntent, null);
        ((Activity) mContext).startActivityForResult(
                wrapperIntent, CAPTURE_IMAGE);
    }

    private void getAlbumPic() {
        Intent intent = new Intent(mContext, PhotoSelectorActivity.class);
        Bundle bundle = new Bundle();
        // The current selection is passed to the picker under "photos". dealAlbum later replaces
        // the whole selection with what the picker returns.
        bundle.putSerializable("photos", selectPhotos);
        intent.putExtras(bundle);
        ((Activity) mContext).startActivityForResult( intent, PICK_IMAGE);

    }

    /**
     * Call this after a camera result. The photo is added and counted before compression, so a
     * failed compression removes it again at index position - 1.
     */
    public void dealPhoto() {
        PhotoModel photoModel = new PhotoModel(selectImgPath, true);
        selectPhotos.add(photoModel);
        position++;
        new compPhotoTask(selectImgPath).execute();
    }

    /**
     * The album result replaces everything: files, photos and the counter are reset, then all
     * chosen photos are compressed again from scratch.
     */
    public void dealAlbum(ArrayList<PhotoModel> photos) {
        selectPhotos.clear();
        selectPhotos.addAll(photos);
        position = 0;
        mFile.clear();
        new compPicTask(photos).execute();
    }

    /**
     * Looks up the file path for a content Uri through the DATA column of the first row, and
     * returns null when the query yields no cursor.
     */
    public String getAbsolutePath(Uri uri) {
        String path = null;
        String[] projection = new String[] { MediaStore.Images.Media.DATA };
        Cursor cursor = mContext.getContentResolver().query(uri, projection,
                null, null, null);
        if (cursor != null) {
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            path = cursor.getString(column_index);
        }

        return path;
    }

    /**
     * Runs on a background thread from the tasks. The temp file is named by the MD5 of the source
     * path and is added to mFile before saving, so a failed save still leaves an entry for the
     * caller to remove. Its return value is compared against "file_success".
     */
    private String compPic(String _imageSource) {
        String imgName = MD5.getMD5(_imageSource);
        File mTemp = new File(ImageManager.IMAGE_TEMP_URI + imgName);
        mFile.add(mTemp);
        int degree = ImageManager.readPictureDegree(_imageSource);

        final BitmapFactory.Options readOpts = new BitmapFactory.Options();

        readOpts.inPreferredConfig = Bitmap.Config.RGB_565;
        // The first decode reads only the dimensions, so the sample size can be chosen without
        // loading the full image.
        readOpts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(_imageSource, readOpts);

        readOpts.inJustDecodeBounds = false;
        float imgWid = 1080.0f;
        // The width is divided by 1080 and truncated. A 4000-pixel width gives 3, and
        // BitmapFactory rounds that down to a power of two, 2. A 800-pixel width gives 0, which is
        // raised to 1 so the image isn't scaled.
        int sampleSize = (int) (readOpts.outWidth / imgWid);
        if (sampleSize <= 0) {
            sampleSize = 1;
        }

        readOpts.inSampleSize = sampleSize;
        Bitmap resizedBitmap = BitmapFactory.decodeFile(_imageSource, readOpts);

        return ImageManager.saveTempImage(resizedBitmap, imgName, true, imgWid, 90,
                degree);

    }

    /**
     * Setting Writeflag blocks doPush, and cancelRequset makes doUpFile and doPushDaily report
     * "cancelRequset" and makes later upload successes be ignored.
     */
    public void cancelAll() {
        successNum = 0;
        Writeflag = true;
        cancelRequset = true;
    }

    /**
     * Compresses a list of album photos in the background while the progress view is shown.
     */
    class compPicTask extends AsyncTask<Void, Void, String> {
        private String srcPath;
        private List<PhotoModel> photos = new ArrayList<PhotoModel>();

        compPicTask(String srcPath) {
            this.srcPath = srcPath;
        }

        compPicTask(List<PhotoModel> photos) {
            this.photos = photos;
        }

        @Override
        protected void onPreExecute() {
            progressView.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... params) {
            boolean resultOk = true;
            for(int i=0; i< photos.size();i++){
                // position advances once per photo, so after the loop it equals the number of
                // photos processed.
                position++;
                String result = compPic(photos.get(i).getOriginalPath());
                if("file_error".equals(result)){
                    resultOk = false;
                }
            }
            // A single failure marks the whole batch as failed, but the remaining photos are still
            // compressed.
            return resultOk ? "file_success" : "file_error";
        }

        @Override
        protected void onPostExecute(String result) {
            // mContext must be a WriteActivity here. On failure only the entry at position - 1,
            // the last photo, is removed.
            if (result.equals("file_success")) {
                ((WriteActivity) mContext).updateView();
            } else {
                doDelete(position - 1);
                MyToast.show(mContext, mContext.getString(R.string.load_error));
            }
            progressView.setVisibility(View.GONE);

        }
    }

    /**
     * Compresses the single camera photo recorded by dealPhoto, with the same progress handling as
     * compPicTask.
     */
    class compPhotoTask extends AsyncTask<Void, Void, String> {
        private String srcPath;
        private List<PhotoModel> photos = new ArrayList<PhotoModel>();

        compPhotoTask(String srcPath) {
            this.srcPath = srcPath;
        }

        @Override
        protected void onPreExecute() {
            progressView.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... params) {
            return compPic(srcPath);
        }

        @Override
        protected void onPostExecute(String result) {
            // On failure the photo that dealPhoto appended is removed, since position was raised
            // just before this task started.
            if (result.equals("file_success")) {
                ((WriteActivity) mContext).updateView();
            } else {
                doDelete(position - 1);
                MyToast.show(mContext, mContext.getString(R.string.load_error));
            }
            progressView.setVisibility(View.GONE);

        }
    }
}
