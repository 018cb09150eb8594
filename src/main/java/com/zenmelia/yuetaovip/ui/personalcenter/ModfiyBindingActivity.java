/*
 * Either removes or changes the phone number bound to the account, chosen by the flag in the data
 * extra: "1" means verify the current number and unbind it, and any other value means bind a new
 * number. Both modes share one layout; findView sets the labels, and getCode asks for the SMS code
 * as task number 7, with type 5 or 2. The save button sends unBindPhone as task 52 after a
 * confirmation dialog, or bindPhone as task 6, each with the session id from getUserData.
 * onSuccess starts the counter on the code reply, writes the new or cleared number into userObj,
 * saves it with setUserData and closes the screen. ModfiyMobileActivity opens this screen with
 * flag "2" after verifying the old number.
 */
package com.zenmelia.yuetaovip.ui.personalcenter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.yuetaovip.BaseInteractActivity;
import com.zenmelia.yuetaovip.R;
import com.zenmelia.yuetaovip.net.BaseAsyncTask;
import com.zenmelia.yuetaovip.obj.BaseModel;
import com.zenmelia.yuetaovip.obj.TPhoneObj;
import com.zenmelia.yuetaovip.obj.TUserObj;
import com.zenmelia.yuetaovip.util.MyCount;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * ModfiyBindingActivity:修改绑定手机号
 */

public class ModfiyBindingActivity extends BaseInteractActivity implements
        View.OnClickListener {
    private TextView btn_bind_send;
    private TextView tv_flag;
    private EditText et_find_pwd_phone, et_enter_num;
    private TUserObj userObj;
    private MyCount myCount;
    /**
     * Read from the data extra and compared with "1" through equals, so a null flag falls into the
     * bind-new-number mode.
     */
    private String flag;
    /**
     * Static, and separate from the iscount fields of the other screens; onDestroy resets it.
     */
    public static boolean iscount = false;
    private TextView btn_modify_user_data_save;

    public ModfiyBindingActivity() {
        super(R.layout.act_modfiybinding);
    }

    @Override
    protected void refreshView() {
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void getData() {
        // The data extra must be present and carry userobj and flag, because both are read from
        // this map straight away.
        HashMap<String, Object> map = (HashMap<String, Object>) getIntent()
                .getSerializableExtra("data");
        userObj = (TUserObj) map.get("userobj");
        flag = (String) map.get("flag");
    }

    @Override
    protected void findView() {
        et_find_pwd_phone = (EditText) findViewById(R.id.et_phone_h);
        et_enter_num = (EditText) findViewById(R.id.et_enter_num_h);
        tv_flag = (TextView) findViewById(R.id.tv_flag);

        btn_bind_send = (TextView) findViewById(R.id.btn_bind_send_h);
        btn_bind_send.setOnClickListener(this);

        btn_modify_user_data_save = (TextView) findViewById(R.id.btn_modify_user_data_save);
        btn_modify_user_data_save.setOnClickListener(this);
        if ("1".equals(flag)) {
            tv_flag.setText("验证手机号");
            tv_title.setText("解除绑定");
        } else {
            tv_flag.setText("绑定新手机号");
            tv_title.setText("修改绑定");
        }
    }

    @Override
    public void onClick(View v) {
        hideKeyboard(v);
        switch (v.getId()) {
            case R.id.btn_bind_send_h:// 获取验证码
                // Sending a code needs only a non-empty phone, and nothing is sent while iscount
                // is true.
                if (checkPattern(1)) {
                    if (!iscount) {
                        myCount = new MyCount(60000, 1000);
                        myCount.setBindingButton(btn_bind_send, this, 1);
                        getCode();
                    }
                }
                break;
            case R.id.btn_modify_user_data_save:// 解绑或绑定
                // Unbinding asks for confirmation first, while binding is sent straight away.
                if (checkPattern(2)) {
                    if ("1".equals(flag)) {
                        showDialog();
                    } else {
                        bindPhone();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(BaseModel res) {

        switch (res.getInfCode()) {
            case 7: {
                String info = res.getError_desc();
                // myCount was created in onClick just before getCode, so it is set when this reply
                // arrives.
                myCount.start();
                showToast(info);
                break;
            }
            case 6: {
                TPhoneObj obj = (TPhoneObj) res.getData();
                // Only a returned TPhoneObj updates the stored user; the screen closes either way.
                if (obj != null) {
                    userObj.setMobile(et_find_pwd_phone.getText()
                            .toString());
                    setUserData(userObj);

                }
                finish();
                showToast(res.getError_desc());
                break;
            }
            case 52: {
                TPhoneObj obj = (TPhoneObj) res.getData();
                if (obj != null) {
                    userObj.setMobile("");
                    setUserData(userObj);

                }
                // RESULT_OK lets a caller that started this screen for a result learn that the
                // number was removed; the bind case sets no result.
                setResult(RESULT_OK);
                finish();
                showToast(res.getError_desc());
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (myCount != null) {
            myCount.cancel();
            iscount = false;
        }
        super.onDestroy();
    }

    // 绑定手机号
    private void bindPhone() {
        Type t = new TypeToken<BaseModel<TPhoneObj>>() {
        }.getType();
        BaseAsyncTask<TPhoneObj> task = new BaseAsyncTask<TPhoneObj>(this, t,
                6);
        HashMap<String, String> datas = new HashMap<String, String>();
        datas.put("mobile", et_find_pwd_phone.getText().toString().trim());
        datas.put("code", et_enter_num.getText().toString().trim());
        // The stored user's session id goes with the request, and email is sent empty.
        datas.put("sid", getUserData().getSession());
        datas.put("email", "");
        task.execute(datas);
    }

    // 解绑手机号
    private void unBindPhone() {
        Type t = new TypeToken<BaseModel<TPhoneObj>>() {
        }.getType();
        BaseAsyncTask<TPhoneObj> task = new BaseAsyncTask<TPhoneObj>(this, t,
                52);
        HashMap<String, String> datas = new HashMap<String, String>();
        datas.put("mobile", et_find_pwd_phone.getText().toString().trim());
        datas.put("code", et_enter_num.getText().toString().trim());
        datas.put("sid", getUserData().getSession());
        task.execute(datas);
    }

    /**
     * A what of 1 checks only the phone, which is all sending a code needs; any other value also
     * needs a code of exactly 6 characters after trimming. An empty code shows the same null_num
     * message as an empty phone, and a 5-character code such as "12345" shows wrong_num.
     */
    private boolean checkPattern(int what) {
        boolean result = false;
        if (TextUtils.isEmpty(et_find_pwd_phone.getText().toString().trim())) {
            showToast(getResString(R.string.null_num));
        } else if (what == 1) {
            result = true;
        } else if (TextUtils.isEmpty(et_enter_num.getText().toString().trim())) {
            showToast(getResString(R.string.null_num));
        } else if (et_enter_num.getText().toString().trim().length() != 6) {
            showToast(getResString(R.string.wrong_num));
        } else {
            result = true;
        }
        return result;
    }

    // 获取短信验证码
    private void getCode() {
        Type t = new TypeToken<BaseModel<Object>>() {
        }.getType();
        BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, t,
                7);
        HashMap<String, String> datas = new HashMap<String, String>();
        datas.put("mobile", et_find_pwd_phone.getText().toString().trim());
        // Type 5 is sent in unbind mode and type 2 otherwise, following the same flag test as
        // findView.
        if ("1".equals(flag)) {
            datas.put("type", "5");
        } else {
            datas.put("type", "2");
        }
        task.execute(datas);
    }

    /**
     * The dialog cannot be dismissed by back or by touching outside it; only confirm calls
     * unBindPhone, and cancel closes it with no action.
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.ytw_hint).setMessage(R.string.ytw_hint_tell);
                builder.setPositiveButton(R.string.confirm,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        unBindPhone();
                    }
                }).setNegativeButton(R.string.cancel, null).setCancelable(false)
                .create().show();
    }

}
