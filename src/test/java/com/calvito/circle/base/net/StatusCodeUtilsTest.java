/*
 * Calls StatusCodeUtils.dealStatusCode on answer bodies and records what it reports to a
 * HelpActionInterface listener and which toast it shows. Status 1 passes with no callback; every
 * other case returns false.
 */
package com.calvito.circle.base.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calvito.circle.AppTest;
import com.calvito.circle.R;
import com.calvito.circle.base.net.netlistener.HelpActionInterface;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.app.Activity;

public class StatusCodeUtilsTest extends AppTest {

	private final StringBuilder calls = new StringBuilder();

	private final HelpActionInterface listener = new HelpActionInterface() {
		public void onNetError(String error) {
			calls.append("netError;");
		}

		public void nodataError(String info) {
			calls.append("nodata " + info + ";");
		}
	};

	/**
	 * A started Activity, passed as the context in the tests that expect a toast; the others pass
	 * the application.
	 */
	private Activity screen() {
		return Robolectric.setupActivity(Activity.class);
	}

	@Test
	public void statusOnePasses() {
		assertTrue(StatusCodeUtils.dealStatusCode("{\"status\":1,\"data\":{}}", app, listener));
		assertEquals("", calls.toString());
	}

	@Test
	public void statusHundredAsksToSignIn() {
		assertFalse(StatusCodeUtils.dealStatusCode("{\"status\":100}", screen(), listener));
		assertEquals(app.getString(R.string.loginfirst), toast());
	}

	@Test
	public void statusHundredFortyReportsNoDataWithTheFlag() {
		assertFalse(StatusCodeUtils.dealStatusCode("{\"status\":140}", app, listener, "page"));
		// The flag given as the fourth argument reaches nodataError after a leading "1", so "page"
		// arrives as "1page".
		assertEquals("nodata 1page;", calls.toString());
	}

	@Test
	public void otherStatusesShowTheServersMessage() {
		// The server's data text becomes the toast, and the listener still hears a network error.
		assertFalse(StatusCodeUtils.dealStatusCode("{\"status\":4000,\"data\":\"请先登录\"}", screen(), listener));
		assertEquals("请先登录", toast());
		assertEquals("netError;", calls.toString());
	}

	@Test
	public void aBrokenBodyIsANetworkError() {
		assertFalse(StatusCodeUtils.dealStatusCode("not json", app, listener));
		assertEquals("netError;", calls.toString());
	}
}
