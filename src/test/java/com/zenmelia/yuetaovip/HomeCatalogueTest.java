/*
 * Drives the home screen, the city list, keyword search, the attribute, category, recent and
 * barcode product lists against the local shop server that AppTest holds in its server field. Each
 * test opens screens by clicking, reads the intent they start, then opens that intent with follow
 * or launch. Screens fill from server requests, so checks poll with waitUntil on adapter contents,
 * toasts or dialogs instead of reading them at once. Some tests first change the server's data
 * through CatalogueFixture, and preferences set by one screen, such as the chosen city, carry over
 * to the next start.
 */
package com.zenmelia.yuetaovip;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.zenmelia.yuetaovip.obj.ClassifyObj;
import com.zenmelia.yuetaovip.obj.HomeProductObj;
import com.zenmelia.yuetaovip.obj.TUserObj;
import com.zenmelia.yuetaovip.ui.LoadingActivity;
import com.zenmelia.yuetaovip.ui.MainActivity;
import com.zenmelia.yuetaovip.ui.account.AccountActivity;
import com.zenmelia.yuetaovip.ui.homefragment.BannerDetatilsActivity;
import com.zenmelia.yuetaovip.ui.homefragment.CityListActivity;
import com.zenmelia.yuetaovip.ui.more.MoreActivity;
import com.zenmelia.yuetaovip.ui.personalcenter.PersonalCenterActivity;
import com.zenmelia.yuetaovip.ui.product.ActsActivity;
import com.zenmelia.yuetaovip.ui.product.ProductActivity;
import com.zenmelia.yuetaovip.ui.product.ProductSeeActivity;
import com.zenmelia.yuetaovip.ui.product.SellerDetailActivity;
import com.zenmelia.yuetaovip.ui.qrcode.CaptureActivity;
import com.zenmelia.yuetaovip.util.PreferencesUtil;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import shopserver.CatalogueFixture;
import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home, the city choice, keyword search and the product lists. */
public class HomeCatalogueTest extends AppTest {

	// ---- helpers shared with ProductTest ----

	static Context ctx() {
		// The Robolectric application context; intents and preference reads that need no screen
		// are built against it.
		return RuntimeEnvironment.getApplication();
	}

	/** A later launch (guide already seen): the splash opens the home after 2 s. */
	static MainActivity home() {
		// With isFirst false the splash skips the guide; idling 2100 ms moves the clock past the
		// splash's 2 s delay with a 100 ms margin, so its start of the home is already queued when
		// openHome follows it.
		PreferencesUtil.setPreferences(ctx(), "isFirst", false);
		LoadingActivity splash = StartTest.start();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		return StartTest.openHome(splash);
	}

	/** Logs the seed user in through the server and stores it as the app's login does. */
	static TUserObj login() {
		// Delegates to the two-argument login with the seed credentials; nothing is kept in a
		// field, so callers use the returned user.
		return login("test", "123456");
	}

	/** Product names shown by an adapter view (grid or list of HomeProductObj). */
	static List<String> names(Adapter a) {
		List<String> out = new ArrayList<>();
		// The null check in the loop condition turns an adapter that is not set yet into an empty
		// list, so waitNames keeps polling instead of throwing; items that are not HomeProductObj
		// are skipped.
		for (int i = 0; a != null && i < a.getCount(); i++) {
			Object o = a.getItem(i);
			if (o instanceof HomeProductObj) {
				out.add(((HomeProductObj) o).getPname());
			}
		}
		return out;
	}

	static Adapter adapter(View v) {
		// A pull-to-refresh wrapper is not itself an AdapterView, so it is unwrapped to its inner
		// grid or list first; any other non-AdapterView fails the cast.
		if (v instanceof PullToRefreshAdapterViewBase) {
			v = ((PullToRefreshAdapterViewBase<?>) v).getRefreshableView();
		}
		return ((AdapterView<?>) v).getAdapter();
	}

	/** Waits until the adapter view lists exactly these product names. */
	static void waitNames(View v, String... expected) {
		List<String> want = Arrays.asList(expected);
		// The comparison is exact and ordered: a missing, extra or reordered name keeps the wait
		// going.
		waitUntil(() -> want.equals(names(adapter(v))));
	}

	/** Waits until the adapter view holds n rows (header rows of a pull list not counted). */
	static void waitCount(View v, int n) {
		// The adapter null check comes first because count dereferences the adapter without a
		// guard.
		waitUntil(() -> adapter(v) != null && count(v) == n);
	}

	static int count(View v) {
		Adapter a = adapter(v);
		// A ListView with headers or footers wraps its adapter in HeaderViewListAdapter, whose
		// count includes them; e.g. 12 reported with one header and one footer gives 10 data rows.
		int headers = a instanceof android.widget.HeaderViewListAdapter
				? ((android.widget.HeaderViewListAdapter) a).getHeadersCount() + ((android.widget.HeaderViewListAdapter) a).getFootersCount() : 0;
		return a.getCount() - headers;
	}

	/** A pull-to-refresh list pulled down (true) or up (false): the listener its screen registered. */
	@SuppressWarnings({"unchecked", "rawtypes"})
	static void pull(Activity a, int id, boolean down) {
		// The screen itself is cast to the listener, so this only works where the activity
		// registered itself; the callback runs directly, with no gesture and no idle, so callers
		// wait for the result afterwards.
		PullToRefreshBase v = (PullToRefreshBase) a.findViewById(id);
		PullToRefreshBase.OnRefreshListener2 l = (PullToRefreshBase.OnRefreshListener2) a;
		if (down) {
			l.onPullDownToRefresh(v);
		} else {
			l.onPullUpToRefresh(v);
		}
	}

	/** A finger dragged vertically by dy px over the view (down, moves, up). */
	static void drag(View v, int dy) {
		long t = SystemClock.uptimeMillis();
		// A downward drag starts 10 px below the top, an upward one 10 px above the bottom; e.g.
		// dy -600 on a 1000 px view starts at y 990, moves through 840, 690, 540 and 390, and
		// lifts at 390.
		int x = 50, y = dy > 0 ? 10 : v.getHeight() - 10;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 4; i++) {
			// Four moves 10 ms apart give the view a continuous drag rather than one jump between
			// down and up.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 4, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y + dy, 0));
		// Runs main-looper work already due without advancing the clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void clickItem(AdapterView<?> list, int position) {
		// getChildAt takes an index among laid-out rows, so the adapter position is shifted by the
		// first visible position.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The showing alert that is not a progress dialog, or null. */
	static AlertDialog alert() {
		// ProgressDialog is a subclass of AlertDialog, so it is excluded explicitly; otherwise a
		// loading spinner would count as an alert. The first showing match wins.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing()) {
				return (AlertDialog) d;
			}
		}
		return null;
	}

	static String started(Activity a) {
		Intent i = shadowOf(a).peekNextStartedActivity();
		// Peeking leaves the intent queued, so a later follow or getNextStartedActivity still gets
		// it; null when nothing started or the intent names no component.
		return i == null || i.getComponent() == null ? null : i.getComponent().getClassName();
	}

	static void waitToast(String text) {
		// Replaces the wait's timeout failure with one that names the toast actually shown last.
		try {
			waitUntil(() -> text.equals(lastToast()));
		} catch (AssertionError e) {
			throw new AssertionError("toast " + lastToast() + ", not " + text);
		}
	}

	// ---- home ----

	@Test
	public void homeShowsTheFirstCitySiteItsBannersAndIndexAdsThatOpenTheirScreens() {
		MainActivity main = home();
		// The first site is city id 1, kept under the preference key "id".
		assertEquals("杭州站", text(main, R.id.tv_left));
		assertEquals(1, PreferencesUtil.getIntPreferences(main, "id", 0));
		LinearLayout dots = (LinearLayout) main.findViewById(R.id.ll_dots);
		// One dot per banner of that city.
		waitUntil(() -> dots.getChildCount() == 2);
		ViewGroup pager = (ViewGroup) main.findViewById(R.id.bp_ad);
		waitUntil(() -> pager.getChildCount() > 0);
		// of the two city-1 banners only the one with content opens its page
		int opened = 0;
		for (int i = 0; i < pager.getChildCount(); i++) {
			pager.getChildAt(i).performClick();
			Intent next = shadowOf(main).getNextStartedActivity();
			// getNextStartedActivity consumes the intent, so each iteration sees only what its own
			// click started; null means that banner started nothing.
			if (next != null) {
				opened++;
				BannerDetatilsActivity detail = launch(BannerDetatilsActivity.class, next);
				WebView web = (WebView) detail.findViewById(R.id.wv_webView);
				assertEquals("<h3>西湖美食节</h3><p>全场满100减10。</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
			}
		}
		// At least one banner opened a page and at least one did not.
		assertTrue(opened > 0 && opened < pager.getChildCount());
		// index ads: the first opens shop 1's page, whose header comes through the location client
		LinearLayout ads = (LinearLayout) main.findViewById(R.id.ll_dzbanner);
		waitUntil(() -> ads.getChildCount() == 2);
		ads.getChildAt(1).findViewById(R.id.iv_dzbanner).performClick();
		// Peeked, not taken, so follow can still open the seller page from the same intent.
		assertEquals("3", shadowOf(main).peekNextStartedActivity().getStringExtra("data"));
		SellerDetailActivity seller = follow(main);
		waitUntil(() -> "湖滨服饰".equals(text(seller, R.id.tv_name)));
		// Once the seller name is shown, no alert other than a progress dialog is left open.
		assertNull(alert());
	}

	@Test
	public void homeAttributesAndCategoryPopupOpenTheirProductLists() {
		MainActivity main = home();
		View pic1 = main.findViewById(R.id.iv_pic1);
		// A click before the listener is attached would do nothing, so the test waits until the
		// home has wired it.
		waitUntil(pic1::hasOnClickListeners);
		pic1.performClick();
		Intent i = shadowOf(main).peekNextStartedActivity();
		// Flag 5 is what the first home picture passes to the product list.
		assertEquals(5, i.getIntExtra("flag", 0));
		ProductSeeActivity attr = follow(main);
		// attribute 1 and its children 11, 12
		View grid = attr.findViewById(R.id.gv_recent);
		waitNames(grid, "葱包桧", "西湖藕粉", "薯片", "纯棉T恤");
		ListView filters = (ListView) attr.findViewById(R.id.lv_shaixuan);
		waitUntil(() -> filters.getAdapter() != null && filters.getAdapter().getCount() == 3);
		click(attr, R.id.iv_right);
		// The right icon opens the filter panel; picking a filter row hides it again.
		assertEquals(View.VISIBLE, attr.findViewById(R.id.ll_shaixuan).getVisibility());
		clickItem(filters, 1); // 本周新品
		assertEquals(View.GONE, attr.findViewById(R.id.ll_shaixuan).getVisibility());
		waitNames(grid, "葱包桧", "薯片");
		clickItem(filters, 0); // 全部
		waitNames(grid, "葱包桧", "西湖藕粉", "薯片", "纯棉T恤");

		click(main, R.id.ll_classify);
		// The category popup is reached through the application's latest popup window; its
		// subcategory list shares the same root view.
		ListView cats = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.lv_class);
		ListView subs = (ListView) cats.getRootView().findViewById(R.id.lv_classify);
		waitUntil(() -> cats.getAdapter() != null && cats.getAdapter().getCount() == 3);
		clickItem(cats, 1); // 生活
		// Picking a category fills the subcategory list at once, with no wait needed.
		assertEquals(2, subs.getAdapter().getCount());
		clickItem(subs, 1); // 零食
		i = shadowOf(main).peekNextStartedActivity();
		// The extra key is spelled "classfiy" as the screens use it.
		assertEquals("22", i.getStringExtra("classfiy"));
		ProductSeeActivity cat = follow(main);
		waitNames(cat.findViewById(R.id.gv_recent), "薯片");
		// closed and reopened, the popup lists the first category's subcategories again, and they open
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
		click(main, R.id.ll_classify);
		// The wait passes only once the reopened popup shows the first category's subcategories
		// again.
		waitUntil(() -> "小吃".equals(((ClassifyObj) subs.getAdapter().getItem(0)).getCat()));
		clickItem(subs, 1); // 饮品
		// The second subcategory of the first category carries id 12, where the second of category
		// 1 carried 22.
		assertEquals("12", shadowOf(main).peekNextStartedActivity().getStringExtra("classfiy"));
	}

	@Test
	public void homeProductsRefreshOnPullDownAndPageOnPullUpUntilAnEmptyPage() {
		CatalogueFixture.copyProduct(server, "9", 3); // city 1: 12 products, 10 a page
		MainActivity main = home();
		GridView grid = (GridView) main.findViewById(R.id.gv_home);
		View pull = main.findViewById(R.id.listview);
		ScrollView sv = (ScrollView) main.findViewById(R.id.sv_mscrollView);
		waitCount(grid, 10);
		// The large offset clamps to the bottom of the outer scroll view, so the upward drag on
		// the list reads as a pull-up.
		sv.scrollTo(0, 100000);
		drag(pull, -600);
		waitCount(grid, 12);
		// The three copies of product 9 land at positions 9 to 11, their names suffixed 1 to 3.
		assertEquals(Arrays.asList("修身牛仔裤 1", "修身牛仔裤 2", "修身牛仔裤 3"), names(grid.getAdapter()).subList(9, 12));
		sv.scrollTo(0, 100000);
		drag(pull, -600);
		waitToast(main.getString(R.string.no_data));
		// A GridView adapter has no header rows, so its raw count is the product count.
		assertEquals(12, grid.getAdapter().getCount());
		sv.scrollTo(0, 0);
		// Back at the top, a downward drag refreshes to the first page of 10.
		drag(pull, 600);
		waitCount(grid, 10);
		// a cell that showed 葱包桧's two corner badges, reused for 西湖藕粉 (none), shows none
		View cell = grid.getAdapter().getView(0, null, grid);
		assertEquals(View.VISIBLE, cell.findViewById(R.id.iv_rightImg2).getVisibility());
		cell = grid.getAdapter().getView(1, cell, grid);
		assertEquals("西湖藕粉", ((TextView) cell.findViewById(R.id.tv_name)).getText().toString());
		assertEquals(View.GONE, cell.findViewById(R.id.iv_rightImg1).getVisibility());
		assertEquals(View.GONE, cell.findViewById(R.id.iv_rightImg2).getVisibility());
		// a product opens its page
		grid.performItemClick(null, 4, 0);
		Intent p = shadowOf(main).getNextStartedActivity();
		assertEquals(ProductActivity.class.getName(), p.getComponent().getClassName());
		assertEquals("5", p.getStringExtra("productId"));
	}

	@Test
	public void homePromptsAnUpdateOnlyWhenTheServerOffersAnotherVersion() {
		// The server now reports version 1.1, so the home sees another version and prompts.
		CatalogueFixture.offerVersion(server, "1.1");
		MainActivity main = home();
		waitUntil(() -> alert() != null);
		AlertDialog d = alert();
		assertEquals(main.getString(R.string.ytw_hint_update), shadowOf(d).getMessage().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent view = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The positive button opens a VIEW intent at the server's download path on local port
		// 8765.
		assertEquals("http://127.0.0.1:8765/app/download", view.getDataString());
	}

	@Test
	public void leftMenuOpensMapAccountsActivitiesAndMore() {
		MainActivity main = home();
		View menu = main.findViewById(R.id.ll_commercial);
		// The menu entry stays hidden until the left side is shown, and the side arrow then shows
		// the thin right chevron.
		assertFalse(menu.isShown());
		click(main, R.id.ll_showleft);
		assertTrue(menu.isShown());
		assertEquals(R.drawable.chevron_thin_right, shadowOf(((android.widget.ImageView) main.findViewById(R.id.iv_slid)).getDrawable()).getCreatedFromResId());
		click(main, R.id.ll_commercial);
		Intent a = shadowOf(main).getNextStartedActivity();
		assertEquals(AccountActivity.class.getName(), a.getComponent().getClassName());
		assertEquals(main.getString(R.string.compass), String.valueOf(a.getCharSequenceExtra("data")));
		click(main, R.id.ll_acts);
		assertEquals(ActsActivity.class.getName(), started(main));
		// Taking the Acts intent off the queue lets started report the More screen next.
		shadowOf(main).getNextStartedActivity();
		click(main, R.id.ll_more);
		assertEquals(MoreActivity.class.getName(), started(main));
	}

	// ---- city choice ----

	@Test
	public void pickingACityStoresItAndReloadsItsBannersAndProducts() {
		MainActivity main = home();
		GridView grid = (GridView) main.findViewById(R.id.gv_home);
		click(main, R.id.ll_left);
		CityListActivity cities = follow(main);
		ListView list = (ListView) cities.findViewById(R.id.lv_citylist);
		waitUntil(() -> list.getAdapter().getCount() == 2);
		// Picking the second city finishes the list and writes both the city name and id 2 to
		// preferences.
		clickItem(list, 1);
		assertTrue(cities.isFinishing());
		assertEquals("宁波站", text(main, R.id.tv_left));
		assertEquals("宁波站", PreferencesUtil.getStringPreferences(main, "cityname"));
		assertEquals(2, PreferencesUtil.getIntPreferences(main, "id", 0));
		waitNames(grid, "海鲜拼盘");
		LinearLayout dots = (LinearLayout) main.findViewById(R.id.ll_dots);
		// City 2 has a single banner, so the dots shrink to one.
		waitUntil(() -> dots.getChildCount() == 1);
		// the next start keeps the stored city
		MainActivity again = home();
		assertEquals("宁波站", text(again, R.id.tv_left));
		waitNames(again.findViewById(R.id.gv_home), "海鲜拼盘");
		LinearLayout againDots = (LinearLayout) again.findViewById(R.id.ll_dots);
		waitUntil(() -> againDots.getChildCount() == 1); // and loads its banners
	}

	// ---- keyword search ----

	@Test
	public void keywordSearchRefusesAnEmptyKeywordAndListsMatchingProducts() {
		MainActivity main = home();
		EditText box = (EditText) main.findViewById(R.id.et_search);
		click(main, R.id.iv_search);
		// The search icon with an empty box toasts; the keyboard search action with an empty box
		// starts nothing.
		assertEquals("请输入搜索关键字", lastToast());
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertNull(shadowOf(main).peekNextStartedActivity());
		box.setText("西湖");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Intent i = shadowOf(main).peekNextStartedActivity();
		assertEquals("西湖", i.getStringExtra("keyword"));
		ProductSeeActivity list = follow(main);
		assertEquals(main.getString(R.string.productlist), text(list, R.id.tv_title));
		// Both products whose names contain the keyword are listed, in the server's order.
		waitNames(list.findViewById(R.id.gv_recent), "西湖藕粉", "西湖双人套餐");
		click(main, R.id.iv_clear);
		assertEquals("", box.getText().toString());
	}

	// ---- product lists ----

	@Test
	public void productListPagesBothWaysAndRollsBackAFailedPage() throws Exception {
		// Eleven copies of product 1 make the keyword match 12 products: 10 on the first page and
		// 2 on the second.
		CatalogueFixture.copyProduct(server, "1", 11);
		Intent in = new Intent(ctx(), ProductSeeActivity.class).putExtra("keyword", "葱包桧").putExtra("flag", 2);
		ProductSeeActivity list = launch(ProductSeeActivity.class, in);
		View grid = list.findViewById(R.id.gv_recent);
		waitCount(grid, 10);
		pull(list, R.id.gv_recent, false);
		waitCount(grid, 12);
		pull(list, R.id.gv_recent, false);
		waitToast(list.getString(R.string.no_data));
		assertEquals(12, count(grid));
		pull(list, R.id.gv_recent, true);
		waitCount(grid, 10);
		// the server is gone: the failed page is rolled back, so the next pull asks for page 2 again
		server.stop();
		pull(list, R.id.gv_recent, false);
		waitToast("网络连接失败");
		assertEquals(10, count(grid));
		// A fresh server on the default port gets the copies again before it starts, so page 2
		// returns the same rows.
		server = new ShopServer(ShopServer.DEFAULT_PORT);
		CatalogueFixture.copyProduct(server, "1", 11);
		server.start();
		pull(list, R.id.gv_recent, false);
		waitCount(grid, 12);
		((GridView) ((PullToRefreshAdapterViewBase<?>) grid).getRefreshableView()).performItemClick(null, 11, 0);
		assertEquals("1-11", shadowOf(list).getNextStartedActivity().getStringExtra("productId"));
	}

	@Test
	public void recentBrowsingListsTheLoggedInUsersViewedProductsNewestFirst() throws Exception {
		login();
		// Product 5 is viewed before product 1, so newest first puts product 1's name ahead.
		for (String id : new String[] {"5", "1"}) {
			ProductActivity p = launch(ProductActivity.class, new Intent(ctx(), ProductActivity.class).putExtra("productId", id));
			// Each product page must finish loading before the next one opens.
			waitUntil(() -> !text(p, R.id.tv_name).isEmpty());
		}
		MainActivity main = home();
		click(main, R.id.iv_personal_details);
		PersonalCenterActivity center = follow(main);
		click(center, R.id.rl_recent_scan);
		ProductSeeActivity recent = follow(center);
		assertEquals(recent.getString(R.string.recent_browser), text(recent, R.id.tv_title));
		waitNames(recent.findViewById(R.id.gv_recent), "葱包桧", "洗衣液");
	}

	@Test
	public void aScannedBarcodeListsItsProduct() {
		MainActivity main = home();
		click(main, R.id.iv_right);
		CaptureActivity capture = follow(main);
		// The camera is opened only to read the preview size used for frames, then released.
		android.hardware.Camera camera = android.hardware.Camera.open();
		android.hardware.Camera.Size size = camera.getParameters().getPreviewSize();
		camera.release();
		// The code spans the full frame width and half its height.
		BitMatrix code = new Code128Writer().encode("6901234567005", BarcodeFormat.CODE_128, size.width, size.height / 2);
		// A YUV 4:2:0 preview frame holds width times height luminance bytes plus half as many
		// chroma bytes, hence the factor 3/2.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(frame, (byte) 255);
		for (int y = 0; y < code.getHeight(); y++) {
			for (int x = 0; x < code.getWidth(); x++) {
				if (code.get(x, y)) {
					// Dark bars go only into the luminance plane, shifted down by a quarter of the
					// height to centre the code; e.g. a 480-row frame gets the code on rows 120 to
					// 359.
					frame[(y + size.height / 4) * size.width + x] = 0;
				}
			}
		}
		// The frame is handed straight to the screen's preview callback, with no camera attached.
		capture.onPreviewFrame(frame, null);
		Intent i = shadowOf(capture).peekNextStartedActivity();
		// Flag 4 is what a scan passes to the product list.
		assertEquals(4, i.getIntExtra("flag", 0));
		ProductSeeActivity list = follow(capture);
		waitNames(list.findViewById(R.id.gv_recent), "洗衣液");
	}
}
