/*
 * Tests NovelFollowActivity, which lists series with their latest chapter and, once the list runs
 * out, adds a footer of hot works. While signed out, a series row opens NovelIndexActivity and the
 * subscribe button starts LoginActivity. While signed in, the button toggles a subscription in
 * server.store, and the row switches between its subscribed and has_subscribed views.
 */
package com.calvito.circle.circlemain.main.mainpage.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calvito.circle.AppTest;
import com.calvito.circle.Lists;
import com.calvito.circle.R;
import com.calvito.circle.base.view.pulltorefresh.PullToRefreshListView;
import com.calvito.circle.circlemain.detail.noveldetail.NovelIndexActivity;
import com.calvito.circle.circlemain.login.LoginActivity;

import de.greenrobot.daoexample.model.SeriesItem;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

public class NovelFollowActivityTest extends AppTest {

	@Test
	public void showsTheCirclesSeriesThenHotWorksAtTheEndAndOpensASeries() throws Exception {
		NovelFollowActivity screen = Robolectric.setupActivity(NovelFollowActivity.class);
		PullToRefreshListView refresh = (PullToRefreshListView) screen.findViewById(R.id.lv);
		ListView list = refresh.getRefreshableView();
		// The store holds one series for this list.
		await(() -> Lists.count(refresh) == 1);
		SeriesItem series = (SeriesItem) Lists.rows(refresh).getItem(0);
		assertEquals("长安洛阳", series.getTitle());
		assertEquals("第二章 洛阳", series.getPost().getTitle());
		// set_posts lists chapter ids 103 and 104. The latest of them, chapter 2, is the post
		// shown.
		assertEquals("[103, 104]", series.getSet_posts().toString());
		assertEquals("17", series.getSet_word_count());
		// Nothing is subscribed while signed out.
		assertFalse(series.isSubscribed());
		Lists.more(refresh);
		await(() -> screen.getString(R.string.has_reach_bottom).equals(toast()));
		// Loading more past the end shows has_reach_bottom, then adds a second footer with the hot
		// works.
		await(() -> list.getFooterViewsCount() == 2);
		LinearLayout hot = (LinearLayout) ((HeaderViewListAdapter) list.getAdapter())
				.getView(list.getCount() - 1, null, list).findViewById(R.id.ll_container);
		assertEquals("长安洛阳", ((TextView) ((LinearLayout) hot.getChildAt(0)).getChildAt(1)).getText().toString());
		// A click at position 2 with id 0 opens the index of series 701.
		list.performItemClick(null, 2, 0);
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(NovelIndexActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("701", next.getStringExtra("valueone"));
		// subscribing asks to sign in first
		Lists.rows(refresh).getView(0, null, list).findViewById(R.id.subscribed).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void subscribesAndUnsubscribesASeries() throws Exception {
		signIn("3");
		NovelFollowActivity screen = Robolectric.setupActivity(NovelFollowActivity.class);
		ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv)).getRefreshableView();
		// the row on screen, as the adapter updates it
		Callable<View> row = () -> list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
		await(() -> row.call() != null && row.call().findViewById(R.id.subscribed).getVisibility() == View.VISIBLE);
		row.call().findViewById(R.id.subscribed).performClick();
		await(() -> row.call().findViewById(R.id.has_subscribed).getVisibility() == View.VISIBLE);
		// Subscribing shows book_succ and stores a subscription of uid 3 to series 701.
		assertEquals(screen.getString(R.string.book_succ), toast());
		assertNotNull(server.store.find2("subscriptions", "wns_id", "701", "uid", "3"));
		// A tap on has_subscribed removes the subscription, switches the row back and shows
		// debook_succ.
		row.call().findViewById(R.id.has_subscribed).performClick();
		await(() -> row.call().findViewById(R.id.subscribed).getVisibility() == View.VISIBLE);
		assertEquals(screen.getString(R.string.debook_succ), toast());
		assertNull(server.store.find2("subscriptions", "wns_id", "701", "uid", "3"));
	}
}
