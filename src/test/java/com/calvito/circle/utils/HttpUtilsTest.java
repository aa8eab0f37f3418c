package com.calvito.circle.utils;

import static org.junit.Assert.assertEquals;

import com.calvito.circle.AppTest;

import org.junit.Test;

public class HttpUtilsTest extends AppTest {

	@Test
	public void nativeLibraryGivesEveryEndpointAndTheHost() {
		HttpUtils.initInterface();
		assertEquals("http://127.0.0.1:8089/api/", HttpUtils.BASE_URL);
		assertEquals("getLogin", HttpUtils.LOGIN_ACTION);
		assertEquals("getChangeAddr", HttpUtils.CHANGEADDR);
		assertEquals("saveGroupAvatar", HttpUtils.SAVEGROUPAVATAR);
		assertEquals("0", HttpUtils.ENCODENUM);
	}
}
