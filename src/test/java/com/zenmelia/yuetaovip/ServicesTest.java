/*
 * Drives the app's service screens under Robolectric. Each test opens a screen, acts on its views,
 * popups or dialogs, and drains the main looper so that posted work runs. It then checks toasts,
 * started intents, web view html, map markers, notifications or recorded share params. Small
 * static helpers wrap the repeated steps: opening the home screen, reading a view from the latest
 * popup, clicking and idling, reading loaded html, reading marker icons and names, and building
 * camera frames. One test sets a system property, clearing it in a finally block, and then stops
 * the server before its last steps.
 */
package com.zenmelia.yuetaovip;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.google.gson.JsonArray;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.zenmelia.yuetaovip.finals.OtherFinals;
import com.zenmelia.yuetaovip.ui.MainActivity;
import com.zenmelia.yuetaovip.ui.account.AccountActivity;
import com.zenmelia.yuetaovip.ui.more.AboutActivity;
import com.zenmelia.yuetaovip.ui.more.HelpActivity;
import com.zenmelia.yuetaovip.ui.more.MoreActivity;
import com.zenmelia.yuetaovip.ui.personalcenter.RegisterActivity;
import com.zenmelia.yuetaovip.ui.product.ProductActivity;
import com.zenmelia.yuetaovip.ui.product.ProductSeeActivity;
import com.zenmelia.yuetaovip.ui.product.SellerDetailActivity;
import com.zenmelia.yuetaovip.ui.qrcode.CaptureActivity;
import com.zenmelia.yuetaovip.ui.share.ShareMsgActivity;
import com.zenmelia.yuetaovip.ui.share.ShareOptionDialog;
import com.zenmelia.yuetaovip.ui.user.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Content pages, More, the map of shops, sharing, scanning, customer service and exit, each opened
 * from the screen the app opens it from, against the shop server replacement.
 */
public class ServicesTest extends AppTest {

	/**
	 * The Robolectric application, used as the context for intents, package info and the
	 * notification service.
	 */
	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	static MainActivity main() {
		MainActivity main = launch(MainActivity.class, new Intent(app(), MainActivity.class));
		// Draining the main looper lets the work the home screen posts while starting run before
		// any test clicks on it.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	static View popupView(int id) {
		// Fails unless the newest popup is showing, so a lookup cannot read a view from a
		// dismissed popup. The id is searched only inside that popup's content view.
		PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pw.isShowing());
		return pw.getContentView().findViewById(id);
	}

	static void tap(View v) {
		v.performClick();
		// Idling after the click runs whatever the click posted, such as a dialog dismissal or a
		// reload, before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The html a content page put in its web view, once it has. */
	static String page(android.app.Activity a) {
		WebView wv = (WebView) a.findViewById(R.id.wv_webView);
		// The page fills its web view asynchronously, so this waits until a loadDataWithBaseURL
		// call has been recorded. Only the data of the last such call is returned.
		waitUntil(() -> shadowOf(wv).getLastLoadDataWithBaseURL() != null);
		return shadowOf(wv).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void contentPagesShowTheServersAboutHelpAndRegistrationRules() {
		MainActivity main = main();
		click(main, R.id.ll_more);
		MoreActivity more = follow(main);
		click(more, R.id.ll_about);
		assertTrue(page(follow(more)).contains("<h3>关于我们</h3><p>本地生活购物平台，汇集身边好店。</p>"));
		click(more, R.id.ll_help);
		HelpActivity help = follow(more);
		assertTrue(page(help).contains("<h3>帮助中心</h3>"));
		assertEquals(help.getString(R.string.help), text(help, R.id.tv_title));

		// The registration screen is launched directly rather than reached by navigation. Its
		// rules button leads to the shared web view screen.
		RegisterActivity register = launch(RegisterActivity.class, new Intent(app(), RegisterActivity.class));
		click(register, R.id.btn_rules);
		WebViewActivity rules = follow(register);
		assertTrue(page(rules).contains("<h3>用户注册协议</h3>"));
	}

	@Test
	public void withTheServerDownAContentPageShowsTheErrorAndFarFromShopsTheMapShowsNone() {
		MainActivity main = main();
		// With the yuetaovip.lat property set to 39.9, the map must toast no_data and show zero
		// markers. The finally block clears the property so later steps and tests see the default
		// location.
		System.setProperty("yuetaovip.lat", "39.9");
		try {
			click(main, R.id.ll_commercial);
			AccountActivity account = follow(main);
			waitUntil(() -> account.getString(R.string.no_data).equals(lastToast()));
			assertEquals(0, ((MapView) account.findViewById(R.id.bmapView)).getMap().getMarkers().size());
		} finally {
			System.clearProperty("yuetaovip.lat");
		}
		// Stopping the server makes the next content request fail. The toast record is reset so
		// the wait below cannot match an earlier toast.
		server.stop();
		org.robolectric.shadows.ShadowToast.reset();
		click(main, R.id.ll_more);
		MoreActivity more = follow(main);
		click(more, R.id.ll_about);
		AboutActivity about = follow(more);
		waitUntil(() -> "网络连接失败".equals(lastToast()));
		// After a failed load the web view must never have received html, so the last
		// loadDataWithBaseURL record stays null.
		assertNull(shadowOf((WebView) about.findViewById(R.id.wv_webView)).getLastLoadDataWithBaseURL());
	}

	@Test
	public void moreShowsTheVersionAndClearsThePictureCacheOnlyAfterAConfirm() throws Exception {
		MainActivity main = main();
		click(main, R.id.ll_more);
		MoreActivity more = follow(main);
		// The version row must equal the package's versionName, and that name is also pinned to
		// 1.0.
		assertEquals(app().getPackageManager().getPackageInfo(app().getPackageName(), 0).versionName,
				text(more, R.id.tv_versions));
		assertEquals("1.0", text(more, R.id.tv_versions));
		click(more, R.id.ll_about);
		// getNextStartedActivity consumes the intent, so each row's check sees only the intent its
		// own click started.
		assertEquals(AboutActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
		click(more, R.id.ll_help);
		assertEquals(HelpActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());

		File cached = new File(OtherFinals.DIR_CACHE, "picture.png");
		cached.getParentFile().mkdirs();
		// A file is placed in the picture cache directory so that its deletion can be observed.
		// createNewFile returns false for a file left from an earlier run, hence the exists
		// fallback.
		assertTrue(cached.createNewFile() || cached.exists());
		click(more, R.id.ll_buffer);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(more.getString(R.string.buffer_hint), shadowOf(ask).getMessage().toString());
		// Pressing the negative button must leave the file in place, so nothing is deleted before
		// a confirm.
		tap(ask.getButton(DialogInterface.BUTTON_NEGATIVE));
		assertTrue(cached.exists());
		click(more, R.id.ll_buffer);
		// Confirming with the positive button deletes the file and toasts the success text.
		tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		assertFalse(cached.exists());
		assertEquals("清除缓存成功", lastToast());
	}

	/** The drawable of a marker's icon (the Baidu stand-in keeps it as a resource id). */
	static int icon(Marker m) throws Exception {
		// Reads the private mIcon field of the marker, then the private mResId field of the object
		// it holds. The result is the drawable id the marker was built with; a missing field
		// throws NoSuchFieldException.
		Field f = Marker.class.getDeclaredField("mIcon");
		f.setAccessible(true);
		Object d = f.get(m);
		Field id = d.getClass().getDeclaredField("mResId");
		id.setAccessible(true);
		return id.getInt(d);
	}

	/** Shop ids of the markers, read through the marker's panel. */
	static String names(AccountActivity a, BaiduMap map) {
		// Clicks each marker in list order and reads the name the panel shows after that click,
		// joining the names with commas. No markers give an empty string; three give "a,b,c".
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < map.getMarkers().size(); i++) {
			map.performMarkerClick(i);
			sb.append(i == 0 ? "" : ",").append(text(a, R.id.tv_name));
		}
		return sb.toString();
	}

	/** Opens a drop-down of the map screen and picks its item; returns the drop-down's list. */
	static ListView choose(AccountActivity a, int dropDown, int item) {
		click(a, dropDown);
		// The latest popup's content view is taken to be the ListView itself. performItemClick
		// with a null view passes the item as position and 0 as id, and idling then runs the work
		// the selection posted.
		ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		list.performItemClick(null, item, 0);
		shadowOf(Looper.getMainLooper()).idle();
		return list;
	}

	@Test
	public void mapShowsNearbyShopsByTypeWithFiltersAndAMarkerOpensTheSeller() throws Exception {
		MainActivity main = main();
		click(main, R.id.ll_commercial);
		// a radius picked on the new screen before the first fix (1000米, as by default) waits for it
		ActivityController<AccountActivity> opening = Robolectric.buildActivity(AccountActivity.class,
				shadowOf(main).getNextStartedActivity()).create();
		AccountActivity account = opening.get();
		account.findViewById(R.id.ll_type2).performClick();
		((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView())
				.performItemClick(null, 2, 0);
		// Finishing the lifecycle after the pick checks that the early choice is kept and applied
		// once the fix comes in.
		opening.start().postCreate(null).resume().visible();
		assertEquals("商家指南针", text(account, R.id.tv_title));
		BaiduMap map = ((MapView) account.findViewById(R.id.bmapView)).getMap();
		// around 30.2741,120.1551 (the stand-in's fix) within 1000 m: shops 1 (97 m), 2 and 3
		waitUntil(() -> map.getMarkers().size() == 3);
		List<Marker> ms = map.getMarkers();
		// Marker icons follow the shop types in the order the markers were added: eating,
		// shopping, relaxation.
		assertEquals(Arrays.asList(R.drawable.icon_poi_eat, R.drawable.icon_poi_shoping, R.drawable.icon_poi_relaxation),
				Arrays.asList(icon(ms.get(0)), icon(ms.get(1)), icon(ms.get(2))));
		// The first marker sits at its shop's own coordinates, compared within 1e-9 degrees.
		assertEquals(30.2745, ms.get(0).getPosition().latitude, 1e-9);
		assertEquals(120.156, ms.get(0).getPosition().longitude, 1e-9);
		assertEquals("西湖小吃坊,武林生活超市,湖滨服饰", names(account, map));

		// VIP only: shops 1 and 3
		CheckBox vip = (CheckBox) account.findViewById(R.id.ctv_type3);
		tap(vip);
		assertTrue(vip.isChecked());
		waitUntil(() -> map.getMarkers().size() == 2);
		assertEquals("西湖小吃坊,湖滨服饰", names(account, map));
		// within 500 m: shop 1
		choose(account, R.id.ll_type2, 1);
		assertEquals("500米", text(account, R.id.tv_type2));
		waitUntil(() -> map.getMarkers().size() == 1);
		// Unchecking VIP while keeping the 500 m radius brings back two markers, so the two
		// filters apply independently.
		tap(vip);
		waitUntil(() -> map.getMarkers().size() == 2);
		// the category list from the server; 超市 (type 2) leaves shop 2
		ListView cats = choose(account, R.id.ll_type1, 1);
		// The category drop-down holds 5 entries loaded from the server, and position 1 is 超市.
		assertEquals(5, cats.getAdapter().getCount());
		assertEquals("超市", text(account, R.id.tv_type1));
		waitUntil(() -> map.getMarkers().size() == 1);
		assertEquals(R.drawable.icon_poi_shoping, icon(map.getMarkers().get(0)));

		// The same query goes straight to the server with the filters now in effect: type 2, 500
		// m, not VIP. The expected distance text is therefore the server's own dis value plus an m
		// suffix.
		JsonArray found = PickupMessageTest.post("user/getYuetaoShopList", "type", "2", "dis", "500", "lat", "30.2741",
				"lng", "120.1551", "isvip", "0").getAsJsonArray("data");
		map.performMarkerClick(0);
		assertEquals(View.VISIBLE, account.findViewById(R.id.ll_rate).getVisibility());
		assertEquals("武林生活超市", text(account, R.id.tv_name));
		assertEquals("杭州市拱墅区武林路20号", text(account, R.id.tv_address));
		assertEquals(found.get(0).getAsJsonObject().get("dis").getAsString() + "m", text(account, R.id.tv_distance));
		click(account, R.id.ll_rate);
		// peekNextStartedActivity leaves the intent queued, so follow can still open the seller
		// screen afterwards.
		Intent seller = shadowOf(account).peekNextStartedActivity();
		assertEquals(SellerDetailActivity.class.getName(), seller.getComponent().getClassName());
		// The seller screen receives the shop id "2" as the serializable extra named data.
		assertEquals("2", seller.getSerializableExtra("data"));
		follow(account);
	}

	/** The share notification (fixed id) of the product page, or null. */
	static String notice() {
		// Reads the notification posted under one fixed id and returns its title, or null when
		// none is showing. String.valueOf turns a missing title into the text "null", not null.
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		android.app.Notification n = shadowOf(nm).getNotification(165191050);
		return n == null ? null : String.valueOf(n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE));
	}

	@Test
	public void productSharesToWechatFriendsMomentsAndWeiboWithANotification() {
		Intent open = new Intent(app(), ProductActivity.class);
		open.putExtra("productId", "1");
		ProductActivity product = launch(ProductActivity.class, open);
		waitUntil(() -> "葱包桧".equals(text(product, R.id.tv_name)));
		String url = "http://127.0.0.1:8765/share/product?id=1";
		int[] entries = {R.id.ll_wxhy, R.id.ll_wxpyq, R.id.ll_xlwb};
		String[] platforms = {Wechat.NAME, WechatMoments.NAME, SinaWeibo.NAME};
		// Each pass opens the share popup from the right title icon, picks one target, checks its
		// params and notification, then cancels the popup.
		for (int i = 0; i < 3; i++) {
			Platform plat = ShareSDK.getPlatform(product, platforms[i]);
			// Clearing lastShared first means a value left by an earlier share cannot satisfy the
			// text assertion.
			plat.lastShared = null;
			click(product, R.id.iv_right);
			View entry = popupView(entries[i]);
			entry.performClick();
			// share() records its params at once, so the text can be checked before idling. The
			// completion callback is only posted to the main looper.
			assertEquals("我在越淘网看到个不错到东西，大家赶紧来围观下哦" + url, plat.lastShared.text);
			// Before the posted completion runs, the notification reads sharing.
			assertEquals(product.getString(R.string.sharing), notice());
			shadowOf(Looper.getMainLooper()).idle();
			// WeChat shares report success; a Weibo share shows none
			assertEquals(product.getString(i == 2 ? R.string.sharing : R.string.ShareSuccess), notice());
			// The notification must be gone after the delay, and idling 2100 ms moves past it.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
			assertNull(notice());
			popupView(R.id.tv_sharecancel).performClick();
		}
		// After the loop, the WeChat friends share carried the product url and the moments share
		// used the product name as title.
		assertEquals(url, ShareSDK.getPlatform(product, Wechat.NAME).lastShared.url);
		assertEquals("葱包桧", ShareSDK.getPlatform(product, WechatMoments.NAME).lastShared.title);
	}

	@Test
	public void moresShareRowOpensTheChooserWhoseEditorSharesTheText() {
		MainActivity main = main();
		click(main, R.id.ll_more);
		MoreActivity more = follow(main);
		click(more, R.id.ll_share);
		ShareOptionDialog dialog = follow(more);
		click(dialog, R.id.btn_wechatmoments);
		// The chooser closes itself as soon as a target is picked.
		assertTrue(dialog.isFinishing());
		ShareMsgActivity editor = follow(dialog);
		EditText content = (EditText) editor.findViewById(R.id.et_share_content);
		assertEquals("", content.getText().toString());
		// Whitespace-only text counts as empty, and sending it toasts share_null_content.
		content.setText("  ");
		click(editor, R.id.btn_share_send);
		assertEquals(editor.getString(R.string.share_null_content), lastToast());
		Platform moments = ShareSDK.getPlatform(editor, WechatMoments.NAME);
		// lastShared is cleared so only the send below can set it.
		moments.lastShared = null;
		content.setText("快来看看");
		click(editor, R.id.btn_share_send);
		assertEquals("快来看看", moments.lastShared.text);
		assertEquals(editor.getString(R.string.app_name), moments.lastShared.title);
		assertEquals(editor.getString(R.string.ShareSuccess), lastToast());
		assertTrue(editor.isFinishing());

		click(more, R.id.ll_share);
		ShareOptionDialog again = follow(more);
		// Cancel closes the chooser without starting any screen.
		click(again, R.id.btn_cancel);
		assertTrue(again.isFinishing());
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	/** An NV21 preview frame of the camera's preview size showing this Code 128 bar code (or blank). */
	static byte[] frame(Camera camera, String code) throws Exception {
		// Builds an NV21 buffer: width×height luma bytes followed by width×height/2 interleaved
		// chroma bytes, with neutral chroma 0x80 and light luma 0xF0. A Code 128 symbol, three
		// quarters of the width and a third of the height, is drawn centred with dark luma 0x10.
		// For a 640×480 preview the buffer is 460800 bytes. A matrix of the requested 480×160 size
		// is then placed at left 80, top 160.
		Camera.Size size = camera.getParameters().getPreviewSize();
		byte[] nv21 = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(nv21, (byte) 0x80);
		Arrays.fill(nv21, 0, size.width * size.height, (byte) 0xF0);
		if (code != null) {
			BitMatrix m = new MultiFormatWriter().encode(code, BarcodeFormat.CODE_128, size.width * 3 / 4, size.height / 3);
			int left = (size.width - m.getWidth()) / 2, top = (size.height - m.getHeight()) / 2;
			for (int y = 0; y < m.getHeight(); y++) {
				for (int x = 0; x < m.getWidth(); x++) {
					if (m.get(x, y)) {
						// Only the luma plane is written, so the chroma bytes stay neutral.
						nv21[(top + y) * size.width + left + x] = 0x10;
					}
				}
			}
		}
		return nv21;
	}

	@Test
	public void scanningABarcodeOpensTheProductsWithThatBarcode() throws Exception {
		MainActivity main = main();
		click(main, R.id.iv_right);
		CaptureActivity capture = follow(main);
		// The camera comes from the private camera field, because the preview callback must run on
		// the object the activity opened.
		Field f = CaptureActivity.class.getDeclaredField("camera");
		f.setAccessible(true);
		Camera camera = (Camera) f.get(capture);
		assertTrue(shadowOf(camera).isPreviewing());
		// a frame with no code: keep scanning
		shadowOf(camera).invokePreviewCallback(frame(camera, null));
		assertNull(shadowOf(capture).peekNextStartedActivity());
		assertFalse(capture.isFinishing());
		// A frame carrying the code ends scanning. The screen finishes and starts the product list
		// with flag 4 and the decoded digits as capture.
		shadowOf(camera).invokePreviewCallback(frame(camera, "6901234567001"));
		assertTrue(capture.isFinishing());
		Intent next = shadowOf(capture).peekNextStartedActivity();
		assertEquals(4, next.getIntExtra("flag", 0));
		assertEquals("6901234567001", next.getStringExtra("capture"));
		ProductSeeActivity list = follow(capture);
		PullToRefreshGridView grid = (PullToRefreshGridView) list.findViewById(R.id.gv_recent);
		// The list loads asynchronously; exactly one product, id 1, matches the barcode.
		waitUntil(() -> grid.getRefreshableView().getAdapter().getCount() == 1);
		assertEquals("1", ((com.zenmelia.yuetaovip.obj.HomeProductObj) grid.getRefreshableView().getAdapter().getItem(0)).getId());
	}

	@Test
	public void onlineServiceAndHotlineOpenTheirIntents() {
		MainActivity main = main();
		click(main, R.id.iv_service);
		// Both entries sit in the same service popup. Each click starts one intent, which
		// getNextStartedActivity consumes in turn.
		popupView(R.id.tv_online_customer).performClick();
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http", web.getData().getScheme());
		assertEquals("m.53kf.com", web.getData().getHost());
		popupView(R.id.tv_telephone).performClick();
		Intent call = shadowOf(main).getNextStartedActivity();
		// The hotline uses ACTION_CALL, which places the call directly instead of opening the
		// dialer.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0000-00000000", call.getDataString());
	}

	static void back(MainActivity main) {
		// Sends the back key straight to onKeyDown and requires it to report the key as handled.
		// Idling then runs its toast and timers.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void twoBackPressesWithinTwoSecondsCloseEveryScreenOnePressShowsTheHint() throws Exception {
		MainActivity main = main();
		click(main, R.id.ll_more);
		MoreActivity more = follow(main);
		click(more, R.id.ll_about);
		AboutActivity about = follow(more);
		String hint = main.getString(R.string.pressAgain);
		// A first press only toasts the hint, and no screen finishes.
		back(main);
		assertEquals(hint, lastToast());
		assertFalse(main.isFinishing() || more.isFinishing() || about.isFinishing());
		// a second press after more than 2 s only shows the hint again
		Thread.sleep(2100);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		// Resetting the toast record makes the next assertion see only the toast from the next
		// press.
		org.robolectric.shadows.ShadowToast.reset();
		back(main);
		assertEquals(hint, lastToast());
		assertFalse(main.isFinishing() || more.isFinishing());
		// This press follows the previous one at once, within 2 s, so it closes the screens above
		// the home.
		back(main);
		assertTrue(more.isFinishing());
		assertTrue(about.isFinishing());
		// The last broadcast sent must be the finish-all action.
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		Intent finishAll = sent.get(sent.size() - 1);
		assertEquals(BaseActivity.ACTION_FINISH_ALL, finishAll.getAction());
		// Android hands a receiver the activity that registered it as its context, Robolectric the
		// ContextImpl: deliver it to the home's own receiver as Android does
		Field f = MainActivity.class.getDeclaredField("broadcast");
		f.setAccessible(true);
		android.content.BroadcastReceiver receiver = (android.content.BroadcastReceiver) f.get(main);
		// The home's private receiver must be registered for that intent before it is invoked by
		// hand with main as its context.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(finishAll).contains(receiver));
		receiver.onReceive(main, finishAll);
		assertTrue(main.isFinishing());
	}
}
