/*
 * Tests sign-in through LoginActivity, by email and password or by the Weibo button. A successful
 * sign-in leaves uid 1 and a token in UserDataHelper, the token mapped to that uid in
 * server.store.tokens, and a loginsucc broadcast. Failed attempts show a message and leave the
 * user signed out. An unknown Weibo account goes on to RegisterActivity. The last test sets two
 * weibo.stub system properties and clears them in finally so they don't carry into other tests.
 */
package com.calvito.circle.circlemain.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.calvito.circle.AppTest;
import com.calvito.circle.R;
import com.calvito.circle.base.userdata.UserDataHelper;
import com.calvito.circle.circlemain.register.RegisterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginActivityTest extends AppTest {

	/**
	 * Each call builds a new LoginActivity, fills both fields and taps login. It returns without
	 * waiting, so callers must await the outcome.
	 */
	private LoginActivity signIn(String email, String password) throws Exception {
		LoginActivity screen = Robolectric.setupActivity(LoginActivity.class);
		((EditText) screen.findViewById(R.id.login_email_edt)).setText(email);
		((EditText) screen.findViewById(R.id.login_pass_edt)).setText(password);
		screen.findViewById(R.id.tv_login).performClick();
		return screen;
	}

	@Test
	public void signsInWithEmailAndPassword() throws Exception {
		LoginActivity screen = signIn("jianxin@example.com", "secret1");
		// A successful sign-in closes the screen.
		await(() -> screen.isFinishing());
		assertTrue(UserDataHelper.ifLogin(app));
		assertEquals("1", UserDataHelper.getInstance(app).getUid());
		// The saved token maps to uid 1 in the store's token table, so it came from the server.
		assertEquals("1", server.store.tokens.get(UserDataHelper.getInstance(app).getToken()));
		assertEquals("com.circle.loginsucc", shadowOf(app).getBroadcastIntents().get(0).getAction());
	}

	@Test
	public void refusesWrongPasswordUnknownEmailAndEmptyFields() throws Exception {
		signIn("jianxin@example.com", "wrong");
		// These two failures come back from the server, so their toasts are awaited. Each case has
		// its own message.
		await(() -> "密码错误".equals(toast()));
		signIn("nobody@example.com", "secret1");
		await(() -> "该邮箱还没有注册".equals(toast()));
		LoginActivity screen = signIn("jianxin@example.com", "");
		// The empty password is refused without waiting, so the check runs in the click handler.
		assertEquals(screen.getString(R.string.login_error_null), toast());
		assertFalse(UserDataHelper.ifLogin(app));
	}

	@Test
	public void signsInWithAKnownWeiboAccount() throws Exception {
		LoginActivity screen = Robolectric.setupActivity(LoginActivity.class);
		// With no weibo.stub properties set, the Weibo button signs in as uid 1.
		screen.findViewById(R.id.iv_weibo_login).performClick();
		await(() -> screen.isFinishing());
		assertEquals("1", UserDataHelper.getInstance(app).getUid());
	}

	@Test
	public void anUnknownWeiboAccountGoesOnToRegisterWithItsName() throws Exception {
		System.setProperty("weibo.stub.uid", "5550999");
		System.setProperty("weibo.stub.name", "newfan");
		try {
			LoginActivity screen = Robolectric.setupActivity(LoginActivity.class);
			screen.findViewById(R.id.iv_weibo_login).performClick();
			// peekNextStartedActivity waits without consuming the start, so getNextStartedActivity
			// below still gets it.
			await(() -> shadowOf(screen).peekNextStartedActivity() != null);
			Intent next = shadowOf(screen).getNextStartedActivity();
			assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
			// The Weibo name is passed on to registration in valuetwo, and no one is signed in.
			assertEquals("newfan", next.getStringExtra("valuetwo"));
			assertFalse(UserDataHelper.ifLogin(app));
		} finally {
			System.clearProperty("weibo.stub.uid");
			System.clearProperty("weibo.stub.name");
		}
	}
}
