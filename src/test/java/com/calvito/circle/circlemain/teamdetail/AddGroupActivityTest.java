/*
 * Tests creating a group, starting from GroupFragment's create button. The fragment is hosted in a
 * bare FragmentActivity so the intent the button starts can be read back. form builds
 * AddGroupActivity from that intent, and post fills in the name and presses the action-bar text
 * item. The first test adds pictures from the album and the camera, then checks the stored group
 * and the TeamDetailActivity it opens. The second checks the sign-in redirect, the name counter, a
 * taken name and a successful retry.
 */
package com.calvito.circle.circlemain.teamdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.calvito.circle.AppTest;
import com.calvito.circle.R;
import com.calvito.circle.circlemain.login.LoginActivity;
import com.calvito.circle.circlemain.main.group.GroupFragment;
import com.calvito.circle.circlemain.write.photoselecotor.ui.Album;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

public class AddGroupActivityTest extends AppTest {

	/** What the groups tab's create button starts. */
	private Intent create() {
		FragmentActivity tab = Robolectric.setupActivity(FragmentActivity.class);
		tab.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new GroupFragment()).commit();
		// Runs the commit now so the fragment's view, and with it the create button, exists before
		// the click.
		tab.getSupportFragmentManager().executePendingTransactions();
		tab.findViewById(R.id.iv_create_group).performClick();
		return shadowOf(tab).getNextStartedActivity();
	}

	private AddGroupActivity form() {
		return Robolectric.buildActivity(AddGroupActivity.class, create()).setup().get();
	}

	private static void post(AddGroupActivity form, String name) {
		((EditText) form.findViewById(R.id.group_add_title)).setText(name);
		form.findViewById(R.id.base_action_bar_home_text_item).performClick();
	}

	@Test
	public void createsAGroupWithPicturesFromTheAlbumAndTheCameraAndOpensItsPage() throws Exception {
		signIn("1");
		Album.put(3);
		AddGroupActivity form = form();
		assertEquals("剑侠情缘网络版叁", ((EditText) form.findViewById(R.id.group_add_title)).getText().toString());
		form.findViewById(R.id.group_add_img).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.pc_head_album_btn).performClick();
		// Ticks album positions 0 and 2. Together with the camera shot that makes three pictures,
		// which the stored group's multi array must hold, while the grid shows one cell more.
		Album.pick(form, 0, 2);
		form.findViewById(R.id.group_add_img).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.pc_head_photo_btn).performClick();
		Intent camera = shadowOf(form).getNextStartedActivity();
		// The started intent wraps the capture intent in EXTRA_INTENT. The picture is written to
		// the capture intent's EXTRA_OUTPUT path before RESULT_OK is returned, as a camera would
		// do.
		Intent capture = camera.getParcelableExtra(Intent.EXTRA_INTENT);
		Album.picture(new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(form).receiveResult(camera, Activity.RESULT_OK, new Intent());
		assertEquals(3 + 1, ((GridView) form.findViewById(R.id.group_noscroll)).getAdapter().getCount());

		((EditText) form.findViewById(R.id.group_add_content)).setText("画画的新朋友");
		post(form, "新手画室");
		// peek waits without taking the intent, so the getNextStartedActivity call that follows
		// still returns it.
		await(() -> shadowOf(form).peekNextStartedActivity() != null);
		Intent page = shadowOf(form).getNextStartedActivity();
		assertEquals(TeamDetailActivity.class.getName(), page.getComponent().getClassName());
		// The new group's gid comes back in the "valueone" extra and keys the server record.
		JSONObject group = server.store.find("groups", "gid", page.getStringExtra("valueone"));
		assertEquals("新手画室", group.getString("name"));
		assertEquals("画画的新朋友", group.getString("intro"));
		assertEquals("1", group.getString("uid"));
		assertEquals(3, group.getJSONArray("multi").length());
		TeamDetailActivity opened = Robolectric.buildActivity(TeamDetailActivity.class, page).setup().get();
		await(() -> "新手画室".equals(TeamDetailActivityTest.text(opened, R.id.team_name_tv)));
		// The signed-in user 1 created the group, so the page shows its edit controls.
		assertEquals(View.VISIBLE, opened.findViewById(R.id.team_edit_ll).getVisibility());
		// Cancelling out of the group page must finish the form too.
		shadowOf(form).receiveResult(page, Activity.RESULT_CANCELED, null);
		assertEquals(true, form.isFinishing());
	}

	@Test
	public void refusesSignedOutUsersTooLongNamesAndTakenNames() throws Exception {
		// While signed out, the create button leads to LoginActivity instead of the form.
		assertEquals(LoginActivity.class.getName(), create().getComponent().getClassName());
		signIn("1");
		AddGroupActivity form = form();
		// The name is 31 characters long (three runs of ten plus one), and the counter beside it
		// then reads "1".
		post(form, "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一");
		assertEquals("1", ((android.widget.TextView) form.findViewById(R.id.group_add_text)).getText().toString());
		// This name is already on the server, so a toast says so and no page opens. The next,
		// unused name then succeeds.
		post(form, "画手交流");
		await(() -> "这个小组名已经有了".equals(toast()));
		assertNull(shadowOf(form).getNextStartedActivity());
		post(form, "画手新人");
		await(() -> shadowOf(form).peekNextStartedActivity() != null);
		assertEquals("画手新人", server.store.find("groups", "gid",
				shadowOf(form).getNextStartedActivity().getStringExtra("valueone")).getString("name"));
	}
}
