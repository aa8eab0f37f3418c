// Stand-in for the Weibo SDK's IWeiboShareAPI: sends shares and reads their outcome.
package com.sina.weibo.sdk.api.share;

import android.content.Intent;

public interface IWeiboShareAPI {

	boolean registerApp();

	boolean sendRequest(SendMultiMessageToWeiboRequest request);

	/** Returns false when the intent carries no share outcome. */
	boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);
}
