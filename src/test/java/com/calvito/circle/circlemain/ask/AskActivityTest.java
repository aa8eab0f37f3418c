package com.calvito.circle.circlemain.ask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calvito.circle.AppTest;
import com.calvito.circle.R;
import com.calvito.circle.base.view.pulltorefresh.PullToRefreshListView;
import com.calvito.circle.circlemain.login.LoginActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class AskActivityTest extends AppTest {

	/** Someone's Q&A page, once its header has come. */
	public static ActivityController<AskActivity> open(String ouid, String name) throws Exception {
		Intent intent = new Intent().putExtra("valueone", ouid).putExtra("valuetwo", name);
		ActivityController<AskActivity> controller = Robolectric.buildActivity(AskActivity.class, intent).setup();
		await(() -> text(controller.get(), R.id.ask_header_anwser_tv).length() > 0);
		return controller;
	}

	public static AskActivity page(String ouid, String name) throws Exception {
		return open(ouid, name).get();
	}

	public static String text(View screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	public static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	static ListView list(AskActivity screen) {
		return ((PullToRefreshListView) screen.findViewById(R.id.ask_refresh_lv)).getRefreshableView();
	}

	/** Rows shown, -1 before the first page. */
	public static int rows(AskActivity screen) {
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list(screen).getAdapter();
		return adapter == null || adapter.getWrappedAdapter() == null ? -1 : adapter.getWrappedAdapter().getCount();
	}

	/** The row of the item on screen (after the list's refresh header). */
	static View row(AskActivity screen, int item) {
		return list(screen).getChildAt(item + 1 - list(screen).getFirstVisiblePosition());
	}

	@Test
	public void ownerSeesCountsAndPagesOfAnsweredQuestions() throws Exception {
		for (int i = 0; i < 20; i++) {
			server.store.list("asks").put(new JSONObject().put("ua_id", String.valueOf(1000 + i)).put("uid", "2")
					.put("ouid", "1").put("content", "问题" + i + "？").put("anonymous", "0").put("ctime", "1465000000")
					.put("answer", new JSONObject().put("content", "答" + i).put("atime", String.valueOf(1465100000 - i))));
		}
		signIn("1");
		AskActivity screen = page("1", "剑心");
		await(() -> rows(screen) == 20);
		assertEquals("待回应问题(1)", text(screen, R.id.ask_question_tv));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ask_question_tv).getVisibility());
		assertEquals("我收到的勾搭(21)", text(screen, R.id.ask_header_anwser_tv));
		ListView list = list(screen);
		assertEquals("你用什么软件画画？", text(row(screen, 0), R.id.ask_item_question_tv));
		assertEquals("SAI", text(row(screen, 0), R.id.ask_item_answer_tv));

		PullToRefreshListView refresh = (PullToRefreshListView) screen.findViewById(R.id.ask_refresh_lv);
		list.setSelection(list.getCount() - 1);
		await(() -> list.getLastVisiblePosition() == list.getCount() - 1);
		refresh.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		await(() -> rows(screen) == 21);
		refresh.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		await(() -> screen.getString(R.string.has_reach_bottom).equals(toast()));

		refresh.setRefreshing();
		await(() -> rows(screen) == 20);
	}

	@Test
	public void ownerDeletesAnAnsweredQuestion() throws Exception {
		signIn("1");
		AskActivity screen = page("1", "剑心");
		await(() -> rows(screen) == 1);
		View delete = row(screen, 0).findViewById(R.id.ask_item_del_img);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ask_del_head_photo_btn).performClick();
		await(() -> rows(screen) == 0);
		assertNull(server.store.find("asks", "ua_id", "901"));
	}

	@Test
	public void likesAndUnlikesAnAnswerOnceSignedIn() throws Exception {
		AskActivity screen = page("1", "剑心");
		await(() -> rows(screen) == 1);
		View row = row(screen, 0);
		assertEquals(View.GONE, row.findViewById(R.id.ask_item_del_img).getVisibility());
		row.findViewById(R.id.ask_item_like_rly).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		signIn("2");
		row.findViewById(R.id.ask_item_like_rly).performClick();
		await(() -> "1".equals(text(row, R.id.ask_item_likenumber_tv)));
		assertEquals("2", server.store.find("ask_likes", "ua_id", "901").getString("uid"));
		JSONObject ding = server.store.find("notifications", "type", "ask_ding");
		assertEquals("1", ding.getString("uid"));
		assertEquals("901", ding.getJSONObject("data").getString("ua_id"));

		row.findViewById(R.id.ask_item_like_rly).performClick();
		await(() -> screen.getString(R.string.good).equals(text(row, R.id.ask_item_likenumber_tv)));
		assertNull(server.store.find("ask_likes", "ua_id", "901"));
	}
}
