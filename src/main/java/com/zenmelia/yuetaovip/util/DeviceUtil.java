/*
 * Static helpers read the device identifier and the Android release string, and an instance method
 * hides the soft keyboard for an EditText.
 */
package com.zenmelia.yuetaovip.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 设备工具类
 * 
 * 
 */
public class DeviceUtil {
	/**
	 * 获取设备的IMEI
	 */
	public static String getIMEI(Context ctx) {
		if (ctx == null)
			return "";

		TelephonyManager tm = (TelephonyManager) ctx
				.getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId needs the READ_PHONE_STATE permission and can return null on devices without
		// telephony.
		return tm.getDeviceId();
	}

	/**
	 * 获取系统版本号
	 */
	public static String getSysVersion() {
		return Build.VERSION.RELEASE;// 版本
	}

	/**
	 * An instance method, unlike the two above, so a DeviceUtil object is needed. A null EditText
	 * makes it do nothing.
	 */
	public void hideKeyboard(Context ctx, EditText et) {
		if (et != null) {
			InputMethodManager imm = (InputMethodManager) ctx
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
		}
	}
}
