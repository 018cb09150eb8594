/*
 * Every BaseActivity registers its own instance, so one broadcast runs onReceive once per open
 * screen. The isFinishing checks make later runs skip screens that an earlier run already
 * finished.
 */
package com.zenmelia.yuetaovip.filter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenmelia.yuetaovip.BaseActivity;
import com.zenmelia.yuetaovip.YuetaovipApplication;

import java.util.ArrayList;

/**
 * 收到 "com.zenmelia.yuetaovip.finshAllActivity" 时结束所有打开的界面（退出应用）：
 * YuetaovipApplication.acts 中的界面，以及注册本接收器的界面。
 */
public class FinishBroadcast extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!BaseActivity.ACTION_FINISH_ALL.equals(intent.getAction())) {
			return;
		}
		// 复制一份：界面销毁时会把自己从 acts 中移除
		for (BaseActivity act : new ArrayList<BaseActivity>(YuetaovipApplication.acts)) {
			if (act != null && !act.isFinishing()) {
				act.finish();
			}
		}
		if (context instanceof Activity && !((Activity) context).isFinishing()) {
			((Activity) context).finish();
		}
	}
}
