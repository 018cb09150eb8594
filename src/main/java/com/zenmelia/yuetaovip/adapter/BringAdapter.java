/*
 * Fills a take-away list row from a BringObj: verify code, creation time, take time, user name,
 * amount and product count. The type given at construction chooses the layout: 0 shows the action
 * buttons and hides the take time, any other value does the reverse. The code button, the cancel
 * button and the details text all call the shared listener with the row position, and the listener
 * tells them apart by the view it receives.
 */
package com.zenmelia.yuetaovip.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmelia.yuetaovip.R;
import com.zenmelia.yuetaovip.obj.BringObj;

import java.util.ArrayList;

/**
 * 带走清单（既包括带走商品清单又包括已带走商品清单） adapter
 *
 */
public class BringAdapter extends BaseListAdapter {

    /**
     * Fixed for the adapter's lifetime, so one adapter shows only one of the two list kinds.
     */
    private int type;

    public BringAdapter(Context context, ArrayList list, int type) {
        super(context, list, -1);
        this.type = type;
    }

    /**
     * The list is a raw type, so each item from getItem is cast to BringObj.
     */
    public View getView(final int position, View view, ViewGroup group) {
        ViewHolder viewHolder = null;
        if (view == null) {
            view = mInflater.inflate(R.layout.lv_item_bring, null);
            viewHolder = new ViewHolder();
            viewHolder.btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
            viewHolder.btn_code = (Button) view.findViewById(R.id.btn_code);
            viewHolder.tv_bring_id = (TextView) view.findViewById(R.id.tv_bring_id);
            viewHolder.tv_bring_time = (TextView) view.findViewById(R.id.tv_bring_time);
            viewHolder.tv_bring_consume_time = (TextView) view.findViewById(R.id.tv_bring_consume_time);
            viewHolder.tv_userName = (TextView) view.findViewById(R.id.tv_bring_user_name);
            viewHolder.tv_bring_order_money = (TextView) view.findViewById(R.id.tv_bring_order_money);
            viewHolder.tv_num = (TextView) view.findViewById(R.id.tv_num);
            viewHolder.tv_details = (TextView) view.findViewById(R.id.tv_details);
            viewHolder.ll_buttons = (LinearLayout) view.findViewById(R.id.ll_buttons);
            viewHolder.ll_bring_consume_time = (LinearLayout) view.findViewById(R.id.ll_bring_consume_time);
            view.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) view.getTag();
        BringObj bringObj = (BringObj) getItem(position);
        viewHolder.tv_bring_id.setText(bringObj.getVerify_code());
        viewHolder.tv_bring_time.setText(bringObj.getCreated_at());
        viewHolder.tv_bring_consume_time.setText(bringObj.getTake_time());
        viewHolder.tv_userName.setText(bringObj.getUsername());
        // An amount of 12.50 shows as ￥12.50.
        viewHolder.tv_bring_order_money.setText("￥" + bringObj.getAmount());
        // A count of 3 shows as 共3件商品.
        viewHolder.tv_num.setText("共" + bringObj.getProcount() + "件商品");
        if (type == 0) {//未带走
            // Both visibilities are set on every bind so a recycled row never keeps the other
            // mode's layout.
            viewHolder.ll_bring_consume_time.setVisibility(View.GONE);
            viewHolder.ll_buttons.setVisibility(View.VISIBLE);
        } else {//已带走
            viewHolder.ll_bring_consume_time.setVisibility(View.VISIBLE);
            viewHolder.ll_buttons.setVisibility(View.GONE);
        }

        // Listeners are replaced on every bind so they capture this row's position; a listener
        // left from a previous bind of a recycled view would report the old position.
        viewHolder.btn_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCustomerListener(v, position);
                }
            }
        });

        viewHolder.btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCustomerListener(v, position);
                }
            }
        });

        viewHolder.tv_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCustomerListener(v, position);
                }
            }
        });
        return view;
    }

    /**
     * Caches the row's child views so binding does no findViewById after the first inflate.
     */
    private class ViewHolder {
        TextView tv_bring_id;
        TextView tv_bring_time;
        TextView tv_bring_consume_time;
        TextView tv_bring_order_money;
        TextView tv_bring_order;
        TextView tv_bring_store_name;
        TextView tv_num;
        TextView tv_userName;

        TextView tv_details;
        Button btn_cancel;
        Button btn_code;

        LinearLayout ll_buttons;
        LinearLayout ll_bring_consume_time;
    }
}
