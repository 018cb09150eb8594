/*
 * Base for activities that load network data, passing the layout settings straight to
 * BaseActivity. Subclasses implement onSuccess, onCancel is an empty hook, and onFail shows the
 * error description and sends the user to QLoginActivity in one case.
 */
package com.zenmelia.yuetaovip;

import com.zenmelia.yuetaovip.obj.BaseModel;
import com.zenmelia.yuetaovip.ui.personalcenter.QLoginActivity;

/**
 * 从网络获取数据集合Activity的基类
 * 
 */
public abstract class BaseInteractActivity extends BaseActivity {

	public BaseInteractActivity(int layoutId) {
		super(layoutId);
	}

	public BaseInteractActivity(int layoutId, boolean isSetContentView) {
		super(layoutId, isSetContentView);
	}

	/**
	 * 网络请求成功后会调用的方法,子类需要重写,一般将刷新界面的代码写在这里进行
	 * 
	 * @param res
	 */
	public abstract void onSuccess(BaseModel res);

	@Override
	public void onFail(BaseModel res) {
		showToast(res.getError_desc());
		// Both conditions must hold: error code 7 with any other status only shows the toast.
		if (res.getStatus() == 0 && res.getError_code() == 7) { // 没有登录
			finish();
			startActivity(QLoginActivity.class);
		}
	}

	/**
	 * 网络请求取消后会调用的方法,默认的方法体是空的,需自定义覆盖
	 * 
	 * @param res
	 */
	public void onCancel(BaseModel res) {

	}
}
