/*
 * Shows a splash image, then replaces itself with MainActivity two seconds after it resumes.
 * onCreate displays the cover URL that InitBackGroundService stored, or the default image when
 * none is stored. It then starts that service to refresh the cover for the next launch.
 */
package com.calvito.circle.circlemain.start;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.calvito.circle.R;
import com.calvito.circle.base.BaseActivity;
import com.calvito.circle.base.BaseApplication;
import com.calvito.circle.circlemain.main.MainActivity;
import com.calvito.circle.utils.SPHelper;
import com.calvito.circle.utils.gotoUtil;
import com.calvito.circle.utils.universalimageloader.core.ImageLoader;

public class StartActivity extends BaseActivity {
    private ImageLoader imageLoader;
    private ImageView mImageView;
    private final Handler mHandler = new Handler();

    @Override
    protected void onResume() {
        super.onResume();
        // This is posted on every onResume and cancelled in onPause, so only one navigation is
        // pending at a time.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                gotoUtil.replaceActAmin(StartActivity.this, MainActivity.class,
                        R.anim.base_fade_in,R.anim.base_fade_out);

            }
        }, 2000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing every pending callback cancels the navigation, so leaving the splash does not
        // open MainActivity. Returning restarts the full two-second wait.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_layout);
        initArgs();
        initUi();
        loadImage();
    }

    protected void initUi() {
        mImageView = (ImageView) findViewById(R.id.background);
    }

    protected void initArgs() {
        imageLoader = ImageLoader.getInstance();
    }

    private void loadImage() {
        // An empty default means no cover has been stored yet, or it was cleared, and the default
        // image is shown instead.
        String url = SPHelper.getString(this, "initbackurl", "url", "");
        if (!TextUtils.isEmpty(url)) {
           imageLoader.displayImage(url,mImageView,BaseApplication.optionsCopy);
        } else {
            mImageView.setImageResource(R.mipmap.loading_default);
        }
        // The service starts after the image has already been chosen, so a newly downloaded cover
        // appears only on a later launch.
        Intent initBg = new Intent(this, InitBackGroundService.class);
        startService(initBg);
    }

}
