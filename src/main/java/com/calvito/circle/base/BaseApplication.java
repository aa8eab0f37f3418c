/*
 * Sets up process-wide services once when the app starts: the image loader with disk and memory
 * caches and four shared display-option sets, crash reporting, the HTTP interface, the share
 * controller, the screen size and the version name. Results go into public static fields that
 * other code reads, so those fields are only filled once onCreate has run. Exceptions from
 * crash-report and HTTP setup are caught and dropped, so startup continues.
 */
package com.calvito.circle.base;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.calvito.circle.R;
import com.calvito.circle.base.net.StringRequestParam;
import com.calvito.circle.utils.HttpUtils;
import com.calvito.circle.utils.file.ImageManager;
import com.calvito.circle.utils.universalimageloader.cache.disc.impl.ext.LruDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.calvito.circle.utils.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.io.File;
import java.io.IOException;

public class BaseApplication extends Application {

	public static int windowWidth;
	public static int windowHeight;
	public static Oauth2AccessToken mAccessToken;
	public static DisplayImageOptions options;
	public static DisplayImageOptions optionsCopy;
	public static DisplayImageOptions optionsTimeline;
	public static DisplayImageOptions optionHead;
	public static UMSocialService mController;

	@Override
	public void onCreate() {
		super.onCreate();
		init();
		initStatistics();
		initHttp();
		initSns();
		getWindowInfo();
		getVersion();
	}

	/**
	 * 版本信息
	 */
	private void getVersion() {
		try {
			PackageManager manager = getApplicationContext()
					.getPackageManager();
			PackageInfo info = manager.getPackageInfo(
					getApplicationContext().getPackageName(), 0);
			// Stores the manifest version name in a static field of StringRequestParam; if the
			// package lookup fails, that field is left as it was.
			StringRequestParam.version_name = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 异常统计
	 */
	private void initStatistics() {
		try {
			CrashReport.UserStrategy strategy = null;
			try {
				strategy = new CrashReport.UserStrategy(
						getApplicationContext());
				// 从 meta-data 获取渠道号
				ApplicationInfo ai = getPackageManager()
						.getApplicationInfo(getPackageName(),
								PackageManager.GET_META_DATA);
				// A custom strategy is used only when the manifest meta-data holds a non-empty
				// QQCrash_CHANNEL. If reading it throws, for example because metaData is null, the
				// strategy built above stays set without a channel.
				String channel = ai.metaData.getString("QQCrash_CHANNEL");
				if (!TextUtils.isEmpty(channel)) {
					strategy.setAppChannel(channel);
				} else {
					// Dropping the strategy here makes the plain init call below run instead.
					strategy = null;
				}

			} catch (Exception e) {
			}
			// bugly异常界面集成
			if (strategy == null) {
				CrashReport.initCrashReport(this, "900014423", false);
			} else {
				CrashReport.initCrashReport(this, "900014423", false, strategy);
			}
			// Tags crash reports with the device id when one is returned; a null or empty id
			// leaves it unset, and any exception here is swallowed by the outer catch.
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			String deviceId = tm.getDeviceId();
			if (!TextUtils.isEmpty(deviceId)) {
				CrashReport.setUserId(deviceId);
			}
		} catch (Exception e) {
		}
	}

	private void initSns() {
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	}

	private void init() {
		// Image cache directory, created when absent, that the disk cache below is bound to.
		File mFile = new File(ImageManager.IMAGE_FILE_URI);
		if (!mFile.exists()) {
			mFile.mkdirs();
		}
		LruDiscCache mLruCache = null;
		// The limit works out to 360 * 1024 * 1024 = 377,487,360 bytes.
		try {
			// 360MB
			mLruCache = new LruDiscCache(mFile, new Md5FileNameGenerator(),
					360L * 1024L * 1024L);
		} catch (IOException e1) {
		}
		// 内存缓存命中时直接显示，不做渐显
		BitmapDisplayer displayer = new FadeInBitmapDisplayer(500) {
			@Override
			public void display(Bitmap bitmap, ImageAware imageAware,
					LoadedFrom loadedFrom) {
				if (loadedFrom != LoadedFrom.MEMORY_CACHE) {
					// Loads from disk or network go through the parent's 500 ms fade.
					super.display(bitmap, imageAware, loadedFrom);
				} else {
					imageAware.setImageBitmap(bitmap);
				}
			}
		};

		Runtime info = Runtime.getRuntime();
		// maxMemory is the heap limit, not free memory; the memory cache gets an eighth of it, so
		// a 134,217,728-byte limit gives 16,777,216 bytes.
		long freeSpace = info.maxMemory();
		// LIFO makes the most recently queued image load first, and
		// denyCacheImageMultipleSizesInMemory keeps one decoded size per image URI in memory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this)
				.diskCache(mLruCache)
				.memoryCache(
						new UsingFreqLimitedMemoryCache((int) (freeSpace / 8)))
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.denyCacheImageMultipleSizesInMemory().build();
		// The option sets built after this differ as follows: options and optionsTimeline show
		// placeholders and use the fade displayer, differing only in the failure image.
		// optionsCopy and optionHead reset the view first and decode at the exact target size, and
		// only optionHead adds the avatar placeholder.
		ImageLoader.getInstance().init(config);
		// 默认
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.mipmap.loading)
				.showImageForEmptyUri(R.mipmap.loading_error)
				.showImageOnFail(R.mipmap.loading_error).cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).displayer(displayer)
				.build();
		// 瀑布流上
		optionsTimeline = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.mipmap.loading)
				.showImageForEmptyUri(R.mipmap.loading_error)
				.showImageOnFail(R.mipmap.loading).cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).displayer(displayer)
				.build();
		// 图片处理上
		optionsCopy = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true)
				.considerExifParams(false)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// 用户头像上
		optionHead = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true)
				.considerExifParams(false)
				.showImageOnLoading(R.mipmap.user_pic_big)
				.showImageForEmptyUri(R.mipmap.user_pic_big)
				.showImageOnFail(R.mipmap.user_pic_big)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	private void getWindowInfo() {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// Read once at startup from the default display, in pixels.
		windowWidth = display.getWidth();
		windowHeight = display.getHeight();
	}

	private void initHttp() {
		try {
			// Any exception from initInterface is dropped, so the app still starts.
			HttpUtils.initInterface();
		} catch (Exception e) {
		}
	}

}
