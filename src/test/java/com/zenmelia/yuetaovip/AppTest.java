package com.zenmelia.yuetaovip;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenmelia.yuetaovip.obj.TUserObj;
import com.zenmelia.yuetaovip.util.PreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Base of the app's tests: a fresh shop server replacement on its default port for every test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected ShopServer server;
	/** The controllers of the screens that launch() started in this test, to drive them on later. */
	protected static final Map<Activity, ActivityController<?>> controllers = new LinkedHashMap<>();

	@Before
	public void startServer() throws Exception {
		server = new ShopServer(ShopServer.DEFAULT_PORT);
		server.start();
	}

	/** Lets the requests still under way answer in this test, so none lands in the next one. */
	@After
	public void stopServer() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		waitUntil(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
		server.stop();
		controllers.clear();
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
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		controllers.put(c.get(), c);
		return c.get();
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

	/** A form POST straight to the shop server replacement (test setup and checks); returns the envelope. */
	public static JsonObject post(String url, String... kv) {
		try {
			StringBuilder body = new StringBuilder();
			for (int i = 0; i < kv.length; i += 2) {
				body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
			}
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + ShopServer.DEFAULT_PORT + "/" + url).openConnection();
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			}
			try (InputStream in = c.getInputStream()) {
				return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
			} finally {
				c.disconnect();
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Logs a user in through the server and stores it as the app's login screens do. */
	public static TUserObj login(String name, String pwd) {
		JsonObject r = post("user/login", "username", name, "password", pwd);
		assertEquals(r.toString(), 1, r.get("status").getAsInt());
		TUserObj u = new Gson().fromJson(r.get("data"), TUserObj.class);
		PreferencesUtil.setPreferences(RuntimeEnvironment.getApplication(), "user", u);
		return u;
	}
}
