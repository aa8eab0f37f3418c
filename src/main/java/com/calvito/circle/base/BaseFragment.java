/*
 * Fragment counterpart of BaseActivity: empty hooks for subclasses, including selfUpdateData, and
 * a judgeLogin that opens LoginActivity from the host activity when the user is not logged in.
 */
package com.calvito.circle.base;

import android.support.v4.app.Fragment;
import android.view.View;

import com.calvito.circle.R;
import com.calvito.circle.base.userdata.UserDataHelper;
import com.calvito.circle.circlemain.login.LoginActivity;
import com.calvito.circle.utils.gotoUtil;

public class BaseFragment<T> extends Fragment{

	protected void initArgs() {
	
	}
	
	public void selfUpdateData(){
		
	}
	
	protected void initProgressbar(View view) {
		
	}

	protected void initUi(View view) {
		
	}

	protected void initAction() {
		
	}

	protected void initData() {

	}


	/**
	 * 判断是否登陆，若没有则跳转到登录页
	 * 
	 * @return 是否已登录
	 */
	public boolean judgeLogin() {
		boolean res = true;
		// getActivity() returns null while the fragment is detached, so call this only while
		// attached.
		if (!UserDataHelper.ifLogin(getActivity())) {
			res = false;
			gotoUtil.gotoActAmin(getActivity(), LoginActivity.class,
					R.anim.base_fade_in, R.anim.base_fade_out);
		}
		return res;
	}
	
}
