/*
 * Runs the first step of password recovery: the user enters a phone number, asks for an SMS code,
 * then submits that code for checking. onClick sends the code request as task number 7, but only
 * while iscount is false, and it builds a fresh MyCount first. onSuccess starts that counter once
 * the reply arrives. doClick checks the code locally and sends it for checking as task number 10;
 * when that reply has status 1, onSuccess passes the phone and code to ForgotPwdTwoActivity and
 * closes this screen. onDestroy cancels any counter and clears the static iscount so the next
 * visit can send again.
 */
package com.zenmelia.yuetaovip.ui.personalcenter;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.yuetaovip.BaseInteractActivity;
import com.zenmelia.yuetaovip.R;
import com.zenmelia.yuetaovip.net.BaseAsyncTask;
import com.zenmelia.yuetaovip.obj.BaseModel;
import com.zenmelia.yuetaovip.obj.TUserObj;
import com.zenmelia.yuetaovip.util.MyCount;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 忘记密码
 */

public class ForgotPwdOneAcitivity extends BaseInteractActivity implements
        View.OnClickListener {
    private EditText et_phone, et_num;
    private TextView btn_find_pwd_send;
    /**
     * Created in onClick just before getCode, so it is already set when the number-7 reply reaches
     * onSuccess.
     */
    private MyCount myCount;
    /**
     * Static, so it is shared by every instance of this screen and outlives each one; onDestroy
     * sets it back to false.
     */
    public static boolean iscount = false;

    public ForgotPwdOneAcitivity() {
        super(R.layout.act_find_password_one);
    }

    @Override
    public void onSuccess(BaseModel res) {

        // Dispatches on the same numbers given to each BaseAsyncTask here: 7 for getCode and 10
        // for checkCode.
        switch (res.getInfCode()) {
            case 7: {
                String info = res.getError_desc();
                // The counter starts only after the send request has answered, not at the click.
                myCount.start();
                showToast(info);
                break;
            }
            case 10: {
                String info = res.getError_desc();
                // Only status 1 moves on to step two; any other status just shows the server's
                // message, so the user can correct the code and try again.
                if (res.getStatus() == 1) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("code", et_num.getText().toString().trim());
                    map.put("phone", et_phone.getText().toString().trim());
                    // ForgotPwdTwoActivity reads the keys code and phone back from its data extra
                    // and sends them along with the new password.
                    startActivity(ForgotPwdTwoActivity.class, map);
                    // Finishing here means going back from step two does not return to this
                    // screen.
                    finish();
                }
                showToast(info);

            }
            default:
                break;
        }
    }

    @Override
    protected void getData() {

    }

    @Override
    protected void findView() {
        tv_title.setText(getResString(R.string.title_forgot_pwd));
        et_phone = (EditText) findViewById(R.id.et_find_pwd_phone);
        et_num = (EditText) findViewById(R.id.et_find_pwd_num);
        btn_find_pwd_send = (TextView) findViewById(R.id.btn_find_pwd_send);
        btn_find_pwd_send.setOnClickListener(this);
    }

    // 获取验证码
    public void getCode() {
        Type t = new TypeToken<BaseModel<TUserObj>>() {
        }.getType();
        BaseAsyncTask<TUserObj> task = new BaseAsyncTask<TUserObj>(this, t,
                7);
        HashMap<String, String> datas = new HashMap<String, String>();
        datas.put("mobile", et_phone.getText().toString().trim());
        // Type 1 is sent for both sending and checking the code here, while ModfiyMobileActivity
        // uses 4 and ModfiyBindingActivity uses 5 or 2.
        datas.put("type", "1");
        task.execute(datas);
    }

    // 验证验证码
    public void checkCode() {
        Type t = new TypeToken<BaseModel<TUserObj>>() {
        }.getType();
        BaseAsyncTask<TUserObj> task = new BaseAsyncTask<TUserObj>(this, t,
                10);
        HashMap<String, String> datas = new HashMap<String, String>();
        datas.put("mobile", et_phone.getText().toString().trim());
        datas.put("type", "1");
        datas.put("code", et_num.getText().toString().trim());
        task.execute(datas);
    }

    @Override
    protected void refreshView() {

    }

    /**
     * Handles the next button; the checks run in order, so an empty phone is reported before any
     * code problem, and the code must be exactly 6 characters after trimming, e.g. " 12345 " trims
     * to 5 characters and is rejected with wrong_num.
     */
    public void doClick(View view) {
        switch (view.getId()) {

            case R.id.btn_find_pwd_next:
                if (TextUtils.isEmpty(et_phone.getText().toString().trim())) {
                    showToast(getResString(R.string.null_num));
                } else if (et_num.getText().toString().trim().length() != 6) {
                    showToast(getResString(R.string.wrong_num));
                } else if (TextUtils
                        .isEmpty(et_num.getText().toString().trim())) {
                    showToast(getResString(R.string.wrong_num));
                } else {
                    checkCode();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_find_pwd_send:
                if (TextUtils.isEmpty(et_phone.getText().toString().trim())) {
                    showToast(getResString(R.string.null_num));
                } else {
                    // A new counter is built on every accepted click while none is running.
                    // onSuccess starts whichever one is current.
                    if (!iscount) {
                        myCount = new MyCount(60000, 1000);
                        myCount.setForgotPwdButton(btn_find_pwd_send,
                                ForgotPwdOneAcitivity.this, 2);
                        getCode();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling the counter and clearing the static flag stops a countdown from outliving the
        // screen and leaving iscount true for the next visit.
        if (myCount != null) {
            myCount.cancel();
            iscount = false;
        }
        super.onDestroy();
    }

}
