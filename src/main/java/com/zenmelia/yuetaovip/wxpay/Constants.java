package com.zenmelia.yuetaovip.wxpay;

/**
 * APP_ID is the identifier passed to WXAPIFactory.createWXAPI.
 */
public class Constants {

	// APP_ID 替换为你的应用从官方网站申请到的合法appId
	public static final String APP_ID = "YOUR_WX_APP_ID";

	/** 微信支付商户号  正式*/
	public static final String MCH_ID = "YOUR_MCH_ID";

	/** 财付通密钥	正式*/
	public static final String API_KEY = "YOUR_API_KEY";

}
