/*
 * Reads the integer "status" from a JSON reply and returns true only for SUCC. Failures are
 * reported through toasts or the optional ActionInterface. A reply that is not JSON or has no
 * status also returns false.
 */
package com.calvito.circle.base.net;

import android.content.Context;

import com.calvito.circle.R;
import com.calvito.circle.base.constans.MyConstants;
import com.calvito.circle.base.net.netlistener.ActionInterface;
import com.calvito.circle.base.net.netlistener.HelpActionInterface;
import com.calvito.circle.base.view.MyToast;

import org.json.JSONObject;

public class StatusCodeUtils {

	/**
	 * Delegates with no interface and an empty flag.
	 */
	public static Boolean dealStatusCode(String response, Context mContext) {
		return dealStatusCode(response, mContext, null, "");
	}

	public static Boolean dealStatusCode(String response, Context mContext,
			ActionInterface mInterface) {
		return dealStatusCode(response, mContext, mInterface, "");
	}

	public static Boolean dealStatusCode(String response, Context mContext,
			ActionInterface mInterface, String flag) {
		Boolean temp;
		try {
			JSONObject result = new JSONObject(response);
			int status = result.getInt("status");
			switch (status) {
				case MyConstants.SUCC:
					temp = true;
					break;
				// Status 100 shows a login toast; this branch calls mContext without a null check.
				case 100:
					MyToast.show(mContext, mContext.getString(R.string.loginfirst));
					temp = false;
					break;
				// Status 140 only works with a HelpActionInterface; any other implementation
				// throws ClassCastException, which is swallowed silently. The flag is appended to
				// "1", so flag "x" sends "1x".
				case 140:
					if (mInterface != null) {
						try {
							((HelpActionInterface) mInterface).nodataError(1
									+ flag);
						} catch (Exception e) {
						}
					}
					temp = false;
					break;
				// For any other status, the reply's "data" string is shown as a toast if it is
				// present. The interface then gets onNetError with an empty message.
				default:
					if (mContext != null) {
						try {
							String data = result.getString("data");
							MyToast.show(mContext,data);
						} catch (Exception e) {
						}
					}
					if (mInterface != null) {
						mInterface.onNetError("");
					}
					temp = false;
					break;
			}
		} catch (Exception e) {
			if (mInterface != null) {
				mInterface.onNetError("");
			}
			temp = false;
		}
		return temp;
	}

}
