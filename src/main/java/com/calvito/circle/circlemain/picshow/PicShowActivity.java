/*
 * Shows one local image file full-screen in a WebView by building an HTML page around it and
 * loading that page from a string. initView reads the file path from the "valueone" intent extra,
 * configures the WebView and hands the path to showContent. The page's script loads the image
 * through a JavaScript Image object and only then assigns it to the visible img element. A single
 * tap anywhere on the WebView acts like the back button.
 */
package com.calvito.circle.circlemain.picshow;

import android.app.Activity;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.calvito.circle.R;

import java.io.File;
import java.util.Locale;

public class PicShowActivity extends Activity {
    private WebView mContentWv;
    public static final int PICSHOW_ACTIVITY = 10004;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picshow_layout);
        initView();
    }

    private void initView() {
        mContentWv = (WebView) findViewById(R.id.picshow_content_wv);
        String path = getIntent().getStringExtra("valueone");
        // Kept invisible while settings are applied; showContent makes it visible again right
        // after loading the page.
        mContentWv.setVisibility(View.INVISIBLE);
        mContentWv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The listener only watches for a single tap; scrolling and zooming still reach the
        // WebView.
        mContentWv.setOnTouchListener(new LargeOnTouchListener(mContentWv));
        // Required: the img element starts with an empty src, and only the page's onLoad script
        // sets it, so with scripting off nothing would appear.
        mContentWv.getSettings().setJavaScriptEnabled(true);
        mContentWv.getSettings().setUseWideViewPort(true);
        mContentWv.getSettings().setLoadWithOverviewMode(true);
        mContentWv.getSettings().setBuiltInZoomControls(true);
        mContentWv.getSettings().setDisplayZoomControls(false);
        mContentWv.setVerticalScrollBarEnabled(false);
        mContentWv.setHorizontalScrollBarEnabled(false);

        // Forces this WebView to draw through a software layer instead of a hardware one.
        mContentWv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        showContent(path);
    }

    private class LargeOnTouchListener implements View.OnTouchListener {

        GestureDetector gestureDetector;

        public LargeOnTouchListener(View view) {

            gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {

                @Override
                public boolean onSingleTapUp(MotionEvent e) {

                    // Closes the screen the same way the back key would.
                    PicShowActivity.this.onBackPressed();

                    return true;
                }
            });

        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            gestureDetector.onTouchEvent(event);
            // Returning false leaves the event unconsumed, so the WebView still pans and
            // pinch-zooms after the detector has seen it.
            return false;
        }
    }

    private void showContent(String path) {
        File file = new File(path);
        String fileUrl = "file://" + file.getAbsolutePath().replace("/mnt/sdcard/", "/sdcard/");
        String html = "<html>\n" +
                "<head>\n" +
                "     <style>\n" +
                "          html,body{background-color:#000;margin:0;padding:0;}" +
                "          *{-webkit-tap-highlight-color:rgba(0, 0, 0, 0);}\n" +
                "     </style>\n" +
                "     <script type=\"text/javascript\">\n" +
                "     var imgUrl = \"" + escapeJsString(fileUrl) + "\";" +
                "     var objImage = new Image();\n" +
                "     var realWidth = 0;\n" +
                "     var realHeight = 0;\n" +
                "\n" +
                "     function onLoad() {\n" +
                "          objImage.onload = function() {\n" +
                "               realWidth = objImage.width;\n" +
                "               realHeight = objImage.height;\n" +
                "\n" +
                "               document.gagImg.src = imgUrl;\n" +
                "               onResize();\n" +
                "          }\n" +
                "          objImage.src = imgUrl;\n" +
                "     }\n" +
                "\n" +
                "     function onResize() {\n" +
                "          var scale = 1;\n" +
                "          var newWidth = document.gagImg.width;\n" +
                "          if (realWidth > newWidth) {\n" +
                "               scale = realWidth / newWidth;\n" +
                "          } else {\n" +
                "               scale = newWidth / realWidth;\n" +
                "          }\n" +
                "\n" +
                "          hiddenHeight = Math.ceil(30 * scale);\n" +
                "          document.getElementById('hiddenBar').style.height = hiddenHeight + \"px\";\n" +
                "          document.getElementById('hiddenBar').style.marginTop = -hiddenHeight + \"px\";\n" +
                "     }\n" +
                "     </script>\n" +
                "</head>\n" +
                "<body onload=\"onLoad()\" onresize=\"onResize()\" onclick=\"Android.toggleOverlayDisplay();\">\n" +
                "     <table style=\"background-color:#000;width: 100%;height:100%; border: 0; margin: 0; padding: 0; border-collapse: collapse; border-spacing: 0;\">\n" +
                "          <tr style=\"background-color:#000;width: 100%; border: 0; margin: 0; padding: 0;\">\n" +
                "               <td valign=\"middle\" align=\"center\" style=\"background-color:#000;width: 100%; border: 0; margin: 0; padding: 0;\">\n" +
                "                    <div style=\"display:block\">\n" +
                "                         <img name=\"gagImg\" src=\"\" width=\"100%\" style=\"background-color:#000;border: 0; display: block;\" />\n" +
                "                    </div>\n" +
                "               </td>\n" +
                "          </tr>\n" +
                "     </table>\n" +
                "</body>\n" +
                "</html>";
        // The page comes from a string; the image URL is absolute, so the asset base URL only
        // affects relative references.
        mContentWv.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
        mContentWv.setVisibility(View.VISIBLE);
    }

    private static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c < 128 && Character.isLetterOrDigit(c)) || c == '/' || c == '.' || c == '_' || c == '-' || c == ':') {
                sb.append(c);
            } else {
                sb.append(String.format(Locale.US, "\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }
}
