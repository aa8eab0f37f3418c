/*
 * Base activity for the app's screens. It reports each resume and pause to StatService, hands
 * itself to UserDataHelper on creation, and offers judgeLogin to send a logged-out user to
 * LoginActivity with a fade. The init hooks are empty here for subclasses to override, and nothing
 * in this class calls them.
 */
package com.calvito.circle.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.baidu.mobstat.StatService;
import com.calvito.circle.BuildConfig;
import com.calvito.circle.R;
import com.calvito.circle.base.userdata.UserDataHelper;
import com.calvito.circle.circlemain.login.LoginActivity;
import com.calvito.circle.utils.gotoUtil;

public class BaseActivity<T> extends FragmentActivity {
	protected Context getContext() {
		return this;
	}

	/**
	 * 初始化Actionbar
	 */
	protected void initActionbar() {

	}

	/**
	 * 初始化变量
	 */
	protected void initArgs() {
	}

	protected void initProgressbar() {

	}

	/**
	 * 初始化ui数据
	 */
	protected void initUi() {

	}

	protected void initAction() {

	}

	protected void initData() {
	}

	protected void onNetworkError(String content) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with StatService.onPause below, so each visible period of this activity is
		// reported.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs on every creation, before any subclass code that follows its super.onCreate call.
		UserDataHelper.saveInstance(this);
		//设置 debug版开启
		StatService.setDebugOn(BuildConfig.DEBUG);
	}

	/**
	 * 判断是否登陆，若没有则跳转到登录页
	 * 
	 * @return 是否已登录
	 */
	public boolean judgeLogin() {
		boolean res = true;
		if (!UserDataHelper.ifLogin(this)) {
			// On false the login screen has already been started, so callers should drop the
			// guarded action.
			res = false;
			gotoUtil.gotoActAmin(BaseActivity.this, LoginActivity.class,
					R.anim.base_fade_in, R.anim.base_fade_out);
		}
		return res;
	}

	
}
