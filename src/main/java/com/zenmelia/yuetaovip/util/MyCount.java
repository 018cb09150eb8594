/*
 * Countdown that drives the resend-code button on six screens. A caller builds it with the total
 * time and tick interval, calls one setter to store a button, its activity and the flag, then
 * starts it. Each tick shows the remaining whole seconds on a gray button and sets that screen
 * class's static iscount to true. onFinish restores the send look and sets iscount to false. All
 * setters write the same flag, so the most recent setter call decides which screen is updated.
 */
package com.zenmelia.yuetaovip.util;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.zenmelia.yuetaovip.R;
import com.zenmelia.yuetaovip.ui.personalcenter.ForgotPwdOneAcitivity;
import com.zenmelia.yuetaovip.ui.personalcenter.ModfiyBindingActivity;
import com.zenmelia.yuetaovip.ui.personalcenter.ModfiyMobileActivity;
import com.zenmelia.yuetaovip.ui.personalcenter.ModifyUserDataActivity;
import com.zenmelia.yuetaovip.ui.personalcenter.PersonalCenterActivity;
import com.zenmelia.yuetaovip.ui.personalcenter.QLoginActivity;

/**
 * 验证码时间
 * 
 * 
 */
public class MyCount extends CountDownTimer {

	/**
	 * Values 1 to 6 pick the screen set by setBindingButton to setLoginButton; any other value
	 * makes onTick and onFinish do nothing.
	 */
	private int flag;// 1绑定 2 忘记密码

	/**
	 * 绑定手机
	 */
	private ModfiyBindingActivity bindingActivity;
	/**
	 * Text view rewritten on every tick and at finish; the activity above only supplies resources
	 * for it.
	 */
	private TextView bindingButton;

	/**
	 * 忘记密码
	 */
	private ForgotPwdOneAcitivity forgotPwdActivity;
	private TextView forgotPwdButton;

	/**
	 * 个人中心
	 */
	private PersonalCenterActivity personalCenterActivity;
	private TextView personalCenterButton;

	/**
	 * 修改用户资料
	 */
	private ModifyUserDataActivity userDataActivity;
	private TextView userDataButton;

	/**
	 * 重新绑定手机号码
	 */
	private ModfiyMobileActivity mobileActivity;
	private TextView mobileButton;

	/**
	 * 快速登录
	 */
	private QLoginActivity loginActivity;
	private TextView loginButton;

	/**
	 * Both arguments are in milliseconds, as CountDownTimer expects: the total run time and the
	 * gap between ticks.
	 */
	public MyCount(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);

	}

	/**
	 * 绑定手机
	 */
	public void setBindingButton(TextView txt,
			ModfiyBindingActivity activity, int i) {
		// Only this screen's pair is stored; the fields for the other screens keep whatever they
		// held before.
		flag = i;
		bindingButton = txt;
		bindingActivity = activity;
	}

	/**
	 * 忘记密码
	 */
	public void setForgotPwdButton(TextView txt,
			ForgotPwdOneAcitivity activity, int i) {
		flag = i;
		forgotPwdButton = txt;
		forgotPwdActivity = activity;
	}

	/**
	 * 个人中心
	 */
	public void setPersonalCenterButton(TextView txt,
			PersonalCenterActivity activity, int i) {
		flag = i;
		personalCenterButton = txt;
		personalCenterActivity = activity;
	}

	/**
	 * 修改用户资料
	 */
	public void setUserDataButton(TextView txt,
			ModifyUserDataActivity activity, int i) {
		flag = i;
		userDataButton = txt;
		userDataActivity = activity;
	}

	/**
	 * 重新绑定手机
	 */
	public void setMobileButton(TextView txt, ModfiyMobileActivity activity,
			int i) {
		flag = i;
		mobileButton = txt;
		mobileActivity = activity;
	}

	/**
	 * 快速登录
	 */
	public void setLoginButton(TextView txt, QLoginActivity activity, int i) {
		flag = i;
		loginButton = txt;
		loginActivity = activity;
	}

	@Override
	public void onFinish() {
		// Each branch reads only its own screen's button and activity, so the matching setter has
		// to run before the timer starts.
		if (flag == 1) {
			// Set true on every tick and false here, so the screen's iscount is true only while
			// its countdown runs.
			ModfiyBindingActivity.iscount = false;
			bindingButton.setText(bindingActivity.getResources().getString(
					R.string.send));
			// The background is set before the padding because setting a background replaces
			// padding with the drawable's own. The vertical dim30 padding is therefore reapplied
			// after each change.
			bindingButton.setBackgroundResource(R.drawable.blue_btn_product);
			bindingButton.setPadding(
					0,
					(int) bindingActivity.getResources().getDimension(
							R.dimen.dim30),
					0,
					(int) bindingActivity.getResources().getDimension(
							R.dimen.dim30));
		} else if (flag == 2) {
			ForgotPwdOneAcitivity.iscount = false;
			forgotPwdButton.setText(forgotPwdActivity.getResources().getString(
					R.string.send));
			forgotPwdButton.setBackgroundResource(R.drawable.blue_btn_product);
			forgotPwdButton.setPadding(
					0,
					(int) forgotPwdActivity.getResources().getDimension(
							R.dimen.dim30),
					0,
					(int) forgotPwdActivity.getResources().getDimension(
							R.dimen.dim30));
		} else if (flag == 3) {
			PersonalCenterActivity.iscount = false;
			personalCenterButton.setText(personalCenterActivity.getResources()
					.getString(R.string.send));
			personalCenterButton
					.setBackgroundResource(R.drawable.blue_btn_product);
			personalCenterButton.setPadding(
					0,
					(int) personalCenterActivity.getResources().getDimension(
							R.dimen.dim30),
					0,
					(int) personalCenterActivity.getResources().getDimension(
							R.dimen.dim30));
		}
		// 修改用户资料
		else if (flag == 4) {
			ModifyUserDataActivity.iscount = false;
			userDataButton.setText(userDataActivity.getResources().getString(
					R.string.send));
			userDataButton.setBackgroundResource(R.drawable.blue_btn_product);
			userDataButton.setPadding(
					0,
					(int) userDataActivity.getResources().getDimension(
							R.dimen.dim30),
					0,
					(int) userDataActivity.getResources().getDimension(
							R.dimen.dim30));
		}
		// 重新绑定手机
		else if (flag == 5) {
			ModfiyMobileActivity.iscount = false;
			mobileButton.setText(mobileActivity.getResources().getString(
					R.string.send));
			mobileButton.setBackgroundResource(R.drawable.blue_btn_product);
			mobileButton.setPadding(
					0,
					(int) mobileActivity.getResources().getDimension(
							R.dimen.dim30),
					0,
					(int) mobileActivity.getResources().getDimension(
							R.dimen.dim30));

		}
		// 快速登陆
		else if (flag == 6) {
			QLoginActivity.iscount = false;
			// The quick-login button gets fixed text and the qcode drawable instead of the send
			// string and blue background used by the other screens.
			loginButton.setText("验证");
			loginButton.setBackgroundResource(R.drawable.qcode);
			loginButton.setPadding(
					0,
					(int) loginActivity.getResources().getDimension(R.dimen.dim30),
					0,
					(int) loginActivity.getResources().getDimension(R.dimen.dim30));
		}
	}

	@Override
	public void onTick(long millisUntilFinished) {
		if (flag == 1) {
			ModfiyBindingActivity.iscount = true;
			// Integer division truncates the seconds: with 59400 ms left the button reads
			// "重发验证码(59)".
			bindingButton.setText("重发验证码(" + millisUntilFinished / 1000 + ")");
			bindingButton.setBackgroundResource(R.drawable.btn_gray_register);
			bindingButton.setPadding(
					0,
					(int) bindingActivity.getResources().getDimension(
							R.dimen.dim30),
					0,
					(int) bindingActivity.getResources().getDimension(
							R.dimen.dim30));
		} else if (flag == 2) {
			ForgotPwdOneAcitivity.iscount = true;
			forgotPwdButton.setText("重发验证码(" + millisUntilFinished / 1000 + ")");
			forgotPwdButton.setBackgroundResource(R.drawable.btn_gray_register);
			forgotPwdButton.setPadding(
					0,
					(int) forgotPwdActivity.getResources().getDimension(
							R.dimen.dim30),
					0,
					(int) forgotPwdActivity.getResources().getDimension(
							R.dimen.dim30));
		} else if (flag == 3) {
			PersonalCenterActivity.iscount = true;
			personalCenterButton.setText("重发验证码("
					+ millisUntilFinished / 1000 + ")");
			personalCenterButton
					.setBackgroundResource(R.drawable.btn_gray_register);
			personalCenterButton.setPadding(
					0,
					(int) personalCenterActivity.getResources().getDimension(
							R.dimen.dim30),
					0,
					(int) personalCenterActivity.getResources().getDimension(
							R.dimen.dim30));
		}
		// 修改用户资料
		else if (flag == 4) {
			ModifyUserDataActivity.iscount = true;
			userDataButton.setText("重发验证码(" + millisUntilFinished / 1000
					+ ")");
			userDataButton.setBackgroundResource(R.drawable.btn_gray_register);
			userDataButton.setPadding(
					0,
					(int) userDataActivity.getResources().getDimension(
							R.dimen.dim30),
					0,
					(int) userDataActivity.getResources().getDimension(
							R.dimen.dim30));
		}
		// 重新绑定手机
		else if (flag == 5) {
			ModfiyMobileActivity.iscount = true;
			mobileButton
					.setText("重发验证码(" + millisUntilFinished / 1000 + ")");
			mobileButton.setBackgroundResource(R.drawable.btn_gray_register);
			mobileButton.setPadding(
					0,
					(int) mobileActivity.getResources()
							.getDimension(R.dimen.dim30),
					0,
					(int) mobileActivity.getResources().getDimension(
							R.dimen.dim30));

		}
		// 快速登陆
		else if (flag == 6) {
			QLoginActivity.iscount = true;
			// The quick-login button shows only the seconds on the qcode1 drawable, so 30000 ms
			// left reads "(30s)".
			loginButton.setText("(" + millisUntilFinished / 1000 + "s)");
			loginButton.setBackgroundResource(R.drawable.qcode1);
			loginButton.setPadding(
					0,
					(int) loginActivity.getResources().getDimension(R.dimen.dim30),
					0,
					(int) loginActivity.getResources().getDimension(R.dimen.dim30));
		}
	}
}
