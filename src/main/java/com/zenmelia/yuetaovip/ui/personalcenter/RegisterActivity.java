/*
 * Registers an account from a user name, a password and a repeated password. onClick checks the
 * fields in order and only then calls doRegister, which posts them with flag 2. onSuccess handles
 * that reply by finishing the two activities held statically in YuetaovipApplication, saving the
 * new user and closing itself. The rules button opens WebViewActivity instead.
 */
package com.zenmelia.yuetaovip.ui.personalcenter;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.yuetaovip.BaseInteractActivity;
import com.zenmelia.yuetaovip.R;
import com.zenmelia.yuetaovip.YuetaovipApplication;
import com.zenmelia.yuetaovip.net.BaseAsyncTask;
import com.zenmelia.yuetaovip.obj.BaseModel;
import com.zenmelia.yuetaovip.obj.TUserObj;
import com.zenmelia.yuetaovip.ui.user.WebViewActivity;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 注册页面
 */
public class RegisterActivity extends BaseInteractActivity implements
		View.OnClickListener {

	private EditText et_reg_account, et_reg_pwd, et_reg_sure_pwd;
	private TextView btn_rules, btn_register;
	private CheckBox cb_rules;

	public RegisterActivity() {
		super(R.layout.act_register);
	}

	@Override
	public void onSuccess(BaseModel res) {
		int whatFlag = res.getInfCode();
		switch (whatFlag) {
		case 2:
			TUserObj obj = (TUserObj) res.getData();
			// A null user leaves every screen open and shows no message.
			if (obj != null) {
				// actreg1 is the quick-login screen, set in its getData. Both static references
				// must be set before a successful reply reaches this line.
				YuetaovipApplication.actreg.finish();
				YuetaovipApplication.actreg1.finish();
				setUserData(obj);
				finish();
			}
			break;
		}
	}

	@Override
	protected void getData() {
	}

	@Override
	protected void findView() {
		tv_title.setText(getResString(R.string.register));
		et_reg_account = (EditText) findViewById(R.id.et_register_account);
		et_reg_pwd = (EditText) findViewById(R.id.et_register_pwd);
		et_reg_sure_pwd = (EditText) findViewById(R.id.et_register_sure_pwd);
		btn_rules = (TextView) findViewById(R.id.btn_rules);
		btn_rules.setOnClickListener(this);
		btn_register = (TextView) findViewById(R.id.btn_register);
		btn_register.setOnClickListener(this);
		cb_rules = (CheckBox) findViewById(R.id.cb_rules);
	}

	public void doRegister() {
		Type t = new TypeToken<BaseModel<TUserObj>>() {
		}.getType();
		BaseAsyncTask<TUserObj> rt = new BaseAsyncTask<TUserObj>(this, t,
				2);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("username", et_reg_account.getText().toString().trim());
		datas.put("password", et_reg_pwd.getText().toString().trim());
		// Both passwords are sent, although onClick has already checked that they match after
		// trimming.
		datas.put("password2", et_reg_sure_pwd.getText().toString().trim());
		rt.execute(datas);
	}

	@Override
	protected void refreshView() {

	}

	@Override
	public void onClick(View v) {
		// The keyboard is hidden for every click, before the switch, so both buttons get this
		// behavior.
		hideKeyboard(v);
		switch (v.getId()) {
		case R.id.btn_rules:
			startActivity(WebViewActivity.class);
			break;

		case R.id.btn_register:
			// Only the first failing check is shown, in this order: account, password,
			// confirmation, equality of the trimmed passwords, then the rules box. For example, a
			// password "abc " and a confirmation "abc" pass, because both are trimmed.
			if (TextUtils.isEmpty(et_reg_account.getText().toString().trim()))
				showToast(getResString(R.string.null_account));
			else if (TextUtils.isEmpty(et_reg_pwd.getText().toString().trim()))
				showToast(getResString(R.string.null_pwd));
			else if (TextUtils.isEmpty(et_reg_sure_pwd.getText().toString()
					.trim()))
				showToast(getResString(R.string.null_sure_pwd));
			else if (!et_reg_sure_pwd.getText().toString().trim()
					.equals(et_reg_pwd.getText().toString().trim()))
				showToast(getResString(R.string.not_sure));
			else if (!cb_rules.isChecked())
				showToast(getString(R.string.warn));
			else
				doRegister();
			break;

		default:
			break;
		}
	}
}
