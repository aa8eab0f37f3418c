package com.calvito.circle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import standin.CircleServer;

/**
 * The app's start command (README): starts the stand-in server, lets Robolectric create the
 * application from the manifest and open its launcher activity, follows each activity that the
 * screen on show starts, and writes a PNG of every screen it reaches to target/screens/. Its name
 * keeps it out of the test run: it runs only as `mvn -B test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

	@Test
	public void start() throws Exception {
		CircleServer server = CircleServer.start();
		try {
			Application app = RuntimeEnvironment.getApplication();
			File screens = new File("target/screens");
			screens.mkdirs();
			Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			// n numbers the pictures; the loop ends once a screen starts no activity.
			for (int n = 1; next != null; n++) {
				// Only the class name is taken from the intent; a class that is not an Activity
				// makes asSubclass throw ClassCastException.
				Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
				Activity screen = Robolectric.buildActivity(type, next).setup().get();
				settle();
				// For example 1-StartActivity.png, then 2-MainActivity.png.
				File png = new File(screens, n + "-" + type.getSimpleName() + ".png");
				write(screen.getWindow().getDecorView(), png);
				System.out.println("screen " + n + ": " + png);
				// what the screen opens by itself, on time (StartActivity: MainActivity after two seconds)
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
				// Null when the screen started nothing, which ends the loop.
				next = shadowOf(screen).getNextStartedActivity();
			}
		} finally {
			// In finally, so a screen that throws does not leave the server running.
			server.stop();
		}
	}

	/** Lets the screen's requests and pictures arrive (they come on other threads). */
	private static void settle() throws InterruptedException {
		// 60 rounds of 50 ms, about three seconds of real time, running the main looper each
		// round.
		for (int i = 0; i < 60; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}

	private static void write(View window, File png) throws Exception {
		// Uses the laid-out size of the decor view; a width or height of 0 makes createBitmap
		// throw.
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		try (OutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
