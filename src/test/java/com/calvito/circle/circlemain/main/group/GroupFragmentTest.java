/*
 * Hosts GroupFragment in a plain FragmentActivity and checks its group list. Twenty extra groups
 * are added to the store's groups, giving 22 in all. The test checks the count header, the
 * newest-post group shown first with that post, a second page loaded on scroll, and a row tap that
 * starts TeamDetailActivity with the group's id and name.
 */
package com.calvito.circle.circlemain.main.group;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calvito.circle.AppTest;
import com.calvito.circle.R;
import com.calvito.circle.base.view.pulltorefresh.PullToRefreshListView;
import com.calvito.circle.circlemain.teamdetail.TeamDetailActivity;
import com.calvito.circle.circlemain.teamdetail.TeamDetailActivityTest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class GroupFragmentTest extends AppTest {

	@Test
	public void listsTheGroupsWithTheirLatestPostsPagedAndOpensOne() throws Exception {
		for (int i = 0; i < 20; i++) {
			// Adds groups 90 to 919, owned by uid 3, with ctime falling by one each. Together with
			// the existing groups that makes the 22 shown in tv_groupnum.
			server.store.list("groups").put(new JSONObject().put("gid", "9" + i).put("name", "g" + i)
					.put("uid", "3").put("ctime", String.valueOf(1465000000 - i)));
		}
		FragmentActivity screen = Robolectric.setupActivity(FragmentActivity.class);
		GroupFragment tab = new GroupFragment();
		screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commit();
		// Runs the commit at once, so the fragment's list exists when getmListView is read.
		screen.getSupportFragmentManager().executePendingTransactions();
		ListView list = tab.getmListView();
		// The first page is in once the adapter passes 20 entries.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 20);
		assertEquals("22", ((TextView) screen.findViewById(R.id.tv_groupnum)).getText().toString());
		// the group with the newest post comes first, with that post
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("画手交流", ((TextView) row.findViewById(R.id.tv_topic_title)).getText().toString());
		assertEquals("剑心", ((TextView) row.findViewById(R.id.tv_name_one)).getText().toString());
		assertEquals("大家都用什么笔刷？", ((TextView) row.findViewById(R.id.tv_desc_one)).getText().toString());
		// the last row in view asks for page 2
		int first = list.getAdapter().getCount();
		TeamDetailActivityTest.scrollToEnd((PullToRefreshListView) screen.findViewById(R.id.listView));
		// Scrolling to the end loads page 2, which adds the two groups that were not on the first
		// page.
		await(() -> list.getAdapter().getCount() == first + 2);
		// The row view built above opens group 11, the group with the newest post, passing its id
		// and title.
		row.performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(TeamDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("11", next.getStringExtra("valueone"));
		assertEquals("画手交流", next.getStringExtra("valuetwo"));
	}
}
