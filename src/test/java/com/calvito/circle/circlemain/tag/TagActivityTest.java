/*
 * Opens TagActivity with the tag in the "valueone" extra and checks the list it fills from the
 * server. One tag gives three posts, first post 301, and asking for more then gives the
 * bottom-reached toast. A tag without posts shows the empty view instead.
 */
package com.calvito.circle.circlemain.tag;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.calvito.circle.AppTest;
import com.calvito.circle.Lists;
import com.calvito.circle.R;
import com.calvito.circle.base.view.pulltorefresh.PullToRefreshListView;

import de.greenrobot.daoexample.model.Timeline;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TagActivityTest extends AppTest {

	private TagActivity open(String tag) {
		return Robolectric.buildActivity(TagActivity.class,
				new Intent(app, TagActivity.class).putExtra("valueone", tag)).setup().get();
	}

	@Test
	public void showsTheTagsPostsUpToTheEnd() throws Exception {
		TagActivity tag = open("唐毒");
		PullToRefreshListView list = (PullToRefreshListView) tag.findViewById(R.id.listView);
		await(() -> Lists.count(list) == 3);
		assertEquals("301", ((Timeline) Lists.rows(list).getItem(0)).getDetail().getDp_id());
		// All three posts are already shown, so loading more must end with the has_reach_bottom
		// toast.
		Lists.more(list);
		await(() -> tag.getString(R.string.has_reach_bottom).equals(toast()));
	}

	@Test
	public void aTagWithoutPostsShowsTheEmptyView() throws Exception {
		TagActivity tag = open("花羊");
		await(() -> tag.findViewById(R.id.rl_group_empytview).getVisibility() == View.VISIBLE);
	}
}
