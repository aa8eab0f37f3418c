// Stand-in for the Umeng social SDK's QQShareContent: what a QQ share carries.
package com.umeng.socialize.media;

public class QQShareContent {

	private String mShareContent;
	private String mTitle;
	private UMImage mShareImage;
	private String mTargetUrl;

	public void setShareContent(String content) {
		mShareContent = content;
	}

	public String getShareContent() {
		return mShareContent;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setShareImage(UMImage image) {
		mShareImage = image;
	}

	public UMImage getShareImage() {
		return mShareImage;
	}

	public void setTargetUrl(String url) {
		mTargetUrl = url;
	}

	public String getTargetUrl() {
		return mTargetUrl;
	}
}
