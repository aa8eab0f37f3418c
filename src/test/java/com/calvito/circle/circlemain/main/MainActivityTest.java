/*
 * Tests MainActivity's bottom tabs, which swap fragments looked up by tag, and its back handling.
 * While signed out, the message and mine tabs start LoginActivity and leave the current tab
 * showing. Once signed in, they show MessageInfoFragment and MineInfoFragment. Back from another
 * tab returns to the main page, the next back shows an exit prompt, and one more back finishes the
 * activity.
 */
package com.calvito.circle.circlemain.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;

import com.calvito.circle.AppTest;
import com.calvito.circle.R;
import com.calvito.circle.circlemain.login.LoginActivity;
import com.calvito.circle.circlemain.main.message.MessageInfoFragment;
import com.calvito.circle.circlemain.main.mine.MineInfoFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MainActivityTest extends AppTest {

	private Fragment shown(MainActivity main, String tag) throws Exception {
		// Waits until the fragment with this tag exists and is visible, then returns it. A
		// fragment that is added but hidden keeps the wait going.
		await(() -> main.getSupportFragmentManager().findFragmentByTag(tag) != null
				&& main.getSupportFragmentManager().findFragmentByTag(tag).isVisible());
		return main.getSupportFragmentManager().findFragmentByTag(tag);
	}

	@Test
	public void switchesTabsAndAsksToSignInForMessagesAndMine() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		shown(main, "mainpage");
		main.findViewById(R.id.main_bottom_group_tv).performClick();
		shown(main, "group");
		// Both tabs need sign-in, so each tap must start LoginActivity.
		for (int tab : new int[] {R.id.main_bottom_message_tv, R.id.main_bottom_mine_tv}) {
			main.findViewById(tab).performClick();
			assertEquals(LoginActivity.class.getName(),
					shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		shown(main, "group");
		// The refused taps kept the group tab showing and never added the message fragment.
		assertNull(main.getSupportFragmentManager().findFragmentByTag("message"));
		signIn("1");
		main.findViewById(R.id.main_bottom_message_tv).performClick();
		assertTrue(shown(main, "message") instanceof MessageInfoFragment);
		main.findViewById(R.id.main_bottom_mine_tv).performClick();
		assertTrue(shown(main, "mine") instanceof MineInfoFragment);
	}

	@Test
	public void backGoesHomeAndLeavesOnASecondPress() throws Exception {
		// The controller is kept so the activity can be taken through the rest of its lifecycle at
		// the end.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		main.findViewById(R.id.main_bottom_group_tv).performClick();
		shown(main, "group");
		main.onBackPressed();
		shown(main, "mainpage");
		main.onBackPressed();
		// On the main page the first back only shows more_click_exit and does not finish.
		assertEquals(main.getString(R.string.more_click_exit), toast());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
		// Runs pause, stop and destroy on the finished activity, as would follow a finish.
		controller.pause().stop().destroy();
	}
}
