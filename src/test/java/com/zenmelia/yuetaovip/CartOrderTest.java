/*
 * Exercises the shopping flow end to end against the local shop server. It covers the product page
 * and quick-buy dialog choosing specs and delivery, the cart's quantities and selection, and the
 * checkout's sums, payments and points. It also covers the order lists, refunds, QR code, order
 * detail and reviews. Each test logs in and seeds the state it needs with direct server calls
 * (cart, address, order). It then drives the screens with clicks and typed text and checks both
 * the drawn views and the server's answers. Screens opened from another are picked up with next(),
 * so the click that starts one must come first. spec() and waitText() hold until an asynchronous
 * price or text has arrived.
 */
package com.zenmelia.yuetaovip;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;
import android.widget.GridView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.zenmelia.yuetaovip.ui.order.OrderAllListActivity;
import com.zenmelia.yuetaovip.ui.order.OrderDetailActivity;
import com.zenmelia.yuetaovip.ui.order.OrderListActivity;
import com.zenmelia.yuetaovip.ui.order.ReplyAndEvaluateActivity;
import com.zenmelia.yuetaovip.ui.product.PayActivity;
import com.zenmelia.yuetaovip.ui.product.PublishedReviewActivity;
import com.zenmelia.yuetaovip.ui.product.MyShopCartActivity;
import com.zenmelia.yuetaovip.ui.product.MyShopListActivity;
import com.zenmelia.yuetaovip.ui.product.ProductActivity;
import com.zenmelia.yuetaovip.ui.product.ProductDetatilDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import shopserver.CatalogueFixture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cart, buying now and the checkout (MyShopListActivity). */
public class CartOrderTest extends CartTestBase {

	/**
	 * The address seeded by address(). The balance-payment test checks that the checkout shows it
	 * and treats it as inside the delivery area.
	 */
	static final String HANGZHOU = "杭州市西湖区文三路1号";

	/** The product page as the home grid opens it. */
	private ProductActivity product(String id, String name) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ProductActivity.class).putExtra("productId", id);
		ProductActivity p = launch(ProductActivity.class, i);
		// Waiting for the name means the spec rows are loaded before any spec() click reaches
		// them.
		waitUntil(() -> name.equals(AppTest.text(p, R.id.tv_name)));
		return p;
	}

	/** The quick-buy dialog as the home grid's buy button opens it. */
	private ProductDetatilDialog quickBuy(String id, String name) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ProductDetatilDialog.class)
				.putExtra("productId", id).putExtra("pic", "http://127.0.0.1:8765/img/p" + id + ".png");
		ProductDetatilDialog d = launch(ProductDetatilDialog.class, i);
		waitUntil(() -> name.equals(AppTest.text(d, R.id.tv_name)));
		return d;
	}

	/** Picks item n of spec row r and waits for the price of the choice. */
	static void spec(Activity a, int r, int n) {
		// Every spec row is a GridView with the same id, so r picks which of those views to use,
		// counted in layout order.
		GridView g = (GridView) view(a, R.id.myviewgroup, r);
		g.performItemClick(g.getChildAt(n), n, 0);
		// Running the looper delivers the click, but the price request may still be pending, so
		// callers follow with waitText.
		idle();
	}

	static void waitText(Activity a, int id, String text) {
		waitUntil(() -> text.equals(AppTest.text(a, id)));
	}

	private void address() {
		call("user/addAddress", "name", "张三", "mobile", "13811112222", "address", HANGZHOU);
	}

	/** total, freight, reduction, points cash and payable as the checkout shows them. */
	static String sums(MyShopListActivity o) {
		// The result reads, for example, "263.00 20.00 10.00 0.0 273.00": 263 + 20 freight − 10
		// reduction − 0 points = 273. Points cash shows as "0.0" until points are used.
		return String.join(" ", AppTest.text(o, R.id.tv_shop_list_total_count), AppTest.text(o, R.id.tv_shop_list_total_post),
				AppTest.text(o, R.id.tv_shop_list_reduce), AppTest.text(o, R.id.tv_shop_list_back),
				AppTest.text(o, R.id.tv_shop_list_actual_count));
	}

	private JsonObject me() {
		// The user's record on the server, read for the balance (pre_money) and the points
		// (integral).
		return call("user/detailInfo").getAsJsonObject("data");
	}

	@Test
	public void theProductPageAndTheQuickBuyDialogAddTheChosenSpecAndDeliveryToTheCartListedByShop() {
		login();
		ProductActivity p = product("2", "西湖藕粉");
		spec(p, 0, 1); // 500g
		spec(p, 1, 0); // 桂花: setmeal 23 at 26.00
		waitText(p, R.id.tv_price, "26.00");
		click(p, R.id.tv_ps2); // 越淘配送
		// Raises the count from 1 to 2.
		click(p, R.id.iv_add);
		assertEquals("2", AppTest.text(p, R.id.et_count));
		click(p, R.id.btn_add);
		dialogSays(str(R.string.go_shopcat));
		// Declines going to the cart, so the page stays and the dialog can add the second product.
		press(android.content.DialogInterface.BUTTON_NEGATIVE);

		ProductDetatilDialog d = quickBuy("8", "纯棉T恤");
		spec(d, 0, 1); // 黑色
		spec(d, 1, 0); // M: setmeal 83 at 89.00
		waitText(d, R.id.tv_price, "89.00");
		click(d, R.id.tv_ps2); // 商家配送
		click(d, R.id.tv_add);
		dialogSays(str(R.string.go_shopcat));
		confirm();
		MyShopCartActivity cart = next(d);
		waitText(cart, R.id.tv_total, "141.00"); // 2 x 26 + 89
		// Rows are grouped under their shop, in the order the products were added.
		assertEquals(Arrays.asList("西湖小吃坊", "湖滨服饰"), texts(cart, R.id.tv_shop_cart_f_name));
		assertEquals(Arrays.asList("越淘配送", "商家配送"), texts(cart, R.id.tv_shop_cart_f_method));
		assertEquals(Arrays.asList("西湖藕粉", "纯棉T恤"), texts(cart, R.id.tv_shop_cart_item_name));
		assertEquals(Arrays.asList("500g 桂花", "黑色 M"), texts(cart, R.id.tv_shop_cart_item_info));
		assertEquals(Arrays.asList("2", "1"), texts(cart, R.id.et_count));
	}

	@Test
	public void theCartChangesQuantitiesWithinStockDeletesRowsAndChecksOutTheSelectedRows() {
		login();
		cart("8", "83", "2", 4); // stock 5
		cart("1", "", "1", 2);
		cart("5", "", "2", 1);
		MyShopCartActivity cart = launch(MyShopCartActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyShopCartActivity.class));
		// 4 × 89.00 + 2 × 8.00 + 29.90 = 401.90.
		waitText(cart, R.id.tv_total, "401.90");
		tap(cart, R.id.iv_shop_cart_item_add, 0);
		// Row 0 goes from 4 to 5; the second tap is refused because 5 is the stock.
		tap(cart, R.id.iv_shop_cart_item_add, 0); // no further than the stock
		tap(cart, R.id.iv_shop_cart_item_min, 1);
		assertEquals(Arrays.asList("5", "1", "1"), texts(cart, R.id.et_count));
		// 5 × 89.00 + 1 × 8.00 + 29.90 = 482.90.
		assertEquals("482.90", AppTest.text(cart, R.id.tv_total));
		// Deletes the 29.90 row after the confirmation.
		tap(cart, R.id.iv_shop_cart_item_delete, 2);
		confirm();
		toast("删除成功");
		assertEquals(Arrays.asList("湖滨服饰", "西湖小吃坊"), texts(cart, R.id.tv_shop_cart_f_name));
		((CheckBox) view(cart, R.id.ck_shop_cart_item, 1)).performClick(); // leave 葱包桧 out
		idle();
		// With 葱包桧 unticked, only 5 × 89.00 = 445.00 is counted.
		assertEquals("445.00", AppTest.text(cart, R.id.tv_total));
		JsonArray groups = call("user/productCartList").getAsJsonArray("data");
		assertEquals(2, groups.size());
		// The server already holds 5, so quantity taps reach the server at once, not only at
		// checkout.
		assertEquals("5", groups.get(0).getAsJsonObject().getAsJsonArray("list").get(0).getAsJsonObject().get("num").getAsString());

		click(cart, R.id.btn_shop_cart_finish);
		MyShopListActivity order = next(cart);
		// Only the ticked row goes to the checkout.
		assertEquals(Arrays.asList("湖滨服饰"), texts(order, R.id.tv_list_cart_f_name));
		assertEquals(Arrays.asList("纯棉T恤"), texts(order, R.id.tv_shop_list_item_name));
		assertEquals(Arrays.asList("数量:5"), texts(order, R.id.et_count));
		// 445.00, no freight, 60.00 off, payable 385.00.
		assertEquals("445.00 0.00 60.00 0.0 385.00", sums(order)); // 200 off 30, twice
	}

	@Test
	public void buyNowGoesFromTheProductPageStraightToTheCheckout() {
		login();
		address();
		ProductActivity p = product("1", "葱包桧");
		click(p, R.id.tv_ps3); // 越淘配送: the shop's freight 8.00
		click(p, R.id.iv_add);
		click(p, R.id.btn_buy);
		MyShopListActivity order = next(p);
		waitText(order, R.id.tv_address_item_name, "张三");
		assertEquals(Arrays.asList("西湖小吃坊"), texts(order, R.id.tv_list_cart_f_name));
		assertEquals(Arrays.asList("越淘配送"), texts(order, R.id.tv_list_cart_f_method));
		assertEquals(Arrays.asList("数量:2"), texts(order, R.id.et_count));
		// 2 × 8.00 = 16.00, plus the shop's freight of 8.00, makes 24.00.
		assertEquals("16.00 8.00 0.00 0.0 24.00", sums(order));
	}

	@Test
	public void theCheckoutPaysByBalanceWithPointsAndARemarkAndOpensTheOrders() {
		login();
		address();
		cart("1", "", "3", 13); // 104.00 at 西湖小吃坊: 100 off 10, freight 8
		cart("9", "", "3", 1); // 159.00 at 湖滨服饰: freight 12
		MyShopListActivity order = toCheckout();
		waitUntil(() -> order.findViewById(R.id.iv_ok).getVisibility() == View.VISIBLE); // 杭州 is served
		assertEquals(HANGZHOU, AppTest.text(order, R.id.tv_address_item_loction));
		assertEquals(Arrays.asList("越淘配送", "越淘配送"), texts(order, R.id.tv_list_cart_f_method));
		// 104 + 159 = 263; freight 8 + 12 = 20; 10 off at the first shop; 263 + 20 − 10 = 273.
		assertEquals("263.00 20.00 10.00 0.0 273.00", sums(order));
		assertEquals("可用积分1000", AppTest.text(order, R.id.tv_balance_point));
		assertEquals(View.VISIBLE, order.findViewById(R.id.ll_yuyue).getVisibility()); // company pay allowed
		((CheckBox) order.findViewById(R.id.cb_use_point)).setChecked(true);
		// Ticking the box uses all 1000 points, taking 10.00 more off, so 273.00 falls to 263.00.
		waitText(order, R.id.tv_shop_list_back, "10.00"); // all 1000 points: 10 yuan
		assertEquals("1000", AppTest.text(order, R.id.et_use_point));
		assertEquals("263.00", AppTest.text(order, R.id.tv_shop_list_actual_count));
		type(order, R.id.et_attention, "请放门口");
		click(order, R.id.ll_save);
		click(order, R.id.btn_submit_list);
		dialogSays(str(R.string.ytw_hint_order));
		confirm();
		assertTrue(order.isFinishing());
		OrderListActivity list = next(order);
		assertEquals(str(R.string.wait_cost), AppTest.text(list, R.id.tv_title));
		waitUntil(() -> texts(list, R.id.tv_amount).size() == 2);
		// The first set: 104 + 8 − 10 reduction − 10 points = 92. The second: 159 + 12 = 171.
		assertEquals(Arrays.asList("￥92.00", "￥171.00"), texts(list, R.id.tv_amount)); // points off the first
		JsonObject me = me();
		// A balance of 500.00 less the 263.00 paid leaves 237.00.
		assertEquals("237.00", me.get("pre_money").getAsString());
		assertEquals("0", me.get("integral").getAsString());
		assertEquals(0, call("user/productCartList").getAsJsonArray("data").size());
		String code = call("user/userOrderList", "type", "2").getAsJsonArray("data").get(0).getAsJsonObject()
				.getAsJsonArray("list").get(0).getAsJsonObject().get("verify_code").getAsString();
		assertEquals("请放门口", call("user/orderDetail", "verify_code", code).getAsJsonObject("data").get("des").getAsString());
	}

	@Test
	public void checkoutRulesPaymentChoicePointsBalanceAndTheLongPressDelete() {
		login();
		address();
		// 4 × 159.00 + 12.00 freight = 648.00, more than the 500.00 balance.
		cart("9", "", "3", 4); // 636.00 and 12.00 freight, more than the balance
		cart("1", "", "1", 1);
		MyShopListActivity order = toCheckout();
		waitText(order, R.id.tv_address_item_name, "张三");
		click(order, R.id.btn_submit_list);
		// With no payment chosen, the submit is refused on the screen.
		assertEquals(str(R.string.select_pay), lastToast());
		// Selecting ll_save chooses the balance, which the server then refuses as too small.
		click(order, R.id.ll_save);
		click(order, R.id.btn_submit_list);
		toast("储值余额不足");
		assertNull(shadowOf(order).peekNextStartedActivity());

		// the long press on a row deletes it after a confirmation; the sums follow
		View row = view(order, R.id.tv_shop_list_item_name, 0);
		// Climbs from the name view to the row view held directly by the ExpandableListView, which
		// is the view given the long click.
		while (!(row.getParent() instanceof android.widget.ExpandableListView)) {
			row = (View) row.getParent();
		}
		row.performLongClick();
		dialogSays("确定删除此商品？");
		confirm();
		waitUntil(() -> texts(order, R.id.tv_shop_list_item_name).size() == 1);
		assertEquals(Arrays.asList("葱包桧"), texts(order, R.id.tv_shop_list_item_name));
		// Only 葱包桧 remains: 8.00, with no freight and no reduction.
		assertEquals("8.00 0.00 0.00 0.0 8.00", sums(order));

		// points worth more than the payable are refused on the screen
		((CheckBox) order.findViewById(R.id.cb_use_point)).setChecked(true);
		// The points are capped at what the payable is worth: 800 points cover the 8.00 exactly,
		// leaving 0.00.
		waitText(order, R.id.et_use_point, "800");
		waitText(order, R.id.tv_shop_list_actual_count, "0.00");
		type(order, R.id.et_use_point, "1000");
		// 1000 points are worth 10.00, more than the 8.00 payable, so the field is cleared and the
		// payable returns to 8.00.
		toast(str(R.string.money_error1));
		assertEquals("", AppTest.text(order, R.id.et_use_point));
		assertEquals("8.00", AppTest.text(order, R.id.tv_shop_list_actual_count));
	}

	@Test
	public void companyPayIsOfferedWhenAllowedAndPaysWithoutTheBalance() {
		login();
		cart("3", "", "1", 2); // group-buy set, picked up: no address needed
		MyShopListActivity order = toCheckout();
		waitUntil(() -> order.findViewById(R.id.ll_yuyue).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, order.findViewById(R.id.ll_shop_list_addressinfo).getVisibility());
		click(order, R.id.ll_yuyue);
		click(order, R.id.btn_submit_list);
		dialogSays(str(R.string.ytw_hint_order));
		confirm();
		next(order);
		// The balance is still the starting 500.00 because company pay does not draw on it.
		assertEquals("500.00", me().get("pre_money").getAsString());
		JsonObject set = call("user/userOrderList", "type", "2").getAsJsonArray("data").get(0).getAsJsonObject();
		assertEquals("1", set.get("is_paid").getAsString());
		assertEquals(3, set.get("header").getAsInt()); // a group-buy set
	}

	@Test
	public void stockAndActivityLimitsAreKeptOnTheProductPageTheDialogAndTheServer() {
		login();
		ProductActivity p = product("2", "西湖藕粉");
		spec(p, 0, 0);
		spec(p, 1, 1); // 250g 原味: none in stock
		waitText(p, R.id.tv_amount, "0");
		click(p, R.id.iv_add);
		assertEquals(str(R.string.goods_number), lastToast());
		click(p, R.id.btn_add);
		assertEquals(str(R.string.goods_number), lastToast());
		spec(p, 1, 0); // 250g 桂花: 30 in stock, but 2 a person in the running activity
		waitText(p, R.id.tv_amount, "30");
		click(p, R.id.iv_add);
		click(p, R.id.iv_add);
		// The third add is refused at the activity's limit of 2, so the count stays at 2.
		assertEquals("活动商品每人限购2件", lastToast());
		assertEquals("2", AppTest.text(p, R.id.et_count));

		ProductDetatilDialog d = quickBuy("6", "薯片"); // same activity, typed past the limit
		type(d, R.id.et_count, "3");
		click(d, R.id.tv_add);
		toast("活动商品每人限购2件");
		ProductDetatilDialog t = quickBuy("8", "纯棉T恤");
		spec(t, 0, 1);
		spec(t, 1, 0); // 黑色 M: 5 in stock
		waitText(t, R.id.tv_price, "89.00");
		// 6 is more than the 5 in stock.
		type(t, R.id.et_count, "6");
		click(t, R.id.tv_add);
		toast("纯棉T恤库存不足");
		type(t, R.id.et_count, "0");
		click(t, R.id.tv_add);
		// A count of 0 is refused on the screen before any request.
		assertEquals(str(R.string.buy_number), lastToast());
		// None of the refused attempts reached the cart on the server.
		assertEquals(0, call("user/productCartList").getAsJsonArray("data").size());
	}

	@Test
	public void withNothingSelectedTheCartShowsItsHintAndStaysPut() {
		login();
		cart("1", "", "1", 1);
		MyShopCartActivity cart = launch(MyShopCartActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyShopCartActivity.class));
		waitText(cart, R.id.tv_total, "8.00");
		((CheckBox) view(cart, R.id.ck_shop_cart_item, 0)).performClick();
		idle();
		assertEquals("0.00", AppTest.text(cart, R.id.tv_total));
		click(cart, R.id.btn_shop_cart_finish);
		assertEquals(str(R.string.no_item), lastToast());
		idle();
		assertNull(shadowOf(cart).peekNextStartedActivity());
		assertFalse(cart.isFinishing());
		// a checkout that the server refuses keeps the row that was left out in the cart
		cart("6", "", "1", 1); // 薯片: 200 in stock
		back(cart); // reloaded, all selected again
		waitUntil(() -> texts(cart, R.id.tv_shop_cart_item_name).size() == 2);
		// The row order is not assumed, so the 薯片 row is located by name.
		int chips = texts(cart, R.id.tv_shop_cart_item_name).indexOf("薯片");
		((CheckBox) view(cart, R.id.ck_shop_cart_item, 1 - chips)).performClick(); // 葱包桧 left out
		((EditText) view(cart, R.id.et_count, chips)).setText("300");
		// Typing 300, more than the 200 in stock, is refused as soon as it is entered.
		toast("薯片库存不足");
		// Clears the earlier toast, so the next check can only pass on the checkout's own refusal.
		ShadowToast.reset();
		click(cart, R.id.btn_shop_cart_finish);
		toast("薯片库存不足");
		// Redraws the rows, so the next assertion sees the cart as reloaded after the refusal,
		// with the unticked row still there.
		tap(cart, R.id.iv_shop_cart_item_add, chips); // the rows are drawn again
		assertEquals(Arrays.asList("葱包桧", "薯片"), texts(cart, R.id.tv_shop_cart_item_name));
	}

	// ---- orders and reviews ----

	private static HashMap<String, String> listData(String title, String key, String value) {
		// Builds the HashMap that the order lists read from their "data" extra: a title plus one
		// filter key.
		HashMap<String, String> m = new HashMap<>();
		m.put("titleName", title);
		m.put(key, value);
		return m;
	}

	/** OrderAllListActivity as the personal center opens it ("all": 0 every order, 1 unpaid). */
	private OrderAllListActivity allList(String all) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), OrderAllListActivity.class)
				.putExtra("data", listData(str("0".equals(all) ? R.string.all_order : R.string.wait_pay), "all", all));
		return launch(OrderAllListActivity.class, i);
	}

	/** OrderListActivity as the personal center opens it (type 2 to use, 3 refunding, 4 refunded). */
	private OrderListActivity typeList(String title, String type) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class)
				.putExtra("data", listData(title, "type", type));
		return launch(OrderListActivity.class, i);
	}

	static int groups(Activity a, int id) {
		// Counts the sets (groups) in a pulled list; each set is one group.
		return ((PullToRefreshExpandableListView) a.findViewById(id)).getRefreshableView().getExpandableListAdapter().getGroupCount();
	}

	@Test
	public void orderListsShowEachStatusPagedByTenSets() {
		login();
		String paid = null;
		// 11 paid sets plus one unpaid set makes 12, more than one page of 10.
		for (int i = 0; i < 11; i++) {
			paid = order("1", "1", 1, "1"); // paid by balance
		}
		String unpaid = order("4", "1", 2, "5"); // WeChat, not paid
		OrderAllListActivity all = allList("0");
		waitUntil(() -> groups(all, R.id.eplv_order_list) == 10);
		// The unpaid set is newest and heads the list.
		assertEquals("待支付批次:", texts(all, R.id.tv_setid).get(0)); // newest first
		assertEquals(unpaid, texts(all, R.id.tv_serial).get(0));
		// Only the unpaid set on the first page offers the pay button.
		assertEquals(1, views(all.getWindow().getDecorView(), R.id.btn_justpay).size());
		// A pull-up loads the next page; 10 + 2 = 12.
		all.onPullUpToRefresh(null);
		waitUntil(() -> groups(all, R.id.eplv_order_list) == 12);
		all.onPullUpToRefresh(null);
		toast(str(R.string.no_data));
		// A third pull finds nothing, so the count stays at 12.
		assertEquals(12, groups(all, R.id.eplv_order_list));

		OrderAllListActivity waiting = allList("1");
		waitUntil(() -> groups(waiting, R.id.eplv_order_list) == 1);
		assertEquals(Arrays.asList(str(R.string.wait_pay)), texts(waiting, R.id.tv_status));
		assertEquals(Arrays.asList("￥24.00"), texts(waiting, R.id.tv_amount));
		OrderListActivity toUse = typeList(str(R.string.wait_cost), "2");
		// The paid sets are paged too: 10 on the first page, then 11 after a pull.
		waitUntil(() -> groups(toUse, R.id.lv_orderlist) == 10);
		toUse.onPullUpToRefresh(null);
		waitUntil(() -> groups(toUse, R.id.lv_orderlist) == 11);
		OrderListActivity refunded = typeList(str(R.string.paybacked), "4");
		// No refunded orders yet, so the list shows its empty view.
		waitUntil(() -> refunded.findViewById(R.id.ll_nodata).getVisibility() == View.VISIBLE);
		// a row that showed an order on its way (no refund), reused for one to use, offers the refund
		CatalogueFixture.orderStatus(server, paid, 4);
		OrderAllListActivity again = allList("0");
		waitUntil(() -> groups(again, R.id.eplv_order_list) == 10);
		ExpandableListAdapter rows = ((PullToRefreshExpandableListView) again.findViewById(R.id.eplv_order_list))
				.getRefreshableView().getExpandableListAdapter();
		// Group 0 is the unpaid set, so group 1 is the newest paid one.
		View row = rows.getChildView(1, 0, true, null, null); // the newest paid set
		assertEquals(str(R.string.peisongzhong), ((TextView) row.findViewById(R.id.tv_status)).getText().toString());
		assertEquals(View.GONE, row.findViewById(R.id.btn_reimburse).getVisibility());
		// The previous row is passed back as the recycled view, so the refund button must be reset
		// for an order still to be used.
		row = rows.getChildView(2, 0, true, row, null);
		assertEquals(str(R.string.wait_cost), ((TextView) row.findViewById(R.id.tv_status)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.btn_reimburse).getVisibility());
	}

	@Test
	public void anUnpaidSetIsPaidLaterFromTheListOnThePayScreen() {
		login();
		String set = order("4", "1", 2, "5");
		OrderAllListActivity waiting = allList("1");
		waitUntil(() -> groups(waiting, R.id.eplv_order_list) == 1);
		tap(waiting, R.id.btn_justpay, 0);
		PayActivity pay = next(waiting);
		// The pay screen receives the set's id as its "data" extra.
		assertEquals(set, pay.getIntent().getSerializableExtra("data"));
		waitText(pay, R.id.tv_pay_total, "合计：￥24.00");
		assertEquals(Arrays.asList("西湖小吃坊"), texts(pay, R.id.tv_name));
		assertEquals(Arrays.asList("龙井茶饮"), texts(pay, R.id.tv_shop_list_item_name));
	}

	@Test
	public void anUnpaidOrderIsDeletedAndItsStockAndPointsComeBack() {
		login();
		// Three units bought with 500 points: points fall from 1000 to 500 and stock from 100 to
		// 97.
		order("1", "1", 3, "5", "integral", "500");
		assertEquals("500", me().get("integral").getAsString());
		assertEquals("97", post("product/detail", "id", "1").getAsJsonObject("data").get("amount").getAsString());
		OrderAllListActivity waiting = allList("1");
		waitUntil(() -> groups(waiting, R.id.eplv_order_list) == 1);
		tap(waiting, R.id.btn_bt, 0);
		dialogSays(str(R.string.cancle_order));
		confirm();
		waitUntil(() -> waiting.findViewById(R.id.ll_nodata).getVisibility() == View.VISIBLE);
		assertEquals("1000", me().get("integral").getAsString());
		// Deleting the unpaid order restores both the points and the stock.
		assertEquals("100", post("product/detail", "id", "1").getAsJsonObject("data").get("amount").getAsString());
		assertEquals(0, call("user/userOrderList", "type", "0").getAsJsonArray("data").size());
	}

	@Test
	public void aRefundIsRequestedWithAReasonAndWithdrawn() {
		login();
		order("1", "1", 1, "1");
		OrderListActivity toUse = typeList(str(R.string.wait_cost), "2");
		waitUntil(() -> groups(toUse, R.id.lv_orderlist) == 1);
		tap(toUse, R.id.tv_tuikuan, 0);
		inWindows(R.id.btn_refund_confirm).performClick();
		// Confirming before picking a reason is refused on the screen.
		assertEquals(str(R.string.refund_hint), lastToast()); // no reason picked yet
		inWindows(R.id.ll_refund_content).performClick();
		// The first reason is the one the server later reports as refund_why1.
		pick(0);
		inWindows(R.id.btn_refund_confirm).performClick();
		// the reload that follows is held until the toast is read, as its "no data" toast reuses the same Toast
		List<Runnable> held = new ArrayList<>();
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		toast(str(R.string.refund));
		ShadowPausedAsyncTask.overrideExecutor(null);
		// The reload tasks queued while the override was on now run on the real pool.
		held.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
		waitUntil(() -> toUse.findViewById(R.id.ll_nodata).getVisibility() == View.VISIBLE); // reloaded: left this list
		JsonObject o = call("user/userOrderList", "type", "3").getAsJsonArray("data").get(0).getAsJsonObject()
				.getAsJsonArray("list").get(0).getAsJsonObject();
		String code = o.get("verify_code").getAsString();
		assertEquals(str(R.string.refund_why1), call("user/orderDetail", "verify_code", code).getAsJsonObject("data").get("refund_reason").getAsString());

		OrderListActivity refunding = typeList(str(R.string.paybacking), "3");
		waitUntil(() -> groups(refunding, R.id.lv_orderlist) == 1);
		tap(refunding, R.id.btn_reimburse, 0); // withdraw
		waitUntil(() -> refunding.findViewById(R.id.ll_nodata).getVisibility() == View.VISIBLE);
		// Withdrawing the refund puts the order back to status 2, to be used.
		assertEquals("2", call("user/orderDetail", "verify_code", code).getAsJsonObject("data").get("status").getAsString());
	}

	@Test
	public void theOrderShowsItsQrCodeAndItsDetail() throws Exception {
		login();
		order("1", "1", 2, "1");
		OrderListActivity toUse = typeList(str(R.string.wait_cost), "2");
		waitUntil(() -> groups(toUse, R.id.lv_orderlist) == 1);
		String number = texts(toUse, R.id.tv_order_number).get(0);
		tap(toUse, R.id.tv_btnqrcode, 0);
		String code = ((android.widget.TextView) inWindows(R.id.tv_qr)).getText().toString();
		// The code shown under the image is 12 characters long.
		assertEquals(12, code.length());
		android.graphics.Bitmap qr = ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) inWindows(R.id.orderqr)).getDrawable()).getBitmap();
		int[] px = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		com.google.zxing.BinaryBitmap image = new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(
				new com.google.zxing.RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)));
		// The bitmap is decoded with ZXing, and the result must equal the code shown as text.
		assertEquals(code, new com.google.zxing.qrcode.QRCodeReader().decode(image).getText());
		// Closes the QR popup before the next tap on the list.
		inWindows(R.id.qr_dis).performClick();

		tap(toUse, R.id.ll_click, 0);
		OrderDetailActivity detail = next(toUse);
		waitText(detail, R.id.tv_order_number, number);
		assertEquals("西湖小吃坊", AppTest.text(detail, R.id.tv_merchant));
		assertEquals(str(R.string.bring1), AppTest.text(detail, R.id.tv_distribution));
		// 2 × 8.00 = 16.00.
		assertEquals("16.00", AppTest.text(detail, R.id.tv_amount_payable));
		assertEquals("储值支付", AppTest.text(detail, R.id.tv_payment));
		assertEquals(Arrays.asList("葱包桧"), texts(detail, R.id.tv_productname));
		assertEquals(Arrays.asList("2"), texts(detail, R.id.tv_count));
	}

	@Test
	public void aReviewIsPostedOnAnOrderLineWhichThenShowsItsThread() {
		login();
		order("1", "1", 1, "1");
		OrderListActivity toUse = typeList(str(R.string.wait_cost), "2");
		waitUntil(() -> groups(toUse, R.id.lv_orderlist) == 1);
		tap(toUse, R.id.ll_click, 0);
		OrderDetailActivity detail = next(toUse);
		// Before any review, the line's button invites a review.
		waitUntil(() -> texts(detail, R.id.tv_reply).equals(Arrays.asList(str(R.string.to_evaluate))));
		tap(detail, R.id.tv_reply, 0);
		PublishedReviewActivity review = next(detail);
		assertEquals("葱包桧", AppTest.text(review, R.id.tv_pname));
		click(review, R.id.tv_rd4);
		type(review, R.id.ed_text, "外酥里嫩，很好吃");
		click(review, R.id.btn_published);
		waitUntil(review::isFinishing);
		assertEquals(str(R.string.comment_on_success), lastToast());
		back(detail);
		// After the review, the same button leads to the thread instead.
		waitUntil(() -> texts(detail, R.id.tv_reply).equals(Arrays.asList(str(R.string.d_reply))));
		tap(detail, R.id.tv_reply, 0);
		ReplyAndEvaluateActivity thread = next(detail);
		assertEquals(str(R.string.see_reply), AppTest.text(thread, R.id.tv_title));
		waitUntil(() -> texts(thread, R.id.tv_content).size() == 1);
		assertEquals(Arrays.asList("外酥里嫩，很好吃"), texts(thread, R.id.tv_content));
		assertEquals(Arrays.asList("test"), texts(thread, R.id.tv_name));
		JsonObject c = post("user/getComment", "pid", "1").getAsJsonArray("data").get(0).getAsJsonObject();
		assertEquals("外酥里嫩，很好吃", c.get("con").getAsString());
		// The mean of 5, 4 and 4 is 13 / 3 = 4.33…, shown as 4.3.
		assertEquals("4.3", post("product/detail", "id", "1").getAsJsonObject("data").get("commentValue").getAsString()); // 5, 4 and 4
	}
}
