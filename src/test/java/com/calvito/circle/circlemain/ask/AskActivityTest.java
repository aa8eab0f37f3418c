/*
 * Drives the Q&A screens against the server store, which is reset before each test: AskActivity
 * for a user's page, WriteAskActivity for asking, QuestionActivity for pending questions and
 * WriteAnswerActivity for answering. Helpers open a page and wait for its loads, follow the
 * activity a screen started last, and reach views inside pull-to-refresh rows. Each test checks
 * both the screen and what the store holds afterwards: asks, likes and notifications.
 */
package com.calvito.circle.circlemain.ask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calvito.circle.AppTest;
import com.calvito.circle.R;
import com.calvito.circle.base.view.pulltorefresh.PullToRefreshListView;
import com.calvito.circle.circlemain.ask.answer.WriteAnswerActivity;
import com.calvito.circle.circlemain.ask.ask.WriteAskActivity;
import com.calvito.circle.circlemain.ask.question.QuestionActivity;
import com.calvito.circle.circlemain.login.LoginActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** Someone's Q&A page and what starts from it: asking, pending questions, answering, deleting, liking. */
public class AskActivityTest extends AppTest {

	private static final int LIST = R.id.ask_refresh_lv;
	private static final int PENDING = R.id.question_refresh_lv;

	/** Someone's Q&A page, once its loads (on create, then on resume) have come. */
	private static ActivityController<AskActivity> open(String ouid, String name) throws Exception {
		// valueone carries the page owner's uid and valuetwo the name shown for them.
		Intent intent = new Intent().putExtra("valueone", ouid).putExtra("valuetwo", name);
		ActivityController<AskActivity> controller = Robolectric.buildActivity(AskActivity.class, intent).setup();
		// The answer header stays empty until the first load lands; settle then waits out the load
		// that resuming starts, so the list does not change under the test.
		await(() -> text(controller.get(), R.id.ask_header_anwser_tv).length() > 0);
		settle();
		return controller;
	}

	/** The screen that the activity started last. */
	private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
		// Robolectric hands over a started intent only once, so a second call for the same start
		// does not find it again.
		return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Rows in a screen's pull-to-refresh list, -1 while it has no adapter. */
	private static int rows(Activity screen, int listId) {
		// The cast relies on the pull-to-refresh list wrapping its adapter with header views; -1
		// tells a list with no rows yet apart from an empty one (0).
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list(screen, listId).getAdapter();
		return adapter == null || adapter.getWrappedAdapter() == null ? -1 : adapter.getWrappedAdapter().getCount();
	}

	/** A view in the row of an item on screen (after the list's refresh header). */
	private static View row(Activity screen, int listId, int item, int id) {
		ListView list = list(screen, listId);
		// Position 0 is the refresh header, so item n sits at position n + 1, and getChildAt
		// counts only children on screen: with the first visible position at 0, item 0 is child 1.
		return list.getChildAt(item + 1 - list.getFirstVisiblePosition()).findViewById(id);
	}

	private static ListView list(Activity screen, int listId) {
		return ((PullToRefreshListView) screen.findViewById(listId)).getRefreshableView();
	}

	private static void send(Activity screen, int editId, String content) {
		((EditText) screen.findViewById(editId)).setText(content);
		// The action bar's home text item acts as the send button, so the text is set before the
		// click for the screen to read it.
		screen.findViewById(R.id.base_action_bar_home_text_item).performClick();
	}

	@Test
	public void ownerSeesCountsAndPagesOfAnsweredQuestions() throws Exception {
		// Twenty answered asks to owner 1 from user 2, with answer times falling as i rises, are
		// added on top of what the reset store holds.
		for (int i = 0; i < 20; i++) {
			server.store.list("asks").put(new JSONObject().put("ua_id", String.valueOf(1000 + i)).put("uid", "2")
					.put("ouid", "1").put("content", "问题" + i + "？").put("anonymous", "0").put("ctime", "1465000000")
					.put("answer", new JSONObject().put("content", "答" + i).put("atime", String.valueOf(1465100000 - i))));
		}
		signIn("1");
		AskActivity screen = open("1", "剑心").get();
		await(() -> rows(screen, LIST) == 20);
		// One question is pending, and 21 are received, one more than the twenty added.
		assertEquals("待回应问题(1)", text(screen, R.id.ask_question_tv));
		assertEquals("我收到的勾搭(21)", text(screen, R.id.ask_header_anwser_tv));
		// The first row's answer is not one of the twenty added, so it is ordered ahead of them.
		assertEquals("SAI", ((TextView) row(screen, LIST, 0, R.id.ask_item_answer_tv)).getText().toString());

		PullToRefreshListView refresh = (PullToRefreshListView) screen.findViewById(LIST);
		ListView list = refresh.getRefreshableView();
		// Scrolling to the last position and reporting an idle scroll asks for the next page,
		// which brings one more row; asking again finds nothing more and shows the reach-bottom
		// toast.
		list.setSelection(list.getCount() - 1);
		await(() -> list.getLastVisiblePosition() == list.getCount() - 1);
		refresh.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		await(() -> rows(screen, LIST) == 21);
		refresh.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		await(() -> screen.getString(R.string.has_reach_bottom).equals(toast()));
		// A pull-to-refresh reloads from the first page, so the list drops back to twenty rows.
		refresh.setRefreshing();
		await(() -> rows(screen, LIST) == 20);
	}

	@Test
	public void asksAnonymouslyOrByNameWhereThePageAllows() throws Exception {
		signIn("2");
		AskActivity page = open("1", "剑心").get();
		assertEquals("剑心的回应(1)", text(page, R.id.ask_header_anwser_tv));
		page.findViewById(R.id.ask_othersask_tv).performClick();
		WriteAskActivity screen = next(page, WriteAskActivity.class).get();
		// Owner 1's page offers the anonymous option; owner 3's page further down hides it.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.write_ask_noname_rly).getVisibility());
		((CheckBox) screen.findViewById(R.id.write_ask_noname_cb)).setChecked(true);
		send(screen, R.id.write_ask_content_et, "接稿吗？");
		await(() -> screen.isFinishing());
		assertEquals(screen.getString(R.string.question_succ), toast());
		assertEquals("1", server.store.find("asks", "content", "接稿吗？").getString("anonymous"));
		// An anonymous ask notifies owner 1 under its own type with an empty sender; the named ask
		// below stores anonymous "0" and names the asker, uid 2.
		JSONObject asked = server.store.find("notifications", "type", "ask_newaskanonymous");
		assertEquals("1", asked.getString("uid"));
		assertEquals("", asked.getString("from"));

		AskActivity noAnonymous = open("3", "阿木").get();
		noAnonymous.findViewById(R.id.ask_othersask_tv).performClick();
		WriteAskActivity named = next(noAnonymous, WriteAskActivity.class).get();
		assertEquals(View.GONE, named.findViewById(R.id.write_ask_noname_rly).getVisibility());
		send(named, R.id.write_ask_content_et, "会出新正片吗?");
		await(() -> named.isFinishing());
		assertEquals("0", server.store.find("asks", "content", "会出新正片吗?").getString("anonymous"));
		assertEquals("2", server.store.find("notifications", "type", "ask_newask").getString("from"));
	}

	@Test
	public void askingWantsSignInAQuestionMarkAndText() throws Exception {
		AskActivity page = open("1", "剑心").get();
		page.findViewById(R.id.ask_othersask_tv).performClick();
		// Signed out, the ask button leads to LoginActivity, and WriteAskActivity opened directly
		// finishes at once with the sign-in toast.
		assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		Intent intent = new Intent(app, WriteAskActivity.class).putExtra("valueone", "1").putExtra("valuetwo", "1");
		assertTrue(Robolectric.buildActivity(WriteAskActivity.class, intent).setup().get().isFinishing());
		assertEquals(page.getString(R.string.loginfirst), toast());

		signIn("2");
		WriteAskActivity screen = Robolectric.buildActivity(WriteAskActivity.class, intent).setup().get();
		// Text without a question mark is refused with a toast; empty text opens no dialog and
		// leaves the screen open.
		send(screen, R.id.write_ask_content_et, "接稿吗");
		assertEquals(screen.getString(R.string.question_mark_first), toast());
		send(screen, R.id.write_ask_content_et, "");
		assertNull(ShadowDialog.getLatestDialog());
		assertFalse(screen.isFinishing());
		// Neither attempt stored an ask: the store still holds just the two asks it was reset
		// with.
		assertEquals(2, server.store.list("asks").length());
	}

	@Test
	public void answersAPendingQuestionWhichThenShowsOnThePage() throws Exception {
		signIn("1");
		ActivityController<AskActivity> pageController = open("1", "剑心");
		AskActivity page = pageController.get();
		page.findViewById(R.id.ask_question_tv).performClick();
		ActivityController<QuestionActivity> controller = next(page, QuestionActivity.class);
		QuestionActivity pending = controller.get();
		await(() -> rows(pending, PENDING) == 1);
		assertEquals(View.GONE, row(pending, PENDING, 0, R.id.question_item_name_tv).getVisibility());
		row(pending, PENDING, 0, R.id.question_item_accept_rly).performClick();

		WriteAnswerActivity answer = next(pending, WriteAnswerActivity.class).get();
		assertEquals("接稿吗？", text(answer, R.id.write_question_question_tv));
		send(answer, R.id.write_question_content_et, "接的");
		await(() -> answer.isFinishing());
		// Answering saves the text on ask 902 and notifies its asker, uid 3, from owner 1.
		assertEquals("接的", server.store.find("asks", "ua_id", "902").getJSONObject("answer").getString("content"));
		JSONObject answered = server.store.find("notifications", "type", "ask_answerme");
		assertEquals("3", answered.getString("uid"));
		assertEquals("1", answered.getString("from"));

		// Pausing and resuming makes each screen load again: the answered question leaves the
		// pending list and joins the page's list, and the pending label loses its count.
		controller.pause().resume();
		await(() -> rows(pending, PENDING) == 0);
		pageController.pause().resume();
		await(() -> rows(page, LIST) == 2);
		await(() -> page.getString(R.string.unansweredquestion).equals(text(page, R.id.ask_question_tv)));
	}

	@Test
	public void refusesAPendingQuestionAndShowsOneThatComesAfterAnEmptyList() throws Exception {
		signIn("1");
		QuestionActivity screen = Robolectric.setupActivity(QuestionActivity.class);
		await(() -> rows(screen, PENDING) == 1);
		row(screen, PENDING, 0, R.id.question_item_refuse_rly).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> rows(screen, PENDING) == 0);
		assertNull(server.store.find("asks", "ua_id", "902"));

		// A second pending screen opens on an empty list and shows its empty view; an ask added
		// after that appears on pull-to-refresh, so the list recovers from the empty state.
		QuestionActivity empty = Robolectric.setupActivity(QuestionActivity.class);
		await(() -> empty.findViewById(R.id.rl_empty_view).getVisibility() == View.VISIBLE);
		server.store.list("asks").put(new JSONObject().put("ua_id", "903").put("uid", "2").put("ouid", "1")
				.put("content", "什么时候更新？").put("anonymous", "0").put("ctime", "1466000000"));
		((PullToRefreshListView) empty.findViewById(PENDING)).setRefreshing();
		await(() -> rows(empty, PENDING) == 1);
	}

	@Test
	public void ownerDeletesAnAnsweredQuestion() throws Exception {
		signIn("1");
		AskActivity screen = open("1", "剑心").get();
		await(() -> rows(screen, LIST) == 1);
		row(screen, LIST, 0, R.id.ask_item_del_img).performClick();
		// The delete icon opens a dialog whose button deletes ask 901.
		ShadowDialog.getLatestDialog().findViewById(R.id.ask_del_head_photo_btn).performClick();
		await(() -> rows(screen, LIST) == 0);
		assertNull(server.store.find("asks", "ua_id", "901"));
	}

	@Test
	public void likesAndUnlikesAnAnswerOnceSignedIn() throws Exception {
		AskActivity screen = open("1", "剑心").get();
		await(() -> rows(screen, LIST) == 1);
		// Signed out, the delete icon is hidden and a like leads to LoginActivity; signing in
		// afterwards is enough for the same row's like to go through, without reopening the
		// screen.
		assertEquals(View.GONE, row(screen, LIST, 0, R.id.ask_item_del_img).getVisibility());
		Callable<String> count = () -> ((TextView) row(screen, LIST, 0, R.id.ask_item_likenumber_tv)).getText().toString();
		row(screen, LIST, 0, R.id.ask_item_like_rly).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		signIn("2");
		row(screen, LIST, 0, R.id.ask_item_like_rly).performClick();
		// A like stores uid 2 against ask 901 and notifies owner 1 with the ask's id; a second
		// click removes it, and the count label falls back to the R.string.good text.
		await(() -> "1".equals(count.call()));
		assertEquals("2", server.store.find("ask_likes", "ua_id", "901").getString("uid"));
		JSONObject ding = server.store.find("notifications", "type", "ask_ding");
		assertEquals("1", ding.getString("uid"));
		assertEquals("901", ding.getJSONObject("data").getString("ua_id"));
		row(screen, LIST, 0, R.id.ask_item_like_rly).performClick();
		await(() -> screen.getString(R.string.good).equals(count.call()));
		assertNull(server.store.find("ask_likes", "ua_id", "901"));
	}
}
