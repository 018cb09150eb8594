/*
 * Hosts a home screen whose setup hooks are empty, so its behaviour lies in lifecycle and key
 * handling. Destroying it stops the ShareSDK. The back key needs two presses within two seconds,
 * and the second press clears any stored user and broadcasts ACTION_FINISH_ALL.
 */
package com.zenmelia.yuetaovip.ui;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import cn.sharesdk.framework.ShareSDK;

import com.zenmelia.yuetaovip.BaseInteractActivity;
import com.zenmelia.yuetaovip.R;
import com.zenmelia.yuetaovip.obj.BaseModel;
import com.zenmelia.yuetaovip.obj.TUserObj;

public class HomeActivity extends BaseInteractActivity implements View.OnClickListener {

    public HomeActivity() {
        super(R.layout.act_home, false);
    }

    /**
     * Time of the last counted back press; starting at 0 makes the first press always fall outside
     * the two-second window.
     */
    private long exitTime = 0;

    @Override
    protected void getData() {

    }

    @Override
    protected void findView() {

    }

    @Override
    protected void refreshView() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onSuccess(BaseModel model) {
    }

    @Override
    protected void onDestroy() {
        ShareSDK.stopSDK(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;

        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Example: a press at t followed by another at t+1500 ms exits, while one at t+2500 ms
            // only shows the hint again and restarts the window.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                showToast(getResources().getString(R.string.pressAgain));
                exitTime = System.currentTimeMillis();
            } else {
                TUserObj uObj = getUserData();
                if (uObj != null) {
                    setUserData(null);
                }
                Intent intent = new Intent();
                intent.setAction(ACTION_FINISH_ALL);
                sendBroadcast(intent);
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }
}
