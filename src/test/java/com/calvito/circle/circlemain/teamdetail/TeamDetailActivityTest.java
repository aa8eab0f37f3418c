/*
 * Tests TeamDetailActivity, the page of group "11", for its creator and for other users. It also
 * holds helpers that other tests use, such as text. open builds the page from a gid in "valueone"
 * and waits until the list has an adapter and the post count is filled. row reads a laid-out list
 * row; edit drives ChangeNickActivity and returns its result to the page; scrollToEnd sets off the
 * list's loading of more. The tests cover renaming, intro editing, picture upload, paging with an
 * end toast, pull to refresh, and liking with its notification.
 */
package com.calvito.circle.circlemain.teamdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvito.circle.AppTest;
import com.calvito.circle.R;
import com.calvito.circle.base.view.pulltorefresh.PullToRefreshListView;
import com.calvito.circle.circlemain.setting.ChangeNickActivity;
import com.calvito.circle.circlemain.write.photoselecotor.ui.Album;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

public class TeamDetailActivityTest extends AppTest {

	public static TeamDetailActivity open(String gid) throws Exception {
		Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("valueone", gid).putExtra("valuetwo", "画手交流");
		TeamDetailActivity page = Robolectric.buildActivity(TeamDetailActivity.class, intent).setup().get();
		// Waiting on both keeps callers from reading rows or the post count before the first load
		// finishes.
		await(() -> list(page).getAdapter() != null && text(page, R.id.team_postnum_tv).length() > 0);
		return page;
	}

	static ListView list(Activity page) {
		return ((PullToRefreshListView) page.findViewById(R.id.team_refresh_lv)).getRefreshableView();
	}

	/** The row of the page's list that shows a post, by its position among the posts, once laid out. */
	public static View row(Activity page, int position) {
		// Idling for 20 ms lets the list lay out its children before any are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		ListView list = list(page);
		// getChildAt counts only the visible children. For example, with one header and first
		// visible position 0, post 0 is child 1; if the first visible position were 5, post 6
		// would be child 2.
		return list.getChildAt(list.getHeaderViewsCount() + position - list.getFirstVisiblePosition());
	}

	public static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	public static String text(Activity page, int id) {
		// Searches the decor view, so ids anywhere in the window are found, not only those in the
		// content.
		return text(page.getWindow().getDecorView(), id);
	}

	/** Opens ChangeNickActivity from the page, saves a new text there and brings its answer back. */
	private void edit(TeamDetailActivity page, int button, int field, String value) throws Exception {
		page.findViewById(button).performClick();
		Intent intent = shadowOf(page).getNextStartedActivity();
		// The page's button starts ChangeNickActivity. The test types in the field, saves, waits
		// until it finishes, then delivers its result code and intent back to the page.
		ChangeNickActivity change = Robolectric.buildActivity(ChangeNickActivity.class, intent).setup().get();
		((EditText) change.findViewById(field)).setText(value);
		change.findViewById(R.id.tv_save).performClick();
		await(change::isFinishing);
		shadowOf(page).receiveResult(intent, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
	}

	@Test
	public void theCreatorRenamesTheGroupEditsItsIntroAndChangesItsPicture() throws Exception {
		signIn("1");
		TeamDetailActivity page = open("11");
		// Group 11 starts with one post, and user 1 is its creator, so the edit controls show.
		assertEquals("1个帖子", text(page, R.id.team_postnum_tv));
		assertEquals(View.VISIBLE, page.findViewById(R.id.team_edit_ll).getVisibility());
		edit(page, R.id.team_editname_tv, R.id.et_nick, "画手之家");
		assertEquals("画手之家", text(page, R.id.team_name_tv));
		edit(page, R.id.team_editintro_tv, R.id.et_desc, "一起画画");
		assertEquals("一起画画", text(page, R.id.team_intro_tv));
		JSONObject group = server.store.find("groups", "gid", "11");
		assertEquals("画手之家", group.getString("name"));
		assertEquals("一起画画", group.getString("intro"));

		// Album.picture writes a 40×30 PNG, so waiting for a bitmap 40 wide shows this picture was
		// decoded, not a placeholder.
		File picture = new File(Album.picture(new File(app.getCacheDir(), "new-avatar.png")));
		page.findViewById(R.id.team_editavatar_tv).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.pc_head_album_btn).performClick();
		Intent pick = shadowOf(page).getNextStartedActivity();
		shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		ImageView avatar = (ImageView) page.findViewById(R.id.team_avatar_iv);
		await(() -> avatar.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 40);
		// img_src is a URL containing "/files/". Adding 7, the length of "/files/", leaves the
		// file key. For example, ".../files/group/11/a.png" gives "group/11/a.png", which must
		// start with group/11/ and exist among the server's files.
		String key = group.getString("img_src").substring(group.getString("img_src").indexOf("/files/") + 7);
		assertTrue(key, key.startsWith("group/11/") && server.store.files.containsKey(key));
	}

	@Test
	public void anotherUserSeesThePostsPagedWithoutEditControls() throws Exception {
		// Adds twenty posts by user 3 to group 11, with ctime counting down from 1465000000, so
		// post 600 is the newest of them.
		for (int i = 0; i < 20; i++) {
			server.store.list("posts").put(new JSONObject().put("type", "303").put("post_id", String.valueOf(600 + i))
					.put("gid", "11").put("uid", "3").put("ctime", String.valueOf(1465000000 - i))
					.put("plain", "帖子" + i).put("multi", new JSONArray()));
		}
		signIn("2");
		TeamDetailActivity page = open("11");
		// User 2 is not the creator, so the edit controls are gone.
		assertEquals(View.GONE, page.findViewById(R.id.team_edit_ll).getVisibility());
		ListView list = list(page);
		// The first row is a seeded post that sorts ahead of the twenty added ones.
		View first = row(page, 0);
		assertEquals("剑心", text(first, R.id.ground_name_tv));
		assertEquals("大家都用什么笔刷？", text(first, R.id.daily_intro_tv));
		int rows = list.getAdapter().getCount();
		// The first load of more adds one adapter entry; scrolling to the end again gives the
		// bottom-reached toast.
		scrollToEnd((PullToRefreshListView) page.findViewById(R.id.team_refresh_lv));
		await(() -> list.getAdapter().getCount() == rows + 1);
		scrollToEnd((PullToRefreshListView) page.findViewById(R.id.team_refresh_lv));
		await(() -> page.getString(R.string.has_reach_bottom).equals(toast()));
		// a new post shows after pulling to refresh
		server.store.find("posts", "post_id", "600").put("ctime", "1466000000");
		((PullToRefreshListView) page.findViewById(R.id.team_refresh_lv)).setHeadRefresh();
		await(() -> "帖子0".equals(text(row(page, 0), R.id.daily_intro_tv)));
	}

	/** Scrolls so the last row shows, and stops there. */
	public static void scrollToEnd(PullToRefreshListView refresh) {
		ListView list = refresh.getRefreshableView();
		// Selects the second-to-last adapter entry and idles so it is laid out. It then reports an
		// idle scroll state, which is what the list's loading of more responds to.
		list.setSelection(list.getAdapter().getCount() - 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		refresh.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void likesAndUnlikesAGroupPost() throws Exception {
		signIn("2");
		TeamDetailActivity page = open("11");
		View row = row(page, 0);
		// Before any like, the count shows the good label instead of a number. A click makes it
		// "1", records user 2's like of post 501, and sends user 1 a group_post_ding notification.
		// A second click undoes all of that.
		assertEquals(page.getString(R.string.good), text(row, R.id.ground_likenumber_tv));
		row.findViewById(R.id.ground_like_rly).performClick();
		await(() -> "1".equals(text(row, R.id.ground_likenumber_tv)));
		assertTrue(server.store.likes("post_id:501", "2"));
		JSONObject note = server.store.find("notifications", "type", "group_post_ding");
		assertEquals("1", note.getString("uid"));
		assertEquals("501", note.getJSONObject("data").getString("post_id"));
		row.findViewById(R.id.ground_like_rly).performClick();
		await(() -> page.getString(R.string.good).equals(text(row, R.id.ground_likenumber_tv)));
		assertFalse(server.store.likes("post_id:501", "2"));
	}
}
