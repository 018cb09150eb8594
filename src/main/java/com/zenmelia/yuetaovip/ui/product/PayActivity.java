/*
 * Shows an order set and starts its WeChat payment. getData adds the screen to the shared actclose
 * list and requests the set (code 92); onSuccess fills the expandable list and the payable total;
 * the pay button passes the set id to sendPayReq, which ChargeActivity also calls to sign and send
 * a request.
 */
package com.zenmelia.yuetaovip.ui.product;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zenmelia.yuetaovip.BaseInteractActivity;
import com.zenmelia.yuetaovip.R;
import com.zenmelia.yuetaovip.YuetaovipApplication;
import com.zenmelia.yuetaovip.adapter.PayListAdapter;
import com.zenmelia.yuetaovip.net.BaseAsyncTask;
import com.zenmelia.yuetaovip.obj.BaseModel;
import com.zenmelia.yuetaovip.obj.TOrderObj;
import com.zenmelia.yuetaovip.obj.TTopCarryObj;
import com.zenmelia.yuetaovip.wxpay.Constants;

import java.lang.reflect.Type;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * 订单支付: shows the order set given as "data" (its set id) and pays it by WeChat. The result
 * arrives in wxapi.WXPayEntryActivity, which closes the checkout screens after a payment.
 */
public class PayActivity extends BaseInteractActivity implements View.OnClickListener {

	private ExpandableListView elv_pay;
	private TextView tv_pay_total;
	private Button btn_pay;
	private PayListAdapter adapter;
	private ArrayList<TOrderObj> orderObjs;

	/**
	 * Used both as the key for confirmOrder and as the prepay id sent to WeChat.
	 */
	private String setid;

	public PayActivity() {
		super(R.layout.act_pay);
	}

	@Override
	protected void getData() {
		YuetaovipApplication.actclose.add(this);
		setid = (String) getIntent().getSerializableExtra("data");
		getTopCarry(setid);
	}

	@Override
	protected void findView() {
		tv_title.setText(R.string.pay_title);
		elv_pay = (ExpandableListView) findViewById(R.id.elv_pay);
		tv_pay_total = (TextView) findViewById(R.id.tv_pay_total);
		btn_pay = (Button) findViewById(R.id.btn_pay);
		btn_pay.setOnClickListener(this);
		orderObjs = new ArrayList<TOrderObj>();
		adapter = new PayListAdapter(this, orderObjs);
		elv_pay.setAdapter(adapter);
	}

	@Override
	protected void refreshView() {

	}

	@Override
	public void onSuccess(BaseModel res) {
		if (res.getInfCode() == 92) {
			TTopCarryObj obj = (TTopCarryObj) res.getData();
			// A null answer leaves the list and total as they were.
			if (obj == null) {
				return;
			}
			orderObjs.clear();
			if (obj.getOrderList() != null) {
				orderObjs.addAll(obj.getOrderList());
			}
			// Groups are expanded only after the adapter learns of the new data, so every group it
			// now reports can open.
			adapter.notifyDataSetChanged();
			// every shop of the set is shown with its products
			for (int i = 0; i < adapter.getGroupCount(); i++) {
				elv_pay.expandGroup(i);
			}
			// the set's payable: goods after reductions, plus freight, less the points used
			double total = Double.parseDouble(obj.getProduct_price()) + Double.parseDouble(obj.getLogistics_price())
					- Double.parseDouble(obj.getPoints_price());
			// The three strings must parse as numbers; for example 100.00 + 10.00 - 5.50 gives
			// 104.5, shown as "104.50" since the pattern keeps two decimals.
			tv_pay_total.setText(getString(R.string.pay_total, new DecimalFormat("0.00").format(total)));
		}
	}

	/**
	 * 接口：92 确认订单（订单集合）
	 */
	private void getTopCarry(String setid) {
		Type t = new TypeToken<BaseModel<TTopCarryObj>>() {
		}.getType();
		BaseAsyncTask<TTopCarryObj> task = new BaseAsyncTask<TTopCarryObj>(this, t, 92);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("url", "user/confirmOrder");
		datas.put("setid", setid);
		task.execute(datas);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_pay:
			sendPayReq(this, setid);
			break;
		}
	}

	/**
	 * Builds a WeChat app-pay request for the given prepay id and hands it to WeChat. The sign is
	 * the upper-case MD5 of the fields sorted by name, joined as key=value&, plus key=API_KEY.
	 */
	public static void sendPayReq(Context context, String prepayId) {
		PayReq req = new PayReq();
		req.appId = Constants.APP_ID;
		req.partnerId = Constants.MCH_ID;
		req.prepayId = prepayId;
		req.packageValue = "Sign=WXPay";
		// A UUID without dashes gives a 32-character hex nonce, new on every call.
		req.nonceStr = UUID.randomUUID().toString().replace("-", "");
		// The millisecond clock is divided by 1000 because the timestamp is sent in seconds.
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);

		// TreeMap orders keys as appid, noncestr, package, partnerid, prepayid, timestamp, giving
		// "appid=A&noncestr=N&package=Sign=WXPay&partnerid=P&prepayid=X&timestamp=T&key=K"; the
		// keys must keep these lower-case names for the sign to match.
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("appid", req.appId);
		params.put("noncestr", req.nonceStr);
		params.put("package", req.packageValue);
		params.put("partnerid", req.partnerId);
		params.put("prepayid", req.prepayId);
		params.put("timestamp", req.timeStamp);
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
		}
		sb.append("key=").append(Constants.API_KEY);
		// The sign is built from the values already set on req, so changing any req field after
		// this line breaks the match.
		req.sign = md5(sb.toString()).toUpperCase();

		IWXAPI api = WXAPIFactory.createWXAPI(context, Constants.APP_ID);
		// The app id is registered before sendReq so WeChat accepts the request.
		api.registerApp(Constants.APP_ID);
		api.sendReq(req);
	}

	private static String md5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff drops the sign so a byte such as -1 prints as "ff"; the 16 digest bytes
				// give 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// The checked exceptions from MessageDigest and getBytes are rethrown unchecked, so
			// callers need no try block.
			throw new RuntimeException(e);
		}
	}
}
