/*
 * Checks the share screen for daily post 401, opened from its detail. share() signs in, waits for
 * the detail to load, taps more, and keeps the started intent so the share result can later be fed
 * back to the detail. Sharing to Weibo and QQ is checked through static lists of what was sent.
 * Deleting works only for the post's owner, account 2, and closes the detail too.
 */
package com.calvito.circle.circlemain.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.calvito.circle.AppTest;
import com.calvito.circle.R;
import com.calvito.circle.base.constans.MyConstants;
import com.calvito.circle.circlemain.detail.DetailActivity;
import com.calvito.circle.circlemain.detail.DetailActivityTest;
import com.calvito.circle.circlemain.detail.detailcomment.DetailCommentActivityTest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ShareActivityTest extends AppTest {

	private DetailActivity detail;
	private Intent toShare;

	/** Opens a daily's share screen from its detail, signed in as the uid. */
	private ShareActivity share(String uid) throws Exception {
		signIn(uid);
		detail = DetailActivityTest.open(302, MyConstants.UDIDVALUE, "401");
		await(() -> DetailActivityTest.loaded(detail));
		detail.findViewById(R.id.iv_more).performClick();
		// Peeking leaves the intent in place for follow() to take, while a copy is kept for the
		// result.
		toShare = shadowOf(detail).peekNextStartedActivityForResult().intent;
		return DetailCommentActivityTest.follow(detail, ShareActivity.class);
	}

	@Test
	public void sharesAPostToWeiboAndQQ() throws Exception {
		// Both lists are static and keep entries between tests, so they are emptied before
		// counting.
		WeiboShareSDK.SENT.clear();
		UMSocialService.POSTED.clear();
		ShareActivity share = share("1");
		share.findViewById(R.id.iv_weibo).performClick();
		// The Weibo send happens later, so it is waited for; the QQ post below is counted at once.
		await(() -> WeiboShareSDK.SENT.size() == 1);
		// The message sent to Weibo includes an image.
		assertNotNull(WeiboShareSDK.SENT.get(0).multiMessage.imageObject);
		share.findViewById(R.id.iv_qq).performClick();
		assertEquals(1, UMSocialService.POSTED.size());
		// Account 1 does not own post 401, so the delete row is hidden.
		assertEquals(View.GONE, ((View) share.findViewById(R.id.iv_delete).getParent()).getVisibility());
	}

	@Test
	public void deletesOnesOwnPostAndClosesItsDetail() throws Exception {
		// Account 2 owns post 401, so it may delete it.
		ShareActivity share = share("2");
		share.findViewById(R.id.iv_delete).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The share screen finishes once the delete has gone through.
		await(share::isFinishing);
		assertNull(server.store.find("posts", "ud_id", "401"));
		// The share screen's result code is passed back to the detail, as Android would, and the
		// detail reacts to it.
		shadowOf(detail).receiveResult(toShare, shadowOf(share).getResultCode(), null);
		// After its post is deleted, the detail closes itself.
		assertTrue(detail.isFinishing());
	}
}
