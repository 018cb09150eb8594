// Stand-in for the old WeChat SDK's WXAPIFactory and its IWXAPI. No payment is ever made: sendReq of
// a PayReq answers the way WeChat does, by starting the app's <package>.wxapi.WXPayEntryActivity
// with the answer in the intent; handleIntent turns it into a PayResp for onResp. The answer's
// errCode is payAnswer, -1 (failed, unpaid); the stand-in never changes it (only a test may).
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

	/** errCode of every pay answer. */
	public static int payAnswer = -1;

	private static final String EXTRA_TYPE = "wxapi_stand_in_type";
	private static final String EXTRA_ERR_CODE = "wxapi_stand_in_err_code";

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				if (!(req instanceof PayReq))
					return false;
				String pkg = context.getPackageName();
				Intent intent = new Intent();
				intent.setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity");
				intent.putExtra(EXTRA_TYPE, 5);
				intent.putExtra(EXTRA_ERR_CODE, payAnswer);
				if (!(context instanceof Activity))
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || intent.getIntExtra(EXTRA_TYPE, 0) != 5)
					return false;
				PayResp resp = new PayResp();
				resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
