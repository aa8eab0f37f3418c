package com.calvito.circle;

import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.calvito.circle.base.view.pulltorefresh.PullToRefreshListView;

/** The rows of the app's pull-to-refresh lists, as the tests read and scroll them. */
public final class Lists {

	private Lists() {
	}

	/** The list's own adapter (without its headers and footers), or null before it has one. */
	public static ListAdapter rows(PullToRefreshListView view) {
		ListAdapter adapter = view.getRefreshableView().getAdapter();
		// Unwraps the header/footer wrapper, so counts leave out the refresh header and the
		// loading footer.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	public static int count(PullToRefreshListView view) {
		// 0 while the list has no adapter yet.
		return rows(view) == null ? 0 : rows(view).getCount();
	}

	/** Scrolls to the last row (before the loading footer) and stops there, which asks for more. */
	public static void more(PullToRefreshListView view) throws Exception {
		ListView list = view.getRefreshableView();
		// The last data row: with 20 rows, one header and one footer the count is 22, so last is
		// 20.
		int last = list.getCount() - 1 - list.getFooterViewsCount();
		list.setSelection(last);
		AppTest.await(() -> list.getLastVisiblePosition() >= last);
		// The idle scroll state at the bottom is what asks for the next page, so it is sent here
		// by hand.
		view.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}
}
