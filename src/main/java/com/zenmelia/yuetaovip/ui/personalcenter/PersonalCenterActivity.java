/*
 * Runs the personal-center screen: it loads the user's profile on every resume, links to orders,
 * cart, address and other pages, and drives two popup flows for the transaction password. One flow
 * sets or changes the password in a single popup. The other recovers it in two steps: phone plus
 * SMS code, then a new password. Each flow sends a network request through BaseAsyncTask.
 * onSuccess dispatches the reply by the same number the request method passed in (7, 9, 10, 16,
 * 44, 51, 91) and moves the popups and the countdown on from there.
 */
package com.zenmelia.yuetaovip.ui.personalcenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmelia.yuetaovip.BaseInteractActivity;
import com.zenmelia.yuetaovip.R;
import com.zenmelia.yuetaovip.net.BaseAsyncTask;
import com.zenmelia.yuetaovip.obj.BaseModel;
import com.zenmelia.yuetaovip.obj.MsgObj;
import com.zenmelia.yuetaovip.obj.TUserObj;
import com.zenmelia.yuetaovip.ui.MainActivity;
import com.zenmelia.yuetaovip.ui.order.OrderAllListActivity;
import com.zenmelia.yuetaovip.ui.order.OrderListActivity;
import com.zenmelia.yuetaovip.ui.product.ActsActivity;
import com.zenmelia.yuetaovip.ui.product.MyShopCartActivity;
import com.zenmelia.yuetaovip.ui.product.ProductSeeActivity;
import com.zenmelia.yuetaovip.ui.user.BringActivity;
import com.zenmelia.yuetaovip.ui.user.GroupConsumptionActivity;
import com.zenmelia.yuetaovip.ui.user.NoteActivity;
import com.zenmelia.yuetaovip.util.MyCount;
import com.zenmelia.yuetaovip.widget.PopupWindowView;

import java.lang.reflect.Type;
import java.util.HashMap;

@SuppressLint("InflateParams")
public class PersonalCenterActivity extends BaseInteractActivity implements View.OnClickListener {
    /**
     * Static, so it outlives any one instance. The send-code handler reads it to avoid starting a
     * second countdown, and every cancel path, plus onDestroy, resets it to false.
     */
    public static boolean iscount = false;
    private EditText et_code;
    private EditText et_enterpass;
    private EditText et_psd;
    private EditText et_psd1;
    private EditText et_psd2;
    private EditText et_surepass;
    private EditText et_tel;
    private ImageView iv_dialog;
    private ImageView iv_logo;
    private LinearLayout ll_find_pass1;
    private LinearLayout ll_find_pass2;
    private LinearLayout ll_linearLayout;
    private LinearLayout ll_psd_pop;
    /**
     * Countdown for the SMS code button. It is created on each accepted send tap, started only
     * when reply 7 arrives, and cancelled when either recovery popup is cancelled or confirmed, or
     * the activity is destroyed.
     */
    private MyCount myCount;
    /**
     * Profile from the last reply 9. It stays null until that reply arrives, so the
     * transaction-password entry does nothing before the first load completes.
     */
    private TUserObj obj;
    /**
     * Service menu content (online service, telephone). It is inflated once in findView and shown
     * on demand from iv_dialog.
     */
    private View popservice;
    /**
     * Set/modify password popup. Its dismiss listener nulls this field, which is why the cancel
     * and reply-91 paths check for null first.
     */
    private PopupWindowView pwv;
    /**
     * Recovery step one (phone and code), opened from the "forgot" link inside the set/modify
     * popup.
     */
    private PopupWindowView pwv1;
    /**
     * Recovery step two (new password twice), opened only after reply 10 confirms the SMS code.
     */
    private PopupWindowView pwv2;
    private TextView tv_balance;
    private TextView tv_dialog_title;
    private TextView tv_find_send;
    private TextView tv_findcancel1;
    private TextView tv_findcancel2;
    private TextView tv_findconfrim1;
    private TextView tv_findconfrim2;
    private TextView tv_name;
    private TextView tv_online_customer;
    private TextView tv_phone_num;
    private TextView tv_points;
    private TextView tv_telephone;
    private TextView tv_titler;

    public PersonalCenterActivity() {
        super(R.layout.act_personalcenter);
    }

    @Override
    protected void getData() {
    }

    @Override
    protected void findView() {
        // All popup layouts are inflated once here and reused on every showing, so typed text
        // would persist between showings. The cancel handlers, the success replies and the dismiss
        // listener each clear their fields for that reason.
        this.ll_linearLayout = (LinearLayout) findViewById(R.id.ll_linearLayout);
        this.tv_title.setText(getString(R.string.title_personal_center));
        this.tv_right.setVisibility(View.VISIBLE);
        this.tv_right.setOnClickListener(this);
        this.tv_right.setText(getResString(R.string.check));
        this.iv_right.setVisibility(View.GONE);
        this.iv_left.setImageResource(R.drawable.house);
        this.iv_left.setOnClickListener(this);
        this.tv_name = (TextView) findViewById(R.id.tv_center_user_name);
        this.tv_balance = (TextView) findViewById(R.id.tv_center_balance);
        this.tv_points = (TextView) findViewById(R.id.tv_center_point);
        this.tv_phone_num = (TextView) findViewById(R.id.tv_center_phone_num);
        this.tv_balance.setText(getString(R.string.save_account));
        this.tv_points.setText(getString(R.string.point));
        this.iv_logo = (ImageView) findViewById(R.id.iv_logo);
        this.iv_dialog = (ImageView) findViewById(R.id.iv_dialog);
        this.iv_dialog.setOnClickListener(this);
        this.popservice = LayoutInflater.from(this).inflate(R.layout.pop_service, null);
        this.tv_online_customer = (TextView) this.popservice.findViewById(R.id.tv_online_customer);
        this.tv_online_customer.setOnClickListener(this);
        this.tv_telephone = (TextView) this.popservice.findViewById(R.id.tv_telephone);
        this.tv_telephone.setOnClickListener(this);
        this.ll_psd_pop = (LinearLayout) getLayoutInflater().inflate(R.layout.pop_update_psd, null);
        this.tv_dialog_title = (TextView) this.ll_psd_pop.findViewById(R.id.tv_title);
        this.tv_titler = (TextView) this.ll_psd_pop.findViewById(R.id.tv_titler);
        this.tv_titler.setOnClickListener(this);
        this.et_psd = (EditText) this.ll_psd_pop.findViewById(R.id.et_psd);
        this.et_psd1 = (EditText) this.ll_psd_pop.findViewById(R.id.et_psd1);
        this.et_psd2 = (EditText) this.ll_psd_pop.findViewById(R.id.et_psd2);
        // Views of recovery step one: phone, code, send button, cancel and confirm.
        this.ll_find_pass1 = (LinearLayout) getLayoutInflater().inflate(R.layout.pop_findpass1, null);
        this.tv_find_send = (TextView) this.ll_find_pass1.findViewById(R.id.tv_find_send);
        this.tv_find_send.setOnClickListener(this);
        this.tv_findcancel1 = (TextView) this.ll_find_pass1.findViewById(R.id.tv_findcancel1);
        this.tv_findcancel1.setOnClickListener(this);
        this.tv_findconfrim1 = (TextView) this.ll_find_pass1.findViewById(R.id.tv_findconfrim1);
        this.tv_findconfrim1.setOnClickListener(this);
        this.et_tel = (EditText) this.ll_find_pass1.findViewById(R.id.et_tel);
        this.et_code = (EditText) this.ll_find_pass1.findViewById(R.id.et_code);
        // Views of recovery step two: new password, confirmation, cancel and confirm.
        this.ll_find_pass2 = (LinearLayout) getLayoutInflater().inflate(R.layout.pop_findpass2, null);
        this.et_enterpass = (EditText) this.ll_find_pass2.findViewById(R.id.et_enterpass);
        this.et_surepass = (EditText) this.ll_find_pass2.findViewById(R.id.et_surepass);
        this.tv_findcancel2 = (TextView) this.ll_find_pass2.findViewById(R.id.tv_findcancel2);
        this.tv_findcancel2.setOnClickListener(this);
        this.tv_findconfrim2 = (TextView) this.ll_find_pass2.findViewById(R.id.tv_findconfrim2);
        this.tv_findconfrim2.setOnClickListener(this);
    }

    @Override
    protected void refreshView() {
    }

    @Override
    public void onClick(View v) {
        // Handles the title bar, the service menu and the buttons inside the password popups;
        // clicks on the page body go through doClick instead.
        switch (v.getId()) {
            case R.id.iv_dialog:
                // The service popup is anchored to iv_dialog at a size taken from two dimension
                // resources. The instance is not kept, so nothing here dismisses it later.
                new PopupWindowView(this, (int) getResources().getDimension(R.dimen.dim210), (int) getResources().getDimension(R.dimen.dim184), this.popservice, this.iv_dialog, 2);
                return;
            case R.id.tv_titler:
                // Leaves the set/modify popup and opens recovery step one over the page root, at
                // the same size arguments as the other popups.
                this.pwv.popupWindowDismiss();
                this.pwv1 = new PopupWindowView(this, w, h, this.ll_find_pass1, this.ll_linearLayout, 3);
                return;
            case R.id.tv_online_customer:
                Uri url = Uri.parse("http://m.53kf.com/ACCOUNT_ID/54/1");
                Intent u = new Intent(Intent.ACTION_VIEW, url);
                startActivity(u);
                return;
            case R.id.tv_telephone:
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:0000-00000000"));
                startActivity(intent);
                return;
            case R.id.iv_left:
                startActivity(MainActivity.class);
                finish();
                return;
            case R.id.tv_right:
                // Sign-in needs the stored session, so the tap is ignored when no user data is
                // held. A status-1 reply 44 then reloads the profile so balance and points
                // refresh.
                if (getUserData() != null) {
                    getSignIn();
                    return;
                }
                return;
            case R.id.tv_findcancel1:
                // Cancelling step one also stops a running countdown and clears the phone and
                // code, so the next opening starts blank and can send a new code at once.
                this.pwv1.popupWindowDismiss();
                if (this.myCount != null) {
                    this.myCount.cancel();
                    iscount = false;
                }
                this.et_tel.setText("");
                this.et_code.setText("");
                return;
            case R.id.tv_findconfrim1:
                // Phone is checked before code, so with both empty only the missing-number toast
                // shows; checkCode runs only when both are non-blank after trimming.
                if (TextUtils.isEmpty(this.et_tel.getText().toString().trim())) {
                    showToast(getResString(R.string.null_num));
                    return;
                } else if (TextUtils.isEmpty(this.et_code.getText().toString().trim())) {
                    showToast(getResString(R.string.null_code));
                    return;
                } else {
                    checkCode();
                    return;
                }
            case R.id.tv_findcancel2:
                // Same reset as step one: the countdown stops and both password fields clear.
                this.pwv2.popupWindowDismiss();
                if (this.myCount != null) {
                    this.myCount.cancel();
                    iscount = false;
                }
                this.et_enterpass.setText("");
                this.et_surepass.setText("");
                return;
            case R.id.tv_findconfrim2:
                // Three checks in order: both fields non-blank, then equal after trimming. For
                // example "abc123" and "abc124" pass the first two and stop at the mismatch toast.
                // Only when all three pass is the request sent.
                if (TextUtils.isEmpty(this.et_enterpass.getText().toString().trim())) {
                    showToast(getResString(R.string.null_num));
                    return;
                } else if (TextUtils.isEmpty(this.et_surepass.getText().toString().trim())) {
                    showToast(getResString(R.string.null_code));
                    return;
                } else if (!this.et_enterpass.getText().toString().trim().equals(this.et_surepass.getText().toString().trim())) {
                    showToast(getResString(R.string.not_sure));
                    return;
                } else {
                    getFindTransPass();
                    return;
                }
            case R.id.tv_find_send:
                // A blank phone stops the send before any countdown object is made.
                if (TextUtils.isEmpty(this.et_tel.getText().toString().trim())) {
                    showToast(getResString(R.string.null_num));
                    return;
                }
                // The 60 second countdown, ticking every second, is made and the code request sent
                // only when no countdown is running. The countdown itself starts only after the
                // server accepts the request (request code 7).
                if (!iscount) {
                    this.myCount = new MyCount(60000L, 1000L);
                    this.myCount.setPersonalCenterButton(this.tv_find_send, this, 3);
                    getCode();
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    protected void onResume() {
        // Reloads the profile on every return to this screen, so changes made in pages opened from
        // here show up without extra wiring.
        super.onResume();
        getUserInfo();
    }

    /**
     * Fetches the full profile with the stored session; reply 9 fills the header and replaces the
     * stored user data. It reads getUserData() without a null check, so it expects a logged-in
     * user.
     */
    public void getUserInfo() {
        Type t = new TypeToken<BaseModel<TUserObj>>() {
        }.getType();
        BaseAsyncTask<TUserObj> task = new BaseAsyncTask<>(this, t, 9, false);
        HashMap<String, String> datas = new HashMap<>();
        datas.put("url", "user/detailInfo");
        datas.put("sid", getUserData().getSession());
        task.execute(datas);
    }

    /**
     * Daily sign-in request; only a status of 1 in reply 44 is acted on.
     */
    public void getSignIn() {
        Type t = new TypeToken<BaseModel<Object>>() {
        }.getType();
        BaseAsyncTask<Object> task = new BaseAsyncTask<>(this, t, 44);
        HashMap<String, String> datas = new HashMap<>();
        datas.put("url", "user/signin");
        datas.put("sid", getUserData().getSession());
        task.execute(datas);
    }

    /**
     * Sends both recovery passwords untrimmed. Equality was checked on trimmed text, so
     * surrounding spaces reach the server as typed.
     */
    public void getFindTransPass() {
        Type t = new TypeToken<BaseModel<Object>>() {
        }.getType();
        BaseAsyncTask<Object> task = new BaseAsyncTask<>(this, t, 51, false);
        HashMap<String, String> datas = new HashMap<>();
        datas.put("sid", getUserData().getSession());
        datas.put("password", this.et_enterpass.getText().toString());
        datas.put("password2", this.et_surepass.getText().toString());
        task.execute(datas);
    }

    /**
     * Routes taps on the page body by view id. The order entries pass a titleName plus either
     * "all" (1 for awaiting payment, 0 for every order) to OrderAllListActivity, or "type" (2, 3
     * or 4 for the three remaining states) to OrderListActivity.
     */
    public void doClick(View view) {
        switch (view.getId()) {
            case R.id.iv_home:
                startActivity(MainActivity.class);
                finish();
                return;
            case R.id.iv_act:
                startActivity(ActsActivity.class);
                return;
            case R.id.iv_goods:
                startActivity(MyShopCartActivity.class);
                return;
            case R.id.iv_modify_user_data:
                startActivity(ModifyUserDataActivity.class, this.obj);
                return;
            case R.id.ll_wait_pay:
                HashMap<String, String> map2 = new HashMap<>();
                map2.put("titleName", getResString(R.string.wait_pay));
                map2.put("all", "1");
                startActivity(OrderAllListActivity.class, map2);
                return;
            case R.id.ll_wait_cost:
                HashMap<String, String> map3 = new HashMap<>();
                map3.put("titleName", getResString(R.string.wait_cost));
                map3.put("type", "2");
                startActivity(OrderListActivity.class, map3);
                return;
            case R.id.ll_paybacking:
                HashMap<String, String> map5 = new HashMap<>();
                map5.put("titleName", getResString(R.string.paybacking));
                map5.put("type", "3");
                startActivity(OrderListActivity.class, map5);
                return;
            case R.id.ll_paybacked:
                HashMap<String, String> map4 = new HashMap<>();
                map4.put("titleName", getResString(R.string.paybacked));
                map4.put("type", "4");
                startActivity(OrderListActivity.class, map4);
                return;
            case R.id.ll_all:
                HashMap<String, String> map6 = new HashMap<>();
                map6.put("titleName", getResString(R.string.all_order));
                map6.put("all", "0");
                startActivity(OrderAllListActivity.class, map6);
                return;
            case R.id.rl_center_charge:
                startActivity(ChargeActivity.class);
                return;
            case R.id.rl_center_zu:
                startActivity(GroupConsumptionActivity.class);
                return;
            case R.id.rl_center_my_list:
                startActivity(BringActivity.class);
                return;
            case R.id.rl_center_letter:
                startActivity(NoteActivity.class);
                return;
            case R.id.rl_center_cart:
                startActivity(MyShopCartActivity.class);
                return;
            case R.id.rl_center_address:
                startActivity(MyAddressActivity.class, 1);
                return;
            case R.id.rl_recent_scan:
                Intent ps = new Intent(this, ProductSeeActivity.class);
                ps.putExtra("flag", 3);
                startActivity(ps);
                return;
            case R.id.rl_buy_pwd:
                // The popup's mode follows the profile. A transaction_password of "1" shows the
                // old-password field and the "forgot" link (modify mode); any other value hides
                // both (set mode). checkPattern and modifyPwd read that same visibility to decide
                // whether an old password applies.
                if (this.obj != null) {
                    if (this.obj.getTransaction_password().equals("1")) {
                        this.tv_dialog_title.setText(getString(R.string.modify_buy_pwd));
                        this.et_psd.setVisibility(View.VISIBLE);
                        this.tv_titler.setVisibility(View.VISIBLE);
                    } else {
                        this.tv_dialog_title.setText(getString(R.string.set_buy_pwd));
                        this.et_psd.setVisibility(View.GONE);
                        this.tv_titler.setVisibility(View.GONE);
                    }
                    this.pwv = new PopupWindowView(this, w, h, this.ll_psd_pop, this.ll_linearLayout, 3);
                    // On any dismissal the reference is dropped and all three fields are cleared,
                    // so a later reply 91 finds pwv null and skips its update.
                    this.pwv.getwindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            PersonalCenterActivity.this.pwv = null;
                            PersonalCenterActivity.this.et_psd.setText("");
                            PersonalCenterActivity.this.et_psd1.setText("");
                            PersonalCenterActivity.this.et_psd2.setText("");
                        }
                    });
                    return;
                }
                return;
            case R.id.rl_center_phone:
                // Dials whatever number the phone text view currently shows.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + this.tv_phone_num.getText().toString()));
                startActivity(intent);
                return;
            case R.id.btn_center_logout:
                // doLogout must run before setUserData(null): it reads the session from the stored
                // user data while building its request. Clearing first would leave no session to
                // read.
                doLogout();
                setUserData(null);
                startActivity(QLoginActivity.class);
                finish();
                return;
            case R.id.btn_update_cancel:
                // pwv may already be null after a dismissal, hence the check before dismissing.
                if (this.pwv != null && this.pwv.popupWindowisshowing()) {
                    this.pwv.popupWindowDismiss();
                    return;
                }
                return;
            case R.id.btn_update_confirm:
                if (checkPattern()) {
                    modifyPwd();
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Validates the password popup and shows the first failing rule as a toast. The old password
     * (only when visible) must be 6–12 characters. The new one must be 6–12, and the confirmation
     * 5–25 and equal to the new one. Since equality is checked last, a confirmation must end up
     * 6–12 characters too: "12345" passes its own length rule but fails the equality check against
     * a 6-character new password.
     */
    public boolean checkPattern() {
        if (this.et_psd.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(this.et_psd.getText().toString().trim())) {
                showToast(getResString(R.string.null_pwd));
                return false;
            } else if (this.et_psd.getText().toString().trim().length() < 6 || this.et_psd.getText().toString().trim().length() > 12) {
                showToast(getResString(R.string.pwd_tips));
                return false;
            }
        }
        if (TextUtils.isEmpty(this.et_psd1.getText().toString().trim())) {
            showToast(getResString(R.string.null_sure_pwd));
            return false;
        } else if (TextUtils.isEmpty(this.et_psd2.getText().toString().trim())) {
            showToast(getResString(R.string.null_sure_pwd));
            return false;
        } else if (this.et_psd1.getText().toString().trim().length() < 6 || this.et_psd1.getText().toString().trim().length() > 12) {
            showToast(getResString(R.string.pwd_tips));
            return false;
        } else if (this.et_psd2.getText().toString().trim().length() < 5 || this.et_psd2.getText().toString().trim().length() > 25) {
            showToast(getResString(R.string.sure_pwd_tips));
            return false;
        } else if (!this.et_psd1.getText().toString().trim().equals(this.et_psd2.getText().toString().trim())) {
            showToast(getResString(R.string.not_sure));
            return false;
        } else {
            return true;
        }
    }

    /**
     * Type "2" is sent with every change. In set mode no old password exists on screen, so oldPwd
     * carries the new password instead.
     */
    private void modifyPwd() {
        Type t = new TypeToken<BaseModel<MsgObj>>() {
        }.getType();
        BaseAsyncTask<MsgObj> task = new BaseAsyncTask<>(this, t, 91);
        HashMap<String, String> datas = new HashMap<>();
        datas.put("sid", getUserData().getSession());
        datas.put("type", "2");
        if (this.et_psd.getVisibility() == View.VISIBLE) {
            datas.put("oldPwd", this.et_psd.getText().toString().trim());
        } else {
            datas.put("oldPwd", this.et_psd1.getText().toString().trim());
        }
        datas.put("newPwd", this.et_psd1.getText().toString().trim());
        datas.put("newPwd2", this.et_psd2.getText().toString().trim());
        task.execute(datas);
    }

    /**
     * Verifies the SMS code for the phone under type "4", the same type getCode uses, so the pair
     * refers to one kind of code.
     */
    private void checkCode() {
        Type t = new TypeToken<BaseModel<TUserObj>>() {
        }.getType();
        BaseAsyncTask<TUserObj> task = new BaseAsyncTask<>(this, t, 10);
        HashMap<String, String> datas = new HashMap<>();
        datas.put("mobile", this.et_tel.getText().toString().trim());
        datas.put("type", "4");
        datas.put("code", this.et_code.getText().toString().trim());
        task.execute(datas);
    }

    /**
     * Requests the SMS code; only reply 7 starts the countdown created just before this call.
     */
    private void getCode() {
        Type t = new TypeToken<BaseModel<Object>>() {
        }.getType();
        BaseAsyncTask<Object> task = new BaseAsyncTask<>(this, t, 7);
        HashMap<String, String> datas = new HashMap<>();
        datas.put("mobile", this.et_tel.getText().toString().trim());
        datas.put("type", "4");
        task.execute(datas);
    }

    /**
     * Reply 16 is ignored; the local logout does not wait for it.
     */
    public void doLogout() {
        Type t = new TypeToken<BaseModel<Object>>() {
        }.getType();
        BaseAsyncTask<Object> task = new BaseAsyncTask<>(this, t, 16);
        HashMap<String, String> datas = new HashMap<>();
        datas.put("url", "user/logout");
        datas.put("sid", getUserData().getSession());
        task.execute(datas);
    }

    @Override
    public void onSuccess(BaseModel result) {
        // Each case handles the reply to the request built with that number. Failed replies are
        // not seen here, so the countdown only starts, and the popups only advance, on success.
        switch (result.getInfCode()) {
            case 7:
                String info = result.getError_desc();
                // myCount was set in the send handler before getCode, so it exists whenever a
                // reply 7 arrives from that path.
                this.myCount.start();
                showToast(info);
                return;
            case 9:
                this.obj = (TUserObj) result.getData();
                // The header updates only when data came back, but the server's message is shown
                // in both cases.
                if (this.obj != null) {
                    this.tv_name.setText(this.obj.getUsername());
                    this.tv_balance.setText(getString(R.string.save_account) + this.obj.getPre_money());
                    this.tv_points.setText(getString(R.string.point) + this.obj.getIntegral());
                    ImageLoader.getInstance().displayImage(this.obj.getLogo(), this.iv_logo);
                    setUserData(this.obj);
                }
                showToast(result.getError_desc());
                return;
            case 10:
                String info1 = result.getError_desc();
                // A verified code closes step one, resets its fields and the countdown, then opens
                // step two.
                this.pwv1.popupWindowDismiss();
                this.et_tel.setText("");
                this.et_code.setText("");
                if (this.myCount != null) {
                    this.myCount.cancel();
                    iscount = false;
                }
                this.pwv2 = new PopupWindowView(this, w, h, this.ll_find_pass2, this.ll_linearLayout, 3);
                showToast(info1);
                return;
            case 16:
                return;
            case 44:
                if (result.getStatus() == 1) {
                    getUserInfo();
                    // Shows a fixed success message after reloading the profile.
                    showToast("签到成功");
                    return;
                }
                return;
            case 51:
                // Recovery is finished: step two closes, and its fields and any countdown are
                // reset.
                this.pwv2.popupWindowDismiss();
                if (this.myCount != null) {
                    this.myCount.cancel();
                    iscount = false;
                }
                this.et_enterpass.setText("");
                this.et_surepass.setText("");
                showToast(result.getError_desc());
                return;
            case 91:
                int status = result.getStatus();
                MsgObj msg = (MsgObj) result.getData();
                // The profile flag changes only if the popup is still open and the status is 1.
                // Both the in-memory profile and the stored user data are marked "1", so the next
                // opening is in modify mode without waiting for a reload.
                if (this.pwv != null && this.pwv.popupWindowisshowing() && status == 1) {
                    this.pwv.popupWindowDismiss();
                    this.obj.setTransaction_password("1");
                    TUserObj temp = getUserData();
                    temp.setTransaction_password("1");
                    setUserData(temp);
                }
                showToast(msg.getMsg());
                return;
            default:
                return;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown and resets the static flag, so a later instance does not see a
        // countdown that belongs to this one.
        if (this.myCount != null) {
            this.myCount.cancel();
            iscount = false;
        }
        super.onDestroy();
    }
}
