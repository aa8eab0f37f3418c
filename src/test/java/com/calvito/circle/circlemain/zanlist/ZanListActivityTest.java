/*
 * Tests ZanListActivity, the screen of what the signed-in user liked, shown as four pager pages by
 * kind. page finds each page's fragment by the tag FragmentPagerAdapter gives it, and opened pops
 * the next started activity and checks its class. The single test checks each page's content, the
 * extras each item opens its detail with, the empty page and the end toast.
 */
package com.calvito.circle.circlemain.zanlist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvito.circle.AppTest;
import com.calvito.circle.R;
import com.calvito.circle.base.constans.MyConstants;
import com.calvito.circle.base.view.pulltorefresh.PullToRefreshListView;
import com.calvito.circle.circlemain.detail.DetailActivity;
import com.calvito.circle.circlemain.detail.WorkDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ZanListActivityTest extends AppTest {

	private ZanListActivity screen;

	/** The page of the pager: 0 drawer, 1 novel, 2 coser, 3 daily. */
	private View page(int position) {
		// The tag is "android:switcher:" + pager id + ":" + position, so page 2 ends in ":2". It
		// finds the fragment only after the adapter has created it, which is why the test waits
		// first.
		return screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position)
				.getView();
	}

	private static ListView list(View page, int id) {
		return ((PullToRefreshListView) page.findViewById(id)).getRefreshableView();
	}

	private Intent opened(Class<?> detail) {
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(detail.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void showsWhatILikedByKindEachOpeningItsPost() throws Exception {
		signIn("1");
		screen = Robolectric.setupActivity(ZanListActivity.class);
		// Waits until pages 1, 2 and 3 have each drawn their first item before anything is
		// clicked.
		await(() -> page(2).findViewById(R.id.grid_content_img) != null && page(3).findViewById(R.id.grid_content_img) != null
				&& page(1).findViewById(R.id.tv_novel_name) != null);
		screen.findViewById(R.id.tv_tab_one).performClick();
		// Tab one selects pager item 2, the coser page.
		assertEquals(2, ((ViewPager) screen.findViewById(R.id.pager)).getCurrentItem());
		assertEquals("第一次出唐门，请多指教", ((TextView) page(2).findViewById(R.id.grid_content_text1)).getText().toString());
		page(2).findViewById(R.id.grid_content_img).performClick();
		Intent cos = opened(DetailActivity.class);
		// The cover item opens DetailActivity with timeline type 300 and its post and related ids.
		assertEquals(300, cos.getIntExtra(MyConstants.TIMELINETYPE, 0));
		assertEquals("201", cos.getStringExtra(MyConstants.CPIDVALUE));
		assertEquals("101", cos.getStringExtra(MyConstants.RPIDVALUE));
		page(3).findViewById(R.id.grid_content_text1).performClick();
		assertEquals("401", opened(DetailActivity.class).getStringExtra(MyConstants.UDIDVALUE));
		// the chapter's writer comes from the second step (the user lookup)
		assertEquals("小七", ((TextView) page(1).findViewById(R.id.tv_novel_name)).getText().toString());
		ListView novels = list(page(1), R.id.refresh_lv);
		// Clicks the novel row at position 1, passing its view as child 1, and expects
		// WorkDetailActivity with the chapter's ids.
		novels.performItemClick(novels.getChildAt(1), 1, 0);
		Intent chapter = opened(WorkDetailActivity.class);
		assertEquals("103", chapter.getStringExtra(MyConstants.RPIDVALUE));
		assertEquals("601", chapter.getStringExtra(MyConstants.WPIDVALUE));
		// nothing liked among the illustrations
		assertEquals(View.VISIBLE, page(0).findViewById(R.id.rl_empty_view).getVisibility());
		// the next page of covers is empty: the end
		PullToRefreshListView covers = page(2).findViewById(R.id.grid_header_gridview_ptrhgv);
		// Reporting an idle scroll on the cover list makes it ask for the next page, which is
		// empty, so the bottom-reached toast follows.
		covers.onScrollStateChanged(covers.getRefreshableView(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		await(() -> screen.getString(R.string.has_reach_bottom).equals(toast()));
	}
}
