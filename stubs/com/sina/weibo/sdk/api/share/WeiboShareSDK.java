// Stand-in for the Weibo SDK's WeiboShareSDK: makes the share API. There is no Weibo client
// here: every request sent is kept in SENT and answered at once with success, delivered as the
// client would, by starting the calling activity again (single top) so that its onNewIntent
// hands the intent to handleWeiboResponse.
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class WeiboShareSDK {

	/** 已发送的分享，按顺序 */
	public static final List<SendMultiMessageToWeiboRequest> SENT = new ArrayList<SendMultiMessageToWeiboRequest>();

	private static final String EXTRA_ERR_CODE = "weibo_share_err_code";
	private static final String EXTRA_TRANSACTION = "weibo_share_transaction";

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new ShareAPI(context, appKey);
	}

	private static class ShareAPI implements IWeiboShareAPI {

		private Context mContext;
		private String mAppKey;

		ShareAPI(Context context, String appKey) {
			mContext = context;
			mAppKey = appKey;
		}

		/** Nothing to register with: there is no Weibo client. */
		@Override
		public boolean registerApp() {
			return true;
		}

		@Override
		public boolean sendRequest(SendMultiMessageToWeiboRequest request) {
			SENT.add(request);
			Intent intent = new Intent(mContext, mContext.getClass());
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra(EXTRA_ERR_CODE, 0);
			intent.putExtra(EXTRA_TRANSACTION, request.transaction);
			mContext.startActivity(intent);
			return true;
		}

		@Override
		public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
			if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
				return false;
			}
			BaseResponse response = new BaseResponse();
			response.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
			response.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
			handler.onResponse(response);
			return true;
		}
	}
}
