/*
 * Drives the profile edit screen through each way a user can change their account. open() signs in
 * seed account 1 and starts the screen with that account's stored values, as the profile page
 * would. Child editors and dialogs are built by hand, and their results are handed back with
 * receiveResult. Each test then checks both the edit screen's labels and the server store, so a
 * change only counts once it has been saved.
 */
package com.calvito.circle.circlemain.main.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvito.circle.AppTest;
import com.calvito.circle.R;
import com.calvito.circle.base.view.wheel.WheelView;
import com.calvito.circle.circlemain.setting.ChangeIntroActivity;
import com.calvito.circle.circlemain.setting.ChangeNickActivity;
import com.calvito.circle.circlemain.write.photoselecotor.ui.Album;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

public class EditInfoActivityTest extends AppTest {

	/** The edit screen as the profile page opens it, for seed account 1. */
	private EditInfoActivity open() throws Exception {
		// Signing in first gives the edit screen a session, so its saves reach the store under uid
		// 1.
		signIn("1");
		JSONObject me = server.store.find("accounts", "uid", "1");
		// The extras are copied from the stored account, so the screen starts in step with what
		// the later assertions compare against.
		return Robolectric.buildActivity(EditInfoActivity.class, new Intent()
				.putExtra("avatar", me.getString("avatar")).putExtra("name", me.getString("uname"))
				.putExtra("address", me.getString("location")).putExtra("gender", me.getString("sex"))
				.putExtra("selfIntro", me.getString("self_intro"))).setup().get();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Opens the child screen that the edit screen started, types the text and saves it. */
	private <T extends Activity> T edit(EditInfoActivity screen, Class<T> child, int field, String text) {
		// Taking the started intent also removes it from the queue, so the next click's intent is
		// the next one read.
		Intent started = shadowOf(screen).getNextStartedActivity();
		assertEquals(child.getName(), started.getComponent().getClassName());
		// The editor is built from the exact intent the edit screen sent, so any extras it passed
		// reach the child.
		T editor = Robolectric.buildActivity(child, started).setup().get();
		((EditText) editor.findViewById(field)).setText(text);
		// Saving is only the click; whether the editor then finishes or stays open is left to the
		// caller to check.
		editor.findViewById(R.id.tv_save).performClick();
		return editor;
	}

	@Test
	public void changesTheNicknameAndTheIntro() throws Exception {
		EditInfoActivity screen = open();
		screen.findViewById(R.id.rl_name).performClick();
		ChangeNickActivity nick = edit(screen, ChangeNickActivity.class, R.id.et_nick, "剑心二号");
		// The nickname editor finishes only after its save has gone through, so waiting on
		// isFinishing waits for the server reply.
		await(() -> nick.isFinishing());
		// Robolectric does not pass results between activities built separately, so the nickname
		// editor's result intent is handed back here by hand.
		shadowOf(screen).receiveResult(nick.getIntent(), Activity.RESULT_OK, shadowOf(nick).getResultIntent());
		assertEquals("剑心二号", text(screen, R.id.tv_nick));

		screen.findViewById(R.id.rl_intro).performClick();
		ChangeIntroActivity intro = edit(screen, ChangeIntroActivity.class, R.id.et_desc, "也写小说");
		await(() -> intro.isFinishing());
		shadowOf(screen).receiveResult(intro.getIntent(), Activity.RESULT_OK, shadowOf(intro).getResultIntent());
		assertEquals("也写小说", text(screen, R.id.tv_desc));

		JSONObject me = server.store.find("accounts", "uid", "1");
		assertEquals("剑心二号", me.getString("uname"));
		assertEquals("也写小说", me.getString("self_intro"));
	}

	@Test
	public void refusesANicknameSomeoneHas() throws Exception {
		EditInfoActivity screen = open();
		screen.findViewById(R.id.rl_name).performClick();
		ChangeNickActivity nick = edit(screen, ChangeNickActivity.class, R.id.et_nick, "小七");
		// "小七" is seed account 2's name, so the save is refused and the refusal shows as this
		// toast.
		await(() -> "这个昵称已经有人用了".equals(toast()));
		// A refused save leaves the editor open for another try.
		assertFalse(nick.isFinishing());
		// The stored name of account 1 is still the seed value.
		assertEquals("剑心", server.store.find("accounts", "uid", "1").getString("uname"));
	}

	@Test
	public void changesTheGenderAndTheCity() throws Exception {
		EditInfoActivity screen = open();
		// Account 1 starts as male, so tapping the girl row is a real change.
		assertEquals(screen.getString(R.string.male), text(screen, R.id.tv_gender));
		screen.findViewById(R.id.rl_gender).performClick();
		// The gender picker is a dialog, so it is found as the latest shown one, not through an
		// intent.
		Dialog gender = ShadowDialog.getLatestDialog();
		gender.findViewById(R.id.rl_girl).performClick();
		await(() -> !gender.isShowing());
		assertEquals(screen.getString(R.string.female), text(screen, R.id.tv_gender));

		screen.findViewById(R.id.rl_city).performClick();
		Dialog city = ShadowDialog.getLatestDialog();
		((WheelView) city.findViewById(R.id.lv_province)).setCurrentItem(3);
		((WheelView) city.findViewById(R.id.lv_city)).setCurrentItem(1);
		// Province wheel index 3 with city wheel index 1 yields "广东 深圳", joined with one space;
		// the same string is stored in location.
		city.findViewById(R.id.tv_confirm).performClick();
		await(() -> !city.isShowing());
		assertEquals("广东 深圳", text(screen, R.id.tv_city));

		JSONObject me = server.store.find("accounts", "uid", "1");
		// Picking the girl row stores sex "0".
		assertEquals("0", me.getString("sex"));
		assertEquals("广东 深圳", me.getString("location"));
	}

	@Test
	public void changesTheAvatarWithTheCameraAndTheCropper() throws Exception {
		// Registering a resolver for the crop action makes the screen find a cropper, so it goes
		// on to cropping after the camera.
		Intent crop = new Intent("com.android.camera.action.CROP").setType("image/*");
		ResolveInfo cropper = new ResolveInfo();
		cropper.activityInfo = new ActivityInfo();
		cropper.activityInfo.packageName = "cropper";
		cropper.activityInfo.name = "cropper.Crop";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(crop, cropper);
		Album.put(0);
		EditInfoActivity screen = open();
		screen.findViewById(R.id.rl_touxiang).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.pc_head_photo_btn).performClick();
		// The camera is started through a chooser, and the real camera intent rides inside its
		// EXTRA_INTENT.
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		// EXTRA_OUTPUT is the file the camera is asked to write, so the test reads it to play the
		// camera.
		Uri output = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Writing a picture to that path stands for the shot the camera would take.
		picture(new File(output.getPath()));
		// The data is null because a camera given EXTRA_OUTPUT writes the file and returns
		// nothing.
		shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, null);
		// Once the camera result arrives, the screen starts the crop action on the shot.
		Intent cropping = shadowOf(screen).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", cropping.getAction());
		Bitmap cropped = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		// The cropper returns its bitmap under the "data" extra, and this same instance should end
		// up on the avatar.
		shadowOf(screen).receiveResult(cropping, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		ImageView avatar = screen.findViewById(R.id.civ_touxiang);
		// Comparing with == checks that the cropped bitmap itself is shown, not a copy read back
		// from disk.
		await(() -> avatar.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) avatar.getDrawable()).getBitmap() == cropped);
		// The stored avatar is an uploaded file under avatar/1/, ending in big.jpg.
		assertTrue(server.store.find("accounts", "uid", "1").getString("avatar").matches(".*/files/avatar/1/.*/big\\.jpg"));
		// The camera's output file is gone after the upload.
		assertFalse(new File(output.getPath()).exists());
	}
}
