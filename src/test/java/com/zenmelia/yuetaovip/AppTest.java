package com.zenmelia.yuetaovip;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import shopserver.ShopServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Base of the app's tests: a fresh shop server replacement on its default port for every test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected ShopServer server;

	@Before
	public void startServer() throws Exception {
		server = new ShopServer(ShopServer.DEFAULT_PORT);
		server.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds; fails after 10 s. */
	public static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("condition not met in 10 s");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Starts a screen as Android would and lets it reach the resumed state. */
	public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Opens the screen that the given one started last, with the intent it sent. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started", intent);
		try {
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return launch(cls, intent);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** Waits for the screen to start another one and returns that intent. */
	public static Intent waitStarted(final Activity from) {
		final Intent[] holder = new Intent[1];
		waitUntil(() -> (holder[0] = shadowOf(from).peekNextStartedActivity()) != null);
		return holder[0];
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertNotNull("no view " + id, v);
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
