/*
 * Base for fragments that receive request results: subclasses must implement onSuccess, onFail
 * shows the result's error description, and onCancel does nothing unless overridden. showToast
 * creates one Toast on first use and reuses it, so a new message replaces the visible text instead
 * of queueing another toast.
 */
package com.zenmelia.yuetaovip;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

import com.zenmelia.yuetaovip.obj.BaseModel;

public abstract class BaseFragment extends Fragment {

	protected Toast mToast;

	/**
	 * 接口请求成功的时候调用
	 * 
	 * @param res
	 */
	public abstract void onSuccess(BaseModel res);

	/**
	 * 接口请求失败的时候调用
	 * 
	 * @param res
	 */
	public void onFail(BaseModel res) {
		showToast(res.getError_desc());
	}

	/**
	 * 接口请求取消的时候调用
	 * 
	 * @param res
	 */
	public void onCancel(BaseModel res) {

	}

	/**
	 * 显示Toast
	 * 
	 * @param msg
	 */
	public void showToast(String msg) {
		// Null or empty messages are skipped, so a failure that has no error description shows
		// nothing.
		if (!TextUtils.isEmpty(msg)) {
			if (mToast == null) {
				mToast = Toast.makeText(getActivity(), "", Toast.LENGTH_LONG);
			}
			mToast.setText(msg);
			mToast.show();
		}
	}
}
