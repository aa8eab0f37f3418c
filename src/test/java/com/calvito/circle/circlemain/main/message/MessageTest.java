/*
 * Tests the message tab of MainActivity and the three lists of MessageDetailActivity. The list is
 * chosen by the int in valueone: MESSAGE_TAG, TIPS_TAG or NOVEL_TAG. Notifications are put in
 * server.store through notify(recipient, sender, type, data) before sign-in. The tab shows unread
 * counts per kind and hides a count at zero. Opening a list marks what it loads as read, and lists
 * page twenty at a time. Each kind of row opens its own target screen, and a signed-out list asks
 * the user to sign in. The helpers build a list screen, reach its rows behind the header wrapper
 * and tap a view in every row of one type.
 */
package com.calvito.circle.circlemain.main.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calvito.circle.AppTest;
import com.calvito.circle.R;
import com.calvito.circle.base.view.pulltorefresh.PullToRefreshBase;
import com.calvito.circle.base.view.pulltorefresh.PullToRefreshListView;
import com.calvito.circle.circlemain.ask.AskActivity;
import com.calvito.circle.circlemain.ask.question.QuestionActivity;
import com.calvito.circle.circlemain.detail.DetailActivity;
import com.calvito.circle.circlemain.detail.noveldetail.NovelIndexActivity;
import com.calvito.circle.circlemain.login.LoginActivity;
import com.calvito.circle.circlemain.main.MainActivity;
import com.calvito.circle.circlemain.main.mine.OtherInfoActivity;

import de.greenrobot.daoexample.model.Message;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class MessageTest extends AppTest {

	private static MessageDetailActivity open(int list) {
		// The kind constant goes in valueone, and setup() starts loading the list.
		return Robolectric.buildActivity(MessageDetailActivity.class,
				new Intent().putExtra("valueone", list)).setup().get();
	}

	private static ListView list(MessageDetailActivity screen) {
		return ((PullToRefreshListView) screen.findViewById(R.id.message_message_list)).getRefreshableView();
	}

	private static MessageListviewAdapter rows(MessageDetailActivity screen) {
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list(screen).getAdapter();
		// Returns null before the list has its adapter, so callers can await it.
		return adapter == null ? null : (MessageListviewAdapter) adapter.getWrappedAdapter();
	}

	/** Taps a view of the row of the kind and gives the screen it starts. */
	private static Intent tap(MessageDetailActivity screen, String type, int view) throws Exception {
		// Rows are read only after the adapter is set, so the loop never runs on a null.
		await(() -> rows(screen) != null);
		// Every row of the type is clicked, not just the first.
		for (int i = 0; i < rows(screen).getCount(); i++) {
			if (((Message) rows(screen).getItem(i)).getType().equals(type)) {
				rows(screen).getView(i, null, list(screen)).findViewById(view).performClick();
			}
		}
		// Only the first start is returned. If several rows match, their other starts stay queued
		// for later calls.
		return shadowOf(screen).getNextStartedActivity();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void theRowsShowUnreadCountsHiddenAtZeroAndPullRefreshes() throws Exception {
		// Two drawer_replyme notifications for uid 1, from uids 2 and 3, and one ask_answerme give
		// a comments count of 2 and a reminders count of 1.
		server.store.notify("1", "2", "drawer_replyme", new JSONObject().put("dp_id", "301").put("event", "好看"));
		server.store.notify("1", "3", "drawer_replyme", new JSONObject().put("dp_id", "301").put("event", "真好"));
		server.store.notify("1", "2", "ask_answerme", new JSONObject().put("ua_id", "901").put("event", "SAI"));
		signIn("1");
		MainActivity screen = Robolectric.setupActivity(MainActivity.class);
		screen.findViewById(R.id.main_bottom_message_tv).performClick();
		// Runs the tab switch at once, so the message fragment's views exist for the lookups
		// below.
		screen.getSupportFragmentManager().executePendingTransactions();
		View tab = screen.getWindow().getDecorView();
		await(() -> screen.findViewById(R.id.tv_commentnum_count).getVisibility() == View.VISIBLE);
		assertEquals("2", text(tab, R.id.tv_commentnum_count));
		assertEquals("1", text(tab, R.id.tv_remindnum_count));
		// No chapter updates are unread, so that counter is INVISIBLE rather than showing 0.
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.tv_serializenum_count).getVisibility());

		// the comments row opens its list, which reads them; a new chapter comes meanwhile
		screen.findViewById(R.id.rl_comment).performClick();
		// Opening the comments list reads both comments, which clears their unread count.
		MessageDetailActivity comments = Robolectric.buildActivity(MessageDetailActivity.class,
				shadowOf(screen).getNextStartedActivity()).setup().get();
		await(() -> rows(comments) != null && rows(comments).getCount() == 2);
		// A chapter update for uid 1 arrives after the counts were loaded, so only a refresh shows
		// it.
		server.store.notify("1", "2", "novel_set_subs_update", new JSONObject().put("wns_id", "701"));
		((PullToRefreshBase<?>) screen.findViewById(R.id.refreshview)).setRefreshing();
		// Pulling to refresh reloads the counts, and the new update's counter becomes visible at
		// 1.
		await(() -> screen.findViewById(R.id.tv_serializenum_count).getVisibility() == View.VISIBLE);
		assertEquals("1", text(tab, R.id.tv_serializenum_count));
		// The comments were marked read by the list, so their counter is now hidden at zero.
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.tv_commentnum_count).getVisibility());
	}

	@Test
	public void aListShowsSenderAndWhatHappenedPagedAndMarksItRead() throws Exception {
		// Adds 21 unread drawer_replyme notifications to uid 1, with ctime falling from id 2000 to
		// 2020. The first page holds 20, leaving 2020 for page 2.
		for (int i = 0; i < 21; i++) {
			server.store.list("notifications").put(new JSONObject().put("id", String.valueOf(2000 + i)).put("uid", "1")
					.put("from", "2").put("type", "drawer_replyme").put("ctime", String.valueOf(1466000000 - i))
					.put("read", false).put("data", new JSONObject().put("rp_id", "102").put("dp_id", "301")
							.put("event", "评论" + i)));
		}
		signIn("1");
		MessageDetailActivity screen = open(MessageDetailActivity.MESSAGE_TAG);
		await(() -> rows(screen) != null && rows(screen).getCount() == 20);
		View row = rows(screen).getView(0, null, list(screen));
		// Row text joins the sender's name, a phrase for the kind and the event text, here from
		// notification 2000.
		assertEquals("小七回复了你的作品评论0", text(row, R.id.message_message_tv));
		// The avatar comes from the sender's account record.
		assertEquals(server.store.find("accounts", "uid", "2").getString("avatar"),
				((Message) rows(screen).getItem(0)).getAvatar());
		// Only the loaded page is marked read: 2000 is read, 2020 is not yet.
		assertTrue(server.store.find("notifications", "id", "2000").getBoolean("read"));
		assertFalse(server.store.find("notifications", "id", "2020").getBoolean("read"));

		ListView list = list(screen);
		// Selecting near the end brings the last item into view.
		list.setSelection(list.getCount() - 2);
		await(() -> list.getLastVisiblePosition() == list.getCount() - 1);
		((PullToRefreshListView) screen.findViewById(R.id.message_message_list)).onScrollStateChanged(list,
				AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		await(() -> rows(screen).getCount() == 21);
		// Loading page 2 marks its only notification, 2020, as read.
		assertTrue(server.store.find("notifications", "id", "2020").getBoolean("read"));
	}

	@Test
	public void eachKindOpensWhatItIsAbout() throws Exception {
		// Five notifications go to uid 3. The anonymous question has an empty sender, and the
		// chapter update names chapter 104 of series 701.
		server.store.notify("3", "1", "coser_replyme", new JSONObject().put("rp_id", "101").put("cp_id", "201")
				.put("event", "好看"));
		server.store.notify("3", "", "ask_newaskanonymous", new JSONObject().put("ua_id", "903").put("event", "出本吗？"));
		server.store.notify("3", "1", "ask_answerme", new JSONObject().put("ua_id", "904").put("event", "接"));
		server.store.notify("3", "2", "novel_set_subs_update", new JSONObject().put("rp_id", "104").put("wp_id", "602")
				.put("wns_id", "701").put("event", "第二章 洛阳"));
		signIn("3");
		MessageDetailActivity comments = open(MessageDetailActivity.MESSAGE_TAG);
		// Tapping the text of a coser_replyme row opens DetailActivity for cos post 201, with
		// valueone set to fromComment.
		Intent post = tap(comments, "coser_replyme", R.id.message_message_tv);
		assertEquals(DetailActivity.class.getName(), post.getComponent().getClassName());
		assertEquals("201", post.getStringExtra("cpidValue"));
		assertEquals("fromComment", post.getStringExtra("valueone"));
		// Tapping the head image opens the sender's profile, uid 1.
		Intent profile = tap(comments, "coser_replyme", R.id.message_head_img);
		assertEquals(OtherInfoActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("1", profile.getStringExtra("valueone"));

		MessageDetailActivity reminds = open(MessageDetailActivity.TIPS_TAG);
		// the seed's recommendation of 阿木's cos work opens that work
		Intent recommended = tap(reminds, "coser_tuijian", R.id.message_message_tv);
		// The recommendation opens cos post 201 with timeline type 300.
		assertEquals(300, recommended.getIntExtra("timelinetype", 0));
		assertEquals("201", recommended.getStringExtra("cpidValue"));
		Intent answer = tap(reminds, "ask_answerme", R.id.message_message_tv);
		// An answer opens AskActivity with the answerer's uid and name.
		assertEquals(AskActivity.class.getName(), answer.getComponent().getClassName());
		assertEquals("1", answer.getStringExtra("valueone"));
		assertEquals("剑心", answer.getStringExtra("valuetwo"));
		// Tapping the head image of an anonymous question opens QuestionActivity.
		Intent pending = tap(reminds, "ask_newaskanonymous", R.id.message_head_img);
		assertEquals(QuestionActivity.class.getName(), pending.getComponent().getClassName());

		// On the novel list, the time view of a chapter update opens the index of series 701.
		Intent series = tap(open(MessageDetailActivity.NOVEL_TAG), "novel_set_subs_update", R.id.message_time_tv);
		assertEquals(NovelIndexActivity.class.getName(), series.getComponent().getClassName());
		assertEquals("701", series.getStringExtra("valueone"));
	}

	@Test
	public void signedOutTheListAsksToSignInAndLoadsOnceSignedIn() throws Exception {
		MessageDetailActivity screen = open(MessageDetailActivity.TIPS_TAG);
		// Signed out, the list shows progressbar_needlog_layout, and tapping it starts
		// LoginActivity.
		await(() -> screen.findViewById(R.id.progressbar_needlog_layout).getVisibility() == View.VISIBLE);
		screen.findViewById(R.id.progressbar_needlog_layout).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		// The notification and sign-in come after the screen was built. A refresh of the same
		// screen then loads them without reopening it.
		server.store.notify("1", "2", "ask_answerme", new JSONObject().put("ua_id", "901").put("event", "SAI"));
		signIn("1");
		((PullToRefreshBase<?>) screen.findViewById(R.id.message_message_list)).setRefreshing();
		await(() -> rows(screen) != null && rows(screen).getCount() == 1);
		// The row joins the sender's name, the answer phrase and the event text.
		assertEquals("小七回应了你的提问SAI", text(rows(screen).getView(0, null, list(screen)), R.id.message_message_tv));
	}
}
