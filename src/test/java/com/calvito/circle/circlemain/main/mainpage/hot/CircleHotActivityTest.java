/*
 * Opens CircleHotActivity for a circle id and checks the works it lists as liked, in order. It
 * also checks the end-of-list toast and, for a circle without liked works, the failed view.
 */
package com.calvito.circle.circlemain.main.mainpage.hot;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.calvito.circle.AppTest;
import com.calvito.circle.Lists;
import com.calvito.circle.R;
import com.calvito.circle.base.view.pulltorefresh.PullToRefreshListView;

import de.greenrobot.daoexample.model.Timeline;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class CircleHotActivityTest extends AppTest {

	private CircleHotActivity open(String circle) {
		// The circle id is passed in valueone.
		return Robolectric.buildActivity(CircleHotActivity.class,
				new Intent(app, CircleHotActivity.class).putExtra("valueone", circle)).setup().get();
	}

	@Test
	public void showsTheCirclesLikedWorksUpToTheEnd() throws Exception {
		// Adds a like by uid 1 on work 602, which places that work among circle 3789's liked
		// works.
		server.store.list("likes").put(new JSONObject().put("post", "wp_id:602").put("uid", "1"));
		CircleHotActivity hot = open("3789");
		PullToRefreshListView list = (PullToRefreshListView) hot.findViewById(R.id.topic_refresh_lv);
		await(() -> Lists.count(list) == 3);
		// Expected order: cos post 201 first, then works 602 and 601.
		assertEquals("201", ((Timeline) Lists.rows(list).getItem(0)).getDetail().getCp_id());
		assertEquals("602", ((Timeline) Lists.rows(list).getItem(1)).getDetail().getWp_id());
		assertEquals("601", ((Timeline) Lists.rows(list).getItem(2)).getDetail().getWp_id());
		Lists.more(list);
		// All three works are already shown, so asking for more only gives the has_reach_bottom
		// toast.
		await(() -> hot.getString(R.string.has_reach_bottom).equals(toast()));
	}

	@Test
	public void aCircleWithoutLikedWorksShowsTheFailedView() throws Exception {
		CircleHotActivity hot = open("1000");
		// Circle 1000 has no liked works, so the failed layout is shown instead of a list.
		await(() -> hot.findViewById(R.id.progressbar_failed_layout).getVisibility() == View.VISIBLE);
	}
}
