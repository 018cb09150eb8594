/*
 * Shows the signed-in user's saved addresses and reloads them from the server on every resume,
 * with each reply arriving in onSuccess keyed by interface code: 11 for the list, 13 for delete
 * and 39 for set default. The highlighted row is held in adapter.defaultIndex, and onBackPressed
 * hands that row back to the caller as the "data" extra. The flag read from the launching intent
 * decides whether tapping a row returns at once or only highlights it. selectIndex remembers the
 * long-pressed row so the delete reply knows which row to drop.
 */
package com.zenmelia.yuetaovip.ui.personalcenter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.yuetaovip.BaseInteractActivity;
import com.zenmelia.yuetaovip.R;
import com.zenmelia.yuetaovip.adapter.AddressAdapter;
import com.zenmelia.yuetaovip.net.BaseAsyncTask;
import com.zenmelia.yuetaovip.obj.BaseModel;
import com.zenmelia.yuetaovip.obj.TAddressObj;
import com.zenmelia.yuetaovip.obj.TUserObj;
import com.zenmelia.yuetaovip.ui.MainActivity;
import com.zenmelia.yuetaovip.ui.product.ActsActivity;
import com.zenmelia.yuetaovip.ui.product.MyShopCartActivity;
import com.zenmelia.yuetaovip.util.PreferencesUtil;
import com.zenmelia.yuetaovip.widget.PopupWindowView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的地址管理
 */
@SuppressLint("InflateParams")
public class MyAddressActivity extends BaseInteractActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView lv_address;
    private AddressAdapter adapter;
    private ArrayList<TAddressObj> addressObjs;
    /**
     * flag comes from the intent extra "data" (default 0); a value of 1 keeps the screen open on
     * taps and makes the set-default reply be ignored. selectIndex stays -1 until a row is tapped
     * or long-pressed.
     */
    private int flag = 0, selectIndex = -1;
    private ImageView iv_act, iv_charge_goods, iv_charge_dialog, iv_home;
    private TextView tv_online_customer, tv_telephone;
    private View popservice;

    public MyAddressActivity() {
        super(R.layout.act_my_address);
    }

    @Override
    public void onSuccess(BaseModel res) {
        switch (res.getInfCode()) {
            case 11: // 地址列表
                // The unchecked cast relies on getAddress having parsed the reply with the
                // TypeToken BaseModel<ArrayList<TAddressObj>>.
                ArrayList<TAddressObj> addressObjs = (ArrayList<TAddressObj>) res.getData();
                // A null or empty reply leaves the previous rows in place instead of clearing
                // them.
                if (!(addressObjs == null || addressObjs.isEmpty())) {
                    this.addressObjs.clear();
                    this.addressObjs.addAll(addressObjs);
                    // The first row whose is_default is "1" becomes the highlight; if none
                    // matches, defaultIndex keeps whatever value it already had.
                    for (int i = 0; i < this.addressObjs.size(); i++) {
                        if ("1".equals(this.addressObjs.get(i).getIs_default())) {
                            adapter.defaultIndex = i;
                            break;
                        }
                    }
                }
                // The hint toast appears on every list reply, including an empty one.
                showToast(R.string.address_edit_hint);
                adapter.notifyDataSetChanged();
                break;
            case 13: // 删除地址
                int status = res.getStatus();
                if (status == 1) {
                    // Removes the row that was long-pressed. This relies on the list not being
                    // reloaded between the long press and this reply, or the index could point at
                    // a different row.
                    adapter.getData().remove(selectIndex);
                    adapter.notifyDataSetChanged();
                    // After a delete, the highlight falls back to the first row rather than the
                    // server's default. It becomes -1 when the list is empty, so onBackPressed
                    // then returns RESULT_CANCELED.
                    if (adapter.getData().isEmpty()) {
                        adapter.defaultIndex = -1;
                    } else {
                        adapter.defaultIndex = 0;
                    }
                }
                showToast(res.getError_desc());
                break;
            case 39: // 设置默认地址
                int s = res.getStatus();
                // When flag is 1 the reply is dropped entirely, with no toast and no return to the
                // caller.
                if (flag != 1) {
                    if (s == 1) {
                        // On success the chosen address goes back to the caller through
                        // onBackPressed's result intent before the screen closes.
                        onBackPressed();
                        finish();
                    }
                    showToast(res.getError_desc());
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The Parcelable or Serializable TAddressObj at the highlighted row becomes the result; a
        // -1 index means there is nothing to return.
        if (adapter.defaultIndex != -1) {
            Intent intent = new Intent();
            intent.putExtra("data", (TAddressObj) adapter.getItem(adapter.defaultIndex));
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED);
        }
        super.onBackPressed();
    }

    @Override
    protected void getData() {
        flag = getIntent().getIntExtra("data", 0);
    }

    @Override
    protected void onResume() {
        // Reloading here picks up addresses added or edited in AddAddressActivity as soon as the
        // user comes back to this screen.
        getAddress();
        super.onResume();
    }

    @Override
    protected void findView() {
        tv_title.setText(getResString(R.string.address_admin));
        iv_right.setVisibility(View.GONE);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText(getResString(R.string.new_address));
        tv_right.setOnClickListener(this);
        iv_left.setOnClickListener(this);
        lv_address = (ListView) findViewById(R.id.lv_my_address);
        addressObjs = new ArrayList<>();
        adapter = new AddressAdapter(this, addressObjs);
        lv_address.setAdapter(adapter);
        lv_address.setOnItemClickListener(this);
        lv_address.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {// 长按设置地址和删除地址

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {


                // The row is highlighted before the menu opens, so it stays selected, and is what
                // back returns, even if the dialog is dismissed.
                adapter.defaultIndex = position;
                adapter.notifyDataSetChanged();
                select(position);



                // The dialog shows asynchronously, so selectIndex is already set before any menu
                // option runs.
                selectIndex = position;
                return true;
            }
        });


        iv_charge_goods = (ImageView) findViewById(R.id.iv_goods);//购物车
        iv_charge_goods.setOnClickListener(this);

        iv_charge_dialog = (ImageView) findViewById(R.id.iv_dialog);//客服
        iv_charge_dialog.setOnClickListener(this);

        iv_home = (ImageView) findViewById(R.id.iv_home);//首页
        iv_home.setOnClickListener(this);


        iv_act = (ImageView) findViewById(R.id.iv_act);//特惠
        iv_act.setOnClickListener(this);

        popservice = LayoutInflater.from(this)
                .inflate(R.layout.pop_service, null);
        tv_online_customer = (TextView) popservice.findViewById(R.id.tv_online_customer);
        tv_online_customer.setOnClickListener(this);
        tv_telephone = (TextView) popservice.findViewById(R.id.tv_telephone);
        tv_telephone.setOnClickListener(this);

    }

    @Override
    protected void refreshView() {

    }

    public void select(final int position) {// 长按菜单：设为默认、删除、编辑

        // The order of the labels must match the which values 0, 1 and 2 handled in the switch
        // below.
        new AlertDialog.Builder(this).setItems(new String[]{getString(R.string.address_def), getString(R.string.delete), getString(R.string.edit)},

                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (position >= 0) {
                            switch (which) {
                                case 0:
                                    defaultAddress((TAddressObj) adapter.getItem(position));
                                    break;
                                case 1:
                                    deleteAddress((TAddressObj) adapter.getItem(position));
                                    break;
                                case 2:
                                    // flag 1 opens AddAddressActivity to edit the passed "obj";
                                    // the new-address button passes -1 instead.
                                    HashMap<String, Object> map = new HashMap<>();
                                    map.put("obj", (TAddressObj) adapter.getItem(position));
                                    map.put("flag", 1);
                                    startActivity(AddAddressActivity.class, map);
                                    break;
                            }

                            // The dialog is cancelled only when position is non-negative.
                            dialog.cancel();
                        }
                    }
                }).setCancelable(true).create().show();
    }

    public void getAddress() {
        Type t = new TypeToken<BaseModel<ArrayList<TAddressObj>>>() {
        }.getType();
        BaseAsyncTask<ArrayList<TAddressObj>> task = new BaseAsyncTask<>(this, t, 11);
        HashMap<String, String> datas = new HashMap<>();
        datas.put("url", "user/addressList");
        datas.put("sid", getUserData().getSession());
        // A missing province id is sent as an empty string rather than null.
        datas.put("pid", getUserData().getProvinceid() == null ? "" : getUserData().getProvinceid());
        task.execute(datas);
    }

    public void deleteAddress(TAddressObj addressObj) {
        Type t = new TypeToken<BaseModel<Object>>() {
        }.getType();
        BaseAsyncTask<Object> task = new BaseAsyncTask<>(this, t, 13);
        HashMap<String, String> datas = new HashMap<>();
        datas.put("sid", getUserData().getSession());
        datas.put("id", addressObj.getId());
        task.execute(datas);
    }

    public void defaultAddress(TAddressObj addressObj) {
        Type t = new TypeToken<BaseModel<Object>>() {
        }.getType();
        BaseAsyncTask<Object> task = new BaseAsyncTask<>(this, t, 39);
        HashMap<String, String> datas = new HashMap<>();
        datas.put("sid", getUserData().getSession());
        datas.put("id", addressObj.getId());
        task.execute(datas);
    }

    @Override
    public void onClick(View v) {
        hideKeyboard(v);
        switch (v.getId()) {

            case R.id.iv_home:
                startActivity(MainActivity.class);
                // Only the home button finishes this screen; the other navigation buttons leave it
                // on the back stack.
                finish();
                break;
            case R.id.iv_act:
                startActivity(ActsActivity.class);
                break;
            case R.id.iv_goods:
                // With no stored "user" object the user is treated as signed out, so the cart
                // button opens the login screen.
                TUserObj userObj = (TUserObj) PreferencesUtil.getPreferences(this, "user");
                if (userObj == null) {
                    Intent m = new Intent(this, QLoginActivity.class);
                    startActivity(m);
                } else {
                    Intent m = new Intent(this, MyShopCartActivity.class);
                    startActivity(m);
                }
                break;
            case R.id.iv_dialog:
                // The popup content is the popservice view inflated once in findView, anchored to
                // the service icon and sized from dimension resources.
                new PopupWindowView(
                        this,
                        (int) getResources()
                                .getDimension(R.dimen.dim210),
                        (int) getResources()
                                .getDimension(R.dimen.dim184), popservice,
                        iv_charge_dialog, 2);
                break;

            case R.id.iv_left:
                onBackPressed();
                break;
            case R.id.tv_right:
                HashMap<String, Object> map = new HashMap<>();
                map.put("flag", -1);
                startActivity(AddAddressActivity.class, map);
                break;
            case R.id.tv_online_customer://在线客服
                Uri url = Uri.parse("http://m.53kf.com/YOUR_53KF_ID/54/1");
                Intent u = new Intent(Intent.ACTION_VIEW, url);
                startActivity(u);
                break;
            case R.id.tv_telephone://打电话
                // ACTION_CALL places the call directly without the dialer's confirmation step, and
                // on Android it requires the CALL_PHONE permission.
                Intent intent = new Intent(Intent.ACTION_CALL,
                        Uri.parse("tel:" + "000-00000000"));
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both branches highlight and record the tapped row; only when flag is not 1 is it
        // returned to the caller straight away.
        if (flag == 1) {

            adapter.defaultIndex = position;
            adapter.notifyDataSetChanged();
            selectIndex = position;
        } else {
            adapter.defaultIndex = position;
            adapter.notifyDataSetChanged();
            selectIndex = position;
            onBackPressed();
            finish();
        }
    }
}
