/*
 * Shows one order's details, fetched by the verify code passed in the intent's "data" map. Both
 * getData and onResume call getOrderDetatil, which sends a request tagged 31. onSuccess stores the
 * OrderListObj reply in mOrderListObj, fills the header, buyer, payment and amount fields, and
 * copies the product list into mList, the list the adapter shows. The logistics type decides which
 * delivery rows stay visible. A tap on a product's reply button opens a review or reply screen
 * chosen by product status, and the refund and reject buttons show the stored reasons in a dialog,
 * so they depend on a response having arrived.
 */
package com.zenmelia.yuetaovip.ui.order;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.yuetaovip.BaseInteractActivity;
import com.zenmelia.yuetaovip.R;
import com.zenmelia.yuetaovip.adapter.OnCustomListener;
import com.zenmelia.yuetaovip.adapter.OrderDetailListAdapter;
import com.zenmelia.yuetaovip.net.BaseAsyncTask;
import com.zenmelia.yuetaovip.obj.BaseModel;
import com.zenmelia.yuetaovip.obj.OrderListObj;
import com.zenmelia.yuetaovip.obj.OrderProductObj;
import com.zenmelia.yuetaovip.ui.product.PublishedReviewActivity;
import com.zenmelia.yuetaovip.widget.CustomMeasureHeightListView;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class OrderDetailActivity extends BaseInteractActivity implements
        View.OnClickListener {

    private CustomMeasureHeightListView lv_order;

    /**
     * Owned by the activity and shared with the adapter; onSuccess refills it in place with clear
     * and addAll, so the adapter keeps the same list object.
     */
    private ArrayList<OrderProductObj> mList;
    private OrderDetailListAdapter mOrderDetailListAdapter;

    private LinearLayout ll_isadd1;
    private LinearLayout ll_isadd2;
    private LinearLayout ll_freight;
    private View v_freight;
    private LinearLayout ll_confirmandcancel;
    private LinearLayout ll_reimburseandrefuse;
    private LinearLayout ll_reimburse;
    private LinearLayout ll_refuse;

    private TextView tv_code;
    private TextView tv_time;
    private TextView tv_amount;
    private TextView tv_order_number;
    private TextView tv_distribution;
    private TextView tv_merchant;
    private TextView tv_freight;

    private TextView tv_username;
    private TextView tv_userphone;
    private TextView tv_useraddress;

    private TextView tv_payment;
    private TextView tv_remark;
    private TextView tv_amount1;
    private TextView tv_reduce;
    private TextView tv_amount_payable;
    private TextView tv_reimburse;
    private TextView tv_refuse;

    /**
     * Latest order reply, null until the first response tagged 31 is stored; setVisibilityAndGone
     * and onClick both read it.
     */
    private OrderListObj mOrderListObj;

    /**
     * Holds the verify_code value taken from the intent and is sent as verify_code on every fetch.
     */
    private String orderId;

    public OrderDetailActivity() {
        super(R.layout.act_orderdetail);
    }

    @Override
    protected void getData() {
        // Expects a HashMap<String, String> under "data" with a "verify_code" entry, as
        // OrderListActivity builds when a row is tapped.
        HashMap<String, String> temp = (HashMap<String, String>) getIntent().getSerializableExtra("data");
        orderId = temp.get("verify_code");
        getOrderDetatil(orderId);
    }

    @Override
    protected void findView() {

        tv_title.setText(R.string.order_details);

        lv_order = (CustomMeasureHeightListView) findViewById(R.id.lv_order);

        ll_isadd1 = (LinearLayout) findViewById(R.id.ll_isadd1);
        ll_isadd2 = (LinearLayout) findViewById(R.id.ll_isadd2);
        ll_freight = (LinearLayout) findViewById(R.id.ll_freight);
        v_freight = findViewById(R.id.v_freight);
        ll_confirmandcancel = (LinearLayout) findViewById(R.id.ll_confirmandcancel);
        ll_reimburseandrefuse = (LinearLayout) findViewById(R.id.ll_reimburseandrefuse);
        ll_reimburse = (LinearLayout) findViewById(R.id.ll_reimburse);
        ll_refuse = (LinearLayout) findViewById(R.id.ll_refuse);

        tv_reimburse = (TextView) findViewById(R.id.tv_reimburse);
        tv_reimburse.setOnClickListener(this);
        tv_refuse = (TextView) findViewById(R.id.tv_refuse);
        tv_refuse.setOnClickListener(this);

        tv_code = (TextView) findViewById(R.id.tv_code);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_amount = (TextView) findViewById(R.id.tv_amount);
        tv_order_number = (TextView) findViewById(R.id.tv_order_number);
        tv_distribution = (TextView) findViewById(R.id.tv_distribution);
        tv_merchant = (TextView) findViewById(R.id.tv_merchant);
        tv_freight = (TextView) findViewById(R.id.tv_freight);

        tv_username = (TextView) findViewById(R.id.tv_username);
        tv_userphone = (TextView) findViewById(R.id.tv_userphone);
        tv_useraddress = (TextView) findViewById(R.id.tv_useraddress);

        tv_payment = (TextView) findViewById(R.id.tv_payment);
        tv_remark = (TextView) findViewById(R.id.tv_remark);
        tv_amount1 = (TextView) findViewById(R.id.tv_amount1);
        tv_reduce = (TextView) findViewById(R.id.tv_reduce);
        tv_amount_payable = (TextView) findViewById(R.id.tv_amount_payable);

        mList = new ArrayList<OrderProductObj>();
        mOrderDetailListAdapter = new OrderDetailListAdapter(this, mList);
        lv_order.setAdapter(mOrderDetailListAdapter);
        // Taps on a product row's own buttons come back here with the view and the row position.
        mOrderDetailListAdapter
                .setOnCustomListener(new OnCustomListener() {

                    @Override
                    public void onCustomerListener(View v, int position) {
                        switch (v.getId()) {
                            case R.id.tv_reply:
                                OrderProductObj obj = null;
                                // Indexes mList, the list the adapter shows, so the position
                                // fits even after a refresh that brought no product list.
                                obj = mList.get(position);
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("pid", obj.getPid());
                                map.put("orderId", obj.getId());
                                // Status picks the screen: 1 opens the review editor with the
                                // product name and review flag; 2 and 4 open the reply viewer
                                // titled see_reply with flag 1 and 2; 3 opens it titled
                                // see_evaluate with flag 2; any other status does nothing.
                                if (1 == obj.getStatus()) {
                                    map.put("pname", obj.getPname());
                                    map.put("is_review_on", obj.getIs_review_on());
                                    startActivity(PublishedReviewActivity.class,
                                            map);
                                } else if (2 == obj.getStatus()) {
                                    map.put("titleName",
                                            getResString(R.string.see_reply));
                                    map.put("flag", "1");
                                    startActivity(
                                            ReplyAndEvaluateActivity.class, map);
                                } else if (3 == obj.getStatus()) {
                                    map.put("titleName",
                                            getResString(R.string.see_evaluate));
                                    map.put("flag", "2");
                                    startActivity(
                                            ReplyAndEvaluateActivity.class, map);
                                } else if (4 == obj.getStatus()) {
                                    map.put("titleName",
                                            getResString(R.string.see_reply));
                                    map.put("flag", "2");
                                    startActivity(
                                            ReplyAndEvaluateActivity.class, map);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        // Sends a fresh request each time the activity comes back to the foreground, so the detail
        // shows changes made in screens opened from here, such as a new review.
        getOrderDetatil(orderId);
        super.onResume();
    }

    /**
     * Shows or hides rows by logistics type: "2" and "3" show the freight row with the buyer's
     * name, phone and address; "1" hides freight and both ll_isadd rows; "4" hides the same rows
     * but leaves the confirm/cancel bar untouched; any other value hides that bar unless it equals
     * the literal in the last test. It reads mOrderListObj and calls equals on stype, so a stored
     * response with a non-null type is required.
     */
    private void setVisibilityAndGone(String stype) {
        if (stype.equals("2")) {
            ll_confirmandcancel.setVisibility(View.GONE);
            ll_freight.setVisibility(View.VISIBLE);
            v_freight.setVisibility(View.VISIBLE);
            tv_freight.setText("￥" + mOrderListObj.getLogistics_price());
            tv_username.setText(mOrderListObj.getBuyer_name());
            tv_userphone.setText(mOrderListObj.getBuyer_mobile());
            tv_useraddress.setText(mOrderListObj.getBuyer_addr());
        } else if (stype.equals("1")) {
            ll_confirmandcancel.setVisibility(View.GONE);
            ll_freight.setVisibility(View.GONE);
            v_freight.setVisibility(View.GONE);
            ll_isadd1.setVisibility(View.GONE);
            ll_isadd2.setVisibility(View.GONE);
        } else if (stype.equals("3")) {
            ll_confirmandcancel.setVisibility(View.GONE);
            ll_freight.setVisibility(View.GONE);
            v_freight.setVisibility(View.GONE);
            ll_freight.setVisibility(View.VISIBLE);
            v_freight.setVisibility(View.VISIBLE);
            tv_freight.setText("￥" + mOrderListObj.getLogistics_price());
            tv_username.setText(mOrderListObj.getBuyer_name());
            tv_userphone.setText(mOrderListObj.getBuyer_mobile());
            tv_useraddress.setText(mOrderListObj.getBuyer_addr());
        } else if (stype.equals("4")) {
            ll_freight.setVisibility(View.GONE);
            v_freight.setVisibility(View.GONE);
            ll_isadd1.setVisibility(View.GONE);
            ll_isadd2.setVisibility(View.GONE);
        } else if (!stype.equals("商户配送订单验证")) {
            ll_confirmandcancel.setVisibility(View.GONE);
        }
    }

    @Override
    protected void refreshView() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_reimburse:
                // Both buttons show reasons from the stored response; onSuccess hides the button
                // whose reason is empty.
                showDialog(mOrderListObj.getRefund_reason());
                break;
            case R.id.tv_refuse:
                showDialog(mOrderListObj.getReject_reason());
                break;

            default:
                break;
        }
    }

    @Override
    public void onSuccess(BaseModel res) {
        // Only the order-detail reply, given code 31 in getOrderDetatil, is handled; other codes
        // are ignored.
        if (res.getInfCode() == 31) {
            mOrderListObj = (OrderListObj) res.getData();
            setVisibilityAndGone(mOrderListObj.getLogistics_type());
            // Types other than "1", "2" and "3" leave the delivery label as it was.
            if ("1".equals(mOrderListObj.getLogistics_type())) {
                tv_distribution.setText(R.string.bring1);
            } else if ("2".equals(mOrderListObj.getLogistics_type())) {
                tv_distribution.setText(R.string.merchant);
            } else if ("3".equals(mOrderListObj.getLogistics_type())) {
                tv_distribution.setText(R.string.yuetao);
            }

            // A null product list leaves mList and the shown rows unchanged; otherwise the list is
            // replaced in place and the adapter told to redraw.
            if (mOrderListObj.getProductList() != null) {
                ArrayList<OrderProductObj> list = mOrderListObj.getProductList();
                mList.clear();
                mList.addAll(list);
                mOrderDetailListAdapter.notifyDataSetChanged();
            }
            // Hides the whole reasons bar when both texts are empty, otherwise only the button
            // whose reason is empty; e.g. a refund reason with no reject reason hides just
            // ll_refuse.
            if (TextUtils.isEmpty(mOrderListObj.getRefund_reason())
                    && TextUtils.isEmpty(mOrderListObj.getReject_reason())) {
                ll_reimburseandrefuse.setVisibility(View.GONE);
            } else if (TextUtils.isEmpty(mOrderListObj.getRefund_reason())) {
                ll_reimburse.setVisibility(View.GONE);
            } else if (TextUtils.isEmpty(mOrderListObj.getReject_reason())) {
                ll_refuse.setVisibility(View.GONE);
            }
            // Pattern gives exactly two decimals with at least one integer digit: an amount of
            // "12.5" shows as 12.50 and "3" as 3.00.
            DecimalFormat df = new DecimalFormat("#0.00");
            tv_code.setText(mOrderListObj.getSet_id());
            tv_time.setText(mOrderListObj.getCreat_time());
            tv_amount.setText("￥" + mOrderListObj.getProduct_price());
            tv_order_number.setText(mOrderListObj.getOrder_id());
            tv_merchant.setText(mOrderListObj.getShop_name());
            tv_payment.setText(mOrderListObj.getPay_type());
            tv_remark.setText(mOrderListObj.getDes());
            tv_amount1.setText("￥" + mOrderListObj.getProduct_price());
            // getAmount must be numeric text, since Double.parseDouble throws on null or
            // non-numeric input; the other fields are shown as received.
            tv_amount_payable.setText(df.format(Double.parseDouble(mOrderListObj.getAmount())));
            // The reduction is shown with a leading minus, so a reduce price of 5 reads -￥5.
            tv_reduce.setText("-￥" + mOrderListObj.getReduce_price());
        }
    }

    /**
     * Builds the Gson type BaseModel<OrderListObj> so the reply parses into the order object, then
     * posts verify_code to user/orderDetail; the result is delivered to onSuccess.
     */
    private void getOrderDetatil(String verify_code) {
        Type t = new TypeToken<BaseModel<OrderListObj>>() {
        }.getType();
        BaseAsyncTask<OrderListObj> task = new BaseAsyncTask<OrderListObj>(this, t,
                31);
        HashMap<String, String> datas = new HashMap<String, String>();
        datas.put("url", "user/orderDetail");
        datas.put("verify_code", verify_code);
        task.execute(datas);
    }

    /**
     * Message dialog with a single cancel button; the null listener means pressing it only closes
     * the dialog.
     */
    private void showDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.ytw_hint).setMessage(message);
        builder.setNegativeButton(R.string.cancel, null).create().show();
    }
}
