package com.calvito.circle.circlemain.ask.question;

import static com.calvito.circle.circlemain.ask.AskActivityTest.open;
import static com.calvito.circle.circlemain.ask.AskActivityTest.rows;
import static com.calvito.circle.circlemain.ask.AskActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.calvito.circle.AppTest;
import com.calvito.circle.R;
import com.calvito.circle.base.view.pulltorefresh.PullToRefreshListView;
import com.calvito.circle.circlemain.ask.AskActivity;
import com.calvito.circle.circlemain.ask.answer.WriteAnswerActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class QuestionActivityTest extends AppTest {

	private static PullToRefreshListView refresh(QuestionActivity screen) {
		return (PullToRefreshListView) screen.findViewById(R.id.question_refresh_lv);
	}

	/** Pending questions shown, -1 while the list has no adapter. */
	private static int pending(QuestionActivity screen) {
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) refresh(screen).getRefreshableView().getAdapter();
		return adapter == null || adapter.getWrappedAdapter() == null ? -1 : adapter.getWrappedAdapter().getCount();
	}

	private static View row(QuestionActivity screen, int item) {
		ListView list = refresh(screen).getRefreshableView();
		return list.getChildAt(item + 1 - list.getFirstVisiblePosition());
	}

	@Test
	public void answersAPendingQuestionWhichThenShowsOnTheQAndAPage() throws Exception {
		signIn("1");
		ActivityController<AskActivity> pageController = open("1", "剑心");
		AskActivity page = pageController.get();
		page.findViewById(R.id.ask_question_tv).performClick();
		ActivityController<QuestionActivity> controller = Robolectric.buildActivity(QuestionActivity.class,
				shadowOf(page).getNextStartedActivity()).setup();
		QuestionActivity screen = controller.get();
		await(() -> pending(screen) == 1);
		assertEquals("接稿吗？", text(row(screen, 0), R.id.question_item_intro_tv));
		assertEquals(View.GONE, row(screen, 0).findViewById(R.id.question_item_name_tv).getVisibility());
		row(screen, 0).findViewById(R.id.question_item_accept_rly).performClick();

		WriteAnswerActivity answer = Robolectric.buildActivity(WriteAnswerActivity.class,
				shadowOf(screen).getNextStartedActivity()).setup().get();
		assertEquals("接稿吗？", text(answer, R.id.write_question_question_tv));
		((EditText) answer.findViewById(R.id.write_question_content_et)).setText("接的");
		answer.findViewById(R.id.base_action_bar_home_text_item).performClick();
		await(() -> answer.isFinishing());
		assertEquals("接的", server.store.find("asks", "ua_id", "902").getJSONObject("answer").getString("content"));
		JSONObject answered = server.store.find("notifications", "type", "ask_answerme");
		assertEquals("3", answered.getString("uid"));
		assertEquals("1", answered.getString("from"));

		controller.pause().resume();
		await(() -> pending(screen) == 0);
		pageController.pause().resume();
		await(() -> rows(page) == 2);
		assertEquals(page.getString(R.string.unansweredquestion), text(page, R.id.ask_question_tv));
	}

	@Test
	public void refusesAPendingQuestion() throws Exception {
		signIn("1");
		QuestionActivity screen = Robolectric.setupActivity(QuestionActivity.class);
		await(() -> pending(screen) == 1);
		row(screen, 0).findViewById(R.id.question_item_refuse_rly).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> pending(screen) == 0);
		assertNull(server.store.find("asks", "ua_id", "902"));
	}

	@Test
	public void aNewQuestionShowsOnRefreshAfterAnEmptyList() throws Exception {
		signIn("2");
		QuestionActivity screen = Robolectric.setupActivity(QuestionActivity.class);
		await(() -> screen.findViewById(R.id.rl_empty_view).getVisibility() == View.VISIBLE);
		server.store.list("asks").put(new JSONObject().put("ua_id", "903").put("uid", "1").put("ouid", "2")
				.put("content", "什么时候更新？").put("anonymous", "0").put("ctime", "1466000000"));
		refresh(screen).setRefreshing();
		await(() -> pending(screen) == 1);
		assertEquals("  by 剑心", text(row(screen, 0), R.id.question_item_name_tv));
	}
}
