/*
 * Shows the signed-in user's orders in a pull-to-refresh expandable list and handles the actions
 * on each order row. getData reads the intent extras, findView wires the views and adapter, and
 * onResume loads page 1 through getOrderAll. Every network call goes through BaseAsyncTask with a
 * code (28 list, 35 delete, 40 status change, 92 confirm), and onSuccess branches on that code.
 * Row buttons reach onCustomerListener from the adapter and lead to detail, QR, refund,
 * cancel/delete or pay flows. The page counter, the order list shared with the adapter, the saved
 * refund row indices and the QR popup flag are the shared state.
 */
package com.zenmelia.yuetaovip.ui.order;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.InputType;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.google.zxing.WriterException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.zenmelia.yuetaovip.BaseInteractActivity;
import com.zenmelia.yuetaovip.R;
import com.zenmelia.yuetaovip.YuetaovipApplication;
import com.zenmelia.yuetaovip.adapter.OnExpandListener;
import com.zenmelia.yuetaovip.adapter.OrderAllListAdapter;
import com.zenmelia.yuetaovip.net.BaseAsyncTask;
import com.zenmelia.yuetaovip.obj.BaseModel;
import com.zenmelia.yuetaovip.obj.OrderListObj;
import com.zenmelia.yuetaovip.obj.OrderObj;
import com.zenmelia.yuetaovip.obj.TTopCarryObj;
import com.zenmelia.yuetaovip.qrcode.EncodingHandler;
import com.zenmelia.yuetaovip.ui.personalcenter.PersonalCenterActivity;
import com.zenmelia.yuetaovip.ui.product.PayActivity;
import com.zenmelia.yuetaovip.ui.user.GroupConsumptionActivity;
import com.zenmelia.yuetaovip.widget.PopupWindowView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as its own click, group-click, adapter-row and pull-refresh listener, so every callback
 * lands in this class.
 */
@SuppressLint("InflateParams")
public class OrderAllListActivity extends BaseInteractActivity implements View.OnClickListener,
        ExpandableListView.OnGroupClickListener, OnExpandListener, PullToRefreshBase.OnRefreshListener2 {
    private LinearLayout ll_nodata;

    private OrderAllListAdapter mOrderAllListAdapter;
    private ExpandableListView mExpandableListView;
    /**
     * The adapter holds this same list instance, so clearing or appending here changes what it
     * shows once notifyDataSetChanged is called.
     */
    private ArrayList<OrderObj> mOrderObj;

    private String titleName;// 标题名称
    /**
     * Taken from the "all" key of the intent map and sent unchanged as the "type" parameter on
     * every list request.
     */
    private String type;
    private PopupWindowView pwvqr;
    private ImageView orderqr;
    private View qrView;
    private TextView tv_qr;
    private ImageView qr_dis;
    private LinearLayout ll_prent;

    private PullToRefreshExpandableListView listView;
    private int screenWidth;
    private int screenHeight;
    /**
     * 退款
     */
    private View refund;
    private TextView tv_refund;
    private LinearLayout ll_refund_content;
    private Button btn_refund_cancel, btn_refund_confirm;
    private PopupWindowView poptuikuan = null;

    /**
     * Group and child index of the row whose refund popup was opened; the confirm button reads
     * them later, so they must stay valid until then.
     */
    private int orderG;
    private int orderC;

    private EditText et_refund;
    private String[] refunds;
    /**
     * Current list page: reset to 1 on resume, pull-down and after a delete or status change,
     * increased on pull-up, and stepped back by onCancel when a request fails.
     */
    private int page = 1;
    /**
     * Set just before getTopCarry so the code-92 success branch can hand it to PayActivity.
     */
    private String order_setid;
    /**
     * True while a QR popup is open, so a second tap on a QR button refreshes the image instead of
     * stacking another popup.
     */
    private boolean bflag = false;

    public OrderAllListActivity() {
        super(R.layout.act_orderall);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left://退出
                onBackPressed();
                break;
            case R.id.ll_refund_content:// 退款原因
                showRefund();
                break;
            case R.id.btn_refund_cancel:// 取消
                if (poptuikuan != null) {
                    poptuikuan.popupWindowDismiss();
                }
                break;
            case R.id.btn_refund_confirm:// 退款
                if (poptuikuan != null) {
                    // While tv_refund still shows the hint, no reason has been picked from the
                    // list.
                    if (getString(R.string.refund_hint).equals(tv_refund.getText().toString().trim())) {
                        showToast(R.string.refund_hint);
                        break;
                    } else if ("".equals(et_refund.getText().toString().trim())) {
                        showToast(R.string.refund_why);
                        break;
                    }
                    // 清空输入框之前先取出退款原因
                    String refundReason = et_refund.getText().toString().trim();
                    // Resets the shared refund widgets so the next popup opens blank, matching
                    // what the dismiss listener does.
                    poptuikuan.popupWindowDismiss();
                    poptuikuan = null;
                    tv_refund.setText(R.string.refund_hint);
                    et_refund.setText("");
                    // Sends status 6 with the reason for the row saved in orderG/orderC when the
                    // popup opened.
                    changeOrderStatus(refundReason, 6, mOrderObj.get(orderG)
                            .getList().get(orderC).getOrder_id(), true);
                }
                break;
            case R.id.qr_dis:
                bflag = false;
                pwvqr.popupWindowDismiss();
                break;
        }

    }

    @Override
    public void onSuccess(BaseModel res) {
        if (res.getInfCode() == 28) {  //获取我的订单

            // Page 1 replaces the list; later pages are appended to it.
            if (page == 1) {
                mOrderObj.clear();
            }
            listView.setVisibility(View.VISIBLE);
            ll_nodata.setVisibility(View.GONE);
            ArrayList<OrderObj> list = (ArrayList<OrderObj>) res.getData();
            // An empty first page swaps in the no-data panel; an empty later page only shows a
            // toast and keeps the loaded rows.
            if (list == null || list.isEmpty()) {
                if (page == 1) {
                    ll_nodata.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
                showToast(getResources().getString(R.string.no_data));
            } else {
                mOrderObj.addAll(list);
            }
            mOrderAllListAdapter.notifyDataSetChanged();
            listView.onRefreshComplete();
            // 默认展开
            for (int i = 0; i < mOrderAllListAdapter.getGroupCount(); i++) {
                mExpandableListView.expandGroup(i);
            }
        } else if (res.getInfCode() == 35) {
            for (int i = 0; i < mOrderAllListAdapter.getGroupCount(); i++) {
                mExpandableListView.collapseGroup(i);
            }

            page = 1;
            getOrderAll(page, type);
        } else if (res.getInfCode() == 40) {
            showToast(getString(R.string.refund));
            for (int i = 0; i < mOrderAllListAdapter.getGroupCount(); i++) {
                mExpandableListView.collapseGroup(i);
            }
            page = 1;
            getOrderAll(page, type);
        } else if (res.getInfCode() == 92) {
            // order_setid was stored in the pay button branch before getTopCarry was called.
            startActivity(PayActivity.class, order_setid);
        }

    }

    @SuppressWarnings("unchecked")
    @Override
    protected void getData() {
        // Adds this activity to the application's actclose collection.
        YuetaovipApplication.actclose.add(this);
        WindowManager manage = getWindowManager();
        Display display = manage.getDefaultDisplay();
        // Screen size is passed to every PopupWindowView this activity creates.
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        // The "data" extra must be a HashMap holding "titleName" and "all"; with no extra, temp is
        // null and the next line throws.
        HashMap<String, Object> temp = (HashMap<String, Object>) getIntent()
                .getSerializableExtra("data");
        titleName = (String) temp.get("titleName");
        type = (String) temp.get("all");

        // Order matters: showRefund treats index 5, the last entry, as the custom reason that the
        // user types in.
        refunds = new String[]{getResString(R.string.refund_why1), getResString(R.string.refund_why2),
                getResString(R.string.refund_why3), getResString(R.string.refund_why4),
                getResString(R.string.refund_why5), getResString(R.string.refund_why6),};
    }

    @Override
    protected void onResume() {
        // Reloads page 1 each time the activity comes back to the foreground, so the list is
        // fetched again after any other screen.
        page = 1;
        getOrderAll(page, type);
        super.onResume();
    }

    @Override
    protected void findView() {
        // titleName is filled in getData, so getData must run before this for the title to appear.
        tv_title.setText(titleName);
        ll_prent = (LinearLayout) findViewById(R.id.ll_prent);
        ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
        iv_left.setOnClickListener(this);
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        // Inflated once; every QR popup reuses this view, and initQRCode rewrites its image and
        // text.
        qrView = layoutInflater.inflate(R.layout.qr_view, null);
        orderqr = (ImageView) qrView.findViewById(R.id.orderqr);
        qr_dis = (ImageView) qrView.findViewById(R.id.qr_dis);
        qr_dis.setOnClickListener(this);
        tv_qr = (TextView) qrView.findViewById(R.id.tv_qr);
        listView = (PullToRefreshExpandableListView) findViewById(R.id.eplv_order_list);
        listView.setOnRefreshListener(this);
        listView.setEnabled(true);
        mExpandableListView = listView.getRefreshableView();
        // With no indicator and onGroupClick returning true, groups can only be expanded or
        // collapsed by the code.
        mExpandableListView.setGroupIndicator(null);
        mExpandableListView.setOnGroupClickListener(this);
        mOrderObj = new ArrayList<OrderObj>();
        mOrderAllListAdapter = new OrderAllListAdapter(this, mOrderObj, this);
        mExpandableListView.setAdapter(mOrderAllListAdapter);

        // Inflated once; its widgets keep their text between popups, which is why confirm and
        // dismiss both reset them.
        refund = layoutInflater.inflate(R.layout.pop_refund, null);
        ll_refund_content = (LinearLayout) refund.findViewById(R.id.ll_refund_content);
        ll_refund_content.setOnClickListener(this);
        tv_refund = (TextView) refund.findViewById(R.id.tv_refund);
        et_refund = (EditText) refund.findViewById(R.id.et_refund);
        btn_refund_cancel = (Button) refund.findViewById(R.id.btn_refund_cancel);
        btn_refund_cancel.setOnClickListener(this);
        btn_refund_confirm = (Button) refund.findViewById(R.id.btn_refund_confirm);
        btn_refund_confirm.setOnClickListener(this);
    }

    @Override
    protected void refreshView() {

    }

    @Override
    public void onFail(BaseModel res) {
        super.onFail(res);
        // Failure shares the cancel path, which ends the refresh animation and steps back the
        // page.
        onCancel(res);
    }

    @Override
    public void onCancel(BaseModel res) {
        super.onCancel(res);
        listView.onRefreshComplete();
        // 加载失败时回退页码
        page = page > 1 ? page - 1 : 1;
    }

    /**
     * 获取我的订单
     */
    private void getOrderAll(int page, String type) {
        // The anonymous TypeToken subclass keeps the generic type, so the response can be parsed
        // as BaseModel<ArrayList<OrderObj>>.
        Type t = new TypeToken<BaseModel<ArrayList<OrderObj>>>() {
        }.getType();
        BaseAsyncTask<ArrayList<OrderObj>> task = new BaseAsyncTask<ArrayList<OrderObj>>(this, t,
                28);
        HashMap<String, String> datas = new HashMap<String, String>();
        datas.put("url", "user/userOrderList");
        datas.put("sid", getUserData().getSession());
        datas.put("page", page + "");
        datas.put("type", type);
        task.execute(datas);
    }

    /**
     * 删除
     */
    private void delOrder(String orderId) {
        Type t = new TypeToken<BaseModel<Object>>() {
        }.getType();
        // Code 35 sends the reply to the delete branch of onSuccess.
        BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, t, 35);
        HashMap<String, String> datas = new HashMap<String, String>();
        datas.put("sid", getUserData().getSession());
        datas.put("orderid", orderId);
        task.execute(datas);
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning true consumes the click, so tapping a group header never collapses it.
        return true;
    }

    @Override
    public void onCustomerListener(View v, int groupPosition, int childPosition, boolean isChecked) {
        switch (v.getId()) {
            case R.id.ll_click:
                HashMap<String, String> map = new HashMap<String, String>();
                // The order detail screen receives only this row's verify_code.
                map.put("verify_code", mOrderObj.get(groupPosition).getList().get(childPosition).getVerify_code());
                startActivity(OrderDetailActivity.class, map);
                break;
            case R.id.tv_consumption:
                startActivity(GroupConsumptionActivity.class);
                break;
            case R.id.tv_btnqrcode:// 二维码
                // Runs even when a popup is already open, so the open popup shows the order that
                // was tapped last.
                initQRCode(mOrderObj.get(groupPosition).getList().get(childPosition));
                if (!bflag) {
                    bflag = true;
                    pwvqr = new PopupWindowView(this, screenWidth, screenHeight, qrView, ll_prent,
                            5);
                    // Clearing bflag on dismiss lets the next QR tap create a new popup.
                    pwvqr.getwindow().setOnDismissListener(new PopupWindow.OnDismissListener() {

                        @Override
                        public void onDismiss() {
                            bflag = false;
                        }
                    });
                }
                break;
            case R.id.btn_reimburse://申请退款
                orderG = groupPosition;
                orderC = childPosition;
                if (poptuikuan != null) {
                    poptuikuan = null;
                }
                poptuikuan = new PopupWindowView(this, screenWidth, screenHeight, refund, ll_prent,
                        5);
                // Typing stays off until showRefund's custom option turns text input on.
                et_refund.setInputType(InputType.TYPE_NULL);
                // Dismissing by any route drops the popup reference and clears the reason fields.
                poptuikuan.getwindow().setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        poptuikuan = null;
                        tv_refund.setText(R.string.refund_hint);
                        et_refund.setText("");
                    }
                });
                break;
            case R.id.btn_bt:// 取消订单 / 删除订单
                // Status "6" sends status 2 with no reason; status "1" asks for confirmation and
                // then deletes; any other status does nothing.
                if ("6".equals(mOrderObj.get(groupPosition).getList().get(childPosition)
                        .getStatus())) {
                    changeOrderStatus("", 2, mOrderObj.get(groupPosition).getList().get(childPosition)
                            .getOrder_id(), false);
                } else if ("1".equals(mOrderObj.get(groupPosition).getList().get(childPosition)
                        .getStatus())) {
                    delOrderDialog(mOrderObj.get(groupPosition).getList().get(childPosition)
                            .getOrder_id());
                }

                break;
            case R.id.btn_justpay:// 立即支付
                // The set id comes from the group object, not the child row, so every order in the
                // group is paid together.
                OrderObj obj = (OrderObj) mOrderAllListAdapter.getGroup(groupPosition);
                order_setid = obj.getValue();
                getTopCarry(obj.getValue());
                break;
        }

    }

    /**
     * 设置ExpandableListView的高
     */
    public void setListViewHeightBasedOnChildren(ExpandableListView eplv) {
        // 没有adapter或没有数据时不处理
        if (mOrderAllListAdapter == null || mOrderAllListAdapter.getGroupCount() == 0) {
            return;
        }
        int totalHeight = 0;
        // Measures only the first group view and the first child view and treats every row as that
        // height.
        View fatherlistItem = mOrderAllListAdapter.getGroupView(0, true, null, eplv);
        View sonlistItem = mOrderAllListAdapter.getChildView(0, 0, true, null, eplv);
        fatherlistItem.measure(0, 0); // 计算子项View 的宽高
        sonlistItem.measure(0, 0); // 计算子项View 的宽高

        // Example: three groups with 2, 1 and 4 children, group rows 50px and child rows 80px,
        // give 3×50 + 7×80 = 710.
        for (int i = 0; i < mOrderAllListAdapter.getGroupCount(); i++) {
            totalHeight += fatherlistItem.getMeasuredHeight(); // 统计所有子项的总高度
            for (int j = 0; j < mOrderAllListAdapter.getChildrenCount(i); j++) {
                totalHeight += sonlistItem.getMeasuredHeight(); // 统计所有子项的总高度
            }
        }

        ViewGroup.LayoutParams params = eplv.getLayoutParams();
        // Giving the view its full content height means it no longer scrolls on its own.
        params.height = totalHeight;
        eplv.setLayoutParams(params);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        page = 1;
        getOrderAll(page, type);
    }

    /**
     * 上拉加载
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Page is raised before the request; onCancel lowers it again if the load fails.
        page++;
        getOrderAll(page, type);
    }

    /**
     * 提示框
     */
    protected void delOrderDialog(final String orderId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.cancle_order);
        // Deletion happens only on the confirm button; the cancel button only closes the dialog.
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                delOrder(orderId);
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.create().show();
    }

    /**
     * qr code
     **/
    private void initQRCode(OrderListObj obj) {
        try {
            String verifyCode = obj.getVerify_code();
            // The verify code is encoded at the dim800 dimension size and shown with its text
            // below.
            Bitmap map = EncodingHandler.createQRCode(verifyCode, getResDimen(R.dimen.dim800));
            orderqr.setImageBitmap(map);
            tv_qr.setText(obj.getVerify_code());
        } catch (WriterException e) {
            e.printStackTrace();
        }

    }

    private void changeOrderStatus(String refundReason, int status, String orderId, boolean flag) {
        Type t = new TypeToken<BaseModel<Object>>() {
        }.getType();
        // Code 40 routes the reply to the status-change branch of onSuccess.
        BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, t, 40, false);
        HashMap<String, String> datas = new HashMap<String, String>();
        datas.put("sid", getUserData().getSession());
        datas.put("orderid", orderId);
        datas.put("status", status + "");
        // The cancel path passes false, so its empty reason is not sent at all.
        if (flag) {
            datas.put("refund_reason", refundReason);
        }
        task.execute(datas);
    }

    private void showRefund() {
        AlertDialog dialog = new AlertDialog.Builder(this).setItems(refunds, new AlertDialog.OnClickListener() {// 设置要显示的item

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The custom option clears the box and turns on text input; preset options copy
                // their text in and keep input off.
                if (which == 5) {
                    et_refund.setText("");
                    et_refund.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    et_refund.setText(refunds[which]);
                    et_refund.setInputType(InputType.TYPE_NULL);
                }
                // Replacing the hint text is what lets the first check in the confirm handler
                // pass.
                tv_refund.setText(refunds[which]);// 设置Tip中的显示内容
                dialog.cancel();
            }

        }).setCancelable(true).create();
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // Back always closes this screen and opens PersonalCenterActivity instead of going back to
        // the previous screen.
        finish();
        startActivity(PersonalCenterActivity.class);
    }

    public void getTopCarry(String setid) {
        Type t = new TypeToken<BaseModel<TTopCarryObj>>() {
        }.getType();

        // Code 92 makes onSuccess open PayActivity; the parsed TTopCarryObj is not read there.
        BaseAsyncTask<TTopCarryObj> task = new BaseAsyncTask<TTopCarryObj>(this, t, 92, false);
        HashMap<String, String> datas = new HashMap<String, String>();
        datas.put("url", "user/confirmOrder");
        datas.put("setid", setid);
        task.execute(datas);
    }
}
