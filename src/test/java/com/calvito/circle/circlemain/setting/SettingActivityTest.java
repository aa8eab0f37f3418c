/*
 * Checks two settings actions, each confirmed through a dialog whose confirm button has the id
 * tv_clear. Clearing the cache empties the image loader's disk cache and updates the size label.
 * Logging out drops the session both in the app and on the server.
 */
package com.calvito.circle.circlemain.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.calvito.circle.AppTest;
import com.calvito.circle.R;
import com.calvito.circle.base.userdata.UserDataHelper;
import com.calvito.circle.utils.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;

public class SettingActivityTest extends AppTest {

	@Test
	public void showsTheCacheSizeAndClearsTheCache() throws Exception {
		File cached = new File(ImageLoader.getInstance().getDiskCache().getDirectory(), "picture");
		RandomAccessFile file = new RandomAccessFile(cached, "rw");
		// Setting the length to 1024 * 1024 = 1048576 bytes makes the cache hold exactly one MB,
		// shown as "1.0MB".
		file.setLength(1024 * 1024);
		file.close();
		SettingActivity screen = Robolectric.setupActivity(SettingActivity.class);
		TextView size = screen.findViewById(R.id.tv_cache_size);
		await(() -> "1.0MB".equals(size.getText().toString()));
		screen.findViewById(R.id.rl_clear).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_clear).performClick();
		// The file being deleted shows the clear has run.
		await(() -> !cached.exists());
		// The label is updated later on the main looper, so two seconds are idled before it is
		// read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("0.0B", size.getText().toString());
	}

	@Test
	public void logsOutAndTheServerRefusesTheOldToken() throws Exception {
		signIn("1");
		// The token is kept so the test can check afterwards that the server dropped it.
		String token = UserDataHelper.getInstance(app).getToken();
		SettingActivity screen = Robolectric.setupActivity(SettingActivity.class);
		screen.findViewById(R.id.rl_logout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_clear).performClick();
		await(() -> screen.isFinishing());
		assertFalse(UserDataHelper.ifLogin(app));
		// The server no longer knows the old token, so it cannot be used again.
		assertFalse(server.store.tokens.containsKey(token));
		assertTrue(shadowOf(app).getBroadcastIntents().stream()
				.anyMatch(i -> "com.circle.logoutsucc".equals(i.getAction())));
	}
}
