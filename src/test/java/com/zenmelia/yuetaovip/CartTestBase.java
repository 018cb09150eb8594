package com.zenmelia.yuetaovip;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.app.Instrumentation;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenmelia.yuetaovip.obj.TUserObj;
import com.zenmelia.yuetaovip.ui.product.MyShopCartActivity;
import com.zenmelia.yuetaovip.ui.product.MyShopListActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.junit.Before;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the cart, order, address and payment tests: the seed user's session and view lookup. */
@Config(qualifiers = "w360dp-h1600dp") // tall enough to lay out every row of the lists used
public abstract class CartTestBase extends AppTest {
	protected TUserObj user;

	/**
	 * Android copies a started screen's extras when startActivity is called (they cross to the
	 * system as a parcel); Robolectric keeps the caller's objects. Copy Serializable extras at that
	 * moment, so a caller that reuses an object after starting a screen (the cart clears its list)
	 * does not change what the screen received.
	 */
	@Before
	public void copyExtrasOnStart() {
		ShadowInstrumentation.getInstrumentation().addMonitor(new Instrumentation.ActivityMonitor() {
			@Override
			public Instrumentation.ActivityResult onStartActivity(Intent intent) {
				Bundle extras = intent.getExtras();
				for (String key : extras == null ? new java.util.HashSet<String>() : extras.keySet()) {
					Object v = extras.get(key);
					if (v instanceof Serializable && !(v instanceof String) && !(v instanceof Number)) {
						try {
							ByteArrayOutputStream bytes = new ByteArrayOutputStream();
							try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
								out.writeObject(v);
							}
							intent.putExtra(key, (Serializable) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject());
						} catch (Exception e) {
							throw new RuntimeException(e);
						}
					}
				}
				return null;
			}
		});
	}

	/** Logs the seed user in through the server and stores the session the way the login screen does. */
	protected void login() {
		user = login("test", "123456");
	}

	/** A request of the logged-in user straight to the server (setup and checks); returns the envelope. */
	protected JsonObject call(String url, String... kv) {
		String[] all = new String[kv.length + 2];
		all[0] = "sid";
		all[1] = user.getSession();
		System.arraycopy(kv, 0, all, 2, kv.length);
		return post(url, all);
	}


	/** Puts a row in the user's cart straight through the server (setup). */
	protected void cart(String pid, String setmeal, String delivery, int num) {
		JsonObject r = call("user/addCart", "pid", pid, "setmeal", setmeal, "delivery_type", delivery, "num", "" + num);
		assertEquals(r.toString(), 1, r.get("status").getAsInt());
	}

	/** Submits a new cart row of this product as an order set straight through the server (setup); returns the set id. */
	protected String order(String pid, String delivery, int num, String payType, String... more) {
		cart(pid, "", delivery, num);
		String id = null;
		for (com.google.gson.JsonElement g : call("user/productCartList").getAsJsonArray("data")) {
			for (com.google.gson.JsonElement r : g.getAsJsonObject().getAsJsonArray("list")) {
				id = pid.equals(r.getAsJsonObject().get("pid").getAsString()) ? r.getAsJsonObject().get("id").getAsString() : id;
			}
		}
		String[] kv = new String[more.length + 4];
		kv[0] = "ids";
		kv[1] = "[{\"id\":" + id + ",\"num\":" + num + "}]";
		kv[2] = "pay_type";
		kv[3] = payType;
		System.arraycopy(more, 0, kv, 4, more.length);
		JsonObject r = call("user/submitOrder", kv);
		assertEquals(r.toString(), 1, r.get("status").getAsInt());
		return r.getAsJsonObject("data").get("orderid").getAsString();
	}

	/** Opens the cart as the personal center does, checks out all its rows and opens the checkout. */
	protected MyShopListActivity toCheckout() {
		MyShopCartActivity cart = launch(MyShopCartActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyShopCartActivity.class));
		waitUntil(() -> !"0.00".equals(text(cart, R.id.tv_total)));
		click(cart, R.id.btn_shop_cart_finish);
		MyShopListActivity order = next(cart);
		waitUntil(() -> text(order, R.id.tv_balance_point).startsWith("可用积分"));
		return order;
	}

	/** Waits for the screen that the given one starts, then opens it as AppTest.follow does. */
	protected <T extends Activity> T next(Activity from) {
		waitStarted(from);
		return follow(from);
	}

	/** The user comes back to a screen: it pauses and resumes as under a closed screen. */
	protected void back(Activity a) {
		controllers.get(a).pause().resume();
		idle();
	}

	/** Hands the result of a finished screen to the one that started it for a result. */
	protected void result(Activity caller, Activity finished) {
		assertTrue(finished.isFinishing());
		Intent request = shadowOf(caller).getNextStartedActivityForResult().intent;
		shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		idle();
	}

	/** Runs pending main-thread work, frames included. */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	/** The shown views with this id under the root (or in any window when root is null). */
	protected static List<View> views(View root, int id) {
		List<View> out = new ArrayList<>();
		if (root == null) {
			for (View w : WindowManagerGlobal.getInstance().getWindowViews()) {
				collect(w, id, out);
			}
		} else {
			collect(root, id, out);
		}
		return out;
	}

	private static void collect(View v, int id, List<View> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v.getId() == id) {
			out.add(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), id, out);
			}
		}
	}

	/** The n-th shown view with this id on the screen (after a layout pass). */
	protected static View view(Activity a, int id, int n) {
		idle();
		List<View> found = views(a.getWindow().getDecorView(), id);
		assertTrue("no view #" + n + " of " + a.getResources().getResourceEntryName(id), found.size() > n);
		return found.get(n);
	}

	/** Clicks the n-th shown view with this id, e.g. a button in a list row. */
	protected static void tap(Activity a, int id, int n) {
		view(a, id, n).performClick();
		idle();
	}

	/** The texts of the shown views with this id on the screen, in layout order. */
	protected static List<String> texts(Activity a, int id) {
		idle();
		List<String> out = new ArrayList<>();
		for (View v : views(a.getWindow().getDecorView(), id)) {
			out.add(((TextView) v).getText().toString());
		}
		return out;
	}

	/** Waits until an alert dialog shows this title or message. */
	protected static void dialogSays(String text) {
		waitUntil(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && (text.equals(String.valueOf(shadowOf(d).getTitle()))
					|| text.equals(String.valueOf(shadowOf(d).getMessage())));
		});
	}

	/** The last shown view with this id in any window (popups included). */
	protected static View inWindows(int id) {
		idle();
		List<View> found = views(null, id);
		assertTrue("no shown view " + id, !found.isEmpty());
		return found.get(found.size() - 1);
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
		idle();
	}

	/** The latest alert dialog, which must be showing. */
	protected static AlertDialog dialog() {
		idle();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("no dialog", d);
		assertTrue("dialog not showing", d.isShowing());
		return d;
	}

	/** Presses a button (e.g. DialogInterface.BUTTON_POSITIVE) of the latest alert dialog. */
	protected static void press(int which) {
		AlertDialog d = dialog();
		d.getButton(which).performClick();
		idle();
	}

	protected static void confirm() {
		press(DialogInterface.BUTTON_POSITIVE);
	}

	/** Picks an item of the latest list dialog. */
	protected static void pick(int item) {
		shadowOf(dialog()).clickOnItem(item);
		idle();
	}

	/** Waits until the latest toast says this. */
	protected static void toast(String text) {
		waitUntil(() -> text.equals(lastToast()));
		assertEquals(text, lastToast());
	}

	protected static String str(int resId) {
		return RuntimeEnvironment.getApplication().getString(resId);
	}
}
