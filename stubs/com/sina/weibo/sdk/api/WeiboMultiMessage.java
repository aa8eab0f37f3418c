// Stand-in for the Weibo SDK's WeiboMultiMessage: text and/or picture of one share.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

	public TextObject textObject;
	public ImageObject imageObject;

	/** A message needs text or a picture. */
	public boolean checkArgs() {
		return textObject != null || imageObject != null;
	}
}
