/*
 * Builds share payloads from timeline entries and sends them to QQ through the Umeng social
 * controller or to Weibo through the Weibo share API. parseTimeLine turns a Timeline into a map
 * with the keys url, content, imagePath and title, which the share methods read. The Weibo image
 * paths read the picture on a background AsyncTask and copy its bytes into a temp folder via
 * saveTmp, with the first bytes either negated or unchanged. They then build the message on the
 * main thread in onPostExecute. A message is sent only when the SDK's checkArgs accepts it, and
 * each send uses the current time in milliseconds as its transaction id.
 */
package com.calvito.circle.utils.sns;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import com.calvito.circle.base.BaseApplication;
import com.calvito.circle.utils.file.ByteUtils;
import com.calvito.circle.utils.universalimageloader.core.ImageLoader;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.UMImage;

import de.greenrobot.daoexample.model.Timeline;
import de.greenrobot.daoexample.model.TimelineDetail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SnsUtil {

    /**
     * Hidden folder under the external storage root. saveTmp writes every Weibo image copy here,
     * keyed only by the source file name.
     */
    private static final String tempPath = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/.bcy_circle/sina_tmp/";

    /**
     * Reads content, title, imagePath and url from the map and posts to QQ through the controller
     * shared on BaseApplication. Both listener callbacks are empty, so the outcome is not reported
     * back.
     */
    public static void share2QQ(Context mContext, Map<String, String> map) {

        UMSocialService mController = BaseApplication.mController;

        QQShareContent qqShareContent = new QQShareContent();
        qqShareContent.setShareContent(map.get("content"));
        qqShareContent.setTitle(map.get("title"));
        // An image is attached only for a non-empty imagePath; otherwise the share carries text,
        // title and link only.
        if (!TextUtils.isEmpty(map.get("imagePath"))) {
            UMImage image = new UMImage(mContext, map.get("imagePath"));
            qqShareContent.setShareImage(image);
        }
        qqShareContent.setTargetUrl(map.get("url"));
        mController.setShareMedia(qqShareContent);
        mController.postShare(mContext, SHARE_MEDIA.QQ,
                new SocializeListeners.SnsPostListener() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onComplete(SHARE_MEDIA platform, int eCode,
                                           SocializeEntity entity) {
                    }
                });
    }

    /**
     * Shares the map's content plus the image named by imagePath. The image is looked up first in
     * the image loader's disk cache, keyed by imagePath; on a miss, imagePath is read as a local
     * file path.
     */
    public static void share2Weibo(final Context mContext, final IWeiboShareAPI mWeiboShareAPI, final Map<String, String> map) {
        new AsyncTask<Void, String, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                String path = "";
                if (!TextUtils.isEmpty(map.get("imagePath"))) {
                    path = "";
                    try {
                        File f = ImageLoader.getInstance().getDiskCache().get(map.get("imagePath"));
                        byte[] bytes;
                        if (f == null) {
                            f = new File(map.get("imagePath"));
                            path = f.getAbsolutePath();
                        }
                        if (f != null) {
                            // The temp copy Weibo receives has its first ENCODENUM bytes negated,
                            // so path is overwritten with that copy's location instead of the
                            // source's.
                            bytes = ByteUtils.parseImageToByte(f);
                            path = saveTmp(f.getName(), bytes).getAbsolutePath();
                        }
                    } catch (IOException e) {
                        // Any read or write failure, such as a missing local file, drops the image
                        // and leaves a text-only message.
                        path = "";
                    }
                }
                return path;
            }

            @Override
            protected void onPostExecute(String s) {
                WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
                TextObject textObject = new TextObject();
                // An empty path from doInBackground means no image object is attached.
                if (!TextUtils.isEmpty(s)) {
                    ImageObject imageObject = new ImageObject();
                    imageObject.imagePath = s;
                    weiboMessage.imageObject = imageObject;
                }
                // Text is attached only for non-empty content. With neither image nor text, the
                // message stays empty for checkArgs to judge.
                if (!TextUtils.isEmpty((map.get("content")))) {
                    textObject.text = map.get("content");
                    weiboMessage.textObject = textObject;
                }

                // If checkArgs rejects the message, nothing is sent and the caller is not told.
                if (weiboMessage.checkArgs()) {
                    // 初始化微博的分享消息
                    SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
                    request.transaction = String
                            .valueOf(System.currentTimeMillis());
                    request.multiMessage = weiboMessage;
                    mWeiboShareAPI.sendRequest(request);
                }
            }
        }.execute();
    }

    /**
     * Same text-only send as the Weibo methods here, but run directly on the calling thread with
     * no image step.
     */
    public static void share2WeiboWithOutPic(final Context mContext, final IWeiboShareAPI mWeiboShareAPI, final Map<String, String> map) {

        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        TextObject textObject = new TextObject();
        if (!TextUtils.isEmpty((map.get("content")))) {
            textObject.text = map.get("content");
            weiboMessage.textObject = textObject;
        }

        if (weiboMessage.checkArgs()) {
            // 初始化微博的分享消息
            SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
            request.transaction = String
                    .valueOf(System.currentTimeMillis());
            request.multiMessage = weiboMessage;
            mWeiboShareAPI.sendRequest(request);
        }
    }

    public static void share2WeiboWithOutEncode(final Context mContext, final IWeiboShareAPI mWeiboShareAPI, Timeline timeline) {

        // parseTimeLine builds a HashMap, so the cast holds. A null timeline gives a null map, and
        // map.get then throws inside doInBackground.
        final HashMap<String, String> map = (HashMap<String, String>) parseTimeLine(timeline);
        new AsyncTask<Void, String, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                String path = "";
                if (!TextUtils.isEmpty(map.get("imagePath"))) {
                    path = "";
                    byte[] bytes;
                    File f = null;
                    try {
                        f = ImageLoader.getInstance().getDiskCache().get(map.get("imagePath"));
                        if (f == null) {
                            f = new File(map.get("imagePath"));
                            path = f.getAbsolutePath();
                        }

                        if (f != null) {
                            // Unlike share2Weibo, the bytes are copied to the temp file unchanged.
                            bytes = ByteUtils.parseImageToByteWithOutEncode(f);
                            path = saveTmp(f.getName(), bytes).getAbsolutePath();
                        }
                    } catch (IOException e) {
                        path = "";
                    }
                }
                return path;
            }

            @Override
            protected void onPostExecute(String s) {
                WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
                TextObject textObject = new TextObject();
                if (!TextUtils.isEmpty(s)) {
                    ImageObject imageObject = new ImageObject();
                    imageObject.imagePath = s;
                    weiboMessage.imageObject = imageObject;
                }
                if (!TextUtils.isEmpty((map.get("content")))) {
                    textObject.text = map.get("content");
                    weiboMessage.textObject = textObject;
                }

                if (weiboMessage.checkArgs()) {
                    // 初始化微博的分享消息
                    SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
                    request.transaction = String
                            .valueOf(System.currentTimeMillis());
                    request.multiMessage = weiboMessage;
                    mWeiboShareAPI.sendRequest(request);
                }
            }
        }.execute();
    }

    /**
     * Shares the map's content with the given file as the image, always through the negating copy.
     * The map's imagePath is not read.
     */
    public static void share2Weibo(final Context mContext, final IWeiboShareAPI mWeiboShareAPI, final Map<String, String> map, final File file) {
        new AsyncTask<Void, String, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                String path = "";
                byte[] bytes;
                try {
                    bytes = ByteUtils.parseImageToByte(file);
                    path = saveTmp(file.getName(), bytes).getAbsolutePath();
                } catch (IOException e) {
                    //ignore
                }
                // Stays empty when reading or saving the file failed, so onPostExecute sends text
                // only.
                return path;
            }

            @Override
            protected void onPostExecute(String s) {
                WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
                TextObject textObject = new TextObject();
                if (!TextUtils.isEmpty(s)) {
                    ImageObject imageObject = new ImageObject();
                    imageObject.imagePath = s;
                    weiboMessage.imageObject = imageObject;
                }
                if (!TextUtils.isEmpty((map.get("content")))) {
                    textObject.text = map.get("content");
                    weiboMessage.textObject = textObject;
                }

                if (weiboMessage.checkArgs()) {
                    // 初始化微博的分享消息
                    SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
                    request.transaction = String
                            .valueOf(System.currentTimeMillis());
                    request.multiMessage = weiboMessage;
                    mWeiboShareAPI.sendRequest(request);
                }
            }
        }.execute();
    }

    /**
     * Returns the detail title with the app-name suffix, or a fixed app-name line when the title
     * is empty. parseTimeLine stores this under the key title.
     */
    private static String getTitle(Timeline timeline) {
        String title = "";
        if (!TextUtils.isEmpty(timeline.getDetail().getTitle())) {
            title = timeline.getDetail().getTitle() + " -- 半次元";
        } else {
            title = "来自半次元";
        }
        return title;
    }

    /**
     * Builds the share text in three passes over the timeline type: an opening naming the author,
     * then the kind of work, then a closing with the link and a download link. Types outside 300,
     * 301, 302, 303, 306 and 307 match no case and return null.
     */
    private static String getContent(Timeline timeline, String url) {
        String title = null;
        int type = timeline.getTimelineType();
        // 300 COS, 301 绘画, 302 新鲜事, 303 帖子, 306 文, 307 拍立得
        switch (type) {
            // For these five types the opening ends with the author's name and 的. Type 300 by
            // author A therefore reads as the share prefix, then A, then 的, then COS from the next
            // switch.
            case 300:
            case 301:
            case 302:
            case 303:
            case 306:
                title = "分享了来自半次元";
                title += timeline.getOuname();
                title += "的";
                break;
            // Type 307 uses its own fixed sentence with no author and adds no kind in the next
            // switch.
            case 307:
                title = "我用半次元APP制作了拍立得相片，欢迎围观~(≧▽≦)~";
                break;
        }

        switch (type) {
            case 300:
                title += "COS";
                break;
            case 301:
                title += "绘画";
                break;
            case 302:
                title += "新鲜事";
                break;
            case 303:
                title += "帖子";
                break;
            case 306:
                title += "文";
                break;
            case 307:
                break;
        }

        switch (type) {
            case 300:
            case 301:
            case 302:
            case 303:
            case 306:
                title += "（查看全部";
                title += url;
                title += "下载半次元APPhttp://app-site.example/static/app）";
                break;
            // Type 307 points the download text at a different short link than the other types.
            case 307:
                title += "（查看大图";
                title += url;
                title += "下载半次元APPhttp://t.cn/RZK3oYY）";
                break;
        }
        return title;
    }

    /**
     * Builds the web link for the timeline type from the detail's ids, and returns null for
     * unknown types. Example: type 300 with cp_id 12 and rp_id 34 gives .../coser/detail/12/34.
     */
    private static String getUrl(Timeline timeline) {
        String url = null;
        int type = timeline.getTimelineType();
        TimelineDetail detail = timeline.getDetail();
        switch (type) {
            case 300:
                url = "http://app-site.example/coser/detail/" + detail.getCp_id() + "/" + detail.getRp_id();
                break;
            case 306:
                url = "http://app-site.example/novel/detail/" + detail.getWp_id() + "/" + detail.getRp_id();
                break;
            case 301:
                url = "http://app-site.example/illust/detail/" + detail.getDp_id() + "/" + detail.getRp_id();
                break;
            case 303:
                url = "http://app-site.example/group/detail/" + detail.getGid() + "/" + detail.getPost_id();
                break;
            case 302:
                url = "http://app-site.example/daily/detail/" + detail.getUd_id();
                break;
            case 307:
                // A 307 entry with a non-empty cp_id links to a group detail page using cp_id and
                // rp_id. Otherwise it links to the daily page using rp_id alone.
                if (detail.getCp_id() != null && !TextUtils.isEmpty(detail.getCp_id())) {
                    url = "http://app-site.example/group/detail/" + detail.getCp_id() + "/" + detail.getRp_id();
                } else {
                    url = "http://app-site.example/daily/detail/" + detail.getRp_id();
                }
                break;
        }
        return url;
    }

    /**
     * Picks the image to share from img_src, and returns an empty string for unknown types.
     */
    public static String getImagePath(Timeline timeline) {
        String imagePath = "";
        TimelineDetail detail = timeline.getDetail();
        int type = timeline.getTimelineType();
        switch (type) {
            case 300:
                imagePath = detail.getImg_src();
                break;
            case 301:
                imagePath = detail.getImg_src();
                break;
            case 307:
                imagePath = detail.getImg_src();
                break;
            case 303:
                try {
                    // For 303 and 302, img_src holds space-separated entries and the first is
                    // used, so "a.jpg b.jpg" gives "a.jpg". A string of only spaces splits to an
                    // empty list, giving an empty path.
                    List<String> list = Arrays.asList(detail.getImg_src().split(" "));
                    if (!list.isEmpty()) {
                        imagePath = list.get(0);
                    } else {
                        imagePath = "";
                    }
                } catch (Exception e) {
                    // A null img_src throws on split and is caught here, giving an empty path.
                    imagePath = "";
                }
                break;
            case 302:
                try {
                    List<String> list = Arrays.asList(detail.getImg_src().split(" "));
                    if (!list.isEmpty()) {
                        imagePath = list.get(0);
                    } else {
                        imagePath = "";
                    }
                } catch (Exception e) {
                    imagePath = "";
                }
                break;
            case 306:
                imagePath = detail.getImg_src();
                break;
        }
        return imagePath;
    }

    /**
     * Returns null for a null timeline; otherwise returns a new map with all four keys filled in.
     */
    public static Map<String, String> parseTimeLine(Timeline timeline) {
        Map<String, String> result;
        if (timeline == null) {
            result = null;
        } else {
            String url = getUrl(timeline);
            // The local names are crossed: getContent's share text is stored under content and
            // getTitle's result under title. The share methods read the keys that way.
            String title = getContent(timeline, url);
            String imagePath = getImagePath(timeline);
            String content = getTitle(timeline);
            result = new HashMap<String, String>();
            result.put("url", url);
            result.put("content", title);
            result.put("imagePath", imagePath);
            result.put("title", content);
        }
        return result;
    }

    /**
     * Creates the temp folder when missing and writes the bytes to a file named after the source.
     * A second image with the same name overwrites the earlier copy.
     */
    private static File saveTmp(String filename, byte[] bytes) throws IOException {

        File tmp = new File(tempPath);
        if (!tmp.exists()) {
            tmp.mkdirs();
        }
        File tempfile = new File(tempPath + filename);
        if (!tempfile.exists()) {
            tempfile.createNewFile();
        }
        // FileOutputStream truncates an existing file, so stale bytes from a longer earlier copy
        // do not remain.
        FileOutputStream os = new FileOutputStream(tempfile);
        os.write(bytes);
        os.close();
        return tempfile;
    }
}
