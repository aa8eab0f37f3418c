/*
 * Lets the user edit their self-introduction and post it to the server. On start it reads the
 * current intro from the launching Intent, fills the edit box and opens the soft keyboard. A text
 * watcher keeps the CLICK_GLAG flag and the colour of the Save label in step with the text length.
 * Tapping Save while the flag is set sends the trimmed text through DataProcessCenter. On success
 * the trimmed text goes back to the caller as the "intro" extra with RESULT_OK.
 */
package com.calvito.circle.circlemain.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.calvito.circle.R;
import com.calvito.circle.base.BaseActivity;
import com.calvito.circle.base.net.VolleyQueue;
import com.calvito.circle.base.net.datacenter.DataProcessCenter;
import com.calvito.circle.base.net.datacenter.UpdateDataCallBack;
import com.calvito.circle.base.userdata.UserDataHelper;
import com.calvito.circle.base.view.MyToast;
import com.calvito.circle.utils.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ChangeIntroActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tvCancle;
	private TextView tvSave;
	private RequestQueue mQueue;
	private EditText etDesc;
	private String desc;
	/**
	 * Gate that onClick checks before saving. It is cleared when the starting intro is empty or
	 * when the text reaches 100 characters, and set again by the watcher for any shorter text.
	 */
	private Boolean CLICK_GLAG = true;
	private TextView tvModifyTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changeintro);

		initArgs();
		initUi();
		initAction();
	}

	@Override
	protected void initArgs() {
		mQueue = VolleyQueue.getRquest(this);
		Intent intent = getIntent();
		// Current intro handed in by the caller. It is shown through Html.fromHtml below.
		desc = intent.getStringExtra("desc");
	}

	@Override
	protected void initProgressbar() {

	}

	@Override
	protected void initUi() {
		RelativeLayout rlDesc = (RelativeLayout) this.findViewById(R.id.rl_desc);
		tvCancle = (TextView) this.findViewById(R.id.tv_cancle);
		tvSave = (TextView) this.findViewById(R.id.tv_save);
		tvModifyTitle = (TextView) this.findViewById(R.id.tv_modify_title);

		rlDesc.setVisibility(View.VISIBLE);
		etDesc = (EditText) this.findViewById(R.id.et_desc);
		// Html.fromHtml turns any markup in the stored intro into styled text. The value saved
		// later is the field's plain text, not the original markup.
		etDesc.setText(Html.fromHtml(desc));

		// With an empty starting intro, Save starts greyed and inert. It stays that way until the
		// first edit fires afterTextChanged.
		if (TextUtils.isEmpty(desc)) {
			tvSave.setTextColor(getResources().getColor(R.color.font_color));
			CLICK_GLAG = false;
		}
	}

	@Override
	protected void initAction() {
		this.tvCancle.setOnClickListener(this);
		this.tvSave.setOnClickListener(this);

		etDesc.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// For example, 100 characters greys Save, shows the over-100 toast on every
				// further change and blocks saving, while 99 turns Save pink again. Any length
				// under 100 re-enables Save, including an edit that empties the field.
				if (s.toString().length() >= 100) {
					tvSave.setTextColor(getResources().getColorStateList(
							R.color.font_color));
					MyToast.show(ChangeIntroActivity.this,
							getString(R.string.self_intro_over100));
					CLICK_GLAG = false;
				} else {
					tvSave.setTextColor(getResources().getColorStateList(
							R.color.pink));
					CLICK_GLAG = true;
				}
			}
		});
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void onNetworkError(String result) {
	}

	@Override
	protected Context getContext() {
		return super.getContext();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the keyboard comes back after the screen returns from the
		// background.
		showSoftInput(etDesc);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void showSoftInput(final EditText et) {
		et.requestFocus();
		et.setFocusable(true);
		et.setFocusableInTouchMode(true);
		// Shows the keyboard 200 ms later on a Timer thread rather than at once, so the call
		// happens after onResume has returned.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(et, 0);
			}
		}, 200);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_save:
				// When the flag is false, taps on Save are ignored with no feedback.
				if (CLICK_GLAG) {
					changeDesc();
				}
				break;
			case R.id.tv_cancle:
				this.finish();
				break;
		}
	}

	/**
	 * Builds the request parameters, wraps the three outcome callbacks and hands both to
	 * DataProcessCenter under the "MODIFY_USERINTRO" tag. Success finishes the screen, while both
	 * error paths only show a toast and leave it open.
	 */
	private void changeDesc() {
		UpdateDataCallBack updateDataCallBack = new UpdateDataCallBack() {

			@Override
			public void getDataSucc(String url, String response) {
				Intent resultIntent = new Intent();
				resultIntent.putExtra("intro", etDesc.getText().toString()
						.trim());
				ChangeIntroActivity.this.setResult(RESULT_OK, resultIntent);
				ChangeIntroActivity.this.finish();
			}

			@Override
			public void getDataErrorCode(String url, int code, String msg) {
				MyToast.show(ChangeIntroActivity.this, msg);
			}

			@Override
			public void getDataError(String url) {
				MyToast.show(ChangeIntroActivity.this,
						getString(R.string.modify_wrong));
			}
		};

		List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
		String urlPath = HttpUtils.MODIFY_USERINTRO;
		String param = etDesc.getText().toString().trim();

		// The token is attached only when a user is logged in. Otherwise only "self_intro" is
		// sent.
		if (UserDataHelper.ifLogin(this)) {
			paramsList.add(new BasicNameValuePair("token", UserDataHelper
					.getInstance(this).getToken()));
		}
		paramsList.add(new BasicNameValuePair("self_intro", param));
		HashMap<String, String> hashMapData = HttpUtils.getData(paramsList);
		DataProcessCenter dataProcessCenter = new DataProcessCenter(
				updateDataCallBack, urlPath, hashMapData, this,
				"MODIFY_USERINTRO");
		dataProcessCenter.requestData();
	}
}
