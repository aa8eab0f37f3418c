/*
 * Tests the comment flow on a post with Robolectric. A detail screen opens the comment list, the
 * list opens an editor, and the editor's result and then the list's result are passed back with
 * receiveResult, because each screen is built on its own. The test then checks the list rows, a
 * notification in server.store and the comment count on the detail screen. The follow and tap
 * helpers move from screen to screen and press dialog buttons for the steps. The editor refuses an
 * empty comment and stays open.
 */
package com.calvito.circle.circlemain.detail.detailcomment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.calvito.circle.AppTest;
import com.calvito.circle.R;
import com.calvito.circle.base.constans.MyConstants;
import com.calvito.circle.base.view.pulltorefresh.PullToRefreshListView;
import com.calvito.circle.circlemain.detail.DetailActivity;
import com.calvito.circle.circlemain.detail.DetailActivityTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class DetailCommentActivityTest extends AppTest {

	/** Starts the screen that the activity started last. */
	public static <T extends Activity> T follow(Activity from, Class<T> type) {
		// getNextStartedActivity removes the intent from the shadow's queue. Calling follow twice
		// for one start therefore fails on a null intent.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		// Building from the same intent hands its extras to the new screen. setup() runs create,
		// start and resume, so its views exist and its loads have begun.
		return Robolectric.buildActivity(type, next).setup().get();
	}

	@Test
	public void commentsOnAPostFromItsDetailAndReturnsTheCount() throws Exception {
		// The comment is posted as uid 1, so sign-in must come before the detail screen is opened.
		signIn("1");
		DetailActivity detail = DetailActivityTest.open(302, MyConstants.UDIDVALUE, "401");
		// The comment icon is tapped only once the detail screen has its data.
		await(() -> DetailActivityTest.loaded(detail));
		detail.findViewById(R.id.iv_comment).performClick();
		DetailCommentActivity comments = follow(detail, DetailCommentActivity.class);
		comments.findViewById(R.id.base_action_bar_home_text_item).performClick();
		EditActivity edit = follow(comments, EditActivity.class);
		((EditText) edit.findViewById(R.id.et_comment)).setText("好看");
		edit.findViewById(R.id.tv_finish).performClick();
		// Waiting for isFinishing makes sure the result code and intent read below are set.
		await(edit::isFinishing);
		ShadowActivity shadow = shadowOf(edit);
		// The comments screen started the editor for a result. Its pending request is paired here
		// with the editor's result, so the comments screen gets onActivityResult as on a real
		// return.
		shadowOf(comments).receiveResult(shadowOf(comments).getNextStartedActivityForResult().intent,
				shadow.getResultCode(), shadow.getResultIntent());
		ListView list = ((PullToRefreshListView) comments.findViewById(R.id.lv_comment)).getRefreshableView();
		// A count above one means the list reloaded and now holds the new comment.
		await(() -> list.getAdapter().getCount() > 1);
		// Posting the comment also stores a notification of type daily_replyme addressed to uid 2.
		assertEquals("daily_replyme", server.store.find("notifications", "uid", "2").getString("type"));
		comments.finish();
		// The list's result goes back to the detail screen as a back step would. After one comment
		// the detail screen's tv_comment then reads 1.
		shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivityForResult().intent,
				shadowOf(comments).getResultCode(), shadowOf(comments).getResultIntent());
		await(() -> "1".equals(DetailActivityTest.text(detail, R.id.tv_comment)));
	}

	/** Taps a comment row and one of the buttons of the dialog it opens. */
	static void tap(DetailCommentActivity screen, int row, int button) {
		ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_comment)).getRefreshableView();
		// Positions in performItemClick include the list's header views, so the row is offset by
		// getHeaderViewsCount. The id argument stays the data index.
		list.performItemClick(null, row + list.getHeaderViewsCount(), row);
		// The latest dialog is used. If the row tap opened no new dialog, the button would be
		// pressed on an older one.
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
	}

	@Test
	public void likesRepliesToAndDeletesComments() throws Exception {
		signIn("2");
		// Opens the list directly for cos post 201 (rp 101), with a comment count of 2 and uid 3,
		// without going through a detail screen.
		Intent intent = new Intent().putExtra(MyConstants.TIMELINETYPE, 300).putExtra(MyConstants.RPIDVALUE, "101")
				.putExtra(MyConstants.CPIDVALUE, "201").putExtra("commentNum", "2").putExtra("uid", "3");
		DetailCommentActivity screen = Robolectric.buildActivity(DetailCommentActivity.class, intent).setup().get();
		ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_comment)).getRefreshableView();
		// More than two entries are needed so that both row 0 and row 1 exist.
		await(() -> list.getAdapter().getCount() > 2);
		tap(screen, 0, R.id.mydialog_praise_btn);
		// Praising row 0 stores a like for comment 802, so row 0 holds that comment. The like also
		// notifies uid 1 with coser_reply_ding.
		await(() -> server.store.find("comment_likes", "comment", "802") != null);
		assertTrue(server.store.find2("notifications", "uid", "1", "type", "coser_reply_ding") != null);
		tap(screen, 0, R.id.mydialog_reply_btn);
		EditActivity edit = follow(screen, EditActivity.class);
		((EditText) edit.findViewById(R.id.et_comment)).setText("谢谢");
		edit.findViewById(R.id.tv_finish).performClick();
		await(edit::isFinishing);
		// The reply is saved as comment 803. Its content ends with the typed text after a [/reply]
		// marker.
		assertTrue(server.store.find("comments", "id", "803").getString("content").endsWith("[/reply]谢谢"));
		tap(screen, 1, R.id.mydialog_delete_btn);
		// Row 1 holds comment 801, and deleting it removes its record from the store.
		await(() -> server.store.find("comments", "id", "801") == null);
	}

	@Test
	public void refusesAnEmptyComment() throws Exception {
		signIn("1");
		Intent intent = new Intent().putExtra(MyConstants.TIMELINETYPE, 302).putExtra(MyConstants.UDIDVALUE, "401");
		EditActivity edit = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
		// No text was entered, so this tap takes the empty path.
		edit.findViewById(R.id.tv_finish).performClick();
		// The toast is read without waiting, so the check must run inside the click handler.
		assertEquals(edit.getString(R.string.noemptycotent), toast());
		assertEquals(false, edit.isFinishing());
	}
}
