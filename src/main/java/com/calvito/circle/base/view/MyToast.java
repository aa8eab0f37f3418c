/*
 * Shows custom toasts centred on screen, built from mytoast_layout with the message and, in one
 * overload, an icon. Both overloads hand the toast to addToMap, which drops it if a toast with the
 * same text was shown less than WAIT_TIME ago. Errors while building or showing, including a
 * context that is not an Activity, are caught and ignored.
 */
package com.calvito.circle.base.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calvito.circle.R;

import java.util.HashMap;
import java.util.Map;

public class MyToast {

    /**
     * Keyed by message text; an entry lives for WAIT_TIME milliseconds after its toast is shown.
     */
    private static Map<String, Toast> mMap = new HashMap<String, Toast>();
    private static int WAIT_TIME = 2000;

    public static void show(Context mContext, String content, int rId) {
        if (mContext == null || TextUtils.isEmpty(content)) {
            return;
        } else {
            try {
                // The cast needs an Activity context; any other context throws and is swallowed by
                // the catch below.
                View layout = ((Activity) mContext).getLayoutInflater().inflate(
                        R.layout.mytoast_layout, null);
                ImageView mIcon = (ImageView) layout
                        .findViewById(R.id.toast_icon_img);
                TextView mContent = (TextView) layout.findViewById(R.id.toast_content_tx);

                // The toast is tied to the application context, while its view comes from the
                // activity's inflater.
                final Toast toast = new Toast(mContext.getApplicationContext());
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setDuration(Toast.LENGTH_SHORT);
                mContent.setText(content);
                // rId must be a drawable resource id; an unknown id throws and the toast is not
                // shown.
                mIcon.setImageDrawable(mContext.getResources().getDrawable(rId));
                toast.setView(layout);
                addToMap(content, toast);
            } catch (Exception e) {
                // Failures while building or showing the toast are ignored
            }
        }

    }

    public static void show(Context mContext, String content) {
        if (mContext == null || TextUtils.isEmpty(content)) {
            return;
        } else {
            try {
                View layout = ((Activity) mContext).getLayoutInflater().inflate(
                        R.layout.mytoast_layout, null);
                TextView mContent = (TextView) layout.findViewById(R.id.toast_content_tx);
                final Toast toast = new Toast(mContext.getApplicationContext());
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setDuration(Toast.LENGTH_SHORT);
                mContent.setText(content);
                toast.setView(layout);
                addToMap(content, toast);
            } catch (Exception e) {
                // Failures while building or showing the toast are ignored
            }
        }

    }

    // Shows the toast unless the same text is already showing; the text is released after WAIT_TIME
    public static void addToMap(final String content, Toast toast) {
        // Example: show(ctx, "Saved") twice within one second shows one toast; 2000 ms after the
        // first, the key is removed and the next call shows again.
        if (mMap.get(content) == null) {
            mMap.put(content, toast);
            toast.show();
            // Bound to the calling thread's Looper, so this must run on a thread that has one,
            // normally the main thread.
            Handler handler = new Handler();
            Runnable refresh = new Runnable() {
                @Override
                public void run() {
                    mMap.remove(content);
                }
            };
            handler.postDelayed(refresh, WAIT_TIME);
        }
    }
}
