/*
 * Tests MainCpActivity. A signed-in user sees followed tags as pager tabs; a signed-out user sees
 * a list of all tags. Signed in, the manage button opens ManagerCpActivity, whose follow toggles
 * change tag_follows in server.store. That screen's RESULT_OK, passed back with receiveResult,
 * makes the main screen reload its tabs. Signed out, a tag row opens TagActivity and the follow
 * toggle starts LoginActivity.
 */
package com.calvito.circle.circlemain.main.mainpage.cp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.calvito.circle.AppTest;
import com.calvito.circle.Lists;
import com.calvito.circle.R;
import com.calvito.circle.base.view.pulltorefresh.PullToRefreshListView;
import com.calvito.circle.circlemain.login.LoginActivity;
import com.calvito.circle.circlemain.tag.TagActivity;

import de.greenrobot.daoexample.model.CpTag;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainCpActivityTest extends AppTest {

	private static ListAdapter rows(ListView list) {
		// Gives the data rows behind the HeaderViewListAdapter wrapper, or null until the list has
		// an adapter. The cast assumes the list is wrapped.
		return list.getAdapter() == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static void like(ListView tags, int row) {
		// Builds a row view off screen for the data index and clicks its follow toggle. The
		// outcome is then checked on the adapter's items, not on this view.
		rows(tags).getView(row, null, tags).findViewById(R.id.tv_likestatus).performClick();
	}

	@Test
	public void showsTheFollowedTagsAsTabsAndReloadsThemAfterChoosing() throws Exception {
		signIn("1");
		MainCpActivity cp = Robolectric.setupActivity(MainCpActivity.class);
		ViewPager pager = (ViewPager) cp.findViewById(R.id.pager);
		await(() -> pager.getAdapter() != null);
		// The first tab is the tag that uid 1 already follows.
		assertEquals("唐毒", pager.getAdapter().getPageTitle(0));
		// The tab's list exists only once the pager has built its page, so the view is checked for
		// null before its rows are counted.
		await(() -> cp.findViewById(R.id.listView) != null
				&& Lists.count((PullToRefreshListView) cp.findViewById(R.id.listView)) == 3);

		cp.findViewById(R.id.base_action_bar_home_text_item).performClick();
		Intent choose = shadowOf(cp).getNextStartedActivity();
		// Builds the manage screen from the intent MainCpActivity started, so it receives that
		// intent's extras.
		ManagerCpActivity manager = Robolectric.buildActivity(ManagerCpActivity.class, choose).setup().get();
		ListView tags = (ListView) manager.findViewById(R.id.listView);
		await(() -> rows(tags) != null && rows(tags).getCount() == 3);
		like(tags, 1);
		// Following row 1 raises its tf_count to 1. Unfollowing row 0 then clears its tf_status.
		await(() -> "1".equals(((CpTag) rows(tags).getItem(1)).getTf_count()));
		like(tags, 0);
		await(() -> !((CpTag) rows(tags).getItem(0)).isTf_status());
		assertNull(server.store.find2("tag_follows", "tag_id", "3", "uid", "1"));
		// The store shows that row 0 was tag 3, now unfollowed by uid 1, and row 1 was tag 4, now
		// followed.
		assertNotNull(server.store.find2("tag_follows", "tag_id", "4", "uid", "1"));
		assertEquals(Activity.RESULT_OK, shadowOf(manager).getResultCode());
		// The manage screen's result is passed back with its own request intent. The first tab
		// then becomes the newly followed tag.
		shadowOf(cp).receiveResult(choose, Activity.RESULT_OK, null);
		await(() -> "策藏".equals(pager.getAdapter().getPageTitle(0)));
	}

	@Test
	public void signedOutShowsAllTagsToOpenAndAsksToSignInToFollow() throws Exception {
		MainCpActivity cp = Robolectric.setupActivity(MainCpActivity.class);
		ListView tags = (ListView) cp.findViewById(R.id.emptylistView);
		await(() -> rows(tags) != null && rows(tags).getCount() == 3);
		// With no sign-in, the empty_cp block is shown alongside the list of all tags.
		assertEquals(View.VISIBLE, cp.findViewById(R.id.empty_cp).getVisibility());
		// Position 1 with id 0 opens the first tag, passed by name in valueone.
		tags.performItemClick(null, 1, 0);
		Intent tag = shadowOf(cp).getNextStartedActivity();
		assertEquals(TagActivity.class.getName(), tag.getComponent().getClassName());
		assertEquals("唐毒", tag.getStringExtra("valueone"));
		// Following while signed out only starts LoginActivity.
		like(tags, 0);
		assertEquals(LoginActivity.class.getName(), shadowOf(cp).getNextStartedActivity().getComponent().getClassName());
	}
}
