/*
 * Dialog that lets the user pick male or female, marks the current choice and sends a new choice
 * to the server at once. The Builder takes the current gender text. create() marks the boy image
 * only when that text equals the male string, and otherwise marks the girl image. Tapping a row
 * moves the mark immediately and calls changSex with 0 for girl or 1 for boy. The listener hears
 * about the change only after a successful reply, and each reply path closes the dialog.
 */
package com.calvito.circle.circlemain.setting;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.calvito.circle.R;
import com.calvito.circle.base.net.VolleyQueue;
import com.calvito.circle.base.userdata.UserDataHelper;
import com.calvito.circle.base.view.MyToast;
import com.calvito.circle.utils.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingGenderDialog extends Dialog {
	public SettingGenderDialog(Context context) {
		super(context);
	}
	public SettingGenderDialog(Context context, int theme) {
		super(context, theme);
	}

	protected SettingGenderDialog(Context context, boolean cancelable,
                                  DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public static class Builder {
		private Context context;
		private String gender;
        private RequestQueue mQueue;
		private ChangeGenderListener changeGenderListener;
		/**
		 * Called only after the server accepts the change: onGirlClicked for code 0 and
		 * onBoyClicked for code 1.
		 */
		public interface ChangeGenderListener{
			void onGirlClicked();
			void onBoyClicked();
		}
		public void setChangeGenderListener(ChangeGenderListener changeGenderListener) {
			this.changeGenderListener = changeGenderListener;
		}
		public Builder(Context context,String gender) {
			this.context = context;
			this.gender=gender;
			mQueue= VolleyQueue.getRquest(context);
		}
		public SettingGenderDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Final so the click handlers and the request callbacks in changSex can dismiss this
			// exact instance.
			final SettingGenderDialog mydialog = new SettingGenderDialog(context,
					R.style.PcHeadDialog);
			View layout = inflater.inflate(R.layout.setting_gender_dialog, null);
			final ImageView ivBoy=(ImageView) layout.findViewById(R.id.iv_boy);
			final ImageView ivGirl=(ImageView) layout.findViewById(R.id.iv_girl);
			// Any other gender text, including null, marks girl.
			if(context.getString(R.string.male).equals(gender)){
				ivBoy.setVisibility(View.VISIBLE);
				ivGirl.setVisibility(View.INVISIBLE);
			}else{
				ivBoy.setVisibility(View.INVISIBLE);
				ivGirl.setVisibility(View.VISIBLE);	
			}
			layout.findViewById(R.id.rl_girl).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The mark moves before the request is sent. The dialog then closes on any
					// reply, whether or not the change succeeded.
					ivBoy.setVisibility(View.INVISIBLE);
					ivGirl.setVisibility(View.VISIBLE);
					changSex(0, mydialog);
				}
			});
			layout.findViewById(R.id.rl_boy).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					ivBoy.setVisibility(View.VISIBLE);
					ivGirl.setVisibility(View.INVISIBLE);	
					changSex(1, mydialog);
				}
			});
			// A tap on the root layout outside the rows closes the dialog without sending
			// anything.
			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					mydialog.dismiss();
				}
			});
			mydialog.setContentView(layout);
			return mydialog;
		}
		/**
		 * Posts sex as "0" or "1", plus the token when logged in. The reply is JSON with string
		 * fields status and data.
		 */
		private void changSex(final int sex, final SettingGenderDialog mydialog) {
			HashMap<String, String> params;
			List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
			if (UserDataHelper.ifLogin(context)) {
				paramsList.add(new BasicNameValuePair("token", UserDataHelper
						.getInstance(context).getToken()));
			}
			paramsList.add(new BasicNameValuePair("sex", sex + ""));
			params = HttpUtils.getData(paramsList);
			String url = HttpUtils.BASE_URL + HttpUtils.CHANGGENDER;
			StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String s) {
							try {
								JSONObject result = new JSONObject(s);
								String st = result.getString("status");
								String data = result.getString("data");
								// Only status "1" with data "modify success" reaches the listener.
								// Other data text is shown as a toast, and the dialog closes in
								// every case.
								if (st.equals("1")) {
									if ("modify success".equals(data)) {
										// Only 0 and 1 are handled, the only values create()
										// passes.
										switch (sex) {
										case 0:
											if(changeGenderListener!=null){
												changeGenderListener.onGirlClicked();
											}
											mydialog.dismiss();
											break;
										case 1:
											if(changeGenderListener!=null){
												changeGenderListener.onBoyClicked();
											}
											mydialog.dismiss();
											break;
										}
									} else {
										MyToast.show(context, data);
										mydialog.dismiss();
									}
								} else {
									MyToast.show(context, data);
									mydialog.dismiss();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								MyToast.show(context,"修改失败");
								mydialog.dismiss();
							}
						}
					}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {
					// Network or server errors close the dialog without any message.
					mydialog.dismiss();
				}
			}
			) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					return params;
				}
			};
			 mQueue.add(stringRequest);
			mQueue.start();
		}
	}
}
