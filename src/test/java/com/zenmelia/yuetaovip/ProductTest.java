/*
 * Covers the product page and the detail, comment and seller screens it links to, the quick-buy
 * dialog opened from a grid's buy button, and the activity list and detail, all loaded from the
 * local shop server. Screens are reached as a user would reach them, through the home grid or a
 * button. follow takes the screen a click started, while waitUntil, waitCount, waitNames and
 * waitToast poll until background loads land. Some tests hold back or drop AsyncTask work by
 * overriding ShadowPausedAsyncTask's executor, and each override is cleared with null before the
 * test goes on. One test stops the shared server field and replaces it.
 */
package com.zenmelia.yuetaovip;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.zenmelia.yuetaovip.obj.ActObj;
import com.zenmelia.yuetaovip.obj.CommentObj;
import com.zenmelia.yuetaovip.ui.MainActivity;
import com.zenmelia.yuetaovip.ui.personalcenter.QLoginActivity;
import com.zenmelia.yuetaovip.ui.product.ActDetailActivity;
import com.zenmelia.yuetaovip.ui.product.ActsActivity;
import com.zenmelia.yuetaovip.ui.product.DetailIntroductionActivity;
import com.zenmelia.yuetaovip.ui.product.MyShopCartActivity;
import com.zenmelia.yuetaovip.ui.product.ProductActivity;
import com.zenmelia.yuetaovip.ui.product.ProductCommentsActivity;
import com.zenmelia.yuetaovip.ui.product.ProductDetatilDialog;
import com.zenmelia.yuetaovip.ui.product.SellerDetailActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import shopserver.CatalogueFixture;
import shopserver.ShopServer;

import static com.zenmelia.yuetaovip.HomeCatalogueTest.adapter;
import static com.zenmelia.yuetaovip.HomeCatalogueTest.alert;
import static com.zenmelia.yuetaovip.HomeCatalogueTest.clickItem;
import static com.zenmelia.yuetaovip.HomeCatalogueTest.count;
import static com.zenmelia.yuetaovip.HomeCatalogueTest.home;
import static com.zenmelia.yuetaovip.HomeCatalogueTest.pull;
import static com.zenmelia.yuetaovip.HomeCatalogueTest.started;
import static com.zenmelia.yuetaovip.HomeCatalogueTest.waitCount;
import static com.zenmelia.yuetaovip.HomeCatalogueTest.waitNames;
import static com.zenmelia.yuetaovip.HomeCatalogueTest.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The product page and its linked screens, the quick-buy dialog, activities. */
public class ProductTest extends AppTest {

	/** Opens product n of the home grid (0-based) as a tap on it does. */
	static ProductActivity openFromHome(int position) {
		MainActivity main = home();
		((GridView) main.findViewById(R.id.gv_home)).performItemClick(null, position, 0);
		ProductActivity p = follow(main);
		// A filled-in name means the product reply has arrived. Idling afterwards lets the spec
		// rows and other posted work finish before the caller inspects them.
		waitUntil(() -> !text(p, R.id.tv_name).isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
		return p;
	}

	/** Picks item i of spec row r on a product page or dialog. */
	static void pickSpec(android.app.Activity a, int r, int i) {
		LinearLayout rows = (LinearLayout) a.findViewById(R.id.ll_spec);
		// Each spec row holds its options in the myviewgroup adapter view, and option i is clicked
		// by position.
		AdapterView<?> grid = (AdapterView<?>) rows.getChildAt(r).findViewById(R.id.myviewgroup);
		grid.performItemClick(null, i, 0);
	}

	@Test
	public void anUnknownProductComesBackAsAFailureWithTheServersText() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductActivity.class).putExtra("productId", "999");
		ProductActivity p = launch(ProductActivity.class, intent);
		// Product id 999 is not in the catalogue, so the server's message appears as a toast and
		// the page stays empty.
		waitToast("商品不存在");
		assertEquals("", text(p, R.id.tv_name));
	}

	@Test
	public void productPageShowsPicturesDeliveryActivityAndPriceAndStockPerSpecCombination() {
		ProductActivity p = openFromHome(1); // 西湖藕粉: weight x flavor, activity limit 2
		assertEquals("西湖藕粉", text(p, R.id.tv_name));
		assertEquals(1000, ((ViewPager) p.findViewById(R.id.bp_head)).getAdapter().getCount()); // 2 pictures, wrapping
		assertEquals("14.00", text(p, R.id.tv_price));
		assertEquals("￥20.00", text(p, R.id.tv_oldline));
		// 65 is the stock of every combination together: 250g gives 30 + 0 and 500g gives 20 + 15.
		assertEquals("65", text(p, R.id.tv_amount));
		assertEquals("5", text(p, R.id.tv_grade));
		assertEquals("本商品参与限时抢购活动", text(p, R.id.tv_activity_name));
		assertEquals("截止日期：2099-12-31 23:59:59", text(p, R.id.tv_end_date));
		assertEquals("西湖小吃坊", text(p, R.id.tv_shop_name));
		assertEquals("自提", text(p, R.id.tv_ps1));
		assertEquals("越淘配送", text(p, R.id.tv_ps2));
		// Self-pickup starts selected and the third delivery option is hidden. Choosing the second
		// option deselects the first.
		assertTrue(p.findViewById(R.id.tv_ps1).isSelected());
		assertEquals(View.GONE, p.findViewById(R.id.tv_ps3).getVisibility());
		click(p, R.id.tv_ps2);
		assertTrue(p.findViewById(R.id.tv_ps2).isSelected() && !p.findViewById(R.id.tv_ps1).isSelected());
		assertEquals(2, ((LinearLayout) p.findViewById(R.id.ll_spec)).getChildCount());
		pickSpec(p, 0, 1); // 500g: 20 + 15 in stock
		// Picking 500g alone sums its two flavours, 20 + 15 = 35. The price stays at the base
		// until both specs are chosen.
		waitUntil(() -> "35".equals(text(p, R.id.tv_amount)));
		assertEquals("14.00", text(p, R.id.tv_price));
		pickSpec(p, 1, 1); // 500g 原味
		waitUntil(() -> "25.00".equals(text(p, R.id.tv_price)));
		assertEquals("15", text(p, R.id.tv_amount));
		assertEquals("￥35.00", text(p, R.id.tv_oldline));
		pickSpec(p, 0, 0); // 250g 原味: none left
		waitUntil(() -> "0".equals(text(p, R.id.tv_amount)));
		// With no stock, the add button shows goods_number instead of raising the count.
		click(p, R.id.iv_add);
		assertEquals(p.getString(R.string.goods_number), lastToast());
		pickSpec(p, 1, 0); // 250g 桂花: 30 in stock, but the activity allows 2
		waitUntil(() -> "30".equals(text(p, R.id.tv_amount)));
		assertEquals("15.00", text(p, R.id.tv_price));
		// The activity limit of 2 wins over the stock of 30: the second add is refused with the
		// limit toast, and the count stays at 2.
		click(p, R.id.iv_add);
		assertEquals("2", text(p, R.id.et_count));
		click(p, R.id.iv_add);
		assertEquals("2", text(p, R.id.et_count));
		assertEquals("活动商品每人限购2件", lastToast());
		click(p, R.id.iv_min);
		click(p, R.id.iv_min);
		assertEquals("1", text(p, R.id.et_count));
		// not logged in: buying opens the login
		click(p, R.id.btn_buy);
		assertEquals(QLoginActivity.class.getName(), started(p));
	}

	@Test
	public void productPageOpensItsDetailPagedCommentsAndSeller() throws Exception {
		CatalogueFixture.addComments(server, "1", 12); // 14 comments on 葱包桧
		ProductActivity p = openFromHome(0);
		// 69 / 14 is about 4.93, which shows with one decimal as 4.9.
		assertEquals("4.9", text(p, R.id.tv_grade)); // (5 + 4 + 12 x 5) / 14
		click(p, R.id.ll_details);
		DetailIntroductionActivity detail = follow(p);
		WebView web = (WebView) detail.findViewById(R.id.tv_detail);
		waitUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		// The detail HTML reaches the WebView through loadDataWithBaseURL, so the shadow's last
		// call holds it as sent.
		assertEquals("<p>葱包桧：精选好物，品质保证。</p><img src=\"detail_1.png\"/>", shadowOf(web).getLastLoadDataWithBaseURL().data);

		click(p, R.id.ll_comments);
		ProductCommentsActivity comments = follow(p);
		View list = comments.findViewById(R.id.lv_coments);
		waitCount(list, 10);
		// Index 0 is the header, so item 1 is the newest comment, number 12 of the added ones.
		assertEquals("评论12", ((CommentObj) adapter(list).getItem(1)).getCon()); // newest first, after the header
		// a failed load rolls the page back: the next pull asks for page 2 again
		server.stop();
		pull(comments, R.id.lv_coments, false);
		waitToast("网络连接失败");
		// The new server starts without the added comments, so they are added again before it
		// starts on the port the app uses.
		server = new ShopServer(ShopServer.DEFAULT_PORT);
		CatalogueFixture.addComments(server, "1", 12);
		server.start();
		// so does cancelling the loading dialog (its request held back until then)
		ShadowPausedAsyncTask.overrideExecutor(r -> {
		});
		pull(comments, R.id.lv_coments, false);
		ShadowDialog.getLatestDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowPausedAsyncTask.overrideExecutor(null);
		// With the executor restored, this pull asks for page 2 again and brings the list to all
		// 14.
		pull(comments, R.id.lv_coments, false);
		waitCount(list, 14);
		assertEquals("分量足，就是排队有点久。", ((CommentObj) adapter(list).getItem(13)).getCon());
		pull(comments, R.id.lv_coments, false);
		waitToast(comments.getString(R.string.no_data));
		assertEquals(14, count(list));
		// A pull-down refresh goes back to page 1 and replaces the 14 with the first 10.
		pull(comments, R.id.lv_coments, true);
		waitCount(list, 10);

		// the grid pulled before the categories are in (requests held until then) loads the first one
		List<Runnable> held = new ArrayList<>();
		// Tasks are collected instead of run, so the grid pull and the seller screen's own loads
		// all wait. They are then run on the real pool in the order they were queued.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		click(p, R.id.ll_log);
		SellerDetailActivity seller = follow(p);
		pull(seller, R.id.gv_seller_detail, true);
		ShadowPausedAsyncTask.overrideExecutor(null);
		held.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
		waitUntil(() -> "西湖小吃坊".equals(text(seller, R.id.tv_name)));
		assertEquals("0571-88000001", text(seller, R.id.tv_seller_phone));
		assertEquals("杭州市上城区湖滨路1号", text(seller, R.id.tv_seller_address));
		assertEquals("会员9.5折", text(seller, R.id.tv_seller_discount));
		// The distance is parsed as an int, so it must be plain digits.
		assertTrue(Integer.parseInt(text(seller, R.id.tv_distance)) < 200); // about 100 m from the location client's fix
		waitUntil(() -> !text(seller, R.id.tv_1).isEmpty()); // the categories come in a reply of their own
		assertEquals("首页推荐", text(seller, R.id.tv_1));
		assertEquals("招牌小吃", text(seller, R.id.tv_2));
		assertEquals("特色饮品", text(seller, R.id.tv_3));
		View goods = seller.findViewById(R.id.gv_seller_detail);
		waitNames(goods, "葱包桧", "西湖藕粉", "西湖双人套餐", "龙井茶饮");
		// Choosing the third category selects its tab and reloads the grid with only its two
		// products.
		click(seller, R.id.ll_3);
		assertTrue(seller.findViewById(R.id.tv_3).isSelected());
		waitNames(goods, "西湖藕粉", "龙井茶饮");
	}

	@Test
	public void quickBuyDialogFromAProductGridPricesSpecsAndAddsToTheCart() throws Exception {
		// Stock -1 makes the product unlimited, so the dialog hides its stock line.
		CatalogueFixture.stock(server, "1", -1); // 葱包桧: unlimited, no specs
		MainActivity main = home();
		GridView grid = (GridView) main.findViewById(R.id.gv_home);
		// More than 7 laid-out children are needed because child 7 is used below.
		waitUntil(() -> grid.getChildCount() > 7);
		grid.getChildAt(0).findViewById(R.id.tv_buy).performClick();
		ProductDetatilDialog unlimited = follow(main);
		waitUntil(() -> "葱包桧".equals(text(unlimited, R.id.tv_name)));
		assertEquals(View.GONE, unlimited.findViewById(R.id.ll_amount).getVisibility());
		click(unlimited, R.id.iv_add);
		assertEquals("2", text(unlimited, R.id.et_count));
		grid.getChildAt(7).findViewById(R.id.tv_buy).performClick(); // 纯棉T恤: colour x size
		Intent i = shadowOf(main).peekNextStartedActivity();
		// The picture URL comes from the grid row and is handed to the dialog in the pic extra.
		assertEquals("http://127.0.0.1:8765/img/p8.png", i.getStringExtra("pic"));
		ProductDetatilDialog d = follow(main);
		waitUntil(() -> "纯棉T恤".equals(text(d, R.id.tv_name)));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("79.00", text(d, R.id.tv_price));
		assertEquals("(库存: 23)", text(d, R.id.tv_amount));
		assertEquals("越淘配送", text(d, R.id.tv_ps3));
		click(d, R.id.tv_add); // not logged in
		assertEquals(QLoginActivity.class.getName(), started(d));
		// The dialog stays open across the login, and the later add succeeds once the user is
		// stored.
		HomeCatalogueTest.login();
		pickSpec(d, 0, 1);
		pickSpec(d, 1, 1); // 黑色 L: none left
		waitUntil(() -> "(库存: 0)".equals(text(d, R.id.tv_amount)));
		click(d, R.id.tv_add);
		// Zero stock refuses the add with goods_number, as it does on the product page.
		assertEquals(d.getString(R.string.goods_number), lastToast());
		pickSpec(d, 1, 0); // 黑色 M
		waitUntil(() -> "(库存: 23)".equals(text(d, R.id.tv_amount)));
		assertEquals("89.00", text(d, R.id.tv_price));
		click(d, R.id.tv_add);
		waitToast("已加入购物车");
		// After the cart toast, a dialog asks whether to go to the cart. Its positive button opens
		// MyShopCartActivity and finishes the quick-buy dialog.
		waitUntil(() -> alert() != null);
		AlertDialog ask = alert();
		assertEquals(d.getString(R.string.go_shopcat), shadowOf(ask).getTitle().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MyShopCartActivity.class.getName(), started(d));
		assertTrue(d.isFinishing());
	}

	@Test
	public void activitiesListPagesAndOneShowsItsProducts() {
		MainActivity main = home();
		click(main, R.id.iv_act);
		ActsActivity acts = follow(main);
		View list = acts.findViewById(R.id.lv_activities);
		waitCount(list, 3);
		assertEquals("限时抢购", ((ActObj) adapter(list).getItem(1)).getTitle());
		// a row that showed an ended activity (gray), reused for the running one, is orange again
		ListAdapter rows = (ListAdapter) adapter(list);
		// Row 2 is the ended activity, drawn in gray. Passing that row back as the convertView for
		// row 1 checks that the adapter resets the colour for a running activity.
		View row = rows.getView(2, null, null);
		assertEquals("春季特惠", ((TextView) row.findViewById(R.id.tv_activity_item_tips)).getText().toString());
		assertEquals(Color.GRAY, ((TextView) row.findViewById(R.id.tv_activity_item_state)).getCurrentTextColor());
		row = rows.getView(1, row, null);
		assertEquals(acts.getResources().getColor(R.color.tff9246),
				((TextView) row.findViewById(R.id.tv_activity_item_state)).getCurrentTextColor());
		// All three rows fit one page, so a pull-up only brings the no-data toast and keeps 3
		// rows.
		pull(acts, R.id.lv_activities, false);
		waitToast(acts.getString(R.string.no_data));
		assertEquals(3, count(list));
		pull(acts, R.id.lv_activities, true);
		shadowOf(Looper.getMainLooper()).idle();
		clickItem(((com.handmark.pulltorefresh.library.PullToRefreshListView) list).getRefreshableView(), 1);
		// Position 1 of the refreshable view opens the activity checked above as adapter item 1.
		ActDetailActivity act = follow(acts);
		assertEquals("限时抢购", text(act, R.id.tv_activity_tips));
		assertEquals("2020-01-01 00:00:00~2099-12-31 23:59:59", text(act, R.id.tv_activity_date));
		assertEquals(act.getString(R.string.in_progress), text(act, R.id.tv_activity_state));
		WebView web = (WebView) act.findViewById(R.id.web_activity_info);
		assertEquals("<p>精选商品限时特价，每人限购2件。</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
		GridView grid = (GridView) act.findViewById(R.id.act_gv);
		waitNames(grid, "西湖藕粉", "薯片");
		grid.performItemClick(null, 1, 0);
		ProductActivity p = follow(act);
		waitUntil(() -> "薯片".equals(text(p, R.id.tv_name)));
		// When the product page was opened from an activity, tapping the activity name finishes
		// the page and returns to that activity instead of opening another.
		click(p, R.id.tv_activity_name); // opened from the activity: back to it
		assertTrue(p.isFinishing());
	}
}
