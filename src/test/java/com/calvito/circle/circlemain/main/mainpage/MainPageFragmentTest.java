/*
 * Robolectric tests of the main page of MainActivity, run against the test server's store
 * inherited from AppTest. They check that the timeline loads, pages, filters and refreshes, that
 * taps on banners, groups, rows and entries start the right screen with the right extras, and that
 * likes and sign-in reload the rows. open() fills the main, refresh and list fields that the other
 * helpers read, so it runs first in most tests. Tests that need other data edit server.store
 * before the activity is set up.
 */
package com.calvito.circle.circlemain.main.mainpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calvito.circle.AppTest;
import com.calvito.circle.Lists;
import com.calvito.circle.R;
import com.calvito.circle.base.constans.MyConstants;
import com.calvito.circle.base.timelinedatacenter.FlagUtils;
import com.calvito.circle.base.view.pulltorefresh.PullToRefreshListView;
import com.calvito.circle.circlemain.detail.DetailActivity;
import com.calvito.circle.circlemain.login.LoginActivity;
import com.calvito.circle.circlemain.main.MainActivity;
import com.calvito.circle.circlemain.main.mainpage.cp.MainCpActivity;
import com.calvito.circle.circlemain.main.mainpage.hot.CircleHotActivity;
import com.calvito.circle.circlemain.main.mainpage.read.NovelFollowActivity;
import com.calvito.circle.circlemain.main.mine.OtherInfoActivity;
import com.calvito.circle.circlemain.tag.TagActivity;
import com.calvito.circle.circlemain.teamdetail.TeamDetailActivity;

import de.greenrobot.daoexample.model.Timeline;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class MainPageFragmentTest extends AppTest {

	/**
	 * Set by open(). The paging-past-empty test sets main and refresh itself but not list, so it
	 * must not use shown().
	 */
	private MainActivity main;
	private PullToRefreshListView refresh;
	private ListView list;

	private void open() throws Exception {
		main = Robolectric.setupActivity(MainActivity.class);
		refresh = (PullToRefreshListView) main.findViewById(R.id.listView);
		list = refresh.getRefreshableView();
		// Returns only once the first page has at least one row, so tests that start with open()
		// can read rows at once.
		await(() -> rows() > 0);
	}

	private int rows() {
		return Lists.count(refresh);
	}

	private Timeline row(int i) {
		return (Timeline) Lists.rows(refresh).getItem(i);
	}

	/**
	 * Builds a fresh view with no convertView, so clicks on it reach the adapter's listeners but
	 * it is not the row shown on screen.
	 */
	private View rowView(int i) {
		return Lists.rows(refresh).getView(i, null, list);
	}

	private void more() throws Exception {
		Lists.more(refresh);
	}

	/**
	 * The first click must open the popup, because the second click looks up kind in the latest
	 * popup window's content.
	 */
	private void filter(int kind) {
		main.findViewById(R.id.ground_bg_rly).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(kind).performClick();
	}

	@Test
	public void showsTheCirclesPostsPagesRefreshesAndFilters() throws Exception {
		open();
		// the page of five holds two group posts, which are not circle content
		assertEquals(3, rows());
		assertEquals("201", row(0).getDetail().getCp_id());
		// The second page adds four rows, taking the count from 3 to 7.
		more();
		await(() -> rows() == 7);
		// A third request finds nothing more, which shows the has_reach_bottom toast instead of
		// adding rows.
		more();
		await(() -> main.getString(R.string.has_reach_bottom).equals(toast()));
		filter(R.id.ground_type_cos_img);
		await(() -> rows() == 2 && "202".equals(row(1).getDetail().getCp_id()));
		// after the end of one list, a new filter pages again
		filter(R.id.ground_type_all_img);
		await(() -> rows() == 3);
		more();
		await(() -> rows() == 7);
		refresh.setRefreshing();
		await(() -> rows() == 3);
	}

	@Test
	public void pagesPastAPageWithNoCircleContent() throws Exception {
		// the first page holds only group posts
		for (String ctime : new String[] {"1466000000", "1465990000", "1465980000"}) {
			// Rewrites the type of the three posts with these ctimes, so the first page yields no
			// rows.
			server.store.find("posts", "ctime", ctime).put("type", "303");
		}
		// open() is not used here because it waits for rows() > 0, which never holds for an empty
		// first page; this waits only for the adapter to exist.
		main = Robolectric.setupActivity(MainActivity.class);
		refresh = (PullToRefreshListView) main.findViewById(R.id.listView);
		await(() -> Lists.rows(refresh) != null);
		more();
		await(() -> rows() == 4);
	}

	/**
	 * Each call takes the next started intent off the shadow, so clicks and next() calls must stay
	 * in step. A click that starts nothing leaves a null intent and fails the test.
	 */
	private Intent next(Class<?> screen) {
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void bannersGroupsRowsAndEntriesOpenWhatTheyName() throws Exception {
		open();
		ViewPager banners = (ViewPager) main.findViewById(R.id.pager_banner);
		await(() -> banners.getAdapter() != null);
		((View) banners.getAdapter().instantiateItem(banners, 0)).performClick();
		assertEquals("唐毒", next(TagActivity.class).getStringExtra("valueone"));
		LinearLayout groups = (LinearLayout) main.findViewById(R.id.ll_newgroup);
		await(() -> groups.getChildCount() == 2);
		groups.getChildAt(0).performClick();
		assertEquals("11", next(TeamDetailActivity.class).getStringExtra("valueone"));
		View cos = rowView(0);
		cos.findViewById(R.id.ground_content_img).performClick();
		assertEquals("201", next(DetailActivity.class).getStringExtra(MyConstants.CPIDVALUE));
		cos.findViewById(R.id.ground_name_tv).performClick();
		assertEquals("3", next(OtherInfoActivity.class).getStringExtra("valueone"));
		// Row 2 is checked through daily_intro_tv and udid rather than cp_id, unlike row 0.
		rowView(2).findViewById(R.id.daily_intro_tv).performClick();
		assertEquals("401", next(DetailActivity.class).getStringExtra(MyConstants.UDIDVALUE));
		main.findViewById(R.id.rl_hot).performClick();
		assertEquals("3789", next(CircleHotActivity.class).getStringExtra("valueone"));
		main.findViewById(R.id.rl_article).performClick();
		next(NovelFollowActivity.class);
		main.findViewById(R.id.rl_cp).performClick();
		next(MainCpActivity.class);
		main.findViewById(R.id.ll_moregroup).performClick();
		// This entry shows a fragment tagged "group" instead of starting an activity, so next()
		// cannot check it.
		await(() -> main.getSupportFragmentManager().findFragmentByTag("group") != null);
	}

	@Test
	public void theCpEntryFollowsTheCirclesOptions() throws Exception {
		// With cptags false on circle 3789, the rl_cp entry ends up GONE.
		server.store.find("circles", "id", "3789").put("cptags", false);
		open();
		await(() -> main.findViewById(R.id.rl_cp).getVisibility() == View.GONE);
	}

	@Test
	public void reloadsWithLikesAndBadgesAfterSignInAndAsksToSignInToLike() throws Exception {
		open();
		assertFalse(row(0).getDetail().isHave_ding());
		rowView(0).findViewById(R.id.ground_like_rly).performClick();
		next(LoginActivity.class);
		// Stored before sign-in, so the reload after login can find it and switch the message icon
		// to its new-message drawable.
		server.store.notify("2", "1", "coser_ding", new JSONObject().put("cp_id", "201"));
		signIn("2");
		// The login broadcast makes the page reload, after which row 0 reports have_ding.
		app.sendBroadcast(new Intent("com.circle.loginsucc"));
		await(() -> row(0).getDetail().isHave_ding());
		ImageView messages = (ImageView) main.findViewById(R.id.main_bottom_message_tv);
		await(() -> shadowOf(messages.getDrawable()).getCreatedFromResId() == R.mipmap.main_new_message_black);
		// The flag is static, so it is reset here to keep its value from carrying into later
		// tests.
		FlagUtils.ifRemindUpdate = false;
	}

	/** The row on screen (not a fresh one), as the adapter updates it after a like. */
	private View shown(int i) {
		// The child index subtracts the first visible position. For example, with 2 headers and
		// the list scrolled to position 2, row 0 is child 0. getChildAt returns null when the row
		// is off screen.
		return list.getChildAt(list.getHeaderViewsCount() + i - list.getFirstVisiblePosition());
	}

	/**
	 * True only when the on-screen row shows both the expected count text and the expected
	 * drawable resource.
	 */
	private boolean likeShows(int i, String count, int icon) {
		View row = shown(i);
		return row != null && count.equals(((TextView) row.findViewById(R.id.ground_likenumber_tv)).getText().toString())
				&& shadowOf(((ImageView) row.findViewById(R.id.ground_like_img)).getDrawable()).getCreatedFromResId() == icon;
	}

	@Test
	public void likesAndUnlikesFromARow() throws Exception {
		signIn("3");
		open();
		// the headers fill the screen: scroll the first row into view
		list.setSelection(list.getHeaderViewsCount());
		// Row 0 starts unliked with 2 likes; one tap makes it 3 and pink, and a second tap returns
		// it to 2 and grey, with the store agreeing each time.
		await(() -> likeShows(0, "2", R.mipmap.like_grey));
		shown(0).findViewById(R.id.ground_like_rly).performClick();
		await(() -> likeShows(0, "3", R.mipmap.like_pink));
		assertTrue(server.store.likes("cp_id:201", "3"));
		shown(0).findViewById(R.id.ground_like_rly).performClick();
		await(() -> likeShows(0, "2", R.mipmap.like_grey));
		assertFalse(server.store.likes("cp_id:201", "3"));
	}
}
