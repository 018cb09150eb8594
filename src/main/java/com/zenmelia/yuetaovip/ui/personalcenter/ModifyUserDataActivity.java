/*
 * Profile screen that shows the avatar and user name from the TUserObj passed in as "data", and
 * handles avatar changes and phone binding. Tapping the logo opens a popup offering camera or
 * album. A camera shot is sent on to a square crop, and the cropped or picked bitmap is saved
 * under OtherFinals.DIR_IMG and uploaded as request 5. For the phone, the send button validates
 * the number and requests a code (7), and a countdown starts only when that reply arrives. Save
 * checks the number and a six-character code and binds them (6). onSuccess, onResume and the
 * return from ModfiyBindingActivity all switch between the bound and unbound panels using the
 * stored user's mobile.
 */
package com.zenmelia.yuetaovip.ui.personalcenter;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmelia.yuetaovip.BaseInteractActivity;
import com.zenmelia.yuetaovip.R;
import com.zenmelia.yuetaovip.YuetaovipApplication;
import com.zenmelia.yuetaovip.finals.OtherFinals;
import com.zenmelia.yuetaovip.net.BaseAsyncTask;
import com.zenmelia.yuetaovip.obj.BaseModel;
import com.zenmelia.yuetaovip.obj.TPhoneObj;
import com.zenmelia.yuetaovip.obj.TPicObj;
import com.zenmelia.yuetaovip.obj.TUserObj;
import com.zenmelia.yuetaovip.util.BitmapUtil;
import com.zenmelia.yuetaovip.util.MyCount;
import com.zenmelia.yuetaovip.widget.PopupWindowView;

import java.io.File;
import java.lang.reflect.Type;
import java.util.Date;
import java.util.HashMap;

@SuppressLint("InflateParams")
public class ModifyUserDataActivity extends BaseInteractActivity implements View.OnClickListener {
    private ImageView iv_user_logo;
    private LinearLayout ll_linearLayout, ll_imageUpdate, ll_mod_pwd, ll_yestel, ll_notel;
    private PopupWindowView pwv;
    /**
     * tv_s, tv_c and tv_p belong to the popup layout ll_imageUpdate; the others are in the
     * activity layout.
     */
    private TextView tv_s, tv_c, tv_p, tv_save, tv_send_h, tv_xgbd, tv_jcbd, tv_user_name, tv_phone;
    private EditText et_tel_h, et_code_h;

    /**
     * Static, so it is shared by every instance; onClick reads it before creating a countdown, and
     * onDestroy and the jc result reset it to false.
     */
    public static boolean iscount = false;
    /**
     * A new instance is created on each accepted send tap, but it starts only in onSuccess case 7.
     */
    private MyCount myCount;

    private TUserObj userObj;

    /**
     * Request codes for startActivityForResult. They must stay distinct because onActivityResult
     * routes on them; photoZoom receives both the crop and album results.
     */
    private final int photograph = 101099;
    private final int photoZoom = 101299;
    private final int jc = 1012992;

    public ModifyUserDataActivity() {
        super(R.layout.act_modify_data);
    }

    @Override
    public void onSuccess(BaseModel res) {
        switch (res.getInfCode()) {
            // bind phone request
            case 6:
                // Only a non-null TPhoneObj payload copies the typed number into userObj and
                // stores it as the current user.
                TPhoneObj obj = (TPhoneObj) res.getData();

                if (obj != null) {
                    userObj.setMobile(et_tel_h.getText().toString());
                    setUserData(userObj);
                }

                // The inputs are cleared whatever the payload. The panel is then chosen from the
                // stored mobile: empty shows ll_notel, otherwise ll_yestel with the number.
                et_tel_h.setText("");
                et_code_h.setText("");

                if (TextUtils.isEmpty(getUserData().getMobile())) {
                    tv_phone.setText("");
                    ll_yestel.setVisibility(View.GONE);
                    ll_notel.setVisibility(View.VISIBLE);
                } else {
                    tv_phone.setText(getUserData().getMobile());
                    ll_yestel.setVisibility(View.VISIBLE);
                    ll_notel.setVisibility(View.GONE);
                }

                showToast(res.getError_desc());
                break;
            // verification code request
            case 7:
                String info = res.getError_desc();
                // The countdown starts here, when the code reply arrives, not when the button is
                // tapped.
                myCount.start();

                showToast(info);
                break;
        }
    }

    @Override
    protected void getData() {
        // findView reads userObj. When the extra is absent it stays null, and the logo and name
        // are left unset.
        userObj = (TUserObj) getIntent().getSerializableExtra("data");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clearing before adding leaves this screen as the only tracked activity, which
        // ModifyPwdActivity finishes after a successful password change.
        YuetaovipApplication.acts.clear();
        YuetaovipApplication.acts.add(this);
    }

    @Override
    protected void findView() {
        tv_title.setText(getResString(R.string.modify_data));

        iv_user_logo = (ImageView) findViewById(R.id.iv_user_logo);
        ll_linearLayout = (LinearLayout) findViewById(R.id.ll_linearLayout);
        ll_mod_pwd = (LinearLayout) findViewById(R.id.ll_mod_pwd);
        ll_mod_pwd.setOnClickListener(this);

        // Inflated without a parent. Its buttons get listeners below, but it is shown only when
        // doClick passes it to PopupWindowView.
        ll_imageUpdate = (LinearLayout) getLayoutInflater().inflate(R.layout.updata_image, null);
        ll_yestel = (LinearLayout) findViewById(R.id.ll_yestel);
        ll_notel = (LinearLayout) findViewById(R.id.ll_notel);
        et_tel_h = (EditText) findViewById(R.id.et_tel_h);
        et_code_h = (EditText) findViewById(R.id.et_code_h);
        tv_send_h = (TextView) findViewById(R.id.tv_send_h);
        tv_send_h.setOnClickListener(this);
        tv_save = (TextView) findViewById(R.id.tv_save);
        tv_save.setOnClickListener(this);
        tv_xgbd = (TextView) findViewById(R.id.tv_xgbd);
        tv_xgbd.setOnClickListener(this);
        tv_jcbd = (TextView) findViewById(R.id.tv_jcbd);
        tv_jcbd.setOnClickListener(this);
        tv_user_name = (TextView) findViewById(R.id.tv_modify_username);
        tv_phone = (TextView) findViewById(R.id.tv_modify_user_phone);

        tv_s = (TextView) ll_imageUpdate.findViewById(R.id.tv_photograph);
        tv_c = (TextView) ll_imageUpdate.findViewById(R.id.tv_cancel);
        tv_p = (TextView) ll_imageUpdate.findViewById(R.id.tv_photo_album);
        tv_s.setOnClickListener(this);
        tv_p.setOnClickListener(this);
        tv_c.setOnClickListener(this);

        if (userObj != null) {
            ImageLoader.getInstance().displayImage(userObj.getLogo(), iv_user_logo);
            tv_user_name.setText(userObj.getUsername());
        }
    }

    @Override
    protected void refreshView() {

    }

    /**
     * Sends form fields and a file map separately: "pic" maps to the saved path, and pw/ph carry
     * the same 200 used as the crop output size.
     */
    private void uploadImage(String file) {
        Type t = new TypeToken<BaseModel<TPicObj>>() {
        }.getType();
        BaseAsyncTask<TPicObj> task = new BaseAsyncTask<TPicObj>(this, t, 5);
        HashMap<String, String> datas = new HashMap<String, String>();
        HashMap<String, String> files = new HashMap<String, String>();

        datas.put("sid", getUserData().getSession());
        datas.put("pw", "200");
        datas.put("ph", "200");

        files.put("pic", file);

        task.execute(datas, files);
    }

    private File picFile;
    private String picName;

    /**
     * The camera writes the full-size image to picFile, named from the current milliseconds plus
     * ".jpg"; picName is kept for the crop and save steps.
     */
    private void takePhoto() {
        try {
            File file = new File(OtherFinals.DIR_IMG);
            // The directory is created first so the camera app has somewhere to write.
            if (!file.exists()) file.mkdirs();

            picName = new Date().getTime() + ".jpg";
            picFile = new File(OtherFinals.DIR_IMG, picName);

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picFile));

            startActivityForResult(intent, photograph);
        } catch (ActivityNotFoundException e) {
            // Reached when no app handles the capture intent.
            showToast(R.string.ytw_hint_takephoto);
        }
    }

    private void selectFromAlbum() {
        try {
            Intent intent;
            // Below KITKAT_WATCH the generic content picker is used; from there on, a pick from
            // external images. Both get the same square 200x200 crop extras.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
                intent = new Intent(Intent.ACTION_GET_CONTENT, null);
            } else {
                intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            }

            intent.setType("image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 200);
            intent.putExtra("outputY", 200);
            intent.putExtra("return-data", true);

            startActivityForResult(intent, photoZoom);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            showToast(R.string.ytw_hint_selectfromalbum);
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored for all three request codes.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case photograph:
                    // The captured file is handed to a crop activity with the same extras as the
                    // album path, so both routes end in photoZoom.
                    Intent i = new Intent("com.android.camera.action.CROP");
                    i.setDataAndType(Uri.fromFile(new File(OtherFinals.DIR_IMG + picName)), "image/*");
                    i.putExtra("crop", "true");
                    i.putExtra("aspectX", 1);
                    i.putExtra("aspectY", 1);
                    i.putExtra("outputX", 200);
                    i.putExtra("outputY", 200);
                    i.putExtra("return-data", true);

                    startActivityForResult(i, photoZoom);
                    break;
                case photoZoom:
                    // The cropped image comes back as a Bitmap in the "data" extra, as
                    // "return-data" requested.
                    Bitmap bm = data.getParcelableExtra("data");
                    // The album route never sets picName, so a name is made here; the camera route
                    // reuses its earlier name.
                    if (TextUtils.isEmpty(picName)) {
                        picName = new Date().getTime() + ".jpg";
                    }
                    if (bm == null) {
                        showToast(R.string.ytw_hint_selectfromalbum);
                        break;
                    }

                    BitmapUtil.saveBitmap2file(bm, OtherFinals.DIR_IMG + picName);
                    iv_user_logo.setImageBitmap(bm);
                    // pwv was created when the logo was tapped, and that is the only way to reach
                    // the popup's buttons.
                    pwv.popupWindowDismiss();

                    uploadImage(OtherFinals.DIR_IMG + picName);
                    break;

                // Back from ModfiyBindingActivity: the panels are refreshed from the stored user
                // and any running countdown is stopped.
                case jc:
                    et_tel_h.setText("");
                    et_code_h.setText("");

                    if (TextUtils.isEmpty(getUserData().getMobile())) {
                        tv_phone.setText("");
                        ll_yestel.setVisibility(View.GONE);
                        ll_notel.setVisibility(View.VISIBLE);
                    } else {
                        tv_phone.setText(getUserData().getMobile());
                        ll_yestel.setVisibility(View.VISIBLE);
                        ll_notel.setVisibility(View.GONE);
                    }

                    // myCount is null if send was never accepted; otherwise the button's text,
                    // background and padding are restored.
                    if (myCount != null) {
                        myCount.cancel();
                        iscount = false;
                        tv_send_h.setText(R.string.send);
                        tv_send_h.setBackgroundResource(R.drawable.blue_btn_product);
                        tv_send_h.setPadding(0, (int) getResources().getDimension(R.dimen.dim30), 0, (int) getResources().getDimension(R.dimen.dim30));
                    }
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        // Runs on every return to the screen, so changes made in ModfiyMobileActivity show up
        // without extra calls.
        if (TextUtils.isEmpty(getUserData().getMobile())) {
            tv_phone.setText("");
            ll_yestel.setVisibility(View.GONE);
            ll_notel.setVisibility(View.VISIBLE);
        } else {
            tv_phone.setText(getUserData().getMobile());
            ll_yestel.setVisibility(View.VISIBLE);
            ll_notel.setVisibility(View.GONE);
        }

        super.onResume();
    }

    public void doClick(View view) {
        switch (view.getId()) {
            case R.id.iv_user_logo:
                // A new popup is built on each tap, sized to the display and attached to
                // ll_linearLayout with ll_imageUpdate as its content.
                pwv = new PopupWindowView(this, getWindowManager().getDefaultDisplay().getWidth(), getWindowManager().getDefaultDisplay().getHeight(), ll_imageUpdate, ll_linearLayout, 3);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden for every click before the switch.
        hideKeyboard(v);
        switch (v.getId()) {
            case R.id.ll_mod_pwd:
                startActivity(ModifyPwdActivity.class);
                break;
            case R.id.tv_send_h:
                // Mode 1 only requires a non-empty number.
                if (checkPattern(1)) {
                    // A 60 second countdown ticking each second. It is made and the code requested
                    // only when no countdown is flagged as running.
                    if (!iscount) {
                        myCount = new MyCount(60000, 1000);
                        myCount.setUserDataButton(tv_send_h, this, 4);
                        getCode();
                    }
                }
                break;
            case R.id.tv_save:
                // Mode 2 also requires a six-character code.
                if (checkPattern(2)) {
                    bindPhone();
                }
                break;
            case R.id.tv_xgbd:
                HashMap<String, Object> map1 = new HashMap<String, Object>();
                map1.put("userobj", userObj);
                startActivity(ModfiyMobileActivity.class, map1);
                break;
            case R.id.tv_jcbd:
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("flag", "1");
                map.put("userobj", userObj);
                // Started for a result so that onActivityResult can refresh the panel and stop the
                // countdown under jc.
                startActivityForResult(ModfiyBindingActivity.class, map, jc);
                break;
            case R.id.tv_photograph:
                takePhoto();
                break;
            case R.id.tv_photo_album:
                selectFromAlbum();
                break;
            case R.id.tv_cancel:
                pwv.popupWindowDismiss();
                break;
        }
    }

    private void getCode() {
        Type t = new TypeToken<BaseModel<Object>>() {
        }.getType();
        // 7 is the code onSuccess uses to start the countdown.
        BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, t, 7);
        HashMap<String, String> datas = new HashMap<String, String>();
        datas.put("mobile", et_tel_h.getText().toString().trim());
        datas.put("type", "2");

        task.execute(datas);
    }

    private void bindPhone() {
        Type t = new TypeToken<BaseModel<TPhoneObj>>() {
        }.getType();
        // 6 routes the reply to the binding branch of onSuccess, which casts its data to
        // TPhoneObj.
        BaseAsyncTask<TPhoneObj> task = new BaseAsyncTask<TPhoneObj>(this, t, 6);
        HashMap<String, String> datas = new HashMap<String, String>();
        datas.put("mobile", et_tel_h.getText().toString().trim());
        datas.put("code", et_code_h.getText().toString().trim());
        datas.put("sid", getUserData().getSession());
        // The email field is always sent empty.
        datas.put("email", "");

        task.execute(datas);
    }

    /**
     * The phone is only checked for emptiness. An empty code reuses the null_num message, and any
     * other length besides 6 shows wrong_num; for example "12345" fails and returns false.
     */
    private boolean checkPattern(int what) {
        boolean result = false;
        if (TextUtils.isEmpty(et_tel_h.getText().toString().trim())) {
            showToast(getResString(R.string.null_num));
        } else if (what == 1) {
            result = true;
        } else if (TextUtils.isEmpty(et_code_h.getText().toString().trim())) {
            showToast(getResString(R.string.null_num));
        } else if (et_code_h.getText().toString().trim().length() != 6) {
            showToast(getResString(R.string.wrong_num));
        } else {
            result = true;
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        // The static flag is cleared along with the countdown so a later instance can send again.
        if (myCount != null) {
            myCount.cancel();
            iscount = false;
        }

        super.onDestroy();
    }

}
