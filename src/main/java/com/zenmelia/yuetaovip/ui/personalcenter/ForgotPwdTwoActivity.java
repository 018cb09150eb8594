/*
 * Runs the second step of password recovery: it takes the phone and code passed from
 * ForgotPwdOneAcitivity, asks for the new password twice, and sends all four values as task number
 * 3. getData must run before modifyPwd, because modifyPwd reads code and phone from the map that
 * getData stores. doClick checks the two fields locally, and onSuccess closes the screen when the
 * reply has status 1.
 */
package com.zenmelia.yuetaovip.ui.personalcenter;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.yuetaovip.BaseInteractActivity;
import com.zenmelia.yuetaovip.R;
import com.zenmelia.yuetaovip.net.BaseAsyncTask;
import com.zenmelia.yuetaovip.obj.BaseModel;
import com.zenmelia.yuetaovip.obj.TUserObj;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 忘记密码第二步
 */

public class ForgotPwdTwoActivity extends BaseInteractActivity {
    private EditText et_new, et_new_sure;
    /**
     * Holds the code and phone keys put in by ForgotPwdOneAcitivity; it is null if the screen was
     * opened without a data extra.
     */
    HashMap<String, String> map;

    public ForgotPwdTwoActivity() {
        super(R.layout.act_find_password_two);
    }

    @Override
    public void onSuccess(BaseModel res) {

        switch (res.getInfCode()) {
            case 3: {
                String info = res.getError_desc();
                // Only status 1 closes the screen; the server's message is shown either way, so a
                // rejection can be corrected.
                if (res.getStatus() == 1)
                    finish();
                showToast(info);
                break;
            }

            default:
                break;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void getData() {
        map = (HashMap<String, String>) getIntent().getSerializableExtra(
                "data");
    }

    @Override
    protected void findView() {
        tv_title.setText(getResString(R.string.title_forgot_pwd));
        et_new = (EditText) findViewById(R.id.et_find_pwd_new);
        et_new_sure = (EditText) findViewById(R.id.et_find_pwd_new_sure);
    }

    @Override
    protected void refreshView() {

    }

    /**
     * 忘记密码修改密码
     */
    public void modifyPwd() {
        Type t = new TypeToken<BaseModel<TUserObj>>() {
        }.getType();
        BaseAsyncTask<TUserObj> task = new BaseAsyncTask<TUserObj>(this, t,
                3);
        HashMap<String, String> datas = new HashMap<String, String>();
        datas.put("code", map.get("code"));
        datas.put("mobile", map.get("phone"));
        datas.put("password", et_new.getText().toString().trim());
        // Both entries are sent, so the server also receives the confirmation, even though doClick
        // has already required the two to match.
        datas.put("password2", et_new_sure.getText().toString().trim());
        task.execute(datas);
    }

    /**
     * Checks run in order and stop at the first failure: both fields must be non-empty, the new
     * password 6 to 12 characters, the confirmation 5 to 25, and then the two must be equal.
     * Because equality is checked last, a confirmation that passes must equal a 6 to 12 character
     * password; for example a new password "abc12" fails the 6 to 12 check with pwd_tips before
     * equality is tested.
     */
    public void doClick(View view) {
        switch (view.getId()) {

            case R.id.btn_find_pwd_sure:
                if (TextUtils.isEmpty(et_new.getText().toString().trim())) {
                    showToast(getResString(R.string.null_pwd));
                } else if (TextUtils.isEmpty(et_new_sure.getText().toString()
                        .trim())) {
                    showToast(getResString(R.string.null_sure_pwd));
                } else if (et_new.getText().toString().trim().length() < 6
                        || et_new.getText().toString().trim().length() > 12) {
                    showToast(getResString(R.string.pwd_tips));
                } else if (et_new_sure.getText().toString().trim().length() < 5
                        || et_new_sure.getText().toString().trim().length() > 25) {
                    showToast(getResString(R.string.sure_pwd_tips));
                } else if (!et_new_sure.getText().toString().trim()
                        .equals(et_new.getText().toString().trim()))
                    showToast(getResString(R.string.not_sure));
                else {
                    modifyPwd();
                }
                break;

            default:
                break;
        }
    }
}
