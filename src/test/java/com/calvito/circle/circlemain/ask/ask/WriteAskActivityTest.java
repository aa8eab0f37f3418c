package com.calvito.circle.circlemain.ask.ask;

import static com.calvito.circle.circlemain.ask.AskActivityTest.page;
import static com.calvito.circle.circlemain.ask.AskActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.calvito.circle.AppTest;
import com.calvito.circle.R;
import com.calvito.circle.circlemain.ask.AskActivity;
import com.calvito.circle.circlemain.login.LoginActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class WriteAskActivityTest extends AppTest {

	private static WriteAskActivity open(Intent intent) {
		return Robolectric.buildActivity(WriteAskActivity.class, intent).setup().get();
	}

	private static void send(WriteAskActivity screen, String question) {
		((EditText) screen.findViewById(R.id.write_ask_content_et)).setText(question);
		screen.findViewById(R.id.base_action_bar_home_text_item).performClick();
	}

	@Test
	public void asksAnonymouslyOrByNameWhereThePageAllows() throws Exception {
		signIn("2");
		AskActivity page = page("1", "剑心");
		assertEquals("剑心的回应(1)", text(page, R.id.ask_header_anwser_tv));
		page.findViewById(R.id.ask_othersask_tv).performClick();
		WriteAskActivity screen = open(shadowOf(page).getNextStartedActivity());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.write_ask_noname_rly).getVisibility());
		((CheckBox) screen.findViewById(R.id.write_ask_noname_cb)).setChecked(true);
		send(screen, "接稿吗？");
		await(() -> screen.isFinishing());
		assertEquals(screen.getString(R.string.question_succ), toast());
		JSONObject ask = server.store.find("asks", "content", "接稿吗？");
		assertEquals("1", ask.getString("anonymous"));
		JSONObject asked = server.store.find("notifications", "type", "ask_newaskanonymous");
		assertEquals("1", asked.getString("uid"));
		assertEquals("", asked.getString("from"));

		AskActivity noAnonymous = page("3", "阿木");
		noAnonymous.findViewById(R.id.ask_othersask_tv).performClick();
		WriteAskActivity named = open(shadowOf(noAnonymous).getNextStartedActivity());
		assertEquals(View.GONE, named.findViewById(R.id.write_ask_noname_rly).getVisibility());
		send(named, "会出新正片吗?");
		await(() -> named.isFinishing());
		assertEquals("0", server.store.find("asks", "content", "会出新正片吗?").getString("anonymous"));
		assertEquals("2", server.store.find("notifications", "type", "ask_newask").getString("from"));
	}

	@Test
	public void asksToSignInAndRefusesTextWithoutQuestionMarkOrEmpty() throws Exception {
		AskActivity page = page("1", "剑心");
		page.findViewById(R.id.ask_othersask_tv).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		Intent intent = new Intent().putExtra("valueone", "1").putExtra("valuetwo", "1");
		WriteAskActivity signedOut = open(intent);
		assertTrue(signedOut.isFinishing());
		assertEquals(signedOut.getString(R.string.loginfirst), toast());

		signIn("2");
		WriteAskActivity screen = open(intent);
		send(screen, "接稿吗");
		assertEquals(screen.getString(R.string.question_mark_first), toast());
		send(screen, "");
		assertNull(ShadowDialog.getLatestDialog());
		assertFalse(screen.isFinishing());
		assertEquals(2, server.store.list("asks").length());
	}
}
