package com.calvito.circle.circlemain.main.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.calvito.circle.AppTest;
import com.calvito.circle.Lists;
import com.calvito.circle.R;
import com.calvito.circle.base.constans.MyConstants;
import com.calvito.circle.base.view.pulltorefresh.PullToRefreshListView;
import com.calvito.circle.circlemain.detail.DetailActivity;
import com.calvito.circle.circlemain.detail.DetailActivityTest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import de.greenrobot.daoexample.model.Timeline;

public class OtherInfoActivityTest extends AppTest {

	@Test
	public void showsSomeonesProfileAndPagesTheirTimeline() throws Exception {
		server.store.list("likes").put(new JSONObject().put("post", "ud_id:401").put("uid", "1"));
		signIn("1");
		Intent intent = new Intent().putExtra("valueone", "2");
		OtherInfoActivity screen = Robolectric.buildActivity(OtherInfoActivity.class, intent).setup().get();
		PullToRefreshListView refresh = screen.findViewById(R.id.listView);
		ListView list = refresh.getRefreshableView();
		await(() -> DetailActivityTest.loaded(screen) && list.getAdapter().getCount() > 3);
		settle();
		assertEquals("小七", DetailActivityTest.text(screen, R.id.person_name_tv));
		assertEquals("写手", DetailActivityTest.text(screen, R.id.tv_role));
		int rows = list.getAdapter().getCount();
		Lists.more(refresh);
		await(() -> list.getAdapter().getCount() == rows + 1);
		// the newest row, the daily, opens its detail
		int first = list.getHeaderViewsCount();
		Timeline daily = (Timeline) list.getAdapter().getItem(first);
		assertEquals("ud_id:401", daily.getTl_id());
		assertTrue(daily.getDetail().isHave_ding());
		list.getAdapter().getView(first, null, list).findViewById(R.id.daily_intro_tv).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("401", next.getStringExtra(MyConstants.UDIDVALUE));
	}
}
