/*
 * Checks the list of series the user follows and where each of its buttons starts reading.
 * chapterOpenedBy() clicks a view, checks that the work detail screen was opened for series 701,
 * and returns the chapter id it was given. A bookmark saved in shared preferences, followed by a
 * pull to refresh, changes the read button's label and target.
 */
package com.calvito.circle.circlemain.myseries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.calvito.circle.AppTest;
import com.calvito.circle.R;
import com.calvito.circle.base.constans.MyConstants;
import com.calvito.circle.base.view.pulltorefresh.PullToRefreshListView;
import com.calvito.circle.circlemain.detail.WorkDetailActivity;
import com.calvito.circle.circlemain.detail.noveldetail.NovelIndexActivity;
import com.calvito.circle.utils.SPHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MyWorkSeriesActivityTest extends AppTest {

	private MyWorkSeriesActivity screen;

	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Taps a view of the first row and returns the chapter it opens. */
	private String chapterOpenedBy(int id) {
		screen.findViewById(id).performClick();
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(WorkDetailActivity.class.getName(), intent.getComponent().getClassName());
		// Every read target here belongs to series 701, which is passed as "valuetwo".
		assertEquals("701", intent.getStringExtra("valuetwo"));
		return intent.getStringExtra(MyConstants.RPIDVALUE);
	}

	@Test
	public void listsTheSeriesIFollowAndReadsOnFromTheBookmark() throws Exception {
		signIn("1");
		screen = Robolectric.setupActivity(MyWorkSeriesActivity.class);
		// The row's title view only exists once the list has loaded, so waiting on it waits for
		// the data.
		await(() -> screen.findViewById(R.id.tv_workseries) != null);
		assertEquals("长安洛阳", text(R.id.tv_workseries));
		assertEquals("作者：小七", text(R.id.tv_workauthor));
		assertTrue(text(R.id.tv_workchapter).endsWith("第二章 洛阳"));
		assertEquals("1", text(R.id.tv_ordernum));
		assertEquals("17", text(R.id.tv_wordnum));
		assertEquals("开始阅读", text(R.id.tv_workread));
		// With no bookmark, reading starts at chapter 103.
		assertEquals("103", chapterOpenedBy(R.id.tv_workread));
		// The chapter line names the latest chapter, 104, and opens it.
		assertEquals("104", chapterOpenedBy(R.id.tv_workchapter));
		// a chapter read to the second one: the row offers to go on from there
		SPHelper.putString(screen, "bookmark", "701", "104#2");
		((PullToRefreshListView) screen.findViewById(R.id.lv)).setRefreshing();
		// The 2 from the bookmark shows in the label.
		await(() -> text(R.id.tv_workread).equals("继续阅读第2章"));
		// Going on opens the bookmarked chapter, 104.
		assertEquals("104", chapterOpenedBy(R.id.tv_workread));
		ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv)).getRefreshableView();
		// Clicking position 1 opens the chapter index for the series, as "valueone".
		list.performItemClick(list.getChildAt(1), 1, 0);
		Intent index = shadowOf(screen).getNextStartedActivity();
		assertEquals(NovelIndexActivity.class.getName(), index.getComponent().getClassName());
		assertEquals("701", index.getStringExtra("valueone"));
	}
}
