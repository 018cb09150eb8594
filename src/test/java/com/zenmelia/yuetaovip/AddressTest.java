/*
 * Drives the address book through Robolectric against the local shop server: each test logs in,
 * opens MyAddressActivity directly or from the checkout, works its screens by clicks and typed
 * fields, and checks both the list rows and what user/addressList returns. book() opens the screen
 * with the flag that keeps it open after a row action. save() fills and saves the add/edit screen
 * that the book last started, then returns to the book. row() flattens one row into
 * name/phone/address, plus "*" when its default box is ticked, so a whole row compares as one
 * string. List contents arrive only after requests answer, so assertions follow waitUntil.
 */
package com.zenmelia.yuetaovip;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.zenmelia.yuetaovip.ui.personalcenter.AddAddressActivity;
import com.zenmelia.yuetaovip.ui.personalcenter.MyAddressActivity;
import com.zenmelia.yuetaovip.ui.product.MyShopListActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The address book (MyAddressActivity, AddAddressActivity) and picking an address at checkout. */
public class AddressTest extends CartTestBase {

	/** The address book as the personal center opens it (its "data" extra is 1: the screen stays open). */
	private MyAddressActivity book() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MyAddressActivity.class).putExtra("data", 1);
		MyAddressActivity a = launch(MyAddressActivity.class, i);
		toast(str(R.string.address_edit_hint));
		return a;
	}

	/** Fills the add/edit screen that the book opened and saves it. */
	private void save(MyAddressActivity book, String name, String mobile, String address, boolean isDefault) {
		// next(book) takes the screen the book started last, so the caller must have tapped
		// tv_right or picked edit from the row menu just before.
		AddAddressActivity add = next(book);
		type(add, R.id.et_address_name, name);
		type(add, R.id.et_address_mobile, mobile);
		type(add, R.id.et_address_detail, address);
		((CheckBox) add.findViewById(R.id.cb_address_default)).setChecked(isDefault);
		click(add, R.id.btn_address_save);
		// Waiting for the add screen to finish before reading the toast makes sure the toast
		// checked is the one from the saved request.
		waitUntil(add::isFinishing);
		assertEquals("地址已保存", lastToast());
		// Returning to the book makes it reload. Waiting for a non-empty list does not prove a
		// second row has arrived, so callers that add a second address wait again for the count
		// they expect.
		back(book);
		waitUntil(() -> rows(book).getAdapter().getCount() > 0);
	}

	private static ListView rows(MyAddressActivity book) {
		return (ListView) book.findViewById(R.id.lv_my_address);
	}

	private static String row(MyAddressActivity book, int n) {
		// A default row reads, for example, "张三/13811112222/杭州市西湖区文三路1号*"; a row that is not the
		// default has no trailing star.
		return text(book, R.id.tv_address_item_name, n) + "/" + text(book, R.id.tv_address_item_phone, n)
				+ "/" + text(book, R.id.tv_address_item_loction, n)
				+ (((CheckBox) view(book, R.id.ck_address_item, n)).isChecked() ? "*" : "");
	}

	private static String text(MyAddressActivity a, int id, int n) {
		return ((android.widget.TextView) view(a, id, n)).getText().toString();
	}

	/** Long-presses a row of the book and picks an entry of its menu (0 default, 1 delete, 2 edit). */
	private static void menu(MyAddressActivity book, int row, int item) {
		ListView lv = rows(book);
		// The long-click listener is called directly instead of through a touch, with the row's
		// checkbox passed as the item view.
		lv.getOnItemLongClickListener().onItemLongClick(lv, view(book, R.id.ck_address_item, row), row, 0);
		pick(item);
	}

	@Test
	public void theBookAddsEditsSetsTheDefaultAndDeletesWithTheDefaultFirst() {
		login();
		MyAddressActivity book = book();
		// A fresh server for each test means the user starts with an empty book.
		assertEquals(0, rows(book).getAdapter().getCount());

		click(book, R.id.tv_right);
		save(book, "张三", "13811112222", "杭州市西湖区文三路1号", false);
		// The box was left unticked, yet the only address is shown as the default.
		assertEquals("张三/13811112222/杭州市西湖区文三路1号*", row(book, 0)); // the first address becomes the default
		click(book, R.id.tv_right);
		save(book, "李四", "13922223333", "杭州市上城区湖滨路8号", true);
		// save() stopped waiting as soon as one row was there, and the old row already counted, so
		// the test waits here for two.
		waitUntil(() -> rows(book).getAdapter().getCount() == 2);
		// The new default is listed first, above the old one.
		assertEquals("李四/13922223333/杭州市上城区湖滨路8号*", row(book, 0));
		assertEquals("张三/13811112222/杭州市西湖区文三路1号", row(book, 1));

		menu(book, 1, 0); // set 张三 as the default: the screen stays open (flag 1)
		// The screen is not redrawn until it is reloaded, so the change is polled on the server
		// instead.
		waitUntil(() -> call("user/addressList").getAsJsonArray("data").get(0).getAsJsonObject()
				.get("name").getAsString().equals("张三"));
		assertFalse(book.isFinishing());
		back(book);
		waitUntil(() -> row(book, 0).startsWith("张三"));
		assertEquals("张三/13811112222/杭州市西湖区文三路1号*", row(book, 0));

		menu(book, 1, 2); // edit 李四
		save(book, "李四", "13922224444", "杭州市上城区湖滨路9号", false);
		waitUntil(() -> row(book, 1).contains("湖滨路9号"));
		assertEquals("李四/13922224444/杭州市上城区湖滨路9号", row(book, 1));

		menu(book, 0, 1); // delete 张三, the default: 李四 is left and becomes the default
		toast("删除成功");
		assertEquals(1, rows(book).getAdapter().getCount());
		JsonArray left = call("user/addressList").getAsJsonArray("data");
		assertEquals(1, left.size());
		assertEquals("李四", left.get(0).getAsJsonObject().get("name").getAsString());
		assertEquals("1", left.get(0).getAsJsonObject().get("is_default").getAsString());
	}

	@Test
	public void aBadMobileOrAMissingFieldIsRefusedBeforeAnyRequest() {
		login();
		MyAddressActivity book = book();
		click(book, R.id.tv_right);
		AddAddressActivity add = next(book);
		type(add, R.id.et_address_name, "王五");
		click(add, R.id.btn_address_save);
		// With no mobile entered, the empty-number hint comes before any format check.
		assertEquals(str(R.string.null_num), lastToast());
		// Ten digits, a leading 2, and a letter are each refused with the same hint. The bad value
		// is the assertion message, so a failure names it.
		for (String bad : new String[]{"1381111222", "23811112222", "1381111222x"}) {
			type(add, R.id.et_address_mobile, bad);
			click(add, R.id.btn_address_save);
			assertEquals(bad, str(R.string.wrong_mobile), lastToast());
		}
		type(add, R.id.et_address_mobile, "13811112222");
		click(add, R.id.btn_address_save);
		assertEquals(str(R.string.null_address), lastToast());
		idle();
		assertFalse(add.isFinishing());
		// Nothing was saved, which shows the checks ran on the screen before any request was sent.
		assertEquals(0, call("user/addressList").getAsJsonArray("data").size());
	}

	@Test
	public void choosingAnAddressAtCheckoutReturnsItToTheOrder() {
		login();
		call("user/addAddress", "name", "张三", "mobile", "13811112222", "address", "杭州市西湖区文三路1号");
		call("user/addAddress", "name", "李四", "mobile", "13922223333", "address", "宁波市海曙区中山路2号");
		cart("1", "", "3", 1);
		MyShopListActivity order = toCheckout();
		// The checkout preselects the first address added.
		waitUntil(() -> "张三".equals(AppTest.text(order, R.id.tv_address_item_name)));
		click(order, R.id.ll_shop_list_addressinfo);
		MyAddressActivity book = next(order);
		waitUntil(() -> rows(book).getAdapter().getCount() == 2);
		ListView lv = rows(book);
		lv.performItemClick(view(book, R.id.ck_address_item, 1), 1, 0); // flag 0: a tap picks and returns
		assertTrue(book.isFinishing());
		// Delivers the book's result to the waiting checkout screen, as Android would when the
		// picked screen finishes.
		result(order, book);
		assertEquals("李四", AppTest.text(order, R.id.tv_address_item_name));
		assertEquals("13922223333", AppTest.text(order, R.id.tv_address_item_phone));
		assertEquals("宁波市海曙区中山路2号", AppTest.text(order, R.id.tv_address_item_loction));
		// shipped by 越淘 outside the delivery area: the warning shows and submit is refused
		waitUntil(() -> order.findViewById(R.id.ll_warn).getVisibility() == android.view.View.VISIBLE);
		// A payment is chosen first so that the refusal that follows comes from the address, not
		// from a missing payment.
		click(order, R.id.ll_save);
		click(order, R.id.btn_submit_list);
		assertEquals(str(R.string.select_address1), lastToast());
		assertNull(shadowOf(order).peekNextStartedActivity());
	}
}
