/*
 * Settings screen that shows the image disk-cache size and offers cache clearing and logout.
 * onCreate runs the BaseActivity hooks in order: action bar, views, args, then click wiring.
 * initArgs measures the cache on a worker thread and posts the formatted size through handler into
 * tvCacheSize. Clearing and logout each go through a confirmation dialog whose callback starts the
 * work. Clearing deletes files on a background thread while a timed popup shows progress. Logout
 * clears local user data and broadcasts com.circle.logoutsucc whatever the server replies.
 */
package com.calvito.circle.circlemain.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvito.circle.R;
import com.calvito.circle.base.BaseActivity;
import com.calvito.circle.base.net.datacenter.DataProcessCenter;
import com.calvito.circle.base.net.datacenter.UpdateDataCallBack;
import com.calvito.circle.base.pagelayout.ActionbarHelper;
import com.calvito.circle.base.userdata.UserDataHelper;
import com.calvito.circle.base.view.MyToast;
import com.calvito.circle.utils.CacheUtils;
import com.calvito.circle.utils.HttpUtils;
import com.calvito.circle.utils.NetUtils;
import com.calvito.circle.utils.SPHelper;
import com.calvito.circle.utils.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
	private ActionbarHelper mActionbarHelper;
	private View mActionBarView;
	/**
	 * Used as the message's what code for the cache-size result; handleMessage does not check it.
	 */
	public static final int CACHESIZE =200;
	private TextView tvCacheSize;
	private ImageLoader imageLoader;
	/**
	 * Assigned by getCacheSize on the worker thread and read later when clearing; it is null until
	 * that thread has run.
	 */
	private File imageDirectory;
	private View view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The inflated root is kept so doPop can use it as the popup's anchor.
		view = View.inflate(this, R.layout.activity_setting, null);
		setContentView(view);
		initActionbar();
		initUi();
		// Must come after initUi, because the handler writes the measured size into tvCacheSize.
		initArgs();
		initAction();

	}

	@Override
	protected void initArgs() {
		// Walking the cache directory happens off the UI thread. The result returns through
		// handler, which delivers it on the main thread.
		new Thread() {
			@Override
			public void run() {
				String size = getCacheSize();
				Message message = Message.obtain();
				message.obj = size;
				message.what = CACHESIZE;
				handler.sendMessage(message);
			}
		}.start();
	}

	private String getCacheSize() {

		imageLoader = ImageLoader.getInstance();
		// Only the image loader's disk cache is measured, though doClear also deletes the app's
		// internal and external cache directories.
		imageDirectory = imageLoader.getDiskCache().getDirectory();

		long imageDirectoryLength = 0;
		// A missing directory counts as zero bytes.
		if (imageDirectory.exists()) {
			imageDirectoryLength = CacheUtils.getFilesSize(imageDirectory);
		}
		long fileSize = imageDirectoryLength;

		String size = CacheUtils.getFormatSize(fileSize);

		return size;
	}

	@Override
	protected void initActionbar() {
		mActionBarView = findViewById(R.id.base_action_bar);
		mActionbarHelper = new ActionbarHelper(this, mActionBarView, false);
		mActionbarHelper.setTitle(getString(R.string.setting));
	}

	@Override
	protected void initUi() {
		tvCacheSize=(TextView)findViewById(R.id.tv_cache_size);
	}

	@Override
	protected void initAction() {
		
		findViewById(R.id.rl_clear).setOnClickListener(this);
		findViewById(R.id.rl_logout).setOnClickListener(this);
		findViewById(R.id.rl_feedback).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rl_clear:
			doClear();
			break;
		case R.id.rl_logout:
			showLogout();
			break;
		case R.id.rl_feedback:
			break;

		default:
			break;
		}
		
	}

	private void showLogout() {

		LogoutDialog.LogOutListener logOutListener=new LogoutDialog.LogOutListener() {
			@Override
			public void onLogOutClicked() {
				doLogout();
			}
		};
		LogoutDialog.Builder builder=new LogoutDialog.Builder(this);
		builder.setClearCacheInterface(logOutListener);
		builder.create().show();
	}

	/**
	 * Created on the UI thread, so handleMessage runs there and can touch tvCacheSize. Every
	 * message's obj is taken to be a size string.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			String size=(String) msg.obj;
			tvCacheSize.setText(size);	
		}
	};
	/**
	 * On confirm, resets the stored background URL and version, deletes the files in the internal,
	 * external and image cache directories on a background thread, and shows the progress popup at
	 * once.
	 */
	private void doClear() {
		ClearCacheDialog.ClearCacheInterface clearCacheInterface=new ClearCacheDialog.ClearCacheInterface() {
			@Override
			public void onClearClicked() {
				new Thread() {
					public void run() {
						SPHelper.putString(SettingActivity.this,"initbackurl", "url","");
						SPHelper.putInt(SettingActivity.this, "initBackGround", "version", 0);
						CacheUtils.deleteFilesByDirectory(getCacheDir());
						CacheUtils.deleteFilesByDirectory(getExternalCacheDir());
						CacheUtils.deleteFilesByDirectory(imageDirectory);
					};
				}.start();
				doPop();
			}
		};
		ClearCacheDialog.Builder builder=new ClearCacheDialog.Builder(this);
		builder.setClearCacheInterface(clearCacheInterface);
		builder.create().show();
	}
	/**
	 * The popup's timings are fixed and do not wait for the deletion thread. At 1200 ms it swaps
	 * the spinner for the done icon and text. At 1800 ms it closes and shows 0.0B.
	 */
	private void doPop() {

		View contentView	=	View.inflate(this, R.layout.pop_clear_cache, null);
		// The popup is full-screen and focusable, and outside touches are turned off below, so it
		// covers the settings screen until it is dismissed.
		final PopupWindow mPopWindow=new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT, true);
		mPopWindow.setContentView(contentView);
		final	ProgressBar pbIng=(ProgressBar) contentView.findViewById(R.id.pb_ing);
		final ImageView ivDone=(ImageView) contentView.findViewById(R.id.iv_done);
		final TextView tvDesc=(TextView) contentView.findViewById(R.id.tv_desc);
		mPopWindow.setOutsideTouchable(false);
		mPopWindow.showAtLocation(view, Gravity.LEFT|Gravity.TOP,0,0);
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				pbIng.setVisibility(View.INVISIBLE);
				ivDone.setVisibility(View.VISIBLE);

				tvDesc.setText(getString(R.string.cache_has_clear));
			}
		}, 1200);
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// The label is reset only if the popup is still open at 1800 ms; if it was closed
				// earlier, the old size text stays.
				if (mPopWindow!=null&&mPopWindow.isShowing()) {
					mPopWindow.dismiss();
					tvCacheSize.setText("0.0B");
				}
			}
		}, 1800);
	}

	/**
	 * Calls the logout endpoint only when a user is logged in and the network is available.
	 * Otherwise it shows a network error toast and nothing is cleared.
	 */
	private void doLogout() {
		if (UserDataHelper.ifLogin(this) && NetUtils.checkNetwork(this)) {
			// All three outcomes do the same thing: clear local user data, finish the screen and
			// broadcast com.circle.logoutsucc. A failed server call therefore still logs the user
			// out locally.
			UpdateDataCallBack updateDataCallBack=new UpdateDataCallBack() {
				@Override
				public void getDataSucc(String tag, String data) {
					UserDataHelper.Logout(SettingActivity.this);
					finish();
					Intent broadcastIntent = new Intent();
					broadcastIntent.setAction("com.circle.logoutsucc");
					sendBroadcast(broadcastIntent);
				}

				@Override
				public void getDataError(String tag) {
					UserDataHelper.Logout(SettingActivity.this);
					finish();
					Intent broadcastIntent = new Intent();
					broadcastIntent.setAction("com.circle.logoutsucc");
					sendBroadcast(broadcastIntent);
				}

				@Override
				public void getDataErrorCode(String tag, int state, String content) {
					UserDataHelper.Logout(SettingActivity.this);
					finish();
					Intent broadcastIntent = new Intent();
					broadcastIntent.setAction("com.circle.logoutsucc");
					sendBroadcast(broadcastIntent);
				}
			};
			HashMap<String,String> params=new HashMap<String,String>();
			List<NameValuePair> paramsList=new ArrayList<NameValuePair>();
			String url=HttpUtils.LOGOUT_ACTION;
			String name="LOGOUT_ACTION";
			paramsList.add(new BasicNameValuePair("token", UserDataHelper.getInstance(this).getToken()));
			params=HttpUtils.getData(paramsList);
			DataProcessCenter dataProcessCenter=new DataProcessCenter(updateDataCallBack,url,params,this,name);
			dataProcessCenter.requestData();
		}else{
			MyToast.show(this,getString(R.string.network_something_wrong));
		}
	}


}
