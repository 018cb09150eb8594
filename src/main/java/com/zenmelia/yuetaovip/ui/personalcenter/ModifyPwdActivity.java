/*
 * Lets the user change their password: doClick checks the three fields and, once they pass,
 * modifyPwd sends the old, new and confirmed password with the session id as request 91.
 * BaseAsyncTask hands the reply back to onSuccess, which matches that code. On status 1 it drops
 * the stored user, opens MainActivity and closes this screen and every unfinished activity in
 * YuetaovipApplication.acts. The server's description is shown as a toast either way.
 */
package com.zenmelia.yuetaovip.ui.personalcenter;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.yuetaovip.BaseActivity;
import com.zenmelia.yuetaovip.BaseInteractActivity;
import com.zenmelia.yuetaovip.R;
import com.zenmelia.yuetaovip.YuetaovipApplication;
import com.zenmelia.yuetaovip.net.BaseAsyncTask;
import com.zenmelia.yuetaovip.obj.BaseModel;
import com.zenmelia.yuetaovip.ui.MainActivity;

import java.lang.reflect.Type;
import java.util.HashMap;

public class ModifyPwdActivity extends BaseInteractActivity {

    /**
     * Bound in findView; doClick and modifyPwd read their trimmed text.
     */
    private EditText et_pwd, et_new_pwd, et_sure_pwd;

    public ModifyPwdActivity() {
        super(R.layout.act_modify_password);
    }

    @Override
    public void onSuccess(BaseModel res) {
        switch (res.getInfCode()) {
            // change password request
            case 91:
                // Only status 1 counts as success; any other status just shows the toast below.
                if (res.getStatus() == 1) {
                    setUserData(null);
                    startActivity(MainActivity.class);
                    finish();

                    // ModifyUserDataActivity resets this list to hold only itself in onCreate, so
                    // a successful change also closes that screen.
                    for (BaseActivity act : YuetaovipApplication.acts) {
                        if (act != null)
                            if (!act.isFinishing())
                                act.finish();
                    }
                }

                // Runs for both outcomes, so a failed change still reports the server's message.
                showToast(res.getError_desc());
                break;
        }
    }

    @Override
    protected void getData() {

    }

    @Override
    protected void findView() {
        tv_title.setText(getString(R.string.modify_pwd));

        et_pwd = (EditText) findViewById(R.id.et_modify_pwd);
        et_new_pwd = (EditText) findViewById(R.id.et_modify_new_pwd);
        et_sure_pwd = (EditText) findViewById(R.id.et_modify_new_sure_pwd);
    }

    @Override
    protected void refreshView() {

    }

    public void doClick(View view) {
        hideKeyboard(view);
        switch (view.getId()) {
            case R.id.btn_modify_pwd_sure:
                // The checks run in order and only the first failure is toasted: empty fields
                // first, then lengths outside 6..12 inclusive, then whether the two new entries
                // match.
                if (TextUtils.isEmpty(et_pwd.getText().toString().trim())) {
                    showToast(getResString(R.string.null_pwd));
                } else if (TextUtils.isEmpty(et_new_pwd.getText().toString().trim())) {
                    showToast(getResString(R.string.null_new_pwd));
                } else if (TextUtils.isEmpty(et_sure_pwd.getText().toString().trim())) {
                    showToast(getResString(R.string.null_sure_pwd));
                } else if (et_pwd.getText().toString().trim().length() < 6 || et_pwd.getText().toString().trim().length() > 12) {
                    showToast(getResString(R.string.pwd_tips));
                } else if (et_new_pwd.getText().toString().trim().length() < 6 || et_new_pwd.getText().toString().trim().length() > 12) {
                    showToast(getResString(R.string.pwd_tips));
                } else if (et_sure_pwd.getText().toString().trim().length() < 6 || et_sure_pwd.getText().toString().trim().length() > 12) {
                    showToast(getResString(R.string.sure_pwd_tips));
                } else if (!et_new_pwd.getText().toString().trim().equals(et_sure_pwd.getText().toString().trim())) {
                    showToast(getResString(R.string.not_sure));
                } else {
                    modifyPwd();
                }
                break;
        }
    }

    private void modifyPwd() {
        // The anonymous TypeToken subclass keeps the generic type BaseModel<Object> so the reply
        // can be parsed without typed data.
        Type t = new TypeToken<BaseModel<Object>>() {
        }.getType();
        // 91 is the code onSuccess switches on to recognise this reply.
        BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, t, 91);
        HashMap<String, String> datas = new HashMap<String, String>();
        // Needs a logged-in user; getUserData() is dereferenced here without a check.
        datas.put("sid", getUserData().getSession());
        datas.put("type", "1");
        datas.put("oldPwd", et_pwd.getText().toString().trim());
        datas.put("newPwd", et_new_pwd.getText().toString().trim());
        datas.put("newPwd2", et_sure_pwd.getText().toString().trim());

        task.execute(datas);
    }
}
