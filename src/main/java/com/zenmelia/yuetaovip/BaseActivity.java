/*
 * Base for every screen. onCreate inflates the layout given to the constructor, records the screen
 * size, adds the screen to YuetaovipApplication.acts and registers a FinishBroadcast for
 * ACTION_FINISH_ALL. It then binds the shared title bar when asked and calls the subclass hooks
 * getData, findView and refreshView, in that order. onDestroy undoes the registration and the list
 * entry, so both stay paired with onCreate. The remaining methods are helpers for subclasses: a
 * reused toast, slide-in screen starts that pass one Serializable extra named "data", the
 * logged-in user kept in preferences under "user", resource lookups and keyboard hiding.
 */
package com.zenmelia.yuetaovip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmelia.yuetaovip.filter.FinishBroadcast;
import com.zenmelia.yuetaovip.obj.BaseModel;
import com.zenmelia.yuetaovip.obj.TUserObj;
import com.zenmelia.yuetaovip.util.PreferencesUtil;

import java.io.Serializable;

/**
 * 所有界面的基类：设置布局、绑定标题栏，然后依次调用 getData()、findView()、refreshView()。
 * 构造方法不接触 Context（YuetaovipApplication 在静态字段里直接 new 了登录界面）。
 */
public abstract class BaseActivity extends Activity {

	/** 结束所有界面的广播 */
	public static final String ACTION_FINISH_ALL = "com.zenmelia.yuetaovip.finshAllActivity";

	/**
	 * Layout resource passed to setContentView at the start of onCreate.
	 */
	private final int layoutId;
	/** false: 布局没有公共标题栏，不绑定 tv_title / iv_left / iv_right / tv_right */
	private final boolean isSetContentView;

	protected TextView tv_title;
	protected TextView tv_right;
	protected ImageView iv_left;
	protected ImageView iv_right;
	/** 屏幕宽高(px) */
	protected int w;
	protected int h;
	protected Toast mToast;
	private FinishBroadcast finishBroadcast;

	/**
	 * Same as the two-argument constructor with the title bar bound.
	 */
	public BaseActivity(int layoutId) {
		this(layoutId, true);
	}

	public BaseActivity(int layoutId, boolean isSetContentView) {
		this.layoutId = layoutId;
		this.isSetContentView = isSetContentView;
	}

	/**
	 * The hooks run after setContentView and title bar binding, so findView can look views up.
	 * refreshView runs after getData and can use what it loaded, and w and h are already set
	 * before any hook runs.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutId);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		w = dm.widthPixels;
		h = dm.heightPixels;
		// Pairs with the removal in onDestroy; FinishBroadcast walks this shared list to close
		// every open screen.
		YuetaovipApplication.acts.add(this);
		finishBroadcast = new FinishBroadcast();
		// Each screen registers its own receiver, so one ACTION_FINISH_ALL broadcast reaches every
		// open screen.
		registerReceiver(finishBroadcast, new IntentFilter(ACTION_FINISH_ALL));
		if (isSetContentView) {
			initTitleBar();
		}
		getData();
		findView();
		refreshView();
	}

	/**
	 * A field stays null when the layout lacks that id. iv_left gets a default click that finishes
	 * the screen, and a subclass can replace it by setting its own listener.
	 */
	private void initTitleBar() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_right = (TextView) findViewById(R.id.tv_right);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		if (iv_left != null) {
			// 默认返回
			iv_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		// The field is cleared after unregistering so the receiver is released only once.
		if (finishBroadcast != null) {
			unregisterReceiver(finishBroadcast);
			finishBroadcast = null;
		}
		YuetaovipApplication.acts.remove(this);
		super.onDestroy();
	}

	protected abstract void getData();

	protected abstract void findView();

	protected abstract void refreshView();

	/** 接口请求失败时调用，默认提示服务器返回的错误信息 */
	public void onFail(BaseModel res) {
		// res must not be null; a null or empty error_desc shows nothing because showToast skips
		// empty text.
		showToast(res.getError_desc());
	}

	/** 空消息不显示；复用同一个 Toast，新消息替换旧消息 */
	public void showToast(String msg) {
		if (!TextUtils.isEmpty(msg)) {
			// Created once with LENGTH_LONG on first use; later calls only change its text.
			if (mToast == null) {
				mToast = Toast.makeText(this, "", Toast.LENGTH_LONG);
			}
			mToast.setText(msg);
			mToast.show();
		}
	}

	public void showToast(int resId) {
		showToast(getResString(resId));
	}

	public void startActivity(Class<?> cls) {
		startActivity(cls, null);
	}

	/** data 作为 Serializable 附加数据 "data" 传给下一个界面 */
	public void startActivity(Class<?> cls, Object data) {
		// overridePendingTransition runs right after the start so the new screen slides in from
		// the right and this one out to the left.
		startActivity(newIntent(cls, data));
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}

	public void startActivityForResult(Class<?> cls, Object data, int requestCode) {
		startActivityForResult(newIntent(cls, data), requestCode);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}

	/**
	 * The cast throws ClassCastException for an object that is not Serializable; a null data adds
	 * no extra at all.
	 */
	private Intent newIntent(Class<?> cls, Object data) {
		Intent intent = new Intent(this, cls);
		if (data != null) {
			intent.putExtra("data", (Serializable) data);
		}
		return intent;
	}

	/** 当前登录用户，未登录为 null */
	public TUserObj getUserData() {
		// Casts whatever PreferencesUtil returns for the key "user"; setUserData writes the same
		// key.
		return (TUserObj) PreferencesUtil.getPreferences(this, "user");
	}

	/** 保存登录用户，null 表示退出登录 */
	public void setUserData(TUserObj user) {
		PreferencesUtil.setPreferences(this, "user", user);
	}

	public String getResString(int resId) {
		return getResources().getString(resId);
	}

	/** 尺寸资源的像素值 */
	public int getResDimen(int resId) {
		// getDimension returns a float in pixels and the cast drops the fraction, e.g. 10.75
		// becomes 10.
		return (int) getResources().getDimension(resId);
	}

	public void hideKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The focused view's window token is preferred; v is only a fallback when nothing has
		// focus, and with neither nothing happens.
		View focus = getCurrentFocus();
		if (imm != null) {
			if (focus != null) {
				imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			} else if (v != null) {
				imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}
}
