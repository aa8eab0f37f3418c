/*
 * Opens another user's profile screen and checks its header and timeline rows. The uid to show is
 * passed as "valueone". Paging goes through the shared Lists helpers, and rows are built with
 * getView so their views can be clicked. The rows cover a daily post, an answered question and a
 * created group, each opening its own screen.
 */
package com.calvito.circle.circlemain.main.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calvito.circle.AppTest;
import com.calvito.circle.Lists;
import com.calvito.circle.R;
import com.calvito.circle.base.constans.MyConstants;
import com.calvito.circle.base.view.pulltorefresh.PullToRefreshListView;
import com.calvito.circle.circlemain.ask.AskActivity;
import com.calvito.circle.circlemain.detail.DetailActivity;
import com.calvito.circle.circlemain.detail.DetailActivityTest;
import com.calvito.circle.circlemain.teamdetail.TeamDetailActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import de.greenrobot.daoexample.model.Timeline;

public class OtherInfoActivityTest extends AppTest {

	@Test
	public void showsSomeonesProfileAndPagesTheirTimeline() throws Exception {
		// A like by uid 1 on ud_id:401 is stored before sign-in, so the viewer's daily shows as
		// already liked.
		server.store.list("likes").put(new JSONObject().put("post", "ud_id:401").put("uid", "1"));
		signIn("1");
		Intent intent = new Intent().putExtra("valueone", "2");
		OtherInfoActivity screen = Robolectric.buildActivity(OtherInfoActivity.class, intent).setup().get();
		PullToRefreshListView refresh = screen.findViewById(R.id.listView);
		ListView list = refresh.getRefreshableView();
		// More than 3 adapter items means the first page of rows is in, on top of the list's
		// headers.
		await(() -> DetailActivityTest.loaded(screen) && list.getAdapter().getCount() > 3);
		settle();
		assertEquals("小七", DetailActivityTest.text(screen, R.id.person_name_tv));
		assertEquals("写手", DetailActivityTest.text(screen, R.id.tv_role));
		// The count is kept so the next page is measured as a difference: two more rows after
		// more().
		int rows = list.getAdapter().getCount();
		Lists.more(refresh);
		await(() -> list.getAdapter().getCount() == rows + 2);
		// the newest row, the daily, opens its detail
		int first = list.getHeaderViewsCount();
		Timeline daily = (Timeline) list.getAdapter().getItem(first);
		assertEquals("ud_id:401", daily.getTl_id());
		// isHave_ding is true because of the like stored at the top of the test.
		assertTrue(daily.getDetail().isHave_ding());
		// getView with a null convertView builds a fresh row, so its daily view can be clicked
		// though it is not on screen.
		list.getAdapter().getView(first, null, list).findViewById(R.id.daily_intro_tv).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("401", next.getStringExtra(MyConstants.UDIDVALUE));
	}

	@Test
	public void showsAnAnsweredQuestionAndACreatedGroupInTheTimeline() throws Exception {
		signIn("2");
		Intent intent = new Intent().putExtra("valueone", "1");
		OtherInfoActivity screen = Robolectric.buildActivity(OtherInfoActivity.class, intent).setup().get();
		PullToRefreshListView refresh = screen.findViewById(R.id.listView);
		// Viewed as uid 2, account 1's first page has 3 rows and the second brings 5 in all.
		await(() -> Lists.count(refresh) == 3);
		Lists.more(refresh);
		await(() -> Lists.count(refresh) == 5);
		// after the three posts: the answer (at its time), then the group, which opens its page
		View ask = Lists.rows(refresh).getView(3, null, refresh.getRefreshableView());
		assertEquals("你用什么软件画画？", ((TextView) ask.findViewById(R.id.timeline_ask_ask_tv)).getText().toString());
		assertEquals("SAI", ((TextView) ask.findViewById(R.id.timeline_ask_answer_tv)).getText().toString());
		ask.findViewById(R.id.ground_comment_rly).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(AskActivity.class.getName(), next.getComponent().getClassName());
		// The ask screen is opened for the profile's owner, uid 1.
		assertEquals("1", next.getStringExtra("valueone"));
		View group = Lists.rows(refresh).getView(4, null, refresh.getRefreshableView());
		assertEquals("画手交流", ((TextView) group.findViewById(R.id.tv_groupteam_title)).getText().toString());
		group.findViewById(R.id.rl_groupview).performClick();
		next = shadowOf(screen).getNextStartedActivity();
		assertEquals(TeamDetailActivity.class.getName(), next.getComponent().getClassName());
		// The group row opens team 11's page.
		assertEquals("11", next.getStringExtra("valueone"));
	}
}
