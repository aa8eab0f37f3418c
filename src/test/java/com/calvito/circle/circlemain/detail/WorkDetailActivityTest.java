/*
 * Opens WorkDetailActivity, type 306, on chapters of a written work and checks reading across
 * chapters, the bookmark kept through SPHelper, subscribing, liking and the first comment. It
 * reuses DetailActivityTest's helpers to wait for loading and read views, and checks the store for
 * subscriptions, likes, comments and notifications.
 */
package com.calvito.circle.circlemain.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.calvito.circle.AppTest;
import com.calvito.circle.R;
import com.calvito.circle.base.constans.MyConstants;
import com.calvito.circle.circlemain.detail.detailcomment.DetailCommentActivity;
import com.calvito.circle.circlemain.detail.detailcomment.DetailCommentActivityTest;
import com.calvito.circle.circlemain.detail.detailcomment.EditActivity;
import com.calvito.circle.utils.SPHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WorkDetailActivityTest extends AppTest {

	/**
	 * rpId picks the chapter and wpId the work post; more adds key, value pairs as
	 * DetailActivityTest.open does.
	 */
	static WorkDetailActivity open(String rpId, String wpId, String... more) {
		Intent intent = new Intent().putExtra(MyConstants.TIMELINETYPE, 306)
				.putExtra(MyConstants.RPIDVALUE, rpId).putExtra(MyConstants.WPIDVALUE, wpId);
		for (int i = 0; i < more.length; i += 2) {
			intent.putExtra(more[i], more[i + 1]);
		}
		return Robolectric.buildActivity(WorkDetailActivity.class, intent).setup().get();
	}

	@Test
	public void readsAChapterAndTheNextKeepingTheBookmark() throws Exception {
		WorkDetailActivity screen = open("103", "601");
		await(() -> DetailActivityTest.loaded(screen));
		assertEquals("长安城外，细雨如丝。", DetailActivityTest.text(screen, R.id.tv_content));
		assertEquals("1/2", DetailActivityTest.text(screen, R.id.novel_page_num));
		// The bookmark under key 701 is saved as the chapter's rp_id, "#", then its number: 103#1
		// here, and 104#2 after moving to the next chapter.
		assertEquals("103#1", SPHelper.getString(app, "bookmark", "701", ""));
		screen.findViewById(R.id.rl_nextcharpter).performClick();
		await(() -> "洛阳牡丹正开。".equals(DetailActivityTest.text(screen, R.id.tv_content)));
		assertEquals("104#2", SPHelper.getString(app, "bookmark", "701", ""));
		screen.findViewById(R.id.rl_precharpter).performClick();
		await(() -> "1/2".equals(DetailActivityTest.text(screen, R.id.novel_page_num)));
	}

	@Test
	public void subscribesUnsubscribesAndLikes() throws Exception {
		signIn("1");
		// Removing uid 1's subscriptions first makes the click subscribe; the author, uid 2, is
		// notified, and unsubscribing leaves no subscriptions in the store at all.
		server.store.remove("subscriptions", "uid", "1");
		WorkDetailActivity screen = open("104", "602");
		await(() -> DetailActivityTest.loaded(screen));
		screen.findViewById(R.id.detail_book_tv).performClick();
		await(() -> DetailActivityTest.shown(screen, R.id.detail_hasbook_tv));
		assertTrue(server.store.find2("subscriptions", "wns_id", "701", "uid", "1") != null);
		assertTrue(server.store.find2("notifications", "uid", "2", "type", "novel_set_subscribe") != null);
		screen.findViewById(R.id.detail_hasbook_tv).performClick();
		await(() -> DetailActivityTest.shown(screen, R.id.detail_book_tv));
		assertEquals(0, server.store.list("subscriptions").length());
		screen.findViewById(R.id.iv_like).performClick();
		await(() -> "1".equals(DetailActivityTest.text(screen, R.id.tv_bottom_likenum)));
		assertTrue(server.store.likes("wp_id:602", "1"));
	}

	@Test
	public void aMissingChapterResetsTheBookmark() throws Exception {
		// A bookmark stored beforehand under 701 is reset to 0#0 when the chapter named by rp_id
		// 999 is not found; valuetwo supplies that key.
		SPHelper.putString(app, "bookmark", "701", "104#2");
		WorkDetailActivity screen = open("999", "601", "valuetwo", "701");
		await(() -> DetailActivityTest.shown(screen, R.id.progressbar_failed_layout));
		assertEquals(screen.getString(R.string.content_not_exist), DetailActivityTest.text(screen, R.id.progressbar_failed_tv));
		assertEquals("0#0", SPHelper.getString(app, "bookmark", "701", ""));
	}

	@Test
	public void theSofaOpensTheEditorForTheFirstComment() throws Exception {
		signIn("1");
		WorkDetailActivity screen = open("103", "601");
		await(() -> DetailActivityTest.loaded(screen));
		// The sofa leads through the comments screen to the editor; the saved comment points at
		// wp_id:601 and sends uid 2 a writer_replyme notification.
		screen.findViewById(R.id.iv_sofa).performClick();
		DetailCommentActivity comments = DetailCommentActivityTest.follow(screen, DetailCommentActivity.class);
		EditActivity edit = DetailCommentActivityTest.follow(comments, EditActivity.class);
		((EditText) edit.findViewById(R.id.et_comment)).setText("沙发");
		edit.findViewById(R.id.tv_finish).performClick();
		await(edit::isFinishing);
		assertEquals("wp_id:601", server.store.find("comments", "content", "沙发").getString("post"));
		assertTrue(server.store.find2("notifications", "uid", "2", "type", "writer_replyme") != null);
	}
}
