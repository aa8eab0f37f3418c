/*
 * Checks that the running application is the app's own BaseApplication, and that its static
 * version and endpoint fields hold the expected values once it has started.
 */
package com.calvito.circle.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calvito.circle.AppTest;
import com.calvito.circle.base.net.StringRequestParam;
import com.calvito.circle.utils.HttpUtils;

import org.junit.Test;

public class BaseApplicationTest extends AppTest {

	@Test
	public void startsFromTheManifestWithEndpointsFromTheNativeLibrary() {
		assertTrue(app instanceof BaseApplication);
		assertEquals("1.0.1", StringRequestParam.version_name);
		// The expected host is read from the circle.host system property, so this check follows
		// the run's setting.
		assertEquals("http://" + System.getProperty("circle.host") + "/api/", HttpUtils.BASE_URL);
		assertEquals("getLogin", HttpUtils.LOGIN_ACTION);
		// the five that initInterface once left unset
		assertEquals("getChangeAddr", HttpUtils.CHANGEADDR);
		assertEquals("getChangeGroupName", HttpUtils.CHANGGROUPNAME);
		assertEquals("getChangeGroupIntro", HttpUtils.CHANGGROUPINTRO);
		assertEquals("getGroupAvatarInfo", HttpUtils.GROUPAVATARINFO);
		assertEquals("saveGroupAvatar", HttpUtils.SAVEGROUPAVATAR);
	}
}
