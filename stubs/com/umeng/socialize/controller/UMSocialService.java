// Stand-in for the Umeng social SDK's UMSocialService: shares content to a platform. There is no
// platform here: every content posted is kept in POSTED and reported to the listener as a
// success (status 200) on the calling thread.
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;

import java.util.ArrayList;
import java.util.List;

public class UMSocialService {

	/** 已分享的内容，按顺序 */
	public static final List<QQShareContent> POSTED = new ArrayList<QQShareContent>();

	private SocializeEntity mEntity;
	private QQShareContent mShareMedia;

	UMSocialService(String descriptor) {
		mEntity = new SocializeEntity(descriptor);
	}

	public void setShareMedia(QQShareContent media) {
		mShareMedia = media;
	}

	public void postShare(Context context, SHARE_MEDIA platform,
			SocializeListeners.SnsPostListener listener) {
		listener.onStart();
		POSTED.add(mShareMedia);
		listener.onComplete(platform, 200, mEntity);
	}
}
