/*
 * Drives WeChat payment end to end against the test server: a checkout creates an order set,
 * PayActivity lists it, pressing pay opens WXPayEntryActivity, and that screen's dialog decides
 * where the app goes next. The shared pay helper checks the result screen's title. The paid and
 * call helpers read back the server's view of the order and the balance. WXAPIFactory.payAnswer is
 * a static field shared by every test, so the one test that changes it puts it back in a finally
 * block.
 */
package com.zenmelia.yuetaovip;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zenmelia.yuetaovip.ui.order.OrderListActivity;
import com.zenmelia.yuetaovip.ui.personalcenter.ChargeActivity;
import com.zenmelia.yuetaovip.ui.product.MyShopListActivity;
import com.zenmelia.yuetaovip.ui.product.PayActivity;
import com.zenmelia.yuetaovip.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Paying a set (PayActivity), WeChat's answer (WXPayEntryActivity) and the recharge. */
public class PaymentTest extends CartTestBase {

	/** The first set's paid flag in the user's order list. */
	private String paid() {
		// Reads the type 0 order list and takes is_paid of its first entry, so it assumes the set
		// under test comes first there.
		return call("user/userOrderList", "type", "0").getAsJsonArray("data").get(0).getAsJsonObject().get("is_paid").getAsString();
	}

	/** Presses pay and opens the answer screen that the WeChat stand-in started. */
	private WXPayEntryActivity pay(android.app.Activity from, int button) {
		// Serves both the order's pay button and the recharge button, since both lead to the same
		// result screen.
		click(from, button);
		WXPayEntryActivity answer = next(from);
		assertEquals("支付结果", AppTest.text(answer, R.id.tv_title));
		return answer;
	}

	@Test
	public void onlinePaymentShowsTheSetAndWeChatAnswersUnpaidSoTheSetStaysUnpaid() {
		login();
		call("user/addAddress", "name", "张三", "mobile", "13811112222", "address", CartOrderTest.HANGZHOU);
		cart("1", "", "3", 2); // 16.00 + 8.00 freight at 西湖小吃坊
		cart("7", "", "2", 1); // 15.00 at 武林生活超市
		MyShopListActivity order = toCheckout();
		CartOrderTest.waitText(order, R.id.tv_address_item_name, "张三");
		((android.widget.CheckBox) order.findViewById(R.id.cb_use_point)).setChecked(true);
		// The drop from 39.00 to 29.00 means 1000 points count as 10.00. The wait covers the total
		// being recomputed after the box is ticked.
		CartOrderTest.waitText(order, R.id.tv_shop_list_actual_count, "29.00"); // 39.00 less 1000 points
		click(order, R.id.ll_weixin);
		click(order, R.id.btn_submit_list);
		dialogSays(str(R.string.ytw_hint_order));
		confirm();
		PayActivity pay = next(order);
		// The set id travels in the intent's data extra. It is kept so the test can check that the
		// server still knows the set after the failed payment.
		String set = (String) pay.getIntent().getSerializableExtra("data");
		CartOrderTest.waitText(pay, R.id.tv_pay_total, "合计：￥29.00");
		assertEquals(Arrays.asList("西湖小吃坊", "武林生活超市"), texts(pay, R.id.tv_name));
		assertEquals(Arrays.asList("越淘配送", "商家配送"), texts(pay, R.id.tv_post));
		assertEquals(Arrays.asList("葱包桧", "抽纸"), texts(pay, R.id.tv_shop_list_item_name));

		WXPayEntryActivity answer = pay(pay, R.id.btn_pay);
		dialogSays("支付失败！");
		confirm();
		// A failed answer closes only the result screen: nothing new is started, and the pay
		// screen stays open for another try.
		assertTrue(answer.isFinishing());
		assertNull(shadowOf(answer).peekNextStartedActivity());
		assertFalse(pay.isFinishing());
		assertEquals("0", paid());
		// confirmOrder still resolves the same set and the balance is still 500.00, so a failed
		// payment changes neither the order nor the balance on the server.
		assertEquals(set, call("user/confirmOrder", "setid", set).getAsJsonObject("data").get("setid").getAsString());
		assertEquals("500.00", call("user/detailInfo").getAsJsonObject("data").get("pre_money").getAsString());
	}

	@Test
	public void whenWeChatAnswersPaidTheResultOpensTheOrderListAndClosesThePayScreens() {
		login();
		String set = order("4", "1", 1, "5");
		PayActivity pay = launch(PayActivity.class, new Intent(RuntimeEnvironment.getApplication(), PayActivity.class).putExtra("data", set));
		CartOrderTest.waitText(pay, R.id.tv_pay_total, "合计：￥12.00");
		int before = WXAPIFactory.payAnswer;
		// Setting 0 is what makes the result report success. The previous value is restored in
		// finally so that later tests still get a failed payment.
		WXAPIFactory.payAnswer = 0; // the only test that lets the stand-in answer paid
		try {
			WXPayEntryActivity answer = pay(pay, R.id.btn_pay);
			dialogSays("支付成功！");
			confirm();
			assertTrue(answer.isFinishing());
			// On success both the result screen and the pay screen close, and OrderListActivity
			// starts with a map holding list type 2 and the wait_cost title.
			assertTrue(pay.isFinishing());
			Intent list = shadowOf(answer).getNextStartedActivity();
			assertEquals(OrderListActivity.class.getName(), list.getComponent().getClassName());
			@SuppressWarnings("unchecked")
			HashMap<String, String> data = (HashMap<String, String>) list.getSerializableExtra("data");
			assertEquals("2", data.get("type"));
			assertEquals(str(R.string.wait_cost), data.get("titleName"));
		} finally {
			WXAPIFactory.payAnswer = before;
		}
	}

	@Test
	public void aRechargeGoesToWeChatAndTheBalanceStaysWhileItAnswersUnpaid() {
		login();
		ChargeActivity charge = launch(ChargeActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChargeActivity.class));
		// Empty, zero and non-numeric amounts are each refused with the same toast, and none of
		// them starts a screen.
		for (String bad : new String[]{"", "0", "abc"}) {
			type(charge, R.id.et_charge_money, bad);
			click(charge, R.id.btn_charge);
			assertEquals(str(R.string.charge_null_money), lastToast());
			assertNull(shadowOf(charge).peekNextStartedActivity());
		}
		type(charge, R.id.et_charge_money, "50");
		WXPayEntryActivity answer = pay(charge, R.id.btn_charge);
		dialogSays("支付失败！");
		confirm();
		assertTrue(answer.isFinishing());
		JsonObject me = call("user/detailInfo").getAsJsonObject("data");
		// The balance is unchanged after the failed recharge of 50.
		assertEquals("500.00", me.get("pre_money").getAsString());
	}
}
