/*
 * Verifies the user's current phone number by SMS code before the number is changed. The number
 * comes from userObj in the data extra and is shown in a field that cannot take focus. getCode and
 * checkCode both send type 4, as tasks 7 and 10. When the check reply reaches onSuccess, the
 * counter stops, this screen closes and ModfiyBindingActivity opens with flag "2" and the same
 * userObj, so the next screen binds a new number. It reuses the binding layout and only changes
 * its labels and the save button's text.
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
 * ModfiyMobileActivity:修改手机号
 */

public class ModfiyMobileActivity extends BaseInteractActivity implements
        View.OnClickListener {
    private TextView btn_bind_send_h;
    private TextView tv_flag;
    private EditText et_find_pwd_phone, et_enter_num;
    private TextView btn_modify_user_data_save;
    private TUserObj userObj;
    private MyCount myCount;
    /**
     * Static, shared by all instances of this screen, and separate from the flag in
     * ModfiyBindingActivity.
     */
    public static boolean iscount = false;

    public ModfiyMobileActivity() {
        super(R.layout.act_modfiybinding);
    }

    @Override
    protected void refreshView() {
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void getData() {
        HashMap<String, Object> map = (HashMap<String, Object>) getIntent()
                .getSerializableExtra("data");
        // The extra must carry a TUserObj under userobj, because findView fills the phone field
        // from its mobile.
        userObj = (TUserObj) map.get("userobj");
    }

    @Override
    protected void findView() {
        tv_title.setText("修改绑定");
        tv_flag = (TextView) findViewById(R.id.tv_flag);
        tv_flag.setText("验证手机号");
        btn_bind_send_h = (TextView) findViewById(R.id.btn_bind_send_h);
        btn_bind_send_h.setOnClickListener(this);
        btn_modify_user_data_save = (TextView) findViewById(R.id.btn_modify_user_data_save);
        btn_modify_user_data_save.setOnClickListener(this);
        btn_modify_user_data_save.setText(R.string.next);
        et_find_pwd_phone = (EditText) findViewById(R.id.et_phone_h);
        // The number cannot be edited, so the code is requested for and checked against the number
        // already stored for the user.
        et_find_pwd_phone.setFocusable(false);
        et_enter_num = (EditText) findViewById(R.id.et_enter_num_h);
        et_find_pwd_phone.setText(userObj.getMobile());
    }

    @Override
    public void onClick(View v) {
        hideKeyboard(v);
        switch (v.getId()) {
            case R.id.btn_bind_send_h:// 获取验证码
                if (checkPattern(1)) {
                    if (!iscount) {
                        myCount = new MyCount(60000, 1000);
                        // Sending needs only a non-empty phone, and nothing is sent while iscount
                        // is true.
                        myCount.setMobileButton(btn_bind_send_h, this, 5);
                        getCode();
                    }
                }
                break;
            case R.id.btn_modify_user_data_save:// 下一步
                if (checkPattern(2)) {
                    // Needs the phone plus a 6-character code; otherwise checkPattern shows a
                    // message and nothing is sent.
                    checkCode();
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
                myCount.start();
                showToast(info);
                break;
            }
            case 10: {
                String info = res.getError_desc();
                // Stopping the counter and clearing iscount before this screen closes lets a later
                // visit send a code again.
                if (myCount != null) {
                    myCount.cancel();
                    iscount = false;
                }
                finish();
                HashMap<String, Object> map1 = new HashMap<String, Object>();
                // Flag "2" puts ModfiyBindingActivity in bind-new-number mode, since any flag
                // other than "1" does.
                map1.put("flag", "2");
                map1.put("userobj", userObj);
                startActivity(ModfiyBindingActivity.class, map1);
                showToast(info);
                break;
            }
            default:
                break;
        }
    }

    private void checkCode() {
        Type t = new TypeToken<BaseModel<TUserObj>>() {
        }.getType();
        BaseAsyncTask<TUserObj> task = new BaseAsyncTask<TUserObj>(this, t,
                10);
        HashMap<String, String> datas = new HashMap<String, String>();
        datas.put("mobile", et_find_pwd_phone.getText().toString().trim());
        // Type 4 matches the type that getCode used for this number.
        datas.put("type", "4");
        datas.put("code", et_enter_num.getText().toString().trim());
        task.execute(datas);
    }

    // 获取短信验证码
    private void getCode() {
        Type t = new TypeToken<BaseModel<Object>>() {
        }.getType();
        BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, t,
                7);
        HashMap<String, String> datas = new HashMap<String, String>();
        datas.put("mobile", et_find_pwd_phone.getText().toString().trim());
        datas.put("type", "4");
        task.execute(datas);
    }

    /**
     * Same rules as in ModfiyBindingActivity: a what of 1 checks only the phone, and any other
     * value also needs a 6-character trimmed code.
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
}
