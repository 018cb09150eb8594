/*
 * Robolectric tests that drive the account screens from the home screen through SMS and password
 * login, registration, password reset, personal center, profile and mobile changes, and logout.
 * Each test opens a screen by clicking and then following the started intent, and waits for
 * background requests with waitUntil. It then checks three places: the last toast, the user kept
 * in preferences, and what the server reports when queried directly through post. Input the
 * screens must refuse locally is checked with assertNoRequest, which expects no new progress
 * dialog. Server-side refusals are checked by toast and by the stored and server state staying
 * unchanged.
 */
package com.zenmelia.yuetaovip;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zenmelia.yuetaovip.obj.TUserObj;
import com.zenmelia.yuetaovip.ui.LoadingActivity;
import com.zenmelia.yuetaovip.ui.MainActivity;
import com.zenmelia.yuetaovip.ui.order.OrderAllListActivity;
import com.zenmelia.yuetaovip.ui.order.OrderListActivity;
import com.zenmelia.yuetaovip.ui.personalcenter.ChargeActivity;
import com.zenmelia.yuetaovip.ui.personalcenter.ForgotPwdOneAcitivity;
import com.zenmelia.yuetaovip.ui.personalcenter.ForgotPwdTwoActivity;
import com.zenmelia.yuetaovip.ui.personalcenter.LoginActivity;
import com.zenmelia.yuetaovip.ui.personalcenter.ModfiyBindingActivity;
import com.zenmelia.yuetaovip.ui.personalcenter.ModfiyMobileActivity;
import com.zenmelia.yuetaovip.ui.personalcenter.ModifyPwdActivity;
import com.zenmelia.yuetaovip.ui.personalcenter.ModifyUserDataActivity;
import com.zenmelia.yuetaovip.ui.personalcenter.MyAddressActivity;
import com.zenmelia.yuetaovip.ui.personalcenter.PersonalCenterActivity;
import com.zenmelia.yuetaovip.ui.personalcenter.QLoginActivity;
import com.zenmelia.yuetaovip.ui.personalcenter.RegisterActivity;
import com.zenmelia.yuetaovip.ui.product.MyShopCartActivity;
import com.zenmelia.yuetaovip.ui.product.ProductSeeActivity;
import com.zenmelia.yuetaovip.ui.user.BringActivity;
import com.zenmelia.yuetaovip.ui.user.GroupConsumptionActivity;
import com.zenmelia.yuetaovip.ui.user.NoteActivity;
import com.zenmelia.yuetaovip.ui.user.WebViewActivity;
import com.zenmelia.yuetaovip.util.PreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account screens, from the home screen against the shop server replacement. */
public class AccountTest extends AppTest {

	/**
	 * The mobile number bound to the preset user "test", as the SMS login and profile tests show.
	 */
	private static final String MOBILE = "13800000000";
	private final Context app = RuntimeEnvironment.getApplication();

	/** Each test is a fresh process: the screens' static countdown flags start cleared. */
	@Before
	public void freshFlags() {
		// These static flags outlive a single test in the same JVM, so a countdown started by an
		// earlier test would carry over into this one without the reset.
		QLoginActivity.iscount = false;
		ForgotPwdOneAcitivity.iscount = false;
		PersonalCenterActivity.iscount = false;
		ModifyUserDataActivity.iscount = false;
		ModfiyMobileActivity.iscount = false;
		ModfiyBindingActivity.iscount = false;
	}

	@Test
	public void notLoggedInTheHomeButtonsAndAnEndedSessionOpenTheSmsLogin() {
		MainActivity main = home();
		click(main, R.id.iv_personal_details);
		assertEquals(QLoginActivity.class.getName(), nextScreen(main));
		click(main, R.id.iv_shop_cart);
		assertEquals(QLoginActivity.class.getName(), nextScreen(main));

		TUserObj u = login("test", "123456");
		// login keeps a local user, and the server then ends that session, so the stored user
		// points to a dead session.
		assertEquals(1, post("user/logout", "sid", u.getSession()).get("status").getAsInt());
		click(main, R.id.iv_personal_details);
		PersonalCenterActivity pc = follow(main);
		// The personal center finds the dead session, closes itself with a toast and opens the SMS
		// login.
		waitUntil(pc::isFinishing);
		assertEquals("请先登录", lastToast());
		assertEquals(QLoginActivity.class.getName(), nextScreen(pc));
	}

	@Test
	public void smsLoginWithTheSentCodeStoresTheUserAndReturnsHome() {
		MainActivity main = home();
		click(main, R.id.iv_personal_details);
		QLoginActivity q = follow(main);
		type(q, R.id.et_phone, MOBILE);
		click(q, R.id.tv_code);
		// The button shows the countdown as "(Ns)" once the code has been requested.
		waitUntil(() -> text(q, R.id.tv_code).matches("\\(\\d+s\\)"));
		assertEquals("验证码已发送", lastToast());
		int left = Integer.parseInt(text(q, R.id.tv_code).replaceAll("\\D", ""));
		// 60 or 59, depending on whether the first tick has already run.
		assertTrue(left == 59 || left == 60);
		String code = server.smsCode(MOBILE, "7");
		assertEquals(6, code.length());
		// Advancing the clock by 20 s moves the countdown by 20: from 60 the button shows "(40s)".
		idleFor(20);
		assertEquals("(" + (left - 20) + "s)", text(q, R.id.tv_code));
		// During the countdown a click sends no request, and the server's code stays the same.
		assertNoRequest(q, R.id.tv_code);
		assertEquals(code, server.smsCode(MOBILE, "7"));
		idleFor(40);
		// After 60 s in total, the button is back to its starting label.
		assertEquals("验证", text(q, R.id.tv_code));

		type(q, R.id.et_code, code);
		click(q, R.id.tv_qlogin);
		waitUntil(q::isFinishing);
		assertEquals("登录成功", lastToast());
		TUserObj u = stored();
		assertEquals("test", u.getUsername());
		assertEquals(MOBILE, u.getMobile());
		// A successful login returns to the home screen that is still open instead of starting a
		// new one.
		assertNull(shadowOf(q).getNextStartedActivity());
		assertFalse(main.isFinishing());
		assertEquals(1, post("user/detailInfo", "sid", u.getSession()).get("status").getAsInt());
	}

	@Test
	public void smsLoginRefusesAnEmptyPhoneOrCodeAndAWrongCode() {
		MainActivity main = home();
		click(main, R.id.iv_personal_details);
		QLoginActivity q = follow(main);
		assertNoRequest(q, R.id.tv_code);
		assertEquals("请输入手机号", lastToast());
		type(q, R.id.et_phone, MOBILE);
		assertNoRequest(q, R.id.tv_qlogin);
		assertEquals("请输入验证码", lastToast());
		click(q, R.id.tv_code);
		waitUntil(() -> "验证码已发送".equals(lastToast()));
		String code = server.smsCode(MOBILE, "7");
		// Picks a six-digit code that surely differs from the real one.
		type(q, R.id.et_code, code.equals("000000") ? "111111" : "000000");
		click(q, R.id.tv_qlogin);
		waitUntil(() -> "验证码错误".equals(lastToast()));
		assertFalse(q.isFinishing());
		assertNull(stored());
		// Even with the right code, a five-digit phone number is refused and nothing is stored.
		type(q, R.id.et_phone, "12345");
		type(q, R.id.et_code, code);
		click(q, R.id.tv_qlogin);
		waitUntil(() -> "请输入正确的手机号".equals(lastToast()));
		assertNull(stored());
	}

	@Test
	public void registerWithTheRulesThenPasswordLoginAsTheNewUser() {
		MainActivity main = home();
		click(main, R.id.iv_personal_details);
		QLoginActivity q = follow(main);
		click(q, R.id.tv_plogin);
		LoginActivity login = follow(q);
		click(login, R.id.btn_login_reg);
		RegisterActivity reg = follow(login);
		click(reg, R.id.btn_rules);
		WebViewActivity rules = follow(reg);
		WebView wv = (WebView) rules.findViewById(R.id.wv_webView);
		// The rules page arrives through loadDataWithBaseURL after loading, so the test waits for
		// it.
		waitUntil(() -> shadowOf(wv).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(wv).getLastLoadDataWithBaseURL().data.contains("<h3>用户注册协议</h3>"));

		type(reg, R.id.et_register_account, "newbie");
		type(reg, R.id.et_register_pwd, "pass99");
		type(reg, R.id.et_register_sure_pwd, "pass99");
		// The agreement checkbox must be ticked, or registration is refused locally, as the next
		// test shows.
		reg.findViewById(R.id.cb_rules).performClick();
		click(reg, R.id.btn_register);
		waitUntil(reg::isFinishing);
		// Registering closes the whole login chain (register, password login and SMS login) and
		// leaves the new user stored.
		assertTrue(login.isFinishing());
		assertTrue(q.isFinishing());
		assertEquals("newbie", stored().getUsername());

		// Clears only the local user, so the next visit starts logged out.
		setUser(null);
		click(main, R.id.iv_personal_details);
		QLoginActivity q2 = follow(main);
		click(q2, R.id.tv_plogin);
		LoginActivity login2 = follow(q2);
		type(login2, R.id.et_login_account, "newbie");
		type(login2, R.id.et_login_pwd, "pass99");
		click(login2, R.id.btn_do_login);
		waitUntil(login2::isFinishing);
		assertTrue(q2.isFinishing());
		assertEquals("登录成功", lastToast());
		assertEquals("newbie", stored().getUsername());
		// A user registered without a mobile is stored with an empty mobile.
		assertEquals("", stored().getMobile());
	}

	@Test
	public void loginAndRegisterRefuseEmptyOrMismatchedInputOnScreenAndServerRefusals() {
		MainActivity main = home();
		click(main, R.id.iv_personal_details);
		QLoginActivity q = follow(main);
		click(q, R.id.tv_plogin);
		LoginActivity login = follow(q);
		// With both fields empty, the account is checked first, then the password.
		assertNoRequest(login, R.id.btn_do_login);
		assertEquals("请输入账号", lastToast());
		type(login, R.id.et_login_account, "test");
		assertNoRequest(login, R.id.btn_do_login);
		assertEquals("请输入密码", lastToast());
		type(login, R.id.et_login_pwd, "654321");
		click(login, R.id.btn_do_login);
		waitUntil(() -> "用户名或密码错误".equals(lastToast()));
		assertFalse(login.isFinishing());
		assertNull(stored());

		click(login, R.id.btn_login_reg);
		RegisterActivity reg = follow(login);
		type(reg, R.id.et_register_account, "test");
		type(reg, R.id.et_register_pwd, "abcdef");
		assertNoRequest(reg, R.id.btn_register);
		assertEquals("请输入确认密码", lastToast());
		type(reg, R.id.et_register_sure_pwd, "abcdeg");
		assertNoRequest(reg, R.id.btn_register);
		assertEquals("两次输入的密码不一致", lastToast());
		type(reg, R.id.et_register_sure_pwd, "abcdef");
		assertNoRequest(reg, R.id.btn_register);
		// With matching passwords, the unticked agreement is the last local check before a request
		// goes out.
		assertEquals("请阅读并同意用户协议", lastToast());
		reg.findViewById(R.id.cb_rules).performClick();
		click(reg, R.id.btn_register);
		waitUntil(() -> "用户名已存在".equals(lastToast()));
		assertFalse(reg.isFinishing());
		assertNull(stored());
		// The failed registration left the password of the existing "test" user unchanged.
		assertEquals(0, post("user/login", "username", "test", "password", "abcdef").get("status").getAsInt());
	}

	@Test
	public void forgottenPasswordIsResetWithTheSmsCodeAndTheNewOneLogsIn() {
		MainActivity main = home();
		click(main, R.id.iv_personal_details);
		QLoginActivity q = follow(main);
		click(q, R.id.tv_plogin);
		LoginActivity login = follow(q);
		click(login, R.id.btn_login_forget_pwd);
		ForgotPwdOneAcitivity one = follow(login);
		type(one, R.id.et_find_pwd_phone, MOBILE);
		click(one, R.id.btn_find_pwd_send);
		// A label starting "重发验证码(5" shows that the countdown has started and is in its fifties.
		waitUntil(() -> text(one, R.id.btn_find_pwd_send).startsWith("重发验证码(5"));
		type(one, R.id.et_find_pwd_num, server.smsCode(MOBILE, "1"));
		click(one, R.id.btn_find_pwd_next);
		// Step one closes before step two opens.
		waitUntil(one::isFinishing);
		ForgotPwdTwoActivity two = follow(one);
		type(two, R.id.et_find_pwd_new, "newpw8");
		type(two, R.id.et_find_pwd_new_sure, "newpw8");
		click(two, R.id.btn_find_pwd_sure);
		waitUntil(two::isFinishing);
		assertEquals("密码已重置，请重新登录", lastToast());

		// The login screen is still open; it now refuses the old password and accepts the new one.
		type(login, R.id.et_login_account, "test");
		type(login, R.id.et_login_pwd, "123456");
		click(login, R.id.btn_do_login);
		waitUntil(() -> "用户名或密码错误".equals(lastToast()));
		type(login, R.id.et_login_pwd, "newpw8");
		click(login, R.id.btn_do_login);
		waitUntil(login::isFinishing);
		assertEquals("test", stored().getUsername());
	}

	@Test
	public void forgottenPasswordRefusesABadCodeAndBadNewPasswords() {
		MainActivity main = home();
		click(main, R.id.iv_personal_details);
		QLoginActivity q = follow(main);
		click(q, R.id.tv_plogin);
		LoginActivity login = follow(q);
		click(login, R.id.btn_login_forget_pwd);
		ForgotPwdOneAcitivity one = follow(login);
		type(one, R.id.et_find_pwd_phone, "13900000009");
		click(one, R.id.btn_find_pwd_send);
		waitUntil(() -> "该手机号未绑定账号".equals(lastToast()));
		// A refused send leaves the button on its starting label, with no countdown.
		assertEquals("获取验证码", text(one, R.id.btn_find_pwd_send));
		type(one, R.id.et_find_pwd_phone, MOBILE);
		click(one, R.id.btn_find_pwd_send);
		waitUntil(() -> "验证码已发送".equals(lastToast()));
		String code = server.smsCode(MOBILE, "1");
		type(one, R.id.et_find_pwd_num, "12345");
		assertNoRequest(one, R.id.btn_find_pwd_next);
		// A five-digit code is refused on screen, before any request.
		assertEquals("请输入6位验证码", lastToast());
		type(one, R.id.et_find_pwd_num, code.equals("000000") ? "111111" : "000000");
		click(one, R.id.btn_find_pwd_next);
		waitUntil(() -> "验证码错误".equals(lastToast()));
		assertFalse(one.isFinishing());

		type(one, R.id.et_find_pwd_num, code);
		click(one, R.id.btn_find_pwd_next);
		waitUntil(one::isFinishing);
		ForgotPwdTwoActivity two = follow(one);
		type(two, R.id.et_find_pwd_new, "abc");
		type(two, R.id.et_find_pwd_new_sure, "abc");
		assertNoRequest(two, R.id.btn_find_pwd_sure);
		assertEquals("密码长度为6-12位", lastToast());
		type(two, R.id.et_find_pwd_new, "abcdef");
		type(two, R.id.et_find_pwd_new_sure, "abcdeg");
		assertNoRequest(two, R.id.btn_find_pwd_sure);
		assertEquals("两次输入的密码不一致", lastToast());
		// None of the refusals changed the real password.
		assertEquals(1, post("user/login", "username", "test", "password", "123456").get("status").getAsInt());
	}

	@Test
	public void personalCenterShowsTheProfileChecksInOnceADayAndOpensItsEntries() {
		PersonalCenterActivity pc = center("test", "123456");
		assertEquals("余额：500.00", text(pc, R.id.tv_center_balance));
		assertEquals("积分：1000", text(pc, R.id.tv_center_point));
		assertEquals("签到", text(pc, R.id.tv_right));
		click(pc, R.id.tv_right);
		// Checking in adds 10 points, from 1000 to 1010, which the screen, the stored user and the
		// server all show.
		waitText(pc, R.id.tv_center_point, "积分：1010");
		assertEquals("1010", stored().getIntegral());
		click(pc, R.id.tv_right);
		// A second check-in on the same day is refused by the server.
		waitUntil(() -> "今天已经签到过了".equals(lastToast()));
		assertEquals("1010", post("user/detailInfo", "sid", stored().getSession())
				.getAsJsonObject("data").get("integral").getAsString());

		// Each personal-center entry paired with the screen it must open.
		Object[][] entries = {
				{R.id.ll_wait_pay, OrderAllListActivity.class}, {R.id.ll_all, OrderAllListActivity.class},
				{R.id.ll_wait_cost, OrderListActivity.class}, {R.id.ll_paybacking, OrderListActivity.class},
				{R.id.ll_paybacked, OrderListActivity.class}, {R.id.rl_center_address, MyAddressActivity.class},
				{R.id.rl_center_letter, NoteActivity.class}, {R.id.rl_recent_scan, ProductSeeActivity.class},
				{R.id.rl_center_my_list, BringActivity.class}, {R.id.rl_center_zu, GroupConsumptionActivity.class},
				{R.id.rl_center_charge, ChargeActivity.class}, {R.id.rl_center_cart, MyShopCartActivity.class}};
		List<Activity> screens = new ArrayList<>();
		for (Object[] e : entries) {
			click(pc, (Integer) e[0]);
			Activity s = follow(pc);
			assertEquals(((Class<?>) e[1]).getName(), s.getClass().getName());
			screens.add(s);
		}
		// Gives each opened screen 1.5 s of real time to run its loads, then checks that none of
		// them closed itself.
		sleepIdle(1500);
		for (Activity s : screens) {
			assertFalse(s.getClass().getSimpleName() + " closed", s.isFinishing());
		}
	}

	@Test
	public void cameraAvatarIsUploadedAndAMobileIsBoundWhenThereIsNone() throws Exception {
		// Registers directly on the server to get a user without a mobile; nothing is stored
		// locally until center logs in.
		TUserObj u = register("nophone", "pass99");
		PersonalCenterActivity pc = center("nophone", "pass99");
		click(pc, R.id.iv_modify_user_data);
		ModifyUserDataActivity mud = follow(pc);
		assertEquals("nophone", text(mud, R.id.tv_modify_username));
		assertEquals(View.VISIBLE, mud.findViewById(R.id.ll_notel).getVisibility());
		assertEquals(View.GONE, mud.findViewById(R.id.ll_yestel).getVisibility());

		// Answers the app's media-store call so that the camera's output file comes back as its
		// own uri.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		click(mud, R.id.iv_user_logo);
		popup().findViewById(R.id.tv_photograph).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(mud).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		File shot = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// Writes a 320×240 JPEG with a filled square into the camera's output file, as the taken
		// photo.
		BufferedImage img = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
		img.getGraphics().fillRect(40, 40, 100, 100);
		assertTrue(ImageIO.write(img, "jpg", shot));
		shadowOf(mud).receiveResult(camera.intent, Activity.RESULT_OK, null);
		// The camera result leads the app to start a crop of that same file.
		ShadowActivity.IntentForResult crop = shadowOf(mud).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(shot.getPath(), crop.intent.getData().getPath());
		Bitmap cropped = BitmapFactory.decodeFile(shot.getPath());
		assertNotNull(cropped);
		// The crop answers with the decoded bitmap in the "data" extra, as a crop activity does.
		shadowOf(mud).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		waitUntil(() -> !post("user/detailInfo", "sid", u.getSession()).getAsJsonObject("data")
				.get("logo").getAsString().isEmpty());
		String logo = post("user/detailInfo", "sid", u.getSession()).getAsJsonObject("data").get("logo").getAsString();
		assertTrue(logo.startsWith("http://127.0.0.1:8765/"));
		// The picture the server now serves is byte for byte the captured file.
		assertArrayEquals(Files.readAllBytes(shot.toPath()), get(logo));

		// Without a bound mobile, the binding fields sit on the profile screen itself.
		type(mud, R.id.et_tel_h, "13900000001");
		click(mud, R.id.tv_send_h);
		waitUntil(() -> "验证码已发送".equals(lastToast()));
		type(mud, R.id.et_code_h, server.smsCode("13900000001", "2"));
		click(mud, R.id.tv_save);
		waitUntil(() -> "绑定成功".equals(lastToast()));
		assertEquals(View.VISIBLE, mud.findViewById(R.id.ll_yestel).getVisibility());
		assertEquals("13900000001", text(mud, R.id.tv_modify_user_phone));
		assertEquals("13900000001", stored().getMobile());
		assertEquals("13900000001", post("user/detailInfo", "sid", u.getSession())
				.getAsJsonObject("data").get("mobile").getAsString());
	}

	@Test
	public void avatarWithoutAPictureAndBindingATakenMobileAreRefused() {
		register("nophone", "pass99");
		PersonalCenterActivity pc = center("nophone", "pass99");
		click(pc, R.id.iv_modify_user_data);
		ModifyUserDataActivity mud = follow(pc);
		click(mud, R.id.iv_user_logo);
		popup().findViewById(R.id.tv_photo_album).performClick();
		ShadowActivity.IntentForResult album = shadowOf(mud).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, album.intent.getAction());
		Dialog before = ShadowDialog.getLatestDialog();
		// An album result carrying no picture opens no dialog, so no upload starts; the toast
		// appears and the picker popup stays open.
		shadowOf(mud).receiveResult(album.intent, Activity.RESULT_OK, new Intent());
		assertSame(before, ShadowDialog.getLatestDialog());
		assertEquals(app.getString(R.string.ytw_hint_selectfromalbum), lastToast());
		assertTrue(latestPopup().isShowing());

		type(mud, R.id.et_tel_h, MOBILE);
		click(mud, R.id.tv_send_h);
		// MOBILE already belongs to "test", so sending a code is refused and no countdown starts.
		waitUntil(() -> "该手机号已被绑定".equals(lastToast()));
		assertEquals("获取验证码", text(mud, R.id.tv_send_h));
		type(mud, R.id.et_code_h, "1234");
		assertNoRequest(mud, R.id.tv_save);
		assertEquals("请输入6位验证码", lastToast());
		assertEquals(View.VISIBLE, mud.findViewById(R.id.ll_notel).getVisibility());
	}

	@Test
	public void loginPasswordAndPaymentPasswordAreChangedAndThePaymentOneResetByCode() {
		PersonalCenterActivity pc = center("test", "123456");
		click(pc, R.id.rl_buy_pwd);
		View pop = popup();
		assertEquals("设置交易密码", ((TextView) pop.findViewById(R.id.tv_title)).getText().toString());
		// With no payment password set yet, the popup hides the old-password field and is titled
		// for setting one.
		assertEquals(View.GONE, pop.findViewById(R.id.et_psd).getVisibility());
		type(pop, R.id.et_psd1, "246810");
		type(pop, R.id.et_psd2, "246810");
		pop.findViewById(R.id.btn_update_confirm).performClick();
		waitUntil(() -> "支付密码设置成功".equals(lastToast()));
		assertFalse(latestPopup().isShowing());
		// The stored user marks that a payment password now exists.
		assertEquals("1", stored().getTransaction_password());

		click(pc, R.id.rl_buy_pwd);
		// The same popup view is shown again, now titled for changing the password.
		assertEquals("修改交易密码", ((TextView) pop.findViewById(R.id.tv_title)).getText().toString());
		pop.findViewById(R.id.tv_titler).performClick();
		View find1 = popup();
		type(find1, R.id.et_tel, MOBILE);
		find1.findViewById(R.id.tv_find_send).performClick();
		waitUntil(() -> "验证码已发送".equals(lastToast()));
		type(find1, R.id.et_code, server.smsCode(MOBILE, "4"));
		find1.findViewById(R.id.tv_findconfrim1).performClick();
		// Waits until the second reset step has replaced the first popup.
		waitUntil(() -> popup() != find1);
		View find2 = popup();
		type(find2, R.id.et_enterpass, "135790");
		type(find2, R.id.et_surepass, "135790");
		find2.findViewById(R.id.tv_findconfrim2).performClick();
		waitUntil(() -> "支付密码已重置".equals(lastToast()));
		assertFalse(latestPopup().isShowing());

		click(pc, R.id.rl_buy_pwd);
		// 246810 was replaced by the reset to 135790, so it is refused as the old password.
		type(pop, R.id.et_psd, "246810");
		type(pop, R.id.et_psd1, "112233");
		type(pop, R.id.et_psd2, "112233");
		pop.findViewById(R.id.btn_update_confirm).performClick();
		waitUntil(() -> "原支付密码错误".equals(lastToast()));
		type(pop, R.id.et_psd, "135790");
		pop.findViewById(R.id.btn_update_confirm).performClick();
		waitUntil(() -> "支付密码设置成功".equals(lastToast()));

		click(pc, R.id.iv_modify_user_data);
		ModifyUserDataActivity mud = follow(pc);
		click(mud, R.id.ll_mod_pwd);
		ModifyPwdActivity mp = follow(mud);
		type(mp, R.id.et_modify_pwd, "123456");
		type(mp, R.id.et_modify_new_pwd, "654321");
		type(mp, R.id.et_modify_new_sure_pwd, "654321");
		String sid = stored().getSession();
		click(mp, R.id.btn_modify_pwd_sure);
		waitUntil(mp::isFinishing);
		assertEquals("密码修改成功，请重新登录", lastToast());
		// Changing the login password clears the stored user, closes the profile screen and starts
		// the home screen.
		assertNull(stored());
		assertTrue(mud.isFinishing());
		assertEquals(MainActivity.class.getName(), nextScreen(mp));
		// The old session is over on the server (error_code 7); only the new password logs in.
		assertEquals(7, post("user/detailInfo", "sid", sid).get("error_code").getAsInt());
		assertEquals(0, post("user/login", "username", "test", "password", "123456").get("status").getAsInt());
		assertEquals(1, post("user/login", "username", "test", "password", "654321").get("status").getAsInt());
	}

	@Test
	public void passwordChangesRefuseBadInputOnScreenAndAWrongOldPassword() {
		PersonalCenterActivity pc = center("test", "123456");
		click(pc, R.id.rl_buy_pwd);
		View pop = popup();
		type(pop, R.id.et_psd1, "246810");
		type(pop, R.id.et_psd2, "246811");
		assertNoRequest(pop, R.id.btn_update_confirm);
		assertEquals("两次输入的密码不一致", lastToast());
		type(pop, R.id.et_psd1, "2468");
		assertNoRequest(pop, R.id.btn_update_confirm);
		assertEquals("密码长度为6-12位", lastToast());
		// The refused attempts left no payment password set.
		assertEquals("0", stored().getTransaction_password());

		click(pc, R.id.iv_modify_user_data);
		ModifyUserDataActivity mud = follow(pc);
		click(mud, R.id.ll_mod_pwd);
		ModifyPwdActivity mp = follow(mud);
		type(mp, R.id.et_modify_pwd, "123456");
		type(mp, R.id.et_modify_new_pwd, "654321");
		assertNoRequest(mp, R.id.btn_modify_pwd_sure);
		assertEquals("请输入确认密码", lastToast());
		type(mp, R.id.et_modify_new_sure_pwd, "654320");
		assertNoRequest(mp, R.id.btn_modify_pwd_sure);
		assertEquals("两次输入的密码不一致", lastToast());
		type(mp, R.id.et_modify_pwd, "111111");
		type(mp, R.id.et_modify_new_sure_pwd, "654321");
		click(mp, R.id.btn_modify_pwd_sure);
		// A wrong old password is refused by the server; the screen stays open and the user stays
		// stored.
		waitUntil(() -> "原密码错误".equals(lastToast()));
		assertFalse(mp.isFinishing());
		assertNotNull(stored());
	}

	@Test
	public void boundMobileIsChangedAfterCheckingTheOldOneAndThenUnbound() {
		PersonalCenterActivity pc = center("test", "123456");
		click(pc, R.id.iv_modify_user_data);
		ModifyUserDataActivity mud = follow(pc);
		assertEquals(MOBILE, text(mud, R.id.tv_modify_user_phone));
		click(mud, R.id.tv_xgbd);
		ModfiyMobileActivity mm = follow(mud);
		// The change flow starts with the current mobile filled in.
		assertEquals(MOBILE, text(mm, R.id.et_phone_h));
		click(mm, R.id.btn_bind_send_h);
		waitUntil(() -> "验证码已发送".equals(lastToast()));
		type(mm, R.id.et_enter_num_h, server.smsCode(MOBILE, "4"));
		click(mm, R.id.btn_modify_user_data_save);
		waitUntil(mm::isFinishing);
		ModfiyBindingActivity bind = follow(mm);
		assertEquals("绑定新手机号", text(bind, R.id.tv_flag));
		type(bind, R.id.et_phone_h, "13900000002");
		click(bind, R.id.btn_bind_send_h);
		waitUntil(() -> "验证码已发送".equals(lastToast()));
		type(bind, R.id.et_enter_num_h, server.smsCode("13900000002", "2"));
		click(bind, R.id.btn_modify_user_data_save);
		waitUntil(bind::isFinishing);
		assertEquals("绑定成功", lastToast());
		assertEquals("13900000002", stored().getMobile());
		// Destroys the finished screens and brings the profile screen to the front, so it shows
		// the new number.
		settle();
		resume(mud);
		assertEquals("13900000002", text(mud, R.id.tv_modify_user_phone));

		click(mud, R.id.tv_jcbd);
		// Peeks so that the request stays available to follow, and keeps its intent for delivering
		// the result by hand.
		ShadowActivity.IntentForResult unbindFor = shadowOf(mud).peekNextStartedActivityForResult();
		ModfiyBindingActivity unbind = follow(mud);
		assertEquals("验证手机号", text(unbind, R.id.tv_flag));
		type(unbind, R.id.et_phone_h, "13900000002");
		click(unbind, R.id.btn_bind_send_h);
		waitUntil(() -> "验证码已发送".equals(lastToast()));
		type(unbind, R.id.et_enter_num_h, server.smsCode("13900000002", "5"));
		click(unbind, R.id.btn_modify_user_data_save);
		// Unbinding asks for confirmation before the request goes out.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.ytw_hint_tell), shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(unbind::isFinishing);
		assertEquals("解绑成功", lastToast());
		assertEquals("", stored().getMobile());
		// Robolectric does not pass a finished screen's result back by itself, so the unbind
		// result is handed to the profile screen here.
		shadowOf(mud).receiveResult(unbindFor.intent, shadowOf(unbind).getResultCode(), shadowOf(unbind).getResultIntent());
		assertEquals(View.VISIBLE, mud.findViewById(R.id.ll_notel).getVisibility());
		assertEquals("", post("user/detailInfo", "sid", stored().getSession())
				.getAsJsonObject("data").get("mobile").getAsString());
	}

	@Test
	public void logoutClearsTheStoredUserAndEndsTheServerSession() {
		PersonalCenterActivity pc = center("test", "123456");
		String sid = stored().getSession();
		click(pc, R.id.btn_center_logout);
		// Logging out clears the stored user and closes the screen at once; the server session
		// ends in the background, hence the wait.
		assertTrue(pc.isFinishing());
		assertNull(stored());
		assertEquals(QLoginActivity.class.getName(), nextScreen(pc));
		waitUntil(() -> post("user/detailInfo", "sid", sid).get("error_code").getAsInt() == 7);
	}

	// ---- helpers ----

	/**
	 * The device's media store as far as the camera intent needs it: for an app targeting SDK 22,
	 * Android has the file given as EXTRA_OUTPUT scanned and passes the uri it answers (here the file's own).
	 */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// Returns, under EXTRA_STREAM, a file uri for the path given as arg.
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			// Nothing to set up; the remaining methods are inert because only call is used.
			return true;
		}

		@Override
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			return null;
		}

		@Override
		public String getType(Uri u) {
			return null;
		}

		@Override
		public Uri insert(Uri u, ContentValues v) {
			return null;
		}

		@Override
		public int delete(Uri u, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri u, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	/** The app's start (guide already seen) up to the home screen. */
	private MainActivity home() {
		// Marks the guide as already seen, so the start goes straight to the splash screen.
		PreferencesUtil.setPreferences(app, "isFirst", false);
		LoadingActivity splash = StartTest.start();
		// Runs the main looper 2.1 s forward before opening the home screen from the splash
		// screen.
		idleFor(2.1);
		return StartTest.openHome(splash);
	}

	/** Logged in as the user, the personal center opened from the home with the profile loaded. */
	private PersonalCenterActivity center(String name, String pwd) {
		// Logs in before home is opened, so the home screen already sees the stored user.
		login(name, pwd);
		MainActivity main = home();
		click(main, R.id.iv_personal_details);
		PersonalCenterActivity pc = follow(main);
		// Returns only once the profile request has filled in the user name.
		waitUntil(() -> text(pc, R.id.tv_center_user_name).equals(name));
		return pc;
	}


	private TUserObj register(String name, String pwd) {
		// Registers directly on the server and returns its user data; nothing is stored in
		// preferences.
		JsonObject r = post("user/register", "username", name, "password", pwd, "password2", pwd);
		assertEquals(1, r.get("status").getAsInt());
		return new Gson().fromJson(r.get("data"), TUserObj.class);
	}

	private void setUser(TUserObj u) {
		// Passing null clears the stored user, which is the logged-out state.
		PreferencesUtil.setPreferences(app, "user", u);
	}

	private TUserObj stored() {
		// Null when no user is stored.
		return (TUserObj) PreferencesUtil.getPreferences(app, "user");
	}

	/** Destroys the finished screens, as Android does soon after finish(). */
	private void settle() {
		// Controllers of every screen opened so far; only finished screens that are not yet
		// destroyed are taken down.
		for (ActivityController<?> c : controllers.values()) {
			if (c.get().isFinishing() && !c.get().isDestroyed()) {
				c.pause().stop().destroy();
			}
		}
	}

	/** The screen comes back to the front. */
	private void resume(Activity a) {
		// Runs the lifecycle from pause to resume, then idles the looper so that work posted by
		// onResume completes.
		controllers.get(a).pause().stop().restart().start().resume();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until the view shows the text; on timeout, tells what it shows. */
	private static void waitText(Activity a, int id, String expected) {
		// waitUntil's timeout error is replaced by an assertEquals failure that shows the text on
		// screen.
		try {
			waitUntil(() -> text(a, id).equals(expected));
		} catch (AssertionError e) {
			assertEquals(expected, text(a, id));
		}
	}

	private static String nextScreen(Activity a) {
		// Takes the next started intent and gives the class name of the screen it starts; fails
		// when none was started.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertNotNull("no screen started", i);
		return i.getComponent().getClassName();
	}

	/**
	 * Sets the text directly, so text watchers run but no key events are sent.
	 */
	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	private static void type(View parent, int id, String s) {
		((EditText) parent.findViewById(id)).setText(s);
	}

	/** Clicks and checks that no request went out (every request here shows a progress dialog). */
	private static void assertNoRequest(Activity a, int id) {
		// The same latest dialog object before and after the click means no progress dialog
		// opened.
		Dialog before = ShadowDialog.getLatestDialog();
		click(a, id);
		assertSame(before, ShadowDialog.getLatestDialog());
	}

	private static void assertNoRequest(View parent, int id) {
		Dialog before = ShadowDialog.getLatestDialog();
		parent.findViewById(id).performClick();
		assertSame(before, ShadowDialog.getLatestDialog());
	}

	/** Content of the popup window shown last. */
	private static View popup() {
		return latestPopup().getContentView();
	}

	private static PopupWindow latestPopup() {
		// The popup the application showed last; the same window may be reused, as the
		// payment-password test shows.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Advances the main looper's clock by the seconds. */
	private static void idleFor(double seconds) {
		// Runs what the main looper has due within the time: 2.1 s becomes 2100 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
	}

	/** Lets background requests run for the real time given, idling the main looper. */
	private static void sleepIdle(long ms) {
		// Waits in real wall-clock time, with waitUntil keeping the main looper idling meanwhile.
		long end = System.currentTimeMillis() + ms;
		waitUntil(() -> System.currentTimeMillis() > end);
	}


	private static byte[] get(String url) throws Exception {
		return get((HttpURLConnection) new URL(url).openConnection());
	}

	private static byte[] get(HttpURLConnection c) throws Exception {
		// Reads the whole body and disconnects in every case, even when reading fails.
		try (InputStream in = c.getInputStream()) {
			return in.readAllBytes();
		} finally {
			c.disconnect();
		}
	}
}
