/*
 * Hosts the main screen. onCreate shows HomeFragment, checks for updates, then builds a left
 * SlidingMenu whose open and close events are forwarded as messages 1 and 2 to a handler supplied
 * through setHandler. The menu's three rows start AccountActivity, ActsActivity or MoreActivity.
 * Back first closes an open menu or falls through to default handling. At the root level it needs
 * two presses within two seconds: the second registers a FinishBroadcast receiver here and then
 * broadcasts ACTION_FINISH_ALL, so this screen is among its receivers.
 */
package com.zenmelia.yuetaovip.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.slidingmenu.lib.SlidingMenu;
import com.zenmelia.yuetaovip.BaseActivity;
import com.zenmelia.yuetaovip.R;
import com.zenmelia.yuetaovip.filter.FinishBroadcast;
import com.zenmelia.yuetaovip.ui.account.AccountActivity;
import com.zenmelia.yuetaovip.ui.homefragment.HomeFragment;
import com.zenmelia.yuetaovip.ui.more.MoreActivity;
import com.zenmelia.yuetaovip.ui.product.ActsActivity;
import com.zenmelia.yuetaovip.util.FragmentOperateUtil;
import com.umeng.update.UmengUpdateAgent;

/**侧滑菜单界面*/
public class MainActivity extends FragmentActivity implements View.OnClickListener {

	private SlidingMenu mSlidingMenu;
	private int screenWidth;
	private LinearLayout leftMenu;
	private Handler mHandler;
	private LinearLayout ll_commercial;
	private LinearLayout ll_acts;//活动
	private LinearLayout ll_more;//更多
	/**
	 * Set only when exiting through the back key, which lets onDestroy unregister in just that
	 * case.
	 */
	protected FinishBroadcast broadcast;
	protected Toast mToast;
    private long exitTime = 0;
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires the no-title feature to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		FragmentOperateUtil.replaceFragment(getSupportFragmentManager(),
				HomeFragment.class, R.id.main_rl, "HomeFragment",
				null, true);
		/** Umeng 检查更新*/
		UmengUpdateAgent.update(this);
		init();
	}

	private void init() {
		// The menu must exist before leftMenuData runs, because that method looks up the row views
		// inside mSlidingMenu.getMenu().
		createSlidingmenu();
		leftMenuData();//初始化左侧菜单
	}

	private void createSlidingmenu() {
		// 获取手机屏幕的宽高属性
		WindowManager manage = getWindowManager();
		Display display = manage.getDefaultDisplay();

		int height = display.getHeight();
		// init the sliding menu
		mSlidingMenu = new SlidingMenu(this);
		// set the sliding menu view
		screenWidth = (int) (display.getWidth() * 0.4); // 菜单面板的宽度占整个屏幕的40%
		mSlidingMenu.setMode(com.slidingmenu.lib.SlidingMenu.LEFT);
		mSlidingMenu.setShadowWidthRes(R.dimen.dim15);
		mSlidingMenu.setBehindWidth(screenWidth);
		mSlidingMenu
				.setTouchModeAbove(com.slidingmenu.lib.SlidingMenu.TOUCHMODE_MARGIN);
		mSlidingMenu.setFadeDegree((float) 0.35);
		mSlidingMenu.setMenu(R.layout.left_menu);
		mSlidingMenu
				.attachToActivity(this, com.slidingmenu.lib.SlidingMenu.SLIDING_CONTENT);
		mSlidingMenu.setFadeEnabled(true);

		// 设置滑动的监听器
		mSlidingMenu
				.setOnOpenListener(new SlidingMenu.OnOpenListener() {
					@Override
					public void onOpen() {
						// mHandler must have been set through setHandler before the menu first
						// opens or closes, because these listeners send to it directly.
						Message msg = new Message();
						msg.what = 1;
						mHandler.sendMessage(msg);
					}
				});
		mSlidingMenu
				.setOnClosedListener(new SlidingMenu.OnClosedListener() {
					@Override
					public void onClosed() {
						Message msg = new Message();
						msg.what = 2;
						mHandler.sendMessage(msg);
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;

		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// A back stack count of 1 with the menu closed is treated as the root level, where the
			// exit double-press applies.
			if (getSupportFragmentManager().getBackStackEntryCount() == 1 && !mSlidingMenu.isMenuShowing()) {
                if ((System.currentTimeMillis() - exitTime) > 2000) {
                    Toast.makeText(MainActivity.this, getResources().getString(R.string.pressAgain), Toast.LENGTH_LONG)
                            .show();
                    exitTime = System.currentTimeMillis();
                } else {
                    // The receiver is registered just before sending so that this activity also
                    // receives the finish-all broadcast.
                    registerBoradcastReceiver(100);
                    Intent intent = new Intent();
                    intent.setAction(BaseActivity.ACTION_FINISH_ALL);
                    sendBroadcast(intent);
                }
            } else {
                // Below the root level, back closes an open menu first and otherwise falls through
                // to the default back handling.
                if (mSlidingMenu.isMenuShowing())
                    mSlidingMenu.toggle();
                else
                    super.onBackPressed();
            }
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}
	/** 初始化左侧菜单的视图和点击事件*/
	private void leftMenuData() {
		// 侧滑面板视图
		leftMenu = (LinearLayout) mSlidingMenu.getMenu();
		ll_commercial = (LinearLayout) leftMenu.findViewById(R.id.ll_commercial);
		ll_commercial.setOnClickListener(this);
		ll_acts = (LinearLayout) leftMenu.findViewById(R.id.ll_acts);
		ll_acts.setOnClickListener(this);
		ll_more = (LinearLayout) leftMenu.findViewById(R.id.ll_more);
		ll_more.setOnClickListener(this);
	}

	/**
	 * Opens the left menu, animating the slide.
	 */
	public void leftClick(View view) {
		mSlidingMenu.showMenu(true);
	}

    @Override
    protected void onDestroy() {
        // The finish-all receiver registered on exit goes with this screen.
        if (broadcast != null) {
            unregisterReceiver(broadcast);
        }
        super.onDestroy();
    }

    /**
     * Builds a fresh receiver and filter on each call; the only caller here passes priority 100.
     */
    private void registerBoradcastReceiver(int prior) {
        broadcast = new FinishBroadcast();
        IntentFilter filter = new IntentFilter();
        // 设置优先级
        // "为避免不必要的消息宣告中止，对于使用 sendBroadcast(Intent)发送的广播消息，所有有效的接收代码都将被执行，
        // 不论它们在 IntentFilter 中设置成何种优先级。该方法在所有有效的接收代码都执行完毕后返回。
        // 因此，接收代码将无法中止广播。如果所收广播发起了一系列的操作，则可能会乱序，所以不要通过 sendBroadcast(Intent)
        // 方法进行异步操作。一切都是依赖于信息接收器的。"
        filter.setPriority(prior);
        filter.addAction(BaseActivity.ACTION_FINISH_ALL);
        registerReceiver(broadcast, filter);
    }


	/**
	 * 运用隐藏键盘 主要在组件获取焦点,点击条目或界面跳转时
	 * 
	 * @param v
	 *            获取焦点的组件
	 */
	public void hideKeyboard(View v) {
		// Works from the view that currently has focus, and does nothing when no view has focus or
		// the service is unavailable.
		InputMethodManager imm = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
		if (null != imm && getCurrentFocus() != null)
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public void setHandler(Handler handler) {
		this.mHandler = handler;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_commercial:
		    Intent i = new Intent(this, AccountActivity.class);
			// AccountActivity receives the compass string resource under the "data" extra.
			i.putExtra("data",getText(R.string.compass));
			startActivity(i);
			break;
		case R.id.ll_acts:
			Intent s = new Intent(this, ActsActivity.class);
			startActivity(s);
			break;
		case R.id.ll_more:
			Intent m = new Intent(this, MoreActivity.class);
			startActivity(m);
			break;
		default:
			break;
		}
	}

	/**
	 * One Toast is reused, so a new message replaces the text already shown instead of queuing
	 * behind it; null or empty text is ignored.
	 */
	public void showToast(String msg) {
		if (!TextUtils.isEmpty(msg)) {
			if (mToast == null)
				mToast = Toast.makeText(this, "", Toast.LENGTH_LONG);
			mToast.setText(msg);
			mToast.show();
		}
	}
}
