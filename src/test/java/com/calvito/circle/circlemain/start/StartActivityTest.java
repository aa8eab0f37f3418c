/*
 * Drives the splash screen and its two background services through Robolectric. It checks the
 * cover picture the splash shows and the cover and version it stores under the "initbackurl" and
 * "initBackGround" preferences. It also checks the delayed hand-off to MainActivity, the update
 * offer MainActivity makes, and what cleaning clears. fetchCover takes the service intent the
 * splash started and runs that service on the test thread, so the fetch happens when a test asks
 * for it. Results that are written asynchronously are read through await.
 */
package com.calvito.circle.circlemain.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.calvito.circle.AppTest;
import com.calvito.circle.R;
import com.calvito.circle.circlemain.main.MainActivity;
import com.calvito.circle.utils.SPHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;

public class StartActivityTest extends AppTest {

	/**
	 * Pops the next started service, so call it once per splash launch and before anything else
	 * takes that intent. It fails if the splash started no service or a different one.
	 * handleIntent then runs the service's work right here.
	 */
	private void fetchCover(StartActivity start) {
		Intent service = shadowOf(start).getNextStartedService();
		assertEquals(InitBackGroundService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildIntentService(InitBackGroundService.class, service).create().handleIntent();
	}

	@Test
	public void showsTheDefaultSavesTheCoverForNextTimeOpensMainAndOffersANewerVersion() throws Exception {
		// On a first launch nothing is saved, so the background must come from the bundled default
		// resource.
		StartActivity start = Robolectric.setupActivity(StartActivity.class);
		ImageView picture = (ImageView) start.findViewById(R.id.background);
		assertEquals(R.mipmap.loading_default, shadowOf(picture.getDrawable()).getCreatedFromResId());
		fetchCover(start);
		// Waits on the saved URL first because it is written asynchronously; only then is the
		// stored version read.
		await(() -> server.fileUrl("seed/cover2.png").equals(SPHelper.getString(app, "initbackurl", "url", "")));
		assertEquals(2, SPHelper.getInt(app, "initBackGround", "version", 0));
		// A second splash, launched after the save, must load a drawable into its background.
		ImageView saved = (ImageView) Robolectric.setupActivity(StartActivity.class).findViewById(R.id.background);
		await(() -> saved.getDrawable() != null);

		// The newer release is added before the splash delay runs out, so MainActivity sees it and
		// offers 1.0.2.
		server.store.list("releases").put(new JSONObject().put("version_code", 20160701).put("version_name", "1.0.2"));
		// Two seconds on the main looper is enough for the splash's delayed start of MainActivity
		// to fire.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = shadowOf(start).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(offer).getTitle().toString().contains("1.0.2"));
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling after the click lets MainActivity start an activity whose data is the APK's URL
		// on the server.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(server.fileUrl("circle-1.0.2.apk"), shadowOf(main).getNextStartedActivity().getDataString());
	}

	@Test
	public void opensMainOnceAndOnlyWhileTheSplashIsShown() throws Exception {
		ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The splash is paused after one second, so the delayed start must not fire during the
		// next two seconds. After resuming it fires exactly once, which the second, null
		// getNextStartedActivity proves.
		controller.pause();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
		controller.resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(MainActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
	}

	@Test
	public void forgetsAWithdrawnCover() throws Exception {
		SPHelper.putString(app, "initbackurl", "url", server.fileUrl("seed/cover1.png"));
		SPHelper.putInt(app, "initBackGround", "version", 1);
		// The stored cover1 entry is removed from start_covers, so the fetch must clear the URL
		// and write version 0.
		server.store.list("start_covers").remove(0);
		fetchCover(Robolectric.setupActivity(StartActivity.class));
		await(() -> SPHelper.getString(app, "initbackurl", "url", "").isEmpty());
		// The default of -1 tells a written 0 apart from a key that was never set.
		assertEquals(0, SPHelper.getInt(app, "initBackGround", "version", -1));
	}

	@Test
	public void cleaningEmptiesTheCachesAndForgetsTheCover() throws Exception {
		SPHelper.putString(app, "initbackurl", "url", server.fileUrl("seed/cover2.png"));
		File cached = new File(app.getCacheDir(), "old.tmp");
		assertTrue(cached.createNewFile());
		Robolectric.buildIntentService(CleanService.class, new Intent(app, CleanService.class)).create().handleIntent();
		assertFalse(cached.exists());
		// A null default makes this fail if the key were removed rather than set to the empty
		// string.
		assertEquals("", SPHelper.getString(app, "initbackurl", "url", null));
		assertTrue(app.getSharedPreferences("cleanTask", 0).getBoolean("clear", false));
	}
}
