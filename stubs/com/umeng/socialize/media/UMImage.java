// Stand-in for the Umeng social SDK's UMImage: a shared picture, by URL or file path.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

	private String mUrl;

	public UMImage(Context context, String url) {
		mUrl = url;
	}

	public String toUrl() {
		return mUrl;
	}
}
