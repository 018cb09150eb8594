/*
 * Lists the user's orders of one type in a pull-to-refresh expandable list, where each OrderObj
 * group holds OrderListObj rows, and handles actions on those rows. getOrderByType requests one
 * page tagged 30. onSuccess clears the list on page 1, appends later pages and expands every
 * group, while onCancel and onFail step the page back so a failed load can be repeated. Row taps
 * open the detail screen, a QR popup for the verify code, a refund popup, or a status change.
 * changeOrderStatus replies are tagged 40 and start a full reload through getData, and orderG and
 * orderC carry the row chosen for a refund from the tap that opens the popup to the confirm
 * button.
 */
package com.zenmelia.yuetaovip.ui.order;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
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
import com.zenmelia.yuetaovip.adapter.OnExpandListener;
import com.zenmelia.yuetaovip.adapter.OrderListAdapter;
import com.zenmelia.yuetaovip.net.BaseAsyncTask;
import com.zenmelia.yuetaovip.obj.BaseModel;
import com.zenmelia.yuetaovip.obj.OrderListObj;
import com.zenmelia.yuetaovip.obj.OrderObj;
import com.zenmelia.yuetaovip.qrcode.EncodingHandler;
import com.zenmelia.yuetaovip.ui.personalcenter.PersonalCenterActivity;
import com.zenmelia.yuetaovip.ui.user.GroupConsumptionActivity;
import com.zenmelia.yuetaovip.widget.PopupWindowView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("InflateParams")
public class OrderListActivity extends BaseInteractActivity implements
        View.OnClickListener, PullToRefreshBase.OnRefreshListener2, OnExpandListener {

    private LinearLayout ll_linearLayout, ll_nodata;

    /**
     * Page last requested, starting at 1; pull-up raises it before the request and onCancel lowers
     * it again when the request does not succeed.
     */
    private int page;

    private PullToRefreshExpandableListView listview;
    private ExpandableListView lv_orderlist;
    private OrderListAdapter mOrderListAdapter;
    /**
     * Groups shown by the adapter; filled in place, so the adapter keeps the same list object.
     */
    private ArrayList<OrderObj> mOrderObj;
    /**
     * Built in getData from six string resources; showRefund indexes it by the position picked in
     * the dialog.
     */
    private String[] refunds;
    private PopupWindowView pwvqr = null;
    /**
     * True while a QR popup exists, so repeated taps only update its image instead of building
     * another popup; cleared on dismiss or by the close icon.
     */
    private boolean bflag = false;
    private View qrView;
    private ImageView orderqr, qr_dis;
    private TextView tv_qr;

    private PopupWindowView poptuikuan = null;
    private View refund;
    private LinearLayout ll_refund_content;
    private TextView tv_refund;
    private EditText et_refund;
    private Button btn_refund_cancel, btn_refund_confirm;

    private String type;
    private String titleName;

    /**
     * Group and child index of the order picked for a refund; set when the refund popup opens and
     * looked up in the current mOrderObj on confirm.
     */
    private int orderG, orderC;

    public OrderListActivity() {
        super(R.layout.act_orderlist);
    }

    @Override
    protected void getData() {
        // Expects "data" to hold titleName and type strings; type is sent unchanged with every
        // page request.
        HashMap<String, Object> temp = (HashMap<String, Object>) getIntent()
                .getSerializableExtra("data");
        titleName = (String) temp.get("titleName");
        type = (String) temp.get("type");
        // Always reloads from page 1; getData also runs after a successful status change.
        page = 1;
        getOrderByType(page, type);
        refunds = new String[]{getResString(R.string.refund_why1),
                getResString(R.string.refund_why2),
                getResString(R.string.refund_why3),
                getResString(R.string.refund_why4),
                getResString(R.string.refund_why5),
                getResString(R.string.refund_why6)};
    }

    @Override
    protected void findView() {
        tv_title.setText(titleName);
        ll_linearLayout = (LinearLayout) findViewById(R.id.ll_linearLayout);
        ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
        iv_left.setOnClickListener(this);
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        // QR and refund views are inflated once here and reused by every popup built later, so
        // their fields keep values between popups.
        qrView = layoutInflater.inflate(R.layout.qr_view, null);
        orderqr = (ImageView) qrView.findViewById(R.id.orderqr);
        qr_dis = (ImageView) qrView.findViewById(R.id.qr_dis);
        qr_dis.setOnClickListener(this);
        tv_qr = (TextView) qrView.findViewById(R.id.tv_qr);
        refund = layoutInflater.inflate(R.layout.pop_refund, null);
        ll_refund_content = (LinearLayout) refund
                .findViewById(R.id.ll_refund_content);
        ll_refund_content.setOnClickListener(this);
        tv_refund = (TextView) refund.findViewById(R.id.tv_refund);
        et_refund = (EditText) refund.findViewById(R.id.et_refund);
        btn_refund_cancel = (Button) refund
                .findViewById(R.id.btn_refund_cancel);
        btn_refund_cancel.setOnClickListener(this);
        btn_refund_confirm = (Button) refund
                .findViewById(R.id.btn_refund_confirm);
        btn_refund_confirm.setOnClickListener(this);
        listview = (PullToRefreshExpandableListView) findViewById(R.id.lv_orderlist);
        listview.setOnRefreshListener(this);
        listview.setEnabled(true);
        lv_orderlist = listview.getRefreshableView();
        lv_orderlist.setGroupIndicator(null);

        // Groups stay expanded; swallow clicks on group headers
        lv_orderlist.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent,
                                        View v, int groupPosition, long id) {
                return true;
            }
        });

        mOrderObj = new ArrayList<OrderObj>();
        mOrderListAdapter = new OrderListAdapter(this, mOrderObj, this);
        lv_orderlist.setAdapter(mOrderListAdapter);

    }

    @Override
    protected void refreshView() {

    }

    @Override
    public void onSuccess(BaseModel res) {
        // Code 30 is the order-page reply requested by getOrderByType.
        if (res.getInfCode() == 30) {
            ArrayList<OrderObj> list = (ArrayList<OrderObj>) res.getData();
            // Page 1 replaces the whole list; later pages are appended after the orders already
            // shown.
            if (page == 1) {
                mOrderObj.clear();
            }
            listview.setVisibility(View.VISIBLE);
            ll_nodata.setVisibility(View.GONE);
            // Empty result: on page 1 the no-data panel replaces the list; on later pages the
            // loaded orders stay and only a toast appears.
            if (list == null || list.isEmpty()) {
                if (page == 1) {
                    listview.setVisibility(View.GONE);
                    ll_nodata.setVisibility(View.VISIBLE);
                }

                showToast(getResources().getString(R.string.no_data));
            } else {
                mOrderObj.addAll(list);
            }
            listview.onRefreshComplete();
            mOrderListAdapter.notifyDataSetChanged();
            // Every group is expanded after each load, because groups start collapsed and clicks
            // on group headers are swallowed.
            for (int i = 0; i < mOrderListAdapter.getGroupCount(); i++) {
                lv_orderlist.expandGroup(i);
            }
        } else if (res.getInfCode() == 40) {
            showToast(getString(R.string.refund));
            tv_refund.setText(R.string.refund_hint);
            et_refund.setText("");
            for (int i = 0; i < mOrderListAdapter.getGroupCount(); i++) {
                lv_orderlist.collapseGroup(i);
            }
            getData();
        }
    }

    @Override
    public void onFail(BaseModel res) {
        super.onFail(res);
        // Failure runs the same cleanup as a cancel: the refresh indicator stops and the page is
        // stepped back.
        onCancel(res);
    }

    @Override
    public void onCancel(BaseModel res) {
        super.onCancel(res);
        listview.onRefreshComplete();
        // Undoes the increment for a failed page and never goes below 1; e.g. a failed load of
        // page 3 leaves page 2, so the next pull-up asks for page 3 again.
        page = page > 1 ? page - 1 : 1;
    }

    private void getOrderByType(int page, String type) {
        Type t = new TypeToken<BaseModel<ArrayList<OrderObj>>>() {
        }.getType();
        BaseAsyncTask<ArrayList<OrderObj>> task = new BaseAsyncTask<ArrayList<OrderObj>>(
                this, t, 30);
        HashMap<String, String> datas = new HashMap<String, String>();
        datas.put("url", "user/userOrderList");
        // Sends the session from getUserData, with the page number and order type as strings.
        datas.put("sid", getUserData().getSession());
        datas.put("page", page + "");
        datas.put("type", type);
        task.execute(datas);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back icon closes the list and opens the personal center screen.
            case R.id.iv_left:
                this.finish();
                startActivity(PersonalCenterActivity.class);
                break;
            // qr_dis sits inside qrView, which is shown only through pwvqr, so pwvqr has been
            // built by the time it is tapped.
            case R.id.qr_dis:
                bflag = false;
                pwvqr.popupWindowDismiss();
                break;
            case R.id.ll_refund_content:
                showRefund();
                break;
            case R.id.btn_refund_cancel:
                if (poptuikuan != null) {
                    poptuikuan.popupWindowDismiss();
                }
                break;
            // Confirm checks that a reason was picked (the label no longer shows the hint) and
            // that the field is not blank, then sends status 6 with that text for the stored order
            // and closes the popup.
            case R.id.btn_refund_confirm:
                if (poptuikuan != null) {
                    if (getString(R.string.refund_hint).equals(
                            tv_refund.getText().toString().trim())) {
                        showToast(R.string.refund_hint);
                    } else if ("".equals(et_refund.getText().toString().trim())) {
                        showToast(R.string.refund_why);
                    } else {
                        changeOrderStatus(et_refund.getText().toString().trim(),
                                6, mOrderObj.get(orderG).getList().get(orderC)
                                        .getOrder_id(), true);
                        poptuikuan.popupWindowDismiss();
                    }
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        page = 1;
        getOrderByType(page, type);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        page++;
        getOrderByType(page, type);
    }

    @Override
    public void onCustomerListener(View v, int g, int c, boolean isChecked) {
        switch (v.getId()) {
            case R.id.ll_click:
                HashMap<String, String> map = new HashMap<String, String>();
                // The detail screen reads this verify_code entry from its "data" map.
                map.put("verify_code", mOrderObj.get(g).getList().get(c)
                        .getVerify_code());
                startActivity(OrderDetailActivity.class, map);
                break;
            case R.id.tv_consumption:
                startActivity(GroupConsumptionActivity.class);
                break;
            case R.id.tv_btnqrcode:
                // The QR image is updated on every tap, even when the popup is already showing.
                initQRCode(mOrderObj.get(g).getList().get(c));
                if (!bflag) {
                    bflag = true;
                    pwvqr = new PopupWindowView(OrderListActivity.this, w, h,
                            qrView, ll_linearLayout, 5);
                    pwvqr.getwindow().setOnDismissListener(
                            new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    bflag = false;
                                }
                            });
                }
                break;
            case R.id.tv_tuikuan:
                orderG = g;
                orderC = c;
                // Drops any earlier popup reference and builds a fresh popup over the shared
                // refund view; the text field starts locked until a reason is chosen.
                if (poptuikuan != null) {
                    poptuikuan = null;
                }
                poptuikuan = new PopupWindowView(OrderListActivity.this, w, h, refund, ll_linearLayout, 5);
                et_refund.setInputType(InputType.TYPE_NULL);
                poptuikuan.getwindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        poptuikuan = null;
                    }
                });
                break;
            // Sends status 2 for the tapped order, with no refund reason.
            case R.id.btn_reimburse:
                changeOrderStatus("", 2, mOrderObj.get(g).getList().get(c)
                        .getOrder_id(), false);
                break;
            default:
                break;
        }

    }

    /**
     * Encodes the verify code as a QR bitmap sized by the dim800 dimension; on WriterException the
     * stack trace is printed and the previous image and text stay.
     */
    private void initQRCode(OrderListObj obj) {
        try {
            String verifyCode = obj.getVerify_code();
            Bitmap map = EncodingHandler.createQRCode(verifyCode,
                    getResDimen(R.dimen.dim800));
            orderqr.setImageBitmap(map);
            tv_qr.setText(obj.getVerify_code());
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the session, order id and numeric status as strings, and adds refund_reason only when
     * flag is true; the reply is tagged 40 and handled in onSuccess.
     */
    private void changeOrderStatus(String refundReason, int status,
                                   String orderId, boolean flag) {
        Type t = new TypeToken<BaseModel<Object>>() {
        }.getType();
        BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, t,
                40, false);
        HashMap<String, String> datas = new HashMap<String, String>();
        datas.put("sid", getUserData().getSession());
        datas.put("orderid", orderId);
        datas.put("status", status + "");
        if (flag) {
            datas.put("refund_reason", refundReason);
        }
        task.execute(datas);
    }

    /**
     * The chosen reason goes into tv_refund, which confirm compares with the hint, and into
     * et_refund, whose text is what gets sent.
     */
    private void showRefund() {
        new AlertDialog.Builder(this)
                .setItems(refunds, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The last reason lets the user type a custom one
                        if (which == 5) {
                            et_refund.setText("");
                            et_refund.setInputType(InputType.TYPE_CLASS_TEXT);
                        } else {
                            // Preset reasons are copied in and the field locked, so the sent text
                            // matches the label.
                            et_refund.setText(refunds[which]);
                            et_refund.setInputType(InputType.TYPE_NULL);
                        }
                        tv_refund.setText(refunds[which]);
                        dialog.cancel();
                    }
                }).setCancelable(true).create().show();
    }

}
