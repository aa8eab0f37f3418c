/*
 * Shows a swipeable set of images from the "imageUrls" extra, with one PicShowFragment per URL and
 * a 1-based "n/total" page counter. Each fragment looks for its URL in the image loader's disk
 * cache. It shows a GIF straight from the cached file, copies other images through ByteUtils into
 * a temp directory before showing them, and downloads the image first when it is not cached. The
 * save button posts to the server for a download URL, downloads that image with a progress dialog,
 * copies it out through DownLoadUtils and asks the media scanner to index it. The activity's
 * initArgs fills static fields (instance, the save flags, detailType and tagType), and the static
 * fragment class reads them, so the activity must be set up before any fragment runs.
 */
package com.calvito.circle.circlemain.picshow;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calvito.circle.R;
import com.calvito.circle.base.BaseActivity;
import com.calvito.circle.base.BaseApplication;
import com.calvito.circle.base.BaseFragment;
import com.calvito.circle.base.net.StatusCodeUtils;
import com.calvito.circle.base.net.StringRequestParam;
import com.calvito.circle.base.net.VolleyQueue;
import com.calvito.circle.base.timelinedatacenter.DetailDataHelper;
import com.calvito.circle.base.userdata.UserDataHelper;
import com.calvito.circle.base.view.MyToast;
import com.calvito.circle.base.view.dialog.DownLoadProgressDialog;
import com.calvito.circle.utils.DownLoadUtils;
import com.calvito.circle.utils.HttpUtils;
import com.calvito.circle.utils.file.ByteUtils;
import com.calvito.circle.utils.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.calvito.circle.utils.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.IoUtils;

import de.greenrobot.daoexample.model.DetailType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ViewPictureActivity extends BaseActivity {
    /**
     * Set in initArgs; fragments use it as their Context for the Volley queue, toasts and the
     * progress dialog, and to finish the screen.
     */
    public static ViewPictureActivity instance;
    private int position;
    private int totalPage;
    private ArrayList<String> imageUrls;
    private ViewPager pager;
    private List<Fragment> mList = new ArrayList<>();
    private TextView tvPage;
    private HashMap<String,AsyncTask<Void,Void,Bitmap>> mTask = new HashMap<>();
    /**
     * Holds the decoded copies written by PicShowFragment.decodeImage; onPause empties it.
     */
    private String tempPath;
    /**
     * These are static so the static nested fragment class can read them; each new instance of
     * this activity overwrites them in initArgs.
     */
    private static boolean Forbidden_right_click;
    private static boolean water_mark ;
    private static DetailType detailType;
    private static boolean cansave;
    private static String tagType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newviewpicture);
        initArgs();
        initUi();
        initAction();

    }


    @Override
    protected void onPause() {
        super.onPause();

        // Remove the temporary decoded images in the background
        new AsyncTask<Void,Void,Void>(){

            @Override
            protected Void doInBackground(Void... params) {
                // Runs on every pause. Deleted copies are rebuilt, because decodeImage only writes
                // a temp file when it does not already exist.
                ClearTmp(tempPath);
                return null;
            }
        }.execute();
    }

    @Override
    protected void initArgs() {
        instance = ViewPictureActivity.this;
        final Intent intent = getIntent();
        tempPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.bcy_circle/tmp/";
        imageUrls = intent.getStringArrayListExtra("imageUrls");
        position = intent.getIntExtra("position", 0);
        // Default true, so saving is refused unless the caller passes false explicitly; cansave
        // defaults to true, which shows the save button.
        Forbidden_right_click = intent.getBooleanExtra("Forbidden_right_click",true);
        water_mark = intent.getBooleanExtra("water_mark",false);
        cansave = intent.getBooleanExtra("cansave",true);

        detailType = new DetailType();
        // Hands detailType and the intent to DetailDataHelper; the timeline type on detailType
        // then selects tagType below.
        DetailDataHelper.getBaseDetailVaule(detailType,intent);

        // Maps timeline types 300 to 303 onto the "type" value of the save request: 300 gives
        // "cos", 301 "illust", 302 "daily" and 303 "group_post". Any other value gives "", and
        // then the save request carries no "id".
        switch (detailType.getTimelineType()){

            case 300:
                tagType = "cos";
                break;
            case 301:
                tagType = "illust";
                break;
            case 302:
                tagType = "daily";
                break;
            case 303:
                tagType = "group_post";
                break;
            default:
                tagType = "";
                break;
        }

    }

    @Override
    protected void initUi() {
        pager = (ViewPager) findViewById(R.id.pager);
        tvPage = (TextView)findViewById(R.id.tv_page);
        // The "imageUrls" extra is required, because size() is called on it directly. Every
        // fragment is built here in advance, and each gets its URL under the "valueone" key, which
        // PicShowFragment.initView reads.
        for (int i=0;i<imageUrls.size();i++) {
            Fragment fragment = new PicShowFragment();
            Bundle bundle= new Bundle();
            bundle.putString("valueone",imageUrls.get(i));
            fragment.setArguments(bundle);
            mList.add(fragment);
        }
        pager.setAdapter(new MyAdapter(getSupportFragmentManager()));
        pager.setOnPageChangeListener(new MyOnPageListener());
        // The counter is 1-based: with position 0 and five URLs it shows "1/5".
        pager.setCurrentItem(position);
        totalPage = imageUrls.size();
        int pos = position+1;
        tvPage.setText(pos + "/" + totalPage);
    }


    /**
     * Serves the fragments prebuilt in mList by index, so the page count equals the number of
     * URLs.
     */
    class MyAdapter extends FragmentPagerAdapter {
        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mList.get(position);
        }

        @Override
        public int getCount() {
            return mList.size();
        }
    }


    class MyOnPageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

            // Uses the same 1-based formula as initUi; selecting index 2 of 5 shows "3/5".
            tvPage.setText((position + 1) + "/" + totalPage);

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }


    /**
     * Because this class is static, it reaches the activity only through the static instance and
     * flag fields.
     */
    public static class PicShowFragment extends BaseFragment{
        private WebView mContentWv;
        private ImageLoader imageLoader;
        private String tempPath;
        private String path;
        private ImageView loading;
        private AsyncTask<File,Boolean,Boolean> downLoadTask;
        private DownLoadProgressDialog dialog;
        private RequestQueue queue;
        private TextView tv_save;
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            final View view = inflater.inflate(R.layout.picshow_layout,null);

            tv_save = (TextView)view.findViewById(R.id.tv_save);

            if(!cansave){
                tv_save.setVisibility(View.GONE);
            }else {
                tv_save.setVisibility(View.VISIBLE);
            }

            // The order matters. initArgs must come first, since the image parsing started by
            // initView uses imageLoader and tempPath. initAction must follow initView, because it
            // captures path, which initView reads from the arguments. Any exception from these two
            // calls is printed, and the view is still returned.
            initArgs();
            try {
                initView(view);
                initAction();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }

        @Override
        protected void initArgs() {
            tempPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.bcy_circle/tmp/";
            imageLoader = ImageLoader.getInstance();
            // Takes the queue from the static activity instance, which exists because the
            // activity's initArgs runs before its pager creates any fragment.
            queue = VolleyQueue.getRquest(instance);
        }

        @Override
        protected void initAction() {
            // Captures the URL read in initView; tv_save starts the save flow on a plain click.
            OnSaveLongClick onImageLongClick = new OnSaveLongClick(path);
            tv_save.setOnClickListener(onImageLongClick);
        }

        private void initView(View view) {
            mContentWv = (WebView) view.findViewById(R.id.picshow_content_wv);
            loading = (ImageView) view.findViewById(R.id.loading);
            path = getArguments().getString("valueone");
            loading.setVisibility(View.VISIBLE);
            mContentWv.setVisibility(View.INVISIBLE);
            mContentWv.setOverScrollMode(View.OVER_SCROLL_NEVER);
            mContentWv.setOnTouchListener(new LargeOnTouchListener(mContentWv));
            // The page built in showContent is only a static img tag with its src filled in, so it
            // needs no script.
            mContentWv.getSettings().setJavaScriptEnabled(false);
            mContentWv.getSettings().setUseWideViewPort(true);
            mContentWv.getSettings().setLoadWithOverviewMode(true);
            mContentWv.getSettings().setBuiltInZoomControls(true);
            mContentWv.getSettings().setDisplayZoomControls(false);
            mContentWv.setVerticalScrollBarEnabled(false);
            mContentWv.setHorizontalScrollBarEnabled(false);
            mContentWv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            mContentWv.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
            // The test looks for ".gif" anywhere in the URL, so "a.gif?x=1" also takes the GIF
            // path.
            if (!path.contains(".gif")){
                parseImage("other");
            }else {
                parseImage("gif");
            }
        }

        private void parseImage(final String type) {
            new AsyncTask<String, String, String>(){
                @Override
                protected String doInBackground(String... voids) {
                    // The disk cache lookup by URL runs off the main thread; null means the image
                    // has not been downloaded yet.
                    File file = ImageLoader.getInstance().getDiskCache().get(path);
                    if (file != null){
                        if (type.equals("gif")){
                            // A GIF is shown straight from the cached file, so it is not decoded
                            // or copied.
                            return "file://" + file.getAbsolutePath();
                        }else {
                            // Returns a plain absolute path, or "" if decoding or writing failed;
                            // onPostExecute treats "" the same as a cache miss.
                            return decodeImage(file);
                        }
                    }else {
                        return null;
                    }

                }

                @Override
                protected void onPostExecute(String image) {
                    // Both null (not cached) and "" (decode failed) lead to the download branch.
                    if (!TextUtils.isEmpty(image)){
                        showContent(image);
                    }else {
                        // Not cached yet: download it, then parse again
                        imageLoader.loadImage(path,null,BaseApplication.options,new SimpleImageLoadingListener(){
                            @Override
                            public void onDiskCacheComplete(String imageUri, File mfile) {
                                // After the download is stored in the disk cache, parsing runs
                                // again with the "other" type, and this time it should find the
                                // file in the cache.
                                parseImage("other");
                            }
                        },null,true);
                    }
                }
            }.execute(type);

        }

        // Writes the decoded cache file into the temp directory and returns its path
        private String decodeImage(File file) {
            String image = "";
            try {
                // The image bytes come from ByteUtils.parseImageToByte reading the cache file.
                byte[] result = ByteUtils.parseImageToByte(file);
                File tempDir = new File(tempPath);
                if (!tempDir.exists()){
                    tempDir.mkdirs();
                }
                // The temp file takes the cache file's name, so each cache entry maps to one temp
                // file. An existing copy is reused without being rewritten.
                File tempFile = new File(tempPath+file.getName());
                if (!tempFile.exists()) {
                    tempFile.createNewFile();
                    OutputStream os = new FileOutputStream(tempFile);
                    os.write(result);
                    os.close();
                }
                // This point is only reached when nothing above threw; otherwise "" is returned.
                image = tempFile.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return image;
        }

        @Override
        public void onResume() {
            super.onResume();

        }

        private void showContent(String path) {
            String html = "<html>" +
                    "<head>" +
                    "<style>" +
                    "html,body{background-color:#000;margin:0;padding:0;}" +
                    "*{-webkit-tap-highlight-color:rgba(0, 0, 0, 0);}" +
                    "</style>" +
                    "</head>\n" +
                    "<body>\n" +
                    "     <table style=\"background-color:#000;width: 100%;height:100%; border: 0; margin: 0; padding: 0; border-collapse: collapse; border-spacing: 0;\">\n" +
                    "          <tr style=\"background-color:#000;width: 100%; border: 0; margin: 0; padding: 0;\">\n" +
                    "               <td align=\"middle\" align=\"center\" style=\"background-color:#000;width: 100%; border: 0; margin: 0; padding: 0;\">\n" +
                    "                    <div style=\"display:block\">\n" +
                    "                         <img src=\"" + path + "\" width=\"100%\" style=\"background-color:#000;border: 0; display: block;\" />\n" +
                    "                    </div>\n" +
                    "               </td>\n" +
                    "          </tr>\n" +
                    "     </table>\n" +
                    "</body>" +
                    "</html>";
            // The WebView is made transparent and the loading spinner is hidden, so the page's
            // black background shows only once content is set.
            mContentWv.setBackgroundColor(Color.TRANSPARENT);
            mContentWv.loadDataWithBaseURL("file:///android_asset/", html , "text/html", "utf-8", null);
            loading.setVisibility(View.GONE);
            mContentWv.setVisibility(View.VISIBLE);
        }


        /**
         * Starts the save flow on click, for the URL captured when it was created.
         */
        class OnSaveLongClick implements View.OnClickListener{
            String path ;

            public OnSaveLongClick(String path){
                this.path = path;
            }

                /**
                 * Copies a file that is already downloaded to the save location.
                 * DownLoadUtils.saveReal decides that location from the original path, not from
                 * the downloaded URL. The copy listener always returns true, so the copy is never
                 * cut short.
                 */
                private void setTask(File flie){

                    downLoadTask = new AsyncTask<File, Boolean, Boolean>() {
                        @Override
                        protected Boolean doInBackground(File... files) {
                            boolean flag = false;
                            try {
                                InputStream is = new FileInputStream(files[0]);
                                flag = DownLoadUtils.saveReal(path, is, new IoUtils.CopyListener() {
                                    @Override
                                    public boolean onBytesCopied(int current, int total) {
                                        return true;
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            } catch (OutOfMemoryError e) {
                                e.printStackTrace();
                            }
                            return flag;
                        }

                        @Override
                        protected void onPostExecute(Boolean aBoolean) {
                            try {
                                // On success, a media-scan broadcast for the saved file lets
                                // galleries index it. The dialog is dismissed whether the copy
                                // worked or not.
                                if (aBoolean) {
                                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                    Uri uri = Uri.fromFile(DownLoadUtils.getFile(path));
                                    intent.setData(uri);
                                    if (instance != null) {
                                        instance.sendBroadcast(intent);
                                        MyToast.show(instance, getString(R.string.pic_saved));
                                    }
                                } else {
                                    MyToast.show(instance,getString(R.string.download_fail));
                                }
                                dialog.dismiss();
                            }catch (Exception e){
                                e.printStackTrace();
                        }
                    }
                    }.execute(flie);
                }

            /**
             * Downloads url into the disk cache while driving the dialog. Progress is scaled to 0
             * to 98, for example 512 of 1024 bytes gives 0.5 and shows 49. The dialog is set to 99
             * when caching completes, and then setTask copies the cached file out.
             */
            private void loadImage(String url,boolean adapter){
                imageLoader.loadImage(url,null, BaseApplication.options,new SimpleImageLoadingListener(){
                    @Override
                    public void onDiskCacheComplete(String imageUri, File mfile) {
                        dialog.process(99);
                        setTask(mfile);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        MyToast.show(instance, getString(R.string.download_fail));
                        dialog.dismiss();
                    }
                }, new ImageLoadingProgressListener() {
                    @Override
                    public void onProgressUpdate(String imageUri, View view, int current, int total) {
                        float process = ((float)current / total);
                        dialog.process((int)(99*process));
                    }
                },adapter);
            }

            /**
             * Nothing happens if judgeLogin fails or the timeline type is 0. When
             * Forbidden_right_click is true, a "cannot save" toast is shown instead. While the
             * loading spinner is still visible, the click returns silently, so saving starts only
             * once the image is displayed.
             */
            @Override
            public void onClick(View view) {
                if (judgeLogin()) {
                    if (detailType.getTimelineType() != 0){
                        if (!Forbidden_right_click) {

                            if (loading.getVisibility() == View.GONE) {

                                    dialog = new DownLoadProgressDialog(instance, R.style.Dialog);
                                    dialog.setCanceledOnTouchOutside(false);
                                    dialog.show();
                                    dialog.process(0);

                                    // The POST carries the user token, an id chosen by tagType
                                    // (rp_id for "cos" and "illust", ud_id for "daily", post_id
                                    // for "group_post", none otherwise), the displayed URL as
                                    // "url" and tagType as "type".
                                    String url =  HttpUtils.BASE_URL+HttpUtils.IMAGELOAD;
                                    List<NameValuePair> paris = new ArrayList<>();
                                    paris.add(new BasicNameValuePair("token", UserDataHelper.getInstance().getToken()));
                                    if (tagType.equals("cos") || tagType.equals("illust")){
                                        paris.add(new BasicNameValuePair("id", detailType.getRp_id()));
                                    } else if (tagType.equals("daily")) {
                                        paris.add(new BasicNameValuePair("id", detailType.getUd_id()));
                                    } else if (tagType.equals("group_post")) {
                                        paris.add(new BasicNameValuePair("id", detailType.getPost_id()));
                                    }
                                    paris.add(new BasicNameValuePair("url", path));
                                    paris.add(new BasicNameValuePair("type", tagType));
                                    Map<String,String> map = HttpUtils.getData(paris);
                                    Response.Listener<String> onSucc = new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String s) {
                                            // Only a response accepted by StatusCodeUtils and
                                            // holding data.cover continues; that cover URL is what
                                            // gets downloaded and saved. A rejected status or a
                                            // JSON error shows the failure toast and closes the
                                            // dialog.
                                            if (StatusCodeUtils.dealStatusCode(s,instance)) {
                                                try {
                                                    JSONObject jsonObject = new JSONObject(s);
                                                    if (jsonObject.has("data")) {
                                                        JSONObject result = jsonObject.getJSONObject("data");
                                                        if (result.has("cover")) {
                                                            String cover = result.getString("cover");
                                                            loadImage(cover,false);
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                    MyToast.show(instance, getString(R.string.download_fail));
                                                    dialog.dismiss();
                                                }
                                            } else {
                                                MyToast.show(instance,getString(R.string.download_fail));
                                                dialog.dismiss();
                                            }
                                        }
                                    };
                                    Response.ErrorListener onError = new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError volleyError) {
                                            try {
                                                MyToast.show(instance, getString(R.string.download_fail));
                                                dialog.dismiss();
                                            }catch (Exception e){
                                                e.printStackTrace();
                                            }
                                        }
                                    };

                                    StringRequestParam stringRequestParam = new StringRequestParam(Request.Method.POST, url, map, onSucc, onError);
                                    queue.add(stringRequestParam);
                                    queue.start();
                            }
                            return;
                        }
                        MyToast.show(instance, instance.getString(R.string.cant_save));
                    }
                }
            }
        }

        /**
         * A single tap closes the whole pager screen through the static instance. Returning false
         * leaves panning and zooming to the WebView.
         */
        private class LargeOnTouchListener implements View.OnTouchListener {

            GestureDetector gestureDetector;

            public LargeOnTouchListener(View view) {

                gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {

                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {

                        instance.finish();
                        return true;
                    }
                });

            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                gestureDetector.onTouchEvent(event);
                return false;
            }
        }
    }

    /**
     * Deletes every file under path, recursing into subdirectories, while keeping the directories
     * themselves. A path that is not a directory is left alone, and any exception is only printed.
     */
    private void ClearTmp(String path){
        try {
        File file = new File(path);
        if (file.isDirectory()){
            File[] tmp = file.listFiles();
                for (int i = 0; i < tmp.length; i++) {
                    if (tmp[i].isFile()) {
                        tmp[i].delete();
                    } else if (tmp[i].isDirectory()) {
                        ClearTmp(tmp[i].getAbsolutePath());
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
