package com.calvito.circle.circlemain.main.mainpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.calvito.circle.AppTest;
import com.calvito.circle.R;
import com.calvito.circle.base.view.pulltorefresh.PullToRefreshListView;
import com.calvito.circle.circlemain.main.MainActivity;

import de.greenrobot.daoexample.model.Timeline;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainPageFragmentTest extends AppTest {

	private MainActivity main;
	private PullToRefreshListView refresh;
	private ListView list;

	private void open() throws Exception {
		main = Robolectric.setupActivity(MainActivity.class);
		refresh = (PullToRefreshListView) main.findViewById(R.id.listView);
		list = refresh.getRefreshableView();
		await(() -> rows() > 0);
	}

	private int rows() {
		return list.getAdapter() == null ? 0 : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	private Timeline row(int i) {
		return (Timeline) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getItem(i);
	}

	/** Scrolls to the last row (before the loading footer) and stops there. */
	private void more() throws Exception {
		int last = list.getCount() - 1 - list.getFooterViewsCount();
		list.setSelection(last);
		await(() -> list.getLastVisiblePosition() >= last);
		refresh.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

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
		more();
		await(() -> rows() == 6);
		more();
		await(() -> rows() == 7);
		more();
		await(() -> main.getString(R.string.has_reach_bottom).equals(toast()));
		filter(R.id.ground_type_cos_img);
		await(() -> rows() == 2 && "202".equals(row(1).getDetail().getCp_id()));
		// after the end of one list, a new filter pages again
		filter(R.id.ground_type_all_img);
		await(() -> rows() == 3);
		more();
		await(() -> rows() == 6);
		refresh.setRefreshing();
		await(() -> rows() == 3);
	}
}
