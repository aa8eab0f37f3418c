/*
 * Robolectric tests of WriteActivity, which composes a post from text plus pictures taken by
 * camera or picked from an album seeded by the Album helper. The helpers drive the picture grid
 * and send the post, and the assertions then read the resulting post from server.store. The tests
 * cover posting from a group page and opening the post there, the nine-picture limit, blank text,
 * and resending after a picture upload fails.
 */
package com.calvito.circle.circlemain.write;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.calvito.circle.AppTest;
import com.calvito.circle.R;
import com.calvito.circle.base.constans.MyConstants;
import com.calvito.circle.base.view.pulltorefresh.HeaderGridView;
import com.calvito.circle.circlemain.detail.DetailActivity;
import com.calvito.circle.circlemain.teamdetail.TeamDetailActivity;
import com.calvito.circle.circlemain.teamdetail.TeamDetailActivityTest;
import com.calvito.circle.circlemain.write.photoselecotor.ui.Album;
import com.calvito.circle.utils.file.ImageManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

public class WriteActivityTest extends AppTest {

	private static HeaderGridView grid(WriteActivity write) {
		return (HeaderGridView) write.findViewById(R.id.write_content_gv);
	}

	/** The number of picture cells, the add cell included. */
	private static int cells(WriteActivity write) {
		// The grid's first getNumColumns() adapter positions are header cells. With 3 columns and
		// 5 adapter items, this gives 2 cells: one picture plus the add cell.
		return grid(write).getAdapter().getCount() - grid(write).getNumColumns();
	}

	private static View cell(WriteActivity write, int i, int view) {
		ListAdapter adapter = grid(write).getAdapter();
		// Offsets by the header positions so that i counts picture cells from 0; the view is built
		// fresh with no convertView.
		return adapter.getView(grid(write).getNumColumns() + i, null, grid(write)).findViewById(view);
	}

	/** Taps a cell's picture, picks the camera, and takes a picture. */
	private static void camera(WriteActivity write, int i) throws Exception {
		cell(write, i, R.id.write_item_content_img).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.pc_head_photo_btn).performClick();
		Intent camera = shadowOf(write).getNextStartedActivity();
		// The started intent carries the real capture intent as EXTRA_INTENT, whose EXTRA_OUTPUT
		// names the file the activity expects.
		Intent capture = camera.getParcelableExtra(Intent.EXTRA_INTENT);
		// The file is written before RESULT_OK is delivered, so the activity finds a picture at
		// that path when it handles the result.
		Album.picture(new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(write).receiveResult(camera, Activity.RESULT_OK, new Intent());
	}

	/** Taps a cell's picture, picks the album, and picks the pictures at the positions. */
	private static void album(WriteActivity write, int i, int... positions) {
		cell(write, i, R.id.write_item_content_img).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.pc_head_album_btn).performClick();
		Album.pick(write, positions);
	}

	private static void send(WriteActivity write, String text) {
		((EditText) write.findViewById(R.id.write_content_et)).setText(text);
		write.findViewById(R.id.base_action_bar_home_text_item).performClick();
	}

	@Test
	public void postsWithPicturesFromTheGroupsPageWhichShowsItAndOpensItsDetail() throws Exception {
		signIn("1");
		Album.put(3);
		TeamDetailActivity page = TeamDetailActivityTest.open("11");
		page.findViewById(R.id.base_action_bar_home_text_item).performClick();
		Intent writing = shadowOf(page).getNextStartedActivity();
		// Built from the intent the group page started, so the group id reaches the new post.
		WriteActivity write = Robolectric.buildActivity(WriteActivity.class, writing).setup().get();
		camera(write, 0);
		// Camera adds one picture: 1 picture plus the add cell gives 2. The album then adds 2 more
		// for 4, and deleting cell 0 leaves 3, which is the 2 pictures seen in multi.
		await(() -> cells(write) == 2);
		album(write, 1, 0, 1);
		await(() -> cells(write) == 4);
		cell(write, 0, R.id.write_item_delete_img).performClick();
		assertEquals(3, cells(write));
		send(write, "新笔刷分享");
		await(write::isFinishing);

		JSONObject post = server.store.find("posts", "plain", "新笔刷分享");
		assertEquals("11", post.getString("gid"));
		assertEquals("1", post.getString("uid"));
		assertEquals(2, post.getJSONArray("multi").length());
		// Hands the write screen's result code back to the group page, which then shows the new
		// post as row 0.
		shadowOf(page).receiveResult(writing, shadowOf(write).getResultCode(), null);
		await(() -> "新笔刷分享".equals(TeamDetailActivityTest.text(TeamDetailActivityTest.row(page, 0), R.id.daily_intro_tv)));
		TeamDetailActivityTest.row(page, 0).findViewById(R.id.daily_intro_tv).performClick();
		Intent detail = shadowOf(page).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("11", detail.getStringExtra(MyConstants.GIDVALUE));
		assertEquals(post.getString("post_id"), detail.getStringExtra(MyConstants.POSTIDVALUE));
	}

	@Test
	public void refusesAnEmptyPostAndMoreThanNinePictures() throws Exception {
		signIn("2");
		Album.put(10);
		WriteActivity write = Robolectric.buildActivity(WriteActivity.class,
				new Intent().putExtra("valuetwo", "12")).setup().get();
		album(write, 0, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9);
		assertEquals(write.getString(R.string.not_over_nine), toast());
		// Picking ten gives the not_over_nine toast and nine cells. After deleting two, the post
		// carries 7 pictures, so at the limit the nine cells are all pictures and no add cell is
		// shown.
		await(() -> cells(write) == 9);
		cell(write, 8, R.id.write_item_delete_img).performClick();
		cell(write, 7, R.id.write_item_delete_img).performClick();
		// Counted before sending so the check after the last send proves exactly one post was
		// added.
		int posts = server.store.list("posts").length();
		send(write, "");
		// A fully empty text is refused without leaving a dialog showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		send(write, "  ");
		// Whitespace-only text is also refused, this time with a toast, and the screen stays open.
		await(() -> "内容不能为空".equals(toast()));
		assertFalse(write.isFinishing());
		send(write, "七张图");
		await(write::isFinishing);
		assertEquals(posts + 1, server.store.list("posts").length());
		assertEquals(7, server.store.find("posts", "plain", "七张图").getJSONArray("multi").length());
	}

	@Test
	public void sendsAgainAfterAPictureFailsToUpload() throws Exception {
		signIn("2");
		Album.put(1);
		WriteActivity write = Robolectric.buildActivity(WriteActivity.class,
				new Intent().putExtra("valuetwo", "12")).setup().get();
		album(write, 0, 0);
		await(() -> cells(write) == 2);
		// the prepared picture is gone when it is to be uploaded
		File picture = new File(ImageManager.IMAGE_TEMP_URI).listFiles()[0];
		byte[] bytes = Files.readAllBytes(picture.toPath());
		picture.delete();
		send(write, "重发");
		await(() -> write.getString(R.string.network_something_wrong).equals(toast()));
		// Restoring the same bytes lets the second send upload the picture and finish with one
		// entry in multi.
		Files.write(picture.toPath(), bytes);
		send(write, "重发");
		await(write::isFinishing);
		assertEquals(1, server.store.find("posts", "plain", "重发").getJSONArray("multi").length());
	}
}
