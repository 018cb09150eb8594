/*
 * Shows the result of a WeChat payment. The activity passes its launching intent to the WeChat
 * API, which reports the result through onResp. onResp stores the error code in the code field and
 * opens a dialog with a matching message. The dialog button, the title-bar back icon and the
 * system back key all read code. On 0 they open OrderListActivity with a map naming the
 * pending-payment list, finish every activity in YuetaovipApplication.actclose and this one, then
 * clear that collection; on any other code they only finish this activity.
 */
package com.zenmelia.yuetaovip.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zenmelia.yuetaovip.BaseActivity;
import com.zenmelia.yuetaovip.R;
import com.zenmelia.yuetaovip.YuetaovipApplication;
import com.zenmelia.yuetaovip.ui.order.OrderListActivity;
import com.zenmelia.yuetaovip.wxpay.Constants;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    private IWXAPI api;
    private TextView tv_title;
    private ImageView iv_left;
    /**
     * Holds the errCode of the last pay response and stays -1 until onResp sees one, so leaving
     * before a result arrives just closes this screen.
     */
    private int code=-1;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
        // The API object must exist before this call, because handleIntent delivers the response
        // carried in the intent to this handler's onResp.
        api.handleIntent(getIntent(), this);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("支付结果");
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a successful payment leads to the order list; failure, cancel or no result
                // just closes this screen.
                if (code==0){
                    Map<String, String> map1 = new HashMap<String, String>();
                    map1.put("titleName", getResources().getString(R.string.wait_cost));
                    map1.put("type", "2");
                    startActivity(OrderListActivity.class,map1);
                    // Each recorded activity is finished first; the collection is cleared
                    // afterwards so it no longer holds the finished instances.
                    for (BaseActivity act : YuetaovipApplication.actclose) {
                        act.finish();
                    }
                    finish();
                    YuetaovipApplication.actclose.clear();
                }else {
                    finish();
                }
            }
        });

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent when this activity is reused,
        // and that intent is then parsed the same way as in onCreate.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);

        // 5 is the WeChat pay response type
        if (resp.getType() == 5) {
            String result = "";
            // Stored before the dialog opens, so the dialog button and back handling act on this
            // result; any errCode other than 0, -1 or -2 leaves result as it was set above.
            code=resp.errCode;
            switch (resp.errCode) {
                case 0:
                    result = "支付成功！";
                    break;
                case -1:
                    result = "支付失败！";
                    break;
                case -2:
                    result = "您取消了支付！";
                    break;
            }
            showDialogPay(result);
        }
    }

    @Override
    public void onBackPressed() {
        // Uses the same routing as the back icon and the dialog button: code 0 goes to the order
        // list, and every other value only finishes this activity.
        if (code==0){
            Map<String, String> map1 = new HashMap<String, String>();
            map1.put("titleName", getResources().getString(R.string.wait_cost));
            map1.put("type", "2");
            startActivity(OrderListActivity.class,map1);
            for (BaseActivity act : YuetaovipApplication.actclose) {
                act.finish();
            }
            finish();
            YuetaovipApplication.actclose.clear();
        }else if (code==-1){
            finish();
        }else {
            finish();
        }
    }

    /**
     * Sends the map as the "data" extra; obj must be Serializable or the cast throws, and a null
     * obj sends no extra at all. The slide transition is set right after the launch.
     */
    public void startActivity(Class<?> cls, Object obj) {
        Intent intent = new Intent(this, cls);
        if (obj != null)
            intent.putExtra("data", (Serializable) obj);
        this.startActivity(intent);
        this.overridePendingTransition(R.anim.push_right_in,
                R.anim.push_left_out);
    }

    private void showDialogPay(String s) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("支付结果").setMessage(s);
        builder.setPositiveButton(R.string.confirm,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (code==0){
                            Map<String, String> map1 = new HashMap<String, String>();
                            map1.put("titleName", getResources().getString(R.string.wait_cost));
                            map1.put("type", "2");
                            startActivity(OrderListActivity.class,map1);
                            for (BaseActivity act : YuetaovipApplication.actclose) {
                                act.finish();
                            }
                            finish();
                            YuetaovipApplication.actclose.clear();
                        }else {
                            finish();
                        }
                    }
                });
        // Because the dialog cannot be cancelled, it can only be closed with the confirm button,
        // which applies the same routing as the back key.
        builder.setCancelable(false);
        builder.create().show();
    }
}
