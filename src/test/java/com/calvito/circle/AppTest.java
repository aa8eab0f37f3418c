package com.calvito.circle;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.calvito.circle.base.net.VolleyQueue;
import com.calvito.circle.base.userdata.UserDataHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import standin.CircleServer;

/**
 * Base of the app's tests: the stand-in server runs in-process for the whole test JVM (one
 * Robolectric sandbox, so the native library loads once) and is reset before each test, and
 * nobody is signed in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/**
	 * Static, so one server serves every test in the JVM; the first test starts it and nothing in
	 * this class stops it.
	 */
	protected static CircleServer server;

	protected Application app;

	@Before
	public void startServer() throws Exception {
		if (server == null) {
			server = CircleServer.start();
		}
		// Reset before each test so asks, likes and notifications written by one test do not reach
		// the next.
		server.store.reset();
		app = RuntimeEnvironment.getApplication();
		// Every test starts signed out; a test that needs an account calls signIn.
		UserDataHelper.Logout(app);
	}

	/** Signs in as a seed account, as the app keeps a signed-in user. */
	protected void signIn(String uid) throws Exception {
		String token = "token-" + uid;
		// The server learns the token first, so requests the app sends with it resolve to this
		// uid, e.g. "token-1" to uid "1".
		server.store.tokens.put(token, uid);
		// Parsed from text into a new object, so adding the token leaves the stored account
		// unchanged.
		UserDataHelper.Login(new JSONObject(server.store.find("accounts", "uid", uid).toString())
				.put("token", token), app);
	}

	/**
	 * Lets the app's requests end (Volley holds a request behind an unfinished one to the same
	 * address, and an answer not yet delivered when a test ends is lost, so it would hold the next
	 * test's), then lets MyToast forget the texts it showed, so the next test can show them again.
	 */
	@After
	public void forgetToasts() throws Exception {
		// Volley keeps its in-flight requests in a private field, read here by reflection; a
		// renamed field makes getDeclaredField throw.
		Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
		current.setAccessible(true);
		Set<?> requests = (Set<?>) current.get(VolleyQueue.getRquest(app));
		await(requests::isEmpty);
		// Ten simulated seconds run the main looper's delayed tasks, such as MyToast's, before the
		// next test.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
	}

	/** The text of the latest MyToast. */
	protected static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		// Null when no toast has shown.
		return toast == null ? null
				: ((TextView) toast.getView().findViewById(R.id.toast_content_tx)).getText().toString();
	}

	/** Lets the answers still in flight land (for screens that load on create and again on resume). */
	protected static void settle() throws Exception {
		// 300 ms of real time, during which await keeps running the main looper.
		long end = System.currentTimeMillis() + 300;
		await(() -> System.currentTimeMillis() > end);
	}

	/** Runs the main looper, a frame at a time, until the condition holds (answers arrive on other threads). */
	protected static void await(Callable<Boolean> condition) throws Exception {
		// Ten seconds of real time; the assertion fails with "timed out" instead of hanging the
		// run.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Steps of 16 ms, about one frame, move delayed UI work forward; the sleep gives the
			// threads delivering answers time to post them.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			Thread.sleep(10);
		}
		// One last idle runs what the final step posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Writes a small real picture (a PNG) to the file, as a camera or the album would leave one. */
	protected static File picture(File file) throws Exception {
		// The mkdirs result is ignored; a folder that cannot be made shows up as a failing
		// ImageIO.write.
		file.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
		return file;
	}
}
