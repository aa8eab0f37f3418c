/*
 * Checks the avatar step that follows sign-up, as new seed account 3. Picking from the album
 * returns a file Uri, the screen shows the picture, and finishing uploads it. Skipping ends the
 * step with no upload. Both ways end with the same login broadcast.
 */
package com.calvito.circle.circlemain.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.calvito.circle.AppTest;
import com.calvito.circle.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

public class RegisterChooseHeadActivityTest extends AppTest {

	@Test
	public void uploadsTheAvatarChosenFromTheAlbum() throws Exception {
		signIn("3");
		RegisterChooseHeadActivity screen = Robolectric.setupActivity(RegisterChooseHeadActivity.class);
		screen.findViewById(R.id.register_headimage_select_img).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.pc_head_album_btn).performClick();
		// Taking the started intent lets the test answer the album pick with a result of its own.
		Intent album = shadowOf(screen).getNextStartedActivity();
		// no crop app here: the picture is used as it is
		File file = picture(new File(app.getFilesDir(), "album.png"));
		shadowOf(screen).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		// No cropper is registered here, so the bitmap keeps the width of the written picture, 40.
		assertEquals(40, ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.register_headimage_head_img))
				.getDrawable()).getBitmap().getWidth());
		screen.findViewById(R.id.register_headimage_finished_tv).performClick();
		// The screen finishes once the upload has gone through.
		await(() -> screen.isFinishing());
		String avatar = server.store.find("accounts", "uid", "3").getString("avatar");
		assertTrue(avatar, avatar.matches(".*/files/avatar/3/.*/big\\.jpg"));
		// One avatar upload leaves four files in the store.
		assertEquals(4, server.store.files.size());
		// The login broadcast is the first one sent.
		assertEquals("com.circle.loginsucc", shadowOf(app).getBroadcastIntents().get(0).getAction());
	}

	@Test
	public void skipsTheAvatar() throws Exception {
		signIn("3");
		RegisterChooseHeadActivity screen = Robolectric.setupActivity(RegisterChooseHeadActivity.class);
		screen.findViewById(R.id.register_headimage_skip_tv).performClick();
		// Skipping finishes at once, with no wait on the server.
		assertTrue(screen.isFinishing());
		assertEquals("com.circle.loginsucc", shadowOf(app).getBroadcastIntents().get(0).getAction());
		// Nothing was uploaded.
		assertTrue(server.store.files.isEmpty());
	}
}
