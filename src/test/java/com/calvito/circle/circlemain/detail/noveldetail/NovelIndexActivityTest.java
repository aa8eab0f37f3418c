/*
 * Tests the chapter index of series 701. The screen lists three chapters, and its start, continue
 * and latest-chapter controls each start WorkDetailActivity for a chapter. The controls depend on
 * the bookmark saved through SPHelper under the series id. Between steps the test rewrites the
 * bookmark and pauses and resumes the screen so it reads the new value.
 */
package com.calvito.circle.circlemain.detail.noveldetail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.calvito.circle.AppTest;
import com.calvito.circle.R;
import com.calvito.circle.base.constans.MyConstants;
import com.calvito.circle.circlemain.detail.WorkDetailActivity;
import com.calvito.circle.utils.SPHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class NovelIndexActivityTest extends AppTest {

	/** The chapter (rp_id) that a tap on the view opens. */
	static String opens(NovelIndexActivity screen, int id) {
		// The helper consumes the started intent, so each call needs a new start behind it.
		screen.findViewById(id).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(WorkDetailActivity.class.getName(), next.getComponent().getClassName());
		return next.getStringExtra(MyConstants.RPIDVALUE);
	}

	@Test
	public void listsTheChaptersAndStartsContinuesOrOpensTheLatest() throws Exception {
		// This bookmark points at chapter 104, so the continue button opens 104.
		SPHelper.putString(app, "bookmark", "701", "104#2");
		Intent intent = new Intent().putExtra("valueone", "701");
		ActivityController<NovelIndexActivity> controller = Robolectric.buildActivity(NovelIndexActivity.class, intent);
		NovelIndexActivity screen = controller.setup().get();
		ListView list = screen.findViewById(R.id.listView);
		// The adapter is set only after loading, so it is checked for null before being counted.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		assertEquals("长安洛阳", ((TextView) screen.findViewById(R.id.index_title)).getText().toString());
		assertEquals("104", opens(screen, R.id.index_continue));
		// update_line opens the newest chapter, which here is also 104.
		assertEquals("104", opens(screen, R.id.update_line));
		SPHelper.putString(app, "bookmark", "701", "0#0");
		// Resuming makes the screen read the changed bookmark. With "0#0" it shows the start
		// button, which opens the first chapter, 103.
		controller.pause().resume();
		await(() -> screen.findViewById(R.id.index_start).isShown());
		assertEquals("103", opens(screen, R.id.index_start));
		// A click at position 2 with id 1 starts chapter 104.
		list.performItemClick(null, 2, 1);
		assertEquals("104", shadowOf(screen).getNextStartedActivity().getStringExtra(MyConstants.RPIDVALUE));
		SPHelper.putString(app, "bookmark", "701", "104#9");
		// With "104#9" the continue button shows again and still opens chapter 104.
		controller.pause().resume();
		await(() -> screen.findViewById(R.id.index_continue).isShown());
		assertEquals("104", opens(screen, R.id.index_continue));
	}
}
