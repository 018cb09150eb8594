/*
 * Logs a user in with a phone number and a one-time code. A tap on the code button builds the
 * countdown and sends a flag-7 request, and onSuccess starts that countdown when the flag-7 reply
 * arrives. The login button sends a flag-1 request with the phone number and code, and a returned
 * user is saved through setUserData before the screen closes. The static iscount and the myCount
 * field are shared by the click handler, the reply handler and onDestroy.
 */
package com.zenmelia.yuetaovip.ui.personalcenter;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.yuetaovip.BaseInteractActivity;
import com.zenmelia.yuetaovip.R;
import com.zenmelia.yuetaovip.YuetaovipApplication;
import com.zenmelia.yuetaovip.net.BaseAsyncTask;
import com.zenmelia.yuetaovip.obj.BaseModel;
import com.zenmelia.yuetaovip.obj.TUserObj;
import com.zenmelia.yuetaovip.util.MyCount;

import java.lang.reflect.Type;
import java.util.HashMap;

public class QLoginActivity extends BaseInteractActivity implements
		View.OnClickListener {

	private TextView tv_code, tv_qlogin, tv_plogin;
	private EditText et_phone, et_code;

	/**
	 * Static, so its value outlives this instance; onDestroy sets it back to false whenever a
	 * countdown was created, so a later login screen can request a code again.
	 */
	public static boolean iscount = false;

	private MyCount myCount;

	public QLoginActivity() {

		super(R.layout.act_qlogin);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_code:// 获取验证码
			// The text is trimmed, so a phone field holding only spaces counts as empty and no
			// request is sent.
			if (TextUtils.isEmpty(et_phone.getText().toString().trim())) {
				showToast(getResString(R.string.null_phone));
			} else {
				// A new 60-second countdown with 1-second ticks is made on every tap while none is
				// running. It only starts once the code request answers with flag 7. While
				// iscount is true neither the request is sent nor the running countdown replaced.
				if (!iscount) {
					myCount = new MyCount(60000L, 1000L);
					myCount.setLoginButton(tv_code, this, 6);
					getCode();
				}
			}
			break;
		case R.id.tv_qlogin:// 登录
			hideKeyboard(v);
			if (TextUtils.isEmpty(et_phone.getText().toString().trim())) {
				showToast(getResString(R.string.null_phone));
			} else if (TextUtils.isEmpty(et_code.getText().toString().trim())) {
				showToast(getResString(R.string.null_code));
			} else {
				qLogin();
			}
			break;
		case R.id.tv_plogin:// 密码登录
			hideKeyboard(v);
			startActivity(LoginActivity.class);
			break;

		}
	}

	@Override
	public void onSuccess(BaseModel res) {
		switch (res.getInfCode()) {
		case 1:
			// Reply to qLogin: a non-null user is saved and the screen finishes. The server's
			// description is shown as a toast either way, even when no user came back.
			TUserObj obj = (TUserObj) res.getData();
			if (obj != null) {
				setUserData(obj);
				finish();
			}
			showToast(res.getError_desc());
			break;
		case 7:
			String info = res.getError_desc();
			// myCount is assigned in onClick just before getCode sends this request, so it is set
			// by the time the reply arrives.
			myCount.start();
			showToast(info);
			break;

		}
	}

	@Override
	protected void getData() {
		// Stores this instance statically so RegisterActivity can finish it after a successful
		// registration.
		YuetaovipApplication.actreg1 = this;
	}

	@Override
	protected void findView() {
		tv_title.setText(getResString(R.string.login));
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_code = (EditText) findViewById(R.id.et_code);
		tv_code = (TextView) findViewById(R.id.tv_code);
		tv_code.setOnClickListener(this);
		tv_qlogin = (TextView) findViewById(R.id.tv_qlogin);
		tv_qlogin.setOnClickListener(this);
		tv_plogin = (TextView) findViewById(R.id.tv_plogin);
		tv_plogin.setOnClickListener(this);
	}

	@Override
	protected void refreshView() {
	}

	public void qLogin() {
		Type t = new TypeToken<BaseModel<TUserObj>>() {
		}.getType();
		BaseAsyncTask<TUserObj> rt = new BaseAsyncTask<TUserObj>(this, t,
				1);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("mobile", et_phone.getText().toString().trim());
		datas.put("code", et_code.getText().toString().trim());
		datas.put("type", "1");
		rt.execute(datas);

	}

	public void getCode() {
		Type t = new TypeToken<BaseModel<TUserObj>>() {
		}.getType();
		BaseAsyncTask<TUserObj> rt = new BaseAsyncTask<TUserObj>(this, t,
				7);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("mobile", et_phone.getText().toString().trim());
		datas.put("type", "7");
		rt.execute(datas);
	}

	@Override
	protected void onDestroy() {
		if (myCount != null) {
			// Cancelling the countdown and clearing iscount together lets the next screen send a
			// new code request.
			myCount.cancel();
			iscount = false;
		}
		super.onDestroy();
	}
}
