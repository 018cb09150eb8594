/*
 * Exercises the pickup records, group-buy consumption and site-message screens as they are reached
 * from the personal centre. Data is set up by posting forms straight to the server through post,
 * buy and groupLine, and then the screens are checked. Each test logs in first because buy and the
 * screens both need the sid. buy pays at once, so orders produce group-buy lines and messages
 * without going through a payment screen. Views are found by walking the laid-out tree with views,
 * while tap and waitUntil keep the main looper and background loads in step with the assertions.
 */
package com.zenmelia.yuetaovip;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenmelia.yuetaovip.ui.personalcenter.PersonalCenterActivity;
import com.zenmelia.yuetaovip.ui.personalcenter.QLoginActivity;
import com.zenmelia.yuetaovip.ui.user.BringActivity;
import com.zenmelia.yuetaovip.ui.user.BringDetailActivity;
import com.zenmelia.yuetaovip.ui.user.GroupConsumptionActivity;
import com.zenmelia.yuetaovip.ui.user.NoteActivity;
import com.zenmelia.yuetaovip.ui.user.NoteDtatilActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pickup records (BringActivity), group-buy consumption and site messages, opened from the
 * personal centre as the app does, against the shop server replacement.
 */
public class PickupMessageTest extends AppTest {

	/** Posts a form straight to the server replacement (test setup only); returns the envelope. */
	public static JsonObject post(String url, String... kv) {
		JsonObject reply = AppTest.post(url, kv);
		// Any reply whose status is not 1 fails the test at once, with the url and the whole
		// envelope in the message, so a setup error shows up where it happens.
		assertEquals(url + ": " + reply, 1, reply.get("status").getAsInt());
		return reply;
	}

	/** Logs the seed user in through the server and stores the user as the app does; returns the sid. */
	static String login() {
		return login("test", "123456").getSession();
	}

	/** Buys num of a product for self-pickup and pays at once by company account (pay type 6). */
	static void buy(String sid, String pid, int num) throws IOException {
		// The cart id from addCart goes into submitOrder as a one-entry JSON array with the same
		// quantity, so num 12 orders all 12 items in a single line.
		String cart = post("user/addCart", "sid", sid, "pid", pid, "delivery_type", "1", "num", "" + num)
				.getAsJsonObject("data").get("cart_id").getAsString();
		post("user/submitOrder", "sid", sid, "ids", "[{\"id\":" + cart + ",\"num\":" + num + "}]", "addressid", "",
				"pay_type", "6", "totalPrice", "0", "remark", "", "payamount", "0");
	}

	/** The group-buy line still to consume of the user's first group (as user/assembleConsume answers it). */
	static JsonObject groupLine(String sid) throws IOException {
		// Takes the first line of the first group. The tests that call this have bought only
		// product 3, so that line is the one they bought.
		return post("user/assembleConsume", "sid", sid, "page", "1").getAsJsonArray("data").get(0).getAsJsonObject()
				.getAsJsonArray("list").get(0).getAsJsonObject();
	}

	/** Opens a screen from the personal centre, as its row with that id does. */
	static <T extends Activity> T fromCentre(int row) {
		// A fresh personal centre is launched each time so that the row's own click handler runs.
		// follow then hands back the screen that click started.
		PersonalCenterActivity centre = launch(PersonalCenterActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PersonalCenterActivity.class));
		click(centre, row);
		return follow(centre);
	}

	/** Rows of a pull-to-refresh list, without its header and footer. */
	static int rows(ListView lv) {
		// getCount includes the header and footer views that a pull-to-refresh list adds, so they
		// are subtracted. An adapter that is not yet set counts as zero rows, which lets waitUntil
		// poll before the first load.
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** All laid-out views with this id under the group, in order. */
	static List<View> views(View root, int id) {
		// Walks depth-first with each parent before its children, so index 0 is the top-most
		// match, and a matching root is included itself. Only views currently in the tree are
		// seen, so list rows that are not laid out are missed.
		List<View> found = new ArrayList<>();
		if (root.getId() == id) {
			found.add(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(views(((ViewGroup) root).getChildAt(i), id));
			}
		}
		return found;
	}

	static void tap(View v) {
		v.performClick();
		// Idling the main looper runs whatever the click posted, such as a dialog or a popup,
		// before the test looks for it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pickupListShowsBothTabsPagedWithDetailAndPickingUpMovesARecordToTaken() throws IOException {
		String sid = login();
		// The 12 items bought here are used up exactly by the 11 records below: 2 + 10 × 1.
		buy(sid, "3", 12);
		String proid = groupLine(sid).get("proid").getAsString();
		// 11 pickup records: the oldest with 2 items, then 10 with one each (newest first in the list)
		String code = null;
		// Only the last code is kept; it belongs to the newest record and so to the list's first
		// row.
		for (int i = 0; i < 11; i++) {
			code = post("user/submitAssembleConsume", "sid", sid, "shopid", "1", "shopname", "西湖小吃坊",
					"prolist", "[{\"proid\":\"" + proid + "\",\"count\":\"" + (i == 0 ? 2 : 1) + "\"}]")
					.getAsJsonObject("data").get("verify_code").getAsString();
		}
		BringActivity bring = fromCentre(R.id.rl_center_my_list);
		PullToRefreshListView ptr = (PullToRefreshListView) bring.findViewById(R.id.lv_list);
		ListView lv = ptr.getRefreshableView();
		// Ten rows fill one page, so the eleventh record appears only after the pull-up.
		waitUntil(() -> rows(lv) == 10);
		assertEquals(code, ((TextView) views(lv, R.id.tv_bring_id).get(0)).getText().toString());
		assertEquals("共1件商品", ((TextView) views(lv, R.id.tv_num).get(0)).getText().toString());
		// One item costs 58.00; the oldest record's two items give the 116.00 checked below.
		assertEquals("￥58.00", ((TextView) views(lv, R.id.tv_bring_order_money).get(0)).getText().toString());
		// The consume time is hidden for records not yet picked up and shown once they are taken,
		// as checked at the end.
		assertEquals(View.GONE, views(lv, R.id.ll_bring_consume_time).get(0).getVisibility());

		bring.onPullUpToRefresh(ptr);
		waitUntil(() -> rows(lv) == 11);
		// The eleventh row is built through the adapter because it may not be laid out where views
		// can find it. The header count offsets its position.
		View oldest = lv.getAdapter().getView(lv.getHeaderViewsCount() + 10, null, lv);
		assertEquals("共2件商品", ((TextView) oldest.findViewById(R.id.tv_num)).getText().toString());
		assertEquals("￥116.00", ((TextView) oldest.findViewById(R.id.tv_bring_order_money)).getText().toString());

		// the detail of the newest record: its code and its one item
		tap(views(lv, R.id.tv_details).get(0));
		BringDetailActivity detail = follow(bring);
		assertEquals(code, text(detail, R.id.tv_code));
		assertEquals("￥58.00", text(detail, R.id.tv_money));
		assertEquals("test", text(detail, R.id.tv_username));
		ListView items = (ListView) detail.findViewById(R.id.lv_order);
		assertEquals(1, items.getAdapter().getCount());
		View item = items.getAdapter().getView(0, null, items);
		assertEquals("西湖双人套餐", ((TextView) item.findViewById(R.id.tv_productname)).getText().toString());
		assertEquals("1", ((TextView) item.findViewById(R.id.tv_count)).getText().toString());

		// its pickup code as a QR code
		tap(views(lv, R.id.btn_code).get(0));
		// The popup is reached through the application's shadow. Its close button must dismiss it.
		android.widget.PopupWindow qr = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(qr.isShowing());
		assertEquals(code, ((TextView) qr.getContentView().findViewById(R.id.tv_qr)).getText().toString());
		assertTrue(((android.widget.ImageView) qr.getContentView().findViewById(R.id.orderqr)).getDrawable() != null);
		tap(qr.getContentView().findViewById(R.id.qr_dis));
		assertFalse(qr.isShowing());

		// picking up the newest record after the confirm: it leaves the first tab for the second
		tap(views(lv, R.id.btn_cancel).get(0));
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		final String taken = code;
		// After the reload, the first tab holds the 10 untaken records on one page, and its first
		// row must no longer carry the taken code.
		waitUntil(() -> rows(lv) == 10 && !taken.equals(((TextView) views(lv, R.id.tv_bring_id).get(0)).getText().toString()));
		click(bring, R.id.rb_radio2);
		// The second tab lists only taken records, here just the one.
		waitUntil(() -> rows(lv) == 1);
		assertEquals(code, ((TextView) views(lv, R.id.tv_bring_id).get(0)).getText().toString());
		assertEquals(View.VISIBLE, views(lv, R.id.ll_bring_consume_time).get(0).getVisibility());
		assertFalse(((TextView) views(lv, R.id.tv_bring_consume_time).get(0)).getText().toString().isEmpty());
		// A taken record shows its consume time and hides its action buttons.
		assertEquals(View.GONE, views(lv, R.id.ll_buttons).get(0).getVisibility());
	}

	@Test
	public void groupBuyConsumesTheChosenQuantityWithinWhatRemainsAsAPickupRecord() throws IOException {
		String sid = login();
		// Three are bought, so the quantity chooser can go up to 3.
		buy(sid, "3", 3);
		GroupConsumptionActivity group = fromCentre(R.id.rl_center_zu);
		ExpandableListView lv = ((PullToRefreshExpandableListView) group.findViewById(R.id.lv_list)).getRefreshableView();
		waitUntil(() -> !views(lv, R.id.iv_add).isEmpty());
		assertEquals("西湖小吃坊", ((TextView) views(lv, R.id.tv_title).get(0)).getText().toString());
		TextView num = (TextView) views(lv, R.id.tv_num).get(0);
		assertEquals("1", num.getText().toString().trim());
		// Four taps starting from 1 stop at 3, the quantity that remains; the extra tap has no
		// effect.
		for (int i = 0; i < 4; i++) {
			tap(views(lv, R.id.iv_add).get(0));
		}
		assertEquals("3", ((TextView) views(lv, R.id.tv_num).get(0)).getText().toString().trim());
		tap(views(lv, R.id.im_subtract).get(0));
		assertEquals("2", ((TextView) views(lv, R.id.tv_num).get(0)).getText().toString().trim());
		// The line must be ticked before it can be consumed; the next test shows what happens when
		// it is not.
		tap(views(lv, R.id.cb_agree).get(0));
		tap(views(lv, R.id.tv_groupConsumption).get(0));

		Intent next = waitStarted(group);
		// Consuming finishes the group screen and opens the pickup list. There the 2 chosen items
		// form one record of 116.00, and the group line keeps 1 of the 3.
		assertTrue(group.isFinishing());
		assertEquals(BringActivity.class.getName(), next.getComponent().getClassName());
		BringActivity bring = follow(group);
		ListView rows = ((PullToRefreshListView) bring.findViewById(R.id.lv_list)).getRefreshableView();
		waitUntil(() -> rows(rows) == 1);
		assertEquals("共2件商品", ((TextView) views(rows, R.id.tv_num).get(0)).getText().toString());
		assertEquals("￥116.00", ((TextView) views(rows, R.id.tv_bring_order_money).get(0)).getText().toString());
		assertEquals(1, groupLine(sid).get("pcount").getAsInt());
	}

	@Test
	public void groupBuyWithNothingChosenShowsTheHintAndAStaleSessionAsksForLogin() throws IOException {
		String sid = login();
		buy(sid, "3", 1);
		GroupConsumptionActivity group = fromCentre(R.id.rl_center_zu);
		ExpandableListView lv = ((PullToRefreshExpandableListView) group.findViewById(R.id.lv_list)).getRefreshableView();
		waitUntil(() -> !views(lv, R.id.iv_add).isEmpty());
		String hint = group.getString(R.string.groupConsumption_hint);
		// nothing ticked
		tap(views(lv, R.id.tv_groupConsumption).get(0));
		assertEquals(hint, lastToast());
		// ticked, but its quantity brought down to 0 (it never goes below 0)
		tap(views(lv, R.id.cb_agree).get(0));
		tap(views(lv, R.id.im_subtract).get(0));
		// Starting from 1, two taps reach 0 and stay there, and a zero quantity counts as nothing
		// chosen.
		tap(views(lv, R.id.im_subtract).get(0));
		assertEquals("0", ((TextView) views(lv, R.id.tv_num).get(0)).getText().toString().trim());
		// Resetting the toasts makes sure the second hint comes from this tap and not from the
		// first one.
		org.robolectric.shadows.ShadowToast.reset();
		tap(views(lv, R.id.tv_groupConsumption).get(0));
		assertEquals(hint, lastToast());
		shadowOf(Looper.getMainLooper()).idle();
		// With the looper idle, the screen is still open and the server still reports 1 left, so
		// neither refusal consumed anything.
		assertFalse(group.isFinishing());
		assertEquals(1, groupLine(sid).get("pcount").getAsInt());

		// the session ends on the server: the pickup list answers "please log in" and opens the SMS login
		post("user/logout", "sid", sid);
		// The pickup list's first load uses the logged-out sid, so it shows the login toast,
		// starts QLoginActivity and finishes itself.
		BringActivity bring = launch(BringActivity.class, new Intent(group, BringActivity.class));
		Intent next = waitStarted(bring);
		assertEquals(QLoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("请先登录", lastToast());
		assertTrue(bring.isFinishing());
	}

	@Test
	public void messagesArePagedAndOneOpensInFull() throws IOException {
		String sid = login();
		// Each purchase adds one site message. With the two seed messages that makes 11, one more
		// than the first page holds.
		for (int i = 0; i < 9; i++) {
			buy(sid, "1", 1);
		}
		// The server's own first page supplies the expected newest message. Titles and content can
		// hold HTML, so they are compared after html strips it.
		JsonArray first = post("user/getUserSiteMsg", "sid", sid, "page", "1").getAsJsonArray("data");
		JsonObject top = first.get(0).getAsJsonObject();
		NoteActivity notes = fromCentre(R.id.rl_center_letter);
		PullToRefreshListView ptr = (PullToRefreshListView) notes.findViewById(R.id.lv_list);
		ListView lv = ptr.getRefreshableView();
		waitUntil(() -> rows(lv) == 10);
		TextView title = (TextView) views(lv, R.id.tv_content).get(0);
		// The row text is filled in after the row appears, so the title gets a wait of its own.
		waitUntil(() -> title.getText().toString().trim().equals(html(top.get("title").getAsString())));
		assertEquals(top.get("date").getAsString(), ((TextView) views(lv, R.id.tv_date).get(0)).getText().toString());
		// 2 seed messages + 9 order messages: page 2 holds one, page 3 none
		notes.onPullUpToRefresh(ptr);
		waitUntil(() -> rows(lv) == 11);
		notes.onPullUpToRefresh(ptr);
		// The second pull-up finds page 3 empty: it shows the no-data toast and leaves the 11 rows
		// as they were.
		waitUntil(() -> notes.getString(R.string.no_data).equals(lastToast()));
		assertEquals(11, rows(lv));

		// The first laid-out child after the headers is the top row. The position given to
		// performItemClick also counts the headers.
		View row = lv.getChildAt(lv.getHeaderViewsCount());
		lv.performItemClick(row, lv.getHeaderViewsCount(), 0);
		NoteDtatilActivity detail = follow(notes);
		assertEquals(html(top.get("title").getAsString()), text(detail, R.id.tv_note_title).trim());
		assertEquals(top.get("date").getAsString(), text(detail, R.id.tv_note_date));
		assertEquals(html(top.get("content").getAsString()), text(detail, R.id.tv_note_content).trim());
	}

	static String html(String s) {
		// Html.fromHtml resolves entities and drops tags; trimming removes the whitespace that
		// block elements leave behind.
		return android.text.Html.fromHtml(s).toString().trim();
	}
}
