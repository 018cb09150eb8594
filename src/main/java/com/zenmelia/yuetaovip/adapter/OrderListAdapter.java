/*
 * Shows orders as an expandable list: each group is an OrderObj header row, and each child is one
 * OrderListObj from that header's getList(). getGroupView and getChildView reuse recycled rows
 * through the two holder classes, so every bind sets visibility again for the views that change.
 * Header rows are styled by getHeader() and child rows by status. The pay button and each child
 * button send (view, group, child, false) to the one OnExpandListener, which tells the buttons
 * apart only by the view it gets.
 */
package com.zenmelia.yuetaovip.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmelia.yuetaovip.R;
import com.zenmelia.yuetaovip.obj.OrderListObj;
import com.zenmelia.yuetaovip.obj.OrderObj;

import java.util.ArrayList;

public class OrderListAdapter extends BaseExpandableListAdapter {

	private Context context;
	/**
	 * Kept by reference, not copied, so the caller's changes to this list show up once the list
	 * view is told the data changed.
	 */
	private ArrayList<OrderObj> mOrderObj;

	/**
	 * Gets every button and row click from both kinds of row; it must not be null, because the
	 * click handlers call it with no check.
	 */
	private OnExpandListener expandListener;

	public OrderListAdapter(Context context, ArrayList<OrderObj> mOrderObj, OnExpandListener expandListener) {
		this.context = context;
		this.mOrderObj = mOrderObj;
		this.expandListener = expandListener;
	}

	@Override
	public int getGroupCount() {
		return mOrderObj.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A header whose getList() is empty expands to no rows.
		return mOrderObj.get(groupPosition).getList().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mOrderObj.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mOrderObj.get(groupPosition).getList().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Every group and child id is 0 and hasStableIds is false, so the list view can't use ids
		// to track rows.
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		fatherViewHolder holder = null;
		if (convertView == null) {
			holder = new fatherViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.serial_head, null);
			holder.btn_justpay = (TextView) convertView.findViewById(R.id.btn_justpay);
			holder.tv_serial = (TextView) convertView.findViewById(R.id.tv_serial);
			holder.tv_setid = (TextView) convertView.findViewById(R.id.tv_setid);
			convertView.setTag(holder);
		} else {
			holder = (fatherViewHolder) convertView.getTag();
		}
		// getGroup returns Object, so the cast back to OrderObj relies on mOrderObj holding only
		// OrderObj items.
		OrderObj obj = (OrderObj) getGroup(groupPosition);
		// Headers 1 to 3 differ only in the colour of tv_setid. Header 4 hides both the key and
		// the value, so a recycled row shows them again first.
		holder.tv_setid.setVisibility(View.VISIBLE);
		holder.tv_serial.setVisibility(View.VISIBLE);
		if (1 == obj.getHeader()) {
			holder.tv_setid.setTextColor(context.getResources().getColor(R.color.t8f8f8f));
			holder.tv_setid.setText(obj.getKey()+":");
			holder.tv_serial.setText(obj.getValue());
		} else if(2 == obj.getHeader()){
			holder.tv_setid.setTextColor(context.getResources().getColor(R.color.tff0707));
			holder.tv_setid.setText(obj.getKey()+":");
			holder.tv_serial.setText(obj.getValue());
		}else if(3 == obj.getHeader()){
			holder.tv_setid.setTextColor(context.getResources().getColor(R.color.tff0707));
			holder.tv_setid.setText(obj.getKey()+":");
			holder.tv_serial.setText(obj.getValue());
		}else if(4 == obj.getHeader()){
			holder.tv_setid.setVisibility(View.GONE);
			holder.tv_serial.setVisibility(View.GONE);
		}
		// pay button only for unpaid orders
		if ("0".equals(obj.getIs_paid())) {
			holder.btn_justpay.setVisibility(View.VISIBLE);
		} else {
			holder.btn_justpay.setVisibility(View.GONE);
		}
		// A new listener is set on each bind so that a recycled header row reports its current
		// groupPosition, not the one it first showed; child index 0 is passed because no child is
		// involved.
		holder.btn_justpay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				expandListener.onCustomerListener(v, groupPosition, 0 ,false);
			}
		});
		return convertView;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		sonViewHolder holder = null;
		if (convertView == null) {
			holder = new sonViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.lv_item_order, null);
			holder.tv_tdate = (TextView) convertView.findViewById(R.id.tv_tdate);
			holder.tv_ttime = (TextView) convertView.findViewById(R.id.tv_ttime);
			holder.tv_order_number = (TextView) convertView.findViewById(R.id.tv_order_number);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_amount = (TextView) convertView.findViewById(R.id.tv_amount);
			holder.tv_distribution = (TextView) convertView.findViewById(R.id.tv_distribution);
			holder.tv_merchant = (TextView) convertView.findViewById(R.id.tv_merchant);
			holder.tv_consumption = (TextView) convertView.findViewById(R.id.tv_consumption);
			holder.btn_reimburse = (TextView) convertView.findViewById(R.id.btn_reimburse);
			holder.tv_btnqrcode = (TextView) convertView.findViewById(R.id.tv_btnqrcode);
			holder.tv_tuikuan = (TextView) convertView.findViewById(R.id.tv_tuikuan);
			holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
			holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			holder.ll_click = (LinearLayout) convertView.findViewById(R.id.ll_click);
			holder.ll_btnclick = (LinearLayout) convertView.findViewById(R.id.ll_btnclick);
			holder.ll_qrclick = (LinearLayout) convertView.findViewById(R.id.ll_qrclick);
			convertView.setTag(holder);
		} else {
			holder = (sonViewHolder) convertView.getTag();
		}
		OrderListObj childObj = (OrderListObj) getChild(groupPosition, childPosition);
		// Statuses "2", "3" and "4" go to the QR-code branch; of the rest, only "6" and "7" change
		// the row.
		if (!"2".equals(childObj.getStatus()) && !"3".equals(childObj.getStatus()) && !"4".equals(childObj.getStatus())) {
			// Refund requested: the row shows the refund-request label and update time, and swaps
			// the QR area for the button area.
			if ("6".equals(childObj.getStatus())) {
				// 申请退款
				holder.tv_status.setText(context.getResources().getString(R.string.paybacking));
				holder.tv_status.setTextColor(Color.BLACK);
				holder.tv_tdate.setText(context.getResources().getString(R.string.sqtk));
			    holder.tv_ttime.setText(childObj.getUpdate_time());
			    holder.ll_qrclick.setVisibility(View.GONE);
			    holder.ll_btnclick.setVisibility(View.VISIBLE);
			    holder.tv_tdate.setVisibility(View.VISIBLE);
			    holder.tv_ttime.setVisibility(View.VISIBLE);
			} else if ("7".equals(childObj.getStatus())) {
				// 退款
				holder.tv_status.setText(context.getResources().getString(R.string.paybacked));
				holder.tv_status.setTextColor(Color.BLACK);
				holder.tv_tdate.setText(context.getResources().getString(R.string.tksj));
				holder.tv_ttime.setText(childObj.getUpdate_time());
				holder.ll_qrclick.setVisibility(View.GONE);
				holder.ll_btnclick.setVisibility(View.GONE);
				holder.tv_tdate.setVisibility(View.VISIBLE);
			    holder.tv_ttime.setVisibility(View.VISIBLE);
			}
		} else {
			// For example, status "2" under a header-3 group shows the wait_cost text and the
			// consumption button, hides the QR button, and shows the refund link.
			if ("2".equals(childObj.getStatus())) {
				holder.tv_status.setText(context.getResources().getString(R.string.wait_cost));
				// The choice between the consumption button and the QR button depends on the
				// parent header, not the child, so header 3 is read from the group.
				if(mOrderObj.get(groupPosition).getHeader() == 3){
					holder.tv_consumption.setVisibility(View.VISIBLE);
					holder.tv_btnqrcode.setVisibility(View.GONE);
				}else{
					holder.tv_consumption.setVisibility(View.GONE);
					holder.tv_btnqrcode.setVisibility(View.VISIBLE);
				}
				holder.tv_tuikuan.setVisibility(View.VISIBLE);
			} else if ("3".equals(childObj.getStatus())) {
				holder.tv_status.setText(context.getResources().getString(R.string.yifeipei));
				if(mOrderObj.get(groupPosition).getHeader() == 3){
					holder.tv_consumption.setVisibility(View.VISIBLE);
					holder.tv_btnqrcode.setVisibility(View.GONE);
				}else{
					holder.tv_consumption.setVisibility(View.GONE);
					holder.tv_btnqrcode.setVisibility(View.VISIBLE);
				}
				holder.tv_tuikuan.setVisibility(View.VISIBLE);
			} else if ("4".equals(childObj.getStatus())) {
				holder.tv_status.setText(context.getResources().getString(R.string.peisongzhong));
				if(mOrderObj.get(groupPosition).getHeader() == 3){
					holder.tv_consumption.setVisibility(View.VISIBLE);
					holder.tv_btnqrcode.setVisibility(View.GONE);
				}else{
					holder.tv_consumption.setVisibility(View.GONE);
					holder.tv_btnqrcode.setVisibility(View.VISIBLE);
				}
				// Status "4" hides the refund link, while statuses "2" and "3" show it.
				holder.tv_tuikuan.setVisibility(View.GONE);
			} 
			// Every status in this branch shows the QR area and hides the button area and the date
			// and time pair that statuses 6 and 7 use.
			holder.ll_btnclick.setVisibility(View.GONE);
			holder.ll_qrclick.setVisibility(View.VISIBLE);
			holder.tv_tdate.setVisibility(View.GONE);
			holder.tv_ttime.setVisibility(View.GONE);
		}

		// These fields are set for every status, so a recycled row always shows the current
		// order's data.
		holder.tv_time.setText(childObj.getCreat_time());
		holder.tv_amount.setText("￥" + childObj.getAmount());
		holder.tv_order_number.setText(childObj.getOrder_id());
		holder.tv_distribution.setText(childObj.getLogistics_type());
		holder.tv_merchant.setText(childObj.getSeller());
		holder.tv_count.setText("共"+childObj.getOrderProductCount()+"件商品");

		// All five click targets call the listener with the same arguments; the receiver has to
		// tell them apart by the view passed in.
		holder.ll_click.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				expandListener.onCustomerListener(v, groupPosition, childPosition, false);
			}
		});
		holder.tv_btnqrcode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				expandListener.onCustomerListener(v, groupPosition, childPosition, false);
			}
		});
		holder.tv_tuikuan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				expandListener.onCustomerListener(v, groupPosition, childPosition, false);
			}
		});
		holder.btn_reimburse.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				expandListener.onCustomerListener(v, groupPosition, childPosition, false);
			}
		});
		holder.tv_consumption.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                expandListener.onCustomerListener(v, groupPosition, childPosition, false);
			}
		});

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children can't be selected, so taps reach the code only through the listeners set in
		// getChildView.
		return false;
	}

	class fatherViewHolder {
		private TextView tv_serial;
		private TextView btn_justpay;
		private TextView tv_setid;
	}

	/**
	 * iv_head is declared but never looked up in getChildView, so it stays null.
	 */
	protected class sonViewHolder {
		public TextView tv_status, tv_amount, tv_time, tv_order_number, tv_tdate, tv_ttime, tv_distribution,
				tv_merchant, tv_consumption, btn_reimburse, tv_tuikuan, tv_btnqrcode, tv_count;
		public ImageView iv_head;
		public LinearLayout ll_click, ll_btnclick, ll_qrclick;
	}
}
