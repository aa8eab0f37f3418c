/*
 * Fetches the start-screen cover description from the server and caches the image for
 * StartActivity. onHandleIntent only builds and enqueues a Volley POST, and the response arrives
 * later through Volley's listener. A version of -1 clears the stored cover url and version. Any
 * other version goes to dealImg, which downloads only when the server version exceeds the stored
 * one. The url and version are recorded only after the bitmap has been saved to the disk cache,
 * and StartActivity reads the "initbackurl"/"url" key on its next launch.
 */
package com.calvito.circle.circlemain.start;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calvito.circle.base.net.StatusCodeUtils;
import com.calvito.circle.base.net.StringRequestParam;
import com.calvito.circle.base.net.VolleyQueue;
import com.calvito.circle.utils.HttpUtils;
import com.calvito.circle.utils.SPHelper;
import com.calvito.circle.utils.universalimageloader.core.ImageLoader;
import com.calvito.circle.utils.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class InitBackGroundService extends IntentService {
    private RequestQueue queue;
    private ImageLoader imageLoader;

    public InitBackGroundService() {
        super("InitBackGroundService");
    }

    public InitBackGroundService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        queue = VolleyQueue.getRquest(this);
        imageLoader = ImageLoader.getInstance();
        String url = HttpUtils.BASE_URL + HttpUtils.STARTIMG;
        List<NameValuePair> parmList = new ArrayList<NameValuePair>();
        parmList.add(new BasicNameValuePair("id", "3789"));
        Map<String, String> params = HttpUtils.getData(parmList);
        Response.Listener<String> onSucc = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The body is parsed only when dealStatusCode accepts the response.
                if (StatusCodeUtils.dealStatusCode(response,
                        InitBackGroundService.this)) {
                    try {
                        JSONObject data = new JSONObject(response)
                                .getJSONObject("data");
                        // Missing fields fall back to version 0 and an empty start_cover. With
                        // version 0, dealImg downloads nothing, because the stored version is
                        // never below 0 after a reset.
                        int version = data.has("version") ? data
                                .getInt("version") : 0;
                        String start_cover = data.has("start_cover") ? data
                                .getString("start_cover") : "";
                        // Example: with stored version 2, a server version of 3 triggers a
                        // download; 2 or lower does nothing; -1 clears both keys to the same
                        // values CleanService writes.
                        if (version == -1) {
                            SPHelper.putString(InitBackGroundService.this,
                                    "initbackurl", "url", "");
                            SPHelper.putInt(InitBackGroundService.this,
                                    "initBackGround", "version", 0);
                        } else {
                            dealImg(version, start_cover);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // Network errors are ignored, so the previously stored cover stays in use.
        Response.ErrorListener onError = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        };

        StringRequestParam request = new StringRequestParam(Request.Method.POST,
                url, params, onSucc, onError);
        queue.add(request);
        queue.start();

    }

    private void dealImg(final int version, String imgurl)
            throws Exception {
        // Defaults to 0 when nothing has been stored yet.
        int oldversion = SPHelper.getInt(this, "initBackGround", "version", 0);
        // The comparison is strict, so the same version is never downloaded twice.
        if (oldversion < version) {
            imageLoader.loadImage(imgurl, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view,
                                              Bitmap loadedImage) {
                    try {
                        // The bitmap is saved under its URI so StartActivity can display it from
                        // the cache. The preferences are written only when the save succeeds, so a
                        // failed save keeps the old version and the next run tries again.
                        boolean flag = imageLoader.getDiskCache().save(imageUri,
                                loadedImage);
                        if (flag) {
                            Log.d("loadstatus", "new img load complate");
                            SPHelper.putString(InitBackGroundService.this,
                                    "initbackurl", "url", imageUri);
                            SPHelper.putInt(InitBackGroundService.this,
                                    "initBackGround", "version", version);
                        } else {
                            Log.d("loadstatus", "new img load fail");
                        }
                    } catch (IOException e) {
                        Log.d("loadstatus", "new img load fail");

                    }
                }
            });
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

    }
}
