/*
 * Checks sign-up against the captcha kept on the server store. register() fills the four fields
 * with a fixed password and sends them. The first test answers with the stored code and ends
 * signed in, going on to the avatar step. The second test sends a wrong code, asks for a new
 * captcha and then tries a taken email and a taken nickname; none of these creates an account.
 */
package com.calvito.circle.circlemain.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.calvito.circle.AppTest;
import com.calvito.circle.R;
import com.calvito.circle.base.userdata.UserDataHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class RegisterActivityTest extends AppTest {

	/** Fills the form and sends it, answering the captcha picture drawn last. */
	private void register(RegisterActivity screen, String email, String nickname, String code) {
		((EditText) screen.findViewById(R.id.register_email_et)).setText(email);
		((EditText) screen.findViewById(R.id.register_pass_et)).setText("pass1");
		((EditText) screen.findViewById(R.id.register_nickname_et)).setText(nickname);
		((EditText) screen.findViewById(R.id.register_check_et)).setText(code);
		screen.findViewById(R.id.tv_register).performClick();
	}

	@Test
	public void registersWithTheCaptchaCodeAndGoesOnToTheAvatar() throws Exception {
		RegisterActivity screen = Robolectric.setupActivity(RegisterActivity.class);
		// The captcha picture is drawn only after the server has issued a code, so the store holds
		// exactly that one.
		await(() -> ((ImageView) screen.findViewById(R.id.register_checkpic_img)).getDrawable() != null);
		register(screen, "newbie@example.com", "新人", server.store.captchas.values().iterator().next());
		await(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(RegisterChooseHeadActivity.class.getName(), next.getComponent().getClassName());
		JSONObject account = server.store.find("accounts", "email", "newbie@example.com");
		assertEquals("新人", account.getString("uname"));
		// The new account's uid is what the app keeps as the signed-in user.
		assertEquals(account.getString("uid"), UserDataHelper.getInstance(app).getUid());
		// The app's token maps to the same uid on the server, so the session is live.
		assertEquals(account.getString("uid"), server.store.tokens.get(UserDataHelper.getInstance(app).getToken()));
	}

	@Test
	public void refusesAWrongCodeATakenEmailAndATakenNickname() throws Exception {
		RegisterActivity screen = Robolectric.setupActivity(RegisterActivity.class);
		await(() -> server.store.captchas.size() == 1);
		// The first captcha's key is kept so the code issued later can be told apart from it.
		String univer = server.store.captchas.keySet().iterator().next();
		// The answer is made wrong on purpose: "1111" if the real code is "0000", otherwise
		// "0000".
		register(screen, "newbie@example.com", "新人", server.store.captchas.get(univer).equals("0000") ? "1111" : "0000");
		await(() -> "验证码错误".equals(toast()));
		// After a refusal the progress bar is hidden again, so the form can be sent once more.
		assertEquals(View.GONE, screen.findViewById(R.id.register_register_progressbar).getVisibility());
		// a new picture: the code it shows is the one that counts now
		screen.findViewById(R.id.register_checkpic_img).performClick();
		// A tap on the picture issues a second code, so the store holds two.
		await(() -> server.store.captchas.size() == 2);
		String code = server.store.captchas.entrySet().stream().filter(c -> !c.getKey().equals(univer))
				.findFirst().get().getValue();
		// This email is already taken by a seed account, so only the email is at fault here.
		register(screen, "jianxin@example.com", "新人", code);
		await(() -> "这个邮箱已经注册过了".equals(toast()));
		// "剑心" is seed account 1's name, so now only the nickname is at fault.
		register(screen, "newbie@example.com", "剑心", code);
		await(() -> "这个昵称已经有人用了".equals(toast()));
		// No attempt made the account, and no one is signed in.
		assertNull(server.store.find("accounts", "email", "newbie@example.com"));
		assertFalse(UserDataHelper.ifLogin(app));
	}
}
