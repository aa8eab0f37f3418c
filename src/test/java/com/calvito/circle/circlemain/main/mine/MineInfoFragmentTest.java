/*
 * Checks the signed-in user's own profile fragment: its header, its paged timeline and the screens
 * its buttons open. show() hosts the fragment in a bare FragmentActivity and keeps its root view.
 * rows() and scrollToEnd() count timeline rows and ask for the next page. next() clicks a view and
 * checks which activity it started. Seed accounts 1 and 2 give the data, and a signed-out run
 * gives the need-login view.
 */
package com.calvito.circle.circlemain.main.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvito.circle.AppTest;
import com.calvito.circle.R;
import com.calvito.circle.base.constans.MyConstants;
import com.calvito.circle.base.view.pulltorefresh.PullToRefreshListView;
import com.calvito.circle.circlemain.ask.AskActivity;
import com.calvito.circle.circlemain.detail.DetailActivity;
import com.calvito.circle.circlemain.login.LoginActivity;
import com.calvito.circle.circlemain.myseries.MyWorkSeriesActivity;
import com.calvito.circle.circlemain.setting.SettingActivity;
import com.calvito.circle.circlemain.zanlist.ZanListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class MineInfoFragmentTest extends AppTest {

	private FragmentActivity host;
	private View root;

	private void show() {
		// A bare host activity means the fragment is tested on its own, with no main screen around
		// it.
		host = Robolectric.setupActivity(FragmentActivity.class);
		MineInfoFragment fragment = new MineInfoFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		// Running the transaction now makes the fragment's view exist at once, so root is not
		// null.
		host.getSupportFragmentManager().executePendingTransactions();
		root = fragment.getView();
	}

	private String text(int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Timeline rows shown (the list's own header, the profile header and the footers aside). */
	static int rows(PullToRefreshListView refresh) {
		ListView list = refresh.getRefreshableView();
		// With 2 headers and 1 footer, a count of 6 gives 3 rows.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Scrolls to the last row and stops there, as a user asking for more does. */
	static void scrollToEnd(PullToRefreshListView refresh) {
		ListView list = refresh.getRefreshableView();
		// Selecting the last row before the footers is the deepest a user can scroll and still see
		// content.
		list.setSelection(list.getCount() - 1 - list.getFooterViewsCount());
		// Idling lets the list lay out the new selection before the scroll stop is reported.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Nothing scrolls in a test, so the idle scroll state the refresh view loads more on is
		// reported here directly.
		refresh.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	private Intent next(int clicked, Class<?> screen) {
		root.findViewById(clicked).performClick();
		Intent intent = shadowOf(host).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void showsMyProfileAndPagesMyTimeline() throws Exception {
		signIn("2");
		show();
		PullToRefreshListView refresh = root.findViewById(R.id.listView);
		// Waiting on both rows and name covers the profile and the timeline arriving in either
		// order.
		await(() -> rows(refresh) == 3 && text(R.id.person_name_tv).length() > 0);
		assertEquals("小七", text(R.id.person_name_tv));
		assertEquals("写手", text(R.id.tv_role));
		assertEquals("写小说的", text(R.id.tv_intro));
		// the newest first: today's daily post opens its detail
		Intent detail = next(R.id.daily_intro_tv, DetailActivity.class);
		// The first row is account 2's daily, post 401, of type 302.
		assertEquals(302, detail.getIntExtra(MyConstants.TIMELINETYPE, 0));
		assertEquals("401", detail.getStringExtra(MyConstants.UDIDVALUE));
		scrollToEnd(refresh);
		// The second page adds two rows to the three of the first.
		await(() -> rows(refresh) == 5);
		scrollToEnd(refresh);
		// A further request past the end brings no rows and shows this toast.
		await(() -> host.getString(R.string.has_reach_bottom).equals(toast()));
		refresh.setRefreshing();
		// A pull to refresh replaces the list with the first page again, back to 3.
		await(() -> rows(refresh) == 3);
	}

	@Test
	public void buttonsOpenTheirScreensAndAnEditShowsOnReturn() throws Exception {
		signIn("1");
		show();
		await(() -> text(R.id.person_name_tv).length() > 0);
		// Account 1 has one item counted in gouda_num.
		assertEquals("1", text(R.id.gouda_num));
		next(R.id.rl_zan, ZanListActivity.class);
		next(R.id.rl_serialize, MyWorkSeriesActivity.class);
		next(R.id.rl_seting, SettingActivity.class);
		Intent ask = next(R.id.iv_attention, AskActivity.class);
		// The ask screen gets the profile's uid and name.
		assertEquals("1", ask.getStringExtra("valueone"));
		assertEquals("剑心", ask.getStringExtra("valuetwo"));
		Intent edit = next(R.id.iv_edit_material, EditInfoActivity.class);
		// The edit screen gets the current address and intro as extras.
		assertEquals("浙江 杭州", edit.getStringExtra("address"));
		assertEquals("喜欢画画", edit.getStringExtra("selfIntro"));
		// The change is made straight in the store, so seeing it proves the fragment reloads from
		// the server on return.
		server.store.find("accounts", "uid", "1").put("self_intro", "改成画插画了");
		// A RESULT_OK from the edit screen is what makes the fragment fetch the profile again.
		shadowOf(host).receiveResult(edit, Activity.RESULT_OK, new Intent());
		await(() -> text(R.id.tv_intro).equals("改成画插画了"));
	}

	@Test
	public void signedOutShowsTheNeedLoginViewThatOpensLogin() throws Exception {
		// No signIn here, so the fragment has no session.
		show();
		View needLogin = root.findViewById(R.id.progressbar_needlog_layout);
		await(() -> needLogin.getVisibility() == View.VISIBLE);
		next(R.id.progressbar_needlog_layout, LoginActivity.class);
	}
}
