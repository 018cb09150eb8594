/*
 * Runs the launch screen. getData records the screen width, height and density in AppSession and
 * in preferences. refreshView either shows a one-time guide pager or waits two seconds, and both
 * paths end by starting MainActivity and finishing this screen. refreshView relies on vp_loading
 * having been assigned in findView.
 */
package com.zenmelia.yuetaovip.ui;

import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;

import com.zenmelia.yuetaovip.AppSession;
import com.zenmelia.yuetaovip.BaseActivity;
import com.zenmelia.yuetaovip.R;
import com.zenmelia.yuetaovip.adapter.OnCustomListener;
import com.zenmelia.yuetaovip.adapter.VPagerFirstInAdapter;
import com.zenmelia.yuetaovip.util.PreferencesUtil;

/**
 * 启动页
 * 
 */
public class LoadingActivity extends BaseActivity {

	private ViewPager vp_loading;

    public LoadingActivity(){
        super(R.layout.act_loading, false);
    }
	@Override
	protected void getData() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		AppSession.Wid = dm.widthPixels;
		AppSession.Hei = dm.heightPixels;
		AppSession.Den = dm.density;
		PreferencesUtil.setTotalScreen(this,AppSession.Wid,AppSession.Hei,AppSession.Den);
	}

	@Override
	protected void findView() {
		vp_loading = (ViewPager) findViewById(R.id.vp_loading);
	}

	@Override
	protected void refreshView() {
		// The flag is cleared before the guide is shown, so leaving in the middle of the guide
		// skips it on the next launch.
		if (isFirst()) {// 第一次进入 引导页
			PreferencesUtil.setPreferences(this, "isFirst", false);
			VPagerFirstInAdapter vpAdapter = new VPagerFirstInAdapter(this);
			vp_loading.setAdapter(vpAdapter);
			vp_loading.setVisibility(View.VISIBLE);
			vpAdapter.setOnEnterListener(new OnCustomListener() {

				@Override
				public void onCustomerListener(View view, int postion) {
					// Only position 2 reported by the adapter's listener leaves the guide; other
					// positions are ignored.
					if (postion == 2) {
						startActivity(MainActivity.class);
						finish();
					}
				}
			});
		} else { // 不是第一次进入 延迟2秒进入首页

			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {

					startActivity(MainActivity.class);
					finish();
				}
			}, 2000);

		}
	}
	
	private boolean isFirst() {
		return PreferencesUtil.getBooleanPreferences(this, "isFirst", true);
	}

	/**
	 * The empty body swallows back presses, so the user cannot leave during the delay or the
	 * guide.
	 */
	@Override
	public void onBackPressed() {
		;
	}

}
