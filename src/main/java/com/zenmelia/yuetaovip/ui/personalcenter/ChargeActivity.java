package com.zenmelia.yuetaovip.ui.personalcenter;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zenmelia.yuetaovip.BaseActivity;
import com.zenmelia.yuetaovip.R;
import com.zenmelia.yuetaovip.ui.product.PayActivity;

/**
 * 账户充值: tops up the balance (pre_money) by WeChat pay. The answer goes to
 * wxapi.WXPayEntryActivity; no request goes to the shop server.
 */
public class ChargeActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_charge_money;
	private Button btn_charge;

	public ChargeActivity() {
		super(R.layout.act_charge);
	}

	@Override
	protected void getData() {

	}

	@Override
	protected void findView() {
		tv_title.setText(R.string.charge_title);
		et_charge_money = (EditText) findViewById(R.id.et_charge_money);
		btn_charge = (Button) findViewById(R.id.btn_charge);
		btn_charge.setOnClickListener(this);
	}

	@Override
	protected void refreshView() {

	}

	@Override
	public void onClick(View v) {
		hideKeyboard(v);
		switch (v.getId()) {
		case R.id.btn_charge:
			String money = et_charge_money.getText().toString().trim();
			double amount = 0;
			try {
				amount = Double.parseDouble(money);
			} catch (NumberFormatException e) {
				// an empty or malformed amount stays 0
			}
			if (TextUtils.isEmpty(money) || amount <= 0) {
				showToast(R.string.charge_null_money);
			} else {
				// a recharge has no order set: its prepay id carries the amount in fen
				PayActivity.sendPayReq(this, "recharge_" + Math.round(amount * 100));
			}
			break;
		}
	}
}
