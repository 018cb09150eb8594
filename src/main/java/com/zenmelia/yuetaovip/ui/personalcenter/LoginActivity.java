/*
 * Logs the user in with an account name and password sent as task number 1, and links to password
 * recovery and registration. getData records this activity in YuetaovipApplication.actreg. onClick
 * hides the keyboard and checks that both fields are non-empty, then calls doLogin, which sends
 * the trimmed values as username and password. On the reply, onSuccess finishes the activity held
 * in YuetaovipApplication.actreg1; if the response carries a TUserObj, it stores the user with
 * setUserData and closes the login screen. The server message is shown either way, and the
 * forgot-password and register buttons open their screens without closing this one.
 */
package com.zenmelia.yuetaovip.ui.personalcenter;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.yuetaovip.BaseInteractActivity;
import com.zenmelia.yuetaovip.R;
import com.zenmelia.yuetaovip.YuetaovipApplication;
import com.zenmelia.yuetaovip.net.BaseAsyncTask;
import com.zenmelia.yuetaovip.obj.BaseModel;
import com.zenmelia.yuetaovip.obj.TUserObj;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 登录
 */

public class LoginActivity extends BaseInteractActivity implements
        View.OnClickListener {
    private TextView btn_do_login, btn_login_reg, btn_login_forget_pwd,btn_q_reg;
    private EditText et_account, et_pwd;
    private int doRegister = 11;

    public LoginActivity() {
        super(R.layout.act_login);
    }

    @Override
    public void onSuccess(BaseModel res) {

        switch (res.getInfCode()) {
            case 1: {

                // A null data object means no user came back, so the screen stays open and only
                // the message is shown.
                TUserObj obj = (TUserObj) res.getData();
                // Runs before the null check, so the activity in actreg1 is finished whether or
                // not the login returned a user.
                YuetaovipApplication.actreg1.finish();
                if (obj != null) {
                    setUserData(obj);
                    finish();
                }
                showToast(res.getError_desc());
                break;
            }

            default:
                break;
        }
    }



    @Override
    protected void getData() {
        // Stores this instance in a static field of the application class, where code outside this
        // screen can reach it.
        YuetaovipApplication.actreg=this;
    }

    @Override
    protected void findView() {

        tv_title.setText(getResString(R.string.login));
        et_account = (EditText) findViewById(R.id.et_login_account);
        et_pwd = (EditText) findViewById(R.id.et_login_pwd);
        btn_do_login = (TextView) findViewById(R.id.btn_do_login);
        btn_do_login.setOnClickListener(this);
        btn_login_reg = (TextView) findViewById(R.id.btn_login_reg);
        btn_login_reg.setOnClickListener(this);
        btn_login_forget_pwd = (TextView) findViewById(R.id.btn_login_forget_pwd);
        btn_login_forget_pwd.setOnClickListener(this);
        btn_q_reg=(TextView)findViewById(R.id.btn_q_reg);
        btn_q_reg.setOnClickListener(this);
    }

    @Override
    protected void refreshView() {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    // do login
    public void doLogin() {
        Type t = new TypeToken<BaseModel<TUserObj>>() {
        }.getType();
        BaseAsyncTask<TUserObj> task = new BaseAsyncTask<TUserObj>(this, t,
                1);
        HashMap<String, String> datas = new HashMap<String, String>();
        datas.put("username", et_account.getText().toString().trim());
        datas.put("password", et_pwd.getText().toString().trim());
        task.execute(datas);
    }

    @Override
    public void onClick(View v) {
        // Hides the keyboard for every button, before the switch chooses the action.
        hideKeyboard(v);
        switch (v.getId()) {

            case R.id.btn_do_login:
                // validate account, password
                if (TextUtils.isEmpty(et_account.getText().toString()
                        .trim()))
                    showToast(getResString(R.string.null_account));
                else if (TextUtils.isEmpty(et_pwd.getText().toString()
                        .trim()))
                    showToast(getResString(R.string.null_pwd));
                else {
                    // Only non-empty values reach doLogin, and an empty account is reported before
                    // an empty password.
                    doLogin();
                }
                break;
            case R.id.btn_login_forget_pwd:
                startActivity(ForgotPwdOneAcitivity.class);
                break;
            case R.id.btn_login_reg:
                startActivity(RegisterActivity.class);
                break;
            case R.id.btn_q_reg:
                // This button only closes the login screen and starts nothing.
                finish();
                break;
            default:
                break;
        }
    }
}
