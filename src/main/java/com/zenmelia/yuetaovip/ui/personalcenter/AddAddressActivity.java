/*
 * Lets the user create or edit a delivery address. getData picks the mode from the intent flag
 * and, when editing, keeps the TAddressObj whose values refreshView copies into the form; onClick
 * validates the form, saveAddress posts request 93 or 94, and onSuccess shows the server's message
 * and closes the screen.
 */
package com.zenmelia.yuetaovip.ui.personalcenter;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.yuetaovip.BaseInteractActivity;
import com.zenmelia.yuetaovip.R;
import com.zenmelia.yuetaovip.net.BaseAsyncTask;
import com.zenmelia.yuetaovip.obj.BaseModel;
import com.zenmelia.yuetaovip.obj.TAddressObj;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 新增/编辑收货地址. The "data" extra is a map: "flag" 1 edits the TAddressObj under "obj", any
 * other flag adds a new address. MyAddressActivity reloads its list on resume.
 */
public class AddAddressActivity extends BaseInteractActivity implements View.OnClickListener {

	private EditText et_address_name, et_address_mobile, et_address_detail;
	private CheckBox cb_address_default;
	private Button btn_address_save;

	/**
	 * 1 means edit; findView and saveAddress both read it, so the title and the request always
	 * match.
	 */
	private int flag;
	/**
	 * Non-null only in edit mode; saveAddress reads its id, so flag 1 needs a TAddressObj under
	 * "obj".
	 */
	private TAddressObj addressObj;

	public AddAddressActivity() {
		super(R.layout.act_add_address);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void getData() {
		HashMap<String, Object> temp = (HashMap<String, Object>) getIntent()
				.getSerializableExtra("data");
		// The map must hold an Integer under "flag"; unboxing a missing value throws.
		flag = (Integer) temp.get("flag");
		if (flag == 1) {
			addressObj = (TAddressObj) temp.get("obj");
		}
	}

	@Override
	protected void findView() {
		tv_title.setText(flag == 1 ? R.string.edit_address : R.string.new_address);
		et_address_name = (EditText) findViewById(R.id.et_address_name);
		et_address_mobile = (EditText) findViewById(R.id.et_address_mobile);
		et_address_detail = (EditText) findViewById(R.id.et_address_detail);
		cb_address_default = (CheckBox) findViewById(R.id.cb_address_default);
		btn_address_save = (Button) findViewById(R.id.btn_address_save);
		btn_address_save.setOnClickListener(this);
	}

	@Override
	protected void refreshView() {
		if (addressObj != null) {
			et_address_name.setText(addressObj.getName());
			et_address_mobile.setText(addressObj.getMobile());
			et_address_detail.setText(addressObj.getAddress());
			// Only the exact string "1" checks the box; any other value, null included, leaves it
			// unchecked.
			cb_address_default.setChecked("1".equals(addressObj.getIs_default()));
		}
	}

	@Override
	public void onSuccess(BaseModel res) {
		// 93 新增地址, 94 编辑地址
		if (res.getInfCode() == 93 || res.getInfCode() == 94) {
			showToast(res.getError_desc());
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		hideKeyboard(v);
		switch (v.getId()) {
		case R.id.btn_address_save:
			// Fields are trimmed, so input of only spaces counts as empty.
			String name = et_address_name.getText().toString().trim();
			String mobile = et_address_mobile.getText().toString().trim();
			String address = et_address_detail.getText().toString().trim();
			// Checks stop at the first failure, so one toast shows; an empty name is reported even
			// when the mobile is also wrong.
			if (TextUtils.isEmpty(name)) {
				showToast(R.string.null_name);
			} else if (TextUtils.isEmpty(mobile)) {
				showToast(R.string.null_num);
			} else if (!mobile.matches("1[0-9]{10}")) { // 11 位手机号
				showToast(R.string.wrong_mobile);
			} else if (TextUtils.isEmpty(address)) {
				showToast(R.string.null_address);
			} else {
				// The checkbox maps to "1" or "0", the same values refreshView reads back.
				saveAddress(name, mobile, address, cb_address_default.isChecked() ? "1" : "0");
			}
			break;
		}
	}

	/**
	 * 接口：93 user/addAddress（新增），94 user/editAddress（编辑，带 id）
	 */
	private void saveAddress(String name, String mobile, String address, String isDefault) {
		Type t = new TypeToken<BaseModel<TAddressObj>>() {
		}.getType();
		HashMap<String, String> datas = new HashMap<String, String>();
		BaseAsyncTask<TAddressObj> task;
		// Edit and add differ only in request code, url and the extra id; all other fields are
		// sent alike.
		if (flag == 1) {
			task = new BaseAsyncTask<TAddressObj>(this, t, 94);
			datas.put("url", "user/editAddress");
			datas.put("id", addressObj.getId());
		} else {
			task = new BaseAsyncTask<TAddressObj>(this, t, 93);
			datas.put("url", "user/addAddress");
		}
		datas.put("sid", getUserData().getSession());
		datas.put("name", name);
		datas.put("mobile", mobile);
		datas.put("address", address);
		datas.put("is_default", isDefault);
		task.execute(datas);
	}
}
