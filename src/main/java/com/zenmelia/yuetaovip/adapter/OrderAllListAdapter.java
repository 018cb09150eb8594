/*
 * Binds a two-level order list for an Android ExpandableListView: each group is an OrderObj header
 * and its children are the OrderListObj entries returned by that group's getList(). getGroupView
 * and getChildView inflate a row once, cache its views in a holder stored as the view's tag, then
 * restyle the recycled row from the group's header code, its is_paid flag and each child's status
 * string. Every button tap is forwarded to the single OnExpandListener with the clicked view and
 * its group and child positions, so the receiver tells actions apart by the view it gets.
 */
package com.zenmelia.yuetaovip.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmelia.yuetaovip.R;
import com.zenmelia.yuetaovip.obj.OrderListObj;
import com.zenmelia.yuetaovip.obj.OrderObj;

import java.util.ArrayList;

/**
 * Rows are inflated with a null parent, so the lint warning about that is suppressed for the whole
 * class.
 */
@SuppressLint("InflateParams")
public class OrderAllListAdapter extends BaseExpandableListAdapter {

	private Context context;
	/**
	 * Held by reference, not copied, so the owner can change it and call notifyDataSetChanged to
	 * refresh the list.
	 */
	private ArrayList<OrderObj> mOrderObj;
	/**
	 * Receives every click from group and child rows; all calls pass false as the last argument.
	 */
	private OnExpandListener expandListener;

	public OrderAllListAdapter(Context context,
			ArrayList<OrderObj> mOrderObj, OnExpandListener expandListener) {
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
		// Throws if the group's list is null, so every OrderObj must carry a list, even an empty
		// one.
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
		// Every group and child reports id 0; hasStableIds returning false tells the list not to
		// rely on these ids.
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

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		// Only the first bind of a row does the findViewById lookups; later binds read the cached
		// holder back from the tag.
		fatherViewHolder holder = null;
		View v = convertView;
		if (v == null) {
			holder = new fatherViewHolder();
			// Inflating with a null parent means the root layout params of serial_head are not
			// applied.
			v = LayoutInflater.from(context).inflate(R.layout.serial_head,
					null);
			holder.btn_justpay = (TextView) v.findViewById(R.id.btn_justpay);
			holder.tv_serial = (TextView) v.findViewById(R.id.tv_serial);
			holder.tv_setid = (TextView) v.findViewById(R.id.tv_setid);
			v.setTag(holder);
		} else {
			holder = (fatherViewHolder) v.getTag();
		}

		final fatherViewHolder viewHolder = holder;
		// Header 1 shows the key and value with a grey key, headers 2 and 3 show them with a red
		// key, and header 4 hides both.
		int header = mOrderObj.get(groupPosition).getHeader();
		if (1 == header) {
			viewHolder.tv_setid.setTextColor(context.getResources().getColor(R.color.t8f8f8f));
			viewHolder.tv_setid.setText(mOrderObj.get(groupPosition).getKey() + ":");
			viewHolder.tv_serial.setText(mOrderObj.get(groupPosition)
					.getValue());
			viewHolder.tv_setid.setVisibility(View.VISIBLE);
			viewHolder.tv_serial.setVisibility(View.VISIBLE);
		} else if (2 == header) {
			viewHolder.tv_setid.setText(mOrderObj.get(groupPosition).getKey() + ":");
			viewHolder.tv_setid.setTextColor(context.getResources().getColor(R.color.tff0707));
			viewHolder.tv_serial.setText(mOrderObj.get(groupPosition)
					.getValue());
			viewHolder.tv_setid.setVisibility(View.VISIBLE);
			viewHolder.tv_serial.setVisibility(View.VISIBLE);
		} else if (3 == header) {
			viewHolder.tv_setid.setTextColor(context.getResources().getColor(R.color.tff0707));
			viewHolder.tv_setid.setText(mOrderObj.get(groupPosition).getKey() + ":");
			viewHolder.tv_serial.setText(mOrderObj.get(groupPosition)
					.getValue());
			viewHolder.tv_setid.setVisibility(View.VISIBLE);
			viewHolder.tv_serial.setVisibility(View.VISIBLE);
		} else if (4 == header) {
			viewHolder.tv_setid.setVisibility(View.GONE);
			viewHolder.tv_serial.setVisibility(View.GONE);
		}
		// Only the string "0" shows the pay button; any other value, including null, hides it
		// because "0".equals(null) is false.
		if ("0".equals(mOrderObj.get(groupPosition).getIs_paid())) {
			holder.btn_justpay.setVisibility(View.VISIBLE);
		} else {
			holder.btn_justpay.setVisibility(View.GONE);
		}

		// The listener is set again on every bind, so a recycled row reports its current
		// groupPosition, not the one it was first built for.
		holder.btn_justpay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The child position is fixed at 0 for the group-level pay button.
				expandListener.onCustomerListener(viewHolder.btn_justpay,
						groupPosition, 0, false);
			}
		});
		return v;
	}

	@Override
	public View getChildView(final int groupPosition,
			final int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		sonViewHolder holder = null;
		View v = convertView;
		if (v == null) {
			holder = new sonViewHolder();
			v = LayoutInflater.from(context).inflate(
					R.layout.lv_item_orderall, null);
			holder.tv_order_number = (TextView) v
					.findViewById(R.id.tv_order_number);
			holder.tv_time = (TextView) v.findViewById(R.id.tv_time);
			holder.tv_tdate = (TextView) v.findViewById(R.id.tv_tdate);
			holder.tv_ttime = (TextView) v.findViewById(R.id.tv_ttime);
			holder.tv_amount = (TextView) v.findViewById(R.id.tv_amount);
			holder.tv_distribution = (TextView) v
					.findViewById(R.id.tv_distribution);
			holder.tv_merchant = (TextView) v.findViewById(R.id.tv_merchant);
			holder.tv_count = (TextView) v.findViewById(R.id.tv_count);
			holder.tv_status = (TextView) v.findViewById(R.id.tv_status);
			holder.see_details = (TextView) v.findViewById(R.id.see_details);
			holder.ll_click = (LinearLayout) v.findViewById(R.id.ll_click);
			holder.ll_ordercancel = (LinearLayout) v
					.findViewById(R.id.ll_ordercancel);
			holder.ll_btnclick = (LinearLayout) v
					.findViewById(R.id.ll_btnclick);
			holder.tv_consumption = (TextView) v
					.findViewById(R.id.tv_consumption);
			holder.tv_btnqrcode = (TextView) v.findViewById(R.id.tv_btnqrcode);
			holder.btn_reimburse = (TextView) v
					.findViewById(R.id.btn_reimburse);
			holder.btn_bt = (TextView) v.findViewById(R.id.btn_bt);
			holder.v_lines = v.findViewById(R.id.v_lines);
			v.setTag(holder);
		} else {
			holder = (sonViewHolder) v.getTag();
		}
		// The divider line appears only under the last child of a group.
		if (isLastChild) {
			holder.v_lines.setVisibility(View.VISIBLE);
		} else {
			holder.v_lines.setVisibility(View.GONE);
		}
		// Each status string below picks which button bar, date row and status label the child
		// shows, e.g. "6" shows the cancel bar plus an update time labelled with R.string.sqtk.
		OrderListObj obj = mOrderObj.get(groupPosition).getList()
				.get(childPosition);
		if ("1".equals(obj.getStatus())) {
			holder.tv_tdate.setVisibility(View.GONE);
			holder.tv_ttime.setVisibility(View.GONE);
			holder.ll_ordercancel.setVisibility(View.VISIBLE);
			holder.ll_btnclick.setVisibility(View.GONE);
			// Statuses "1" and "6" share this btn_bt wiring inside the ll_ordercancel bar.
			holder.btn_bt.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					expandListener.onCustomerListener(v, groupPosition,
							childPosition, false);
				}
			});
			holder.tv_status.setText(context.getResources().getString(
					R.string.wait_pay));
			holder.tv_status.setTextColor(context.getResources().getColor(
					R.color.tff0004));
		} else if ("6".equals(obj.getStatus())) {
			holder.tv_tdate.setVisibility(View.VISIBLE);
			holder.tv_ttime.setVisibility(View.VISIBLE);
			holder.tv_tdate.setText(context.getResources().getString(R.string.sqtk));
			// Reads the same child already held in obj.
			holder.tv_ttime.setText(mOrderObj.get(groupPosition).getList()
					.get(childPosition).getUpdate_time());
			holder.ll_ordercancel.setVisibility(View.VISIBLE);
			holder.ll_btnclick.setVisibility(View.GONE);
			holder.btn_bt.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					expandListener.onCustomerListener(v, groupPosition,
							childPosition, false);
				}
			});
			holder.tv_status.setText(context.getResources().getString(
					R.string.paybacking));
			holder.tv_status.setTextColor(context.getResources()
					.getColor(R.color.black));
		} else if ("2".equals(obj.getStatus())) {
			holder.tv_tdate.setVisibility(View.GONE);
			holder.tv_ttime.setVisibility(View.GONE);
			holder.ll_ordercancel.setVisibility(View.GONE);
			holder.ll_btnclick.setVisibility(View.VISIBLE);
			// A row recycled from status 4 had the refund button hidden.
			holder.btn_reimburse.setVisibility(View.VISIBLE);
			// Groups with header 3 show the consumption button in place of the QR code button; the
			// same choice repeats for statuses "3" and "4".
			if (mOrderObj.get(groupPosition).getHeader() == 3) {
				holder.tv_consumption.setVisibility(View.VISIBLE);
				holder.tv_btnqrcode.setVisibility(View.GONE);
			} else {
				holder.tv_consumption.setVisibility(View.GONE);
				holder.tv_btnqrcode.setVisibility(View.VISIBLE);
			}
			holder.tv_status.setText(context.getResources().getString(
					R.string.wait_cost));
			holder.tv_status.setTextColor(context.getResources().getColor(
					R.color.tff9246));
		} else if ("3".equals(obj.getStatus())) {
			holder.tv_tdate.setVisibility(View.GONE);
			holder.tv_ttime.setVisibility(View.GONE);
			holder.ll_ordercancel.setVisibility(View.GONE);
			holder.ll_btnclick.setVisibility(View.VISIBLE);
			// Also restored here because status "4" hides it on a recycled row.
			holder.btn_reimburse.setVisibility(View.VISIBLE);
			if (mOrderObj.get(groupPosition).getHeader() == 3) {
				holder.tv_consumption.setVisibility(View.VISIBLE);
				holder.tv_btnqrcode.setVisibility(View.GONE);
			} else {
				holder.tv_consumption.setVisibility(View.GONE);
				holder.tv_btnqrcode.setVisibility(View.VISIBLE);
			}
			holder.tv_status.setText(context.getResources().getString(
					R.string.yifeipei));
			holder.tv_status.setTextColor(context.getResources().getColor(
					R.color.tff9246));
		} else if ("4".equals(obj.getStatus())) {
			holder.tv_tdate.setVisibility(View.GONE);
			holder.tv_ttime.setVisibility(View.GONE);
			holder.ll_ordercancel.setVisibility(View.GONE);
			holder.ll_btnclick.setVisibility(View.VISIBLE);
			if (mOrderObj.get(groupPosition).getHeader() == 3) {
				holder.tv_consumption.setVisibility(View.VISIBLE);
				holder.tv_btnqrcode.setVisibility(View.GONE);
			} else {
				holder.tv_consumption.setVisibility(View.GONE);
				holder.tv_btnqrcode.setVisibility(View.VISIBLE);
			}
			holder.tv_status.setText(context.getResources().getString(
					R.string.peisongzhong));
			holder.tv_status.setTextColor(context.getResources().getColor(
					R.color.tff9246));
			// Status "4" keeps the button bar but hides the refund button.
			holder.btn_reimburse.setVisibility(View.GONE);
		} else if ("7".equals(obj.getStatus())) {
			// Statuses "7", "8" and "5" hide both button bars; "7" and "8" show the update time
			// under their own labels, while "5" hides the date row.
			holder.ll_ordercancel.setVisibility(View.GONE);
			holder.ll_btnclick.setVisibility(View.GONE);
			holder.tv_status.setText(context.getResources().getString(
					R.string.paybacked));
			holder.tv_status.setTextColor(context.getResources().getColor(
					R.color.t8f8f8f));
			holder.tv_tdate.setVisibility(View.VISIBLE);
			holder.tv_ttime.setVisibility(View.VISIBLE);
			holder.tv_tdate.setText(context.getResources().getString(
					R.string.tksj));
			holder.tv_ttime.setText(mOrderObj.get(groupPosition).getList()
					.get(childPosition).getUpdate_time());
		} else if ("8".equals(obj.getStatus())) {
			holder.ll_ordercancel.setVisibility(View.GONE);
			holder.ll_btnclick.setVisibility(View.GONE);
			holder.tv_status.setText(context.getResources().getString(
					R.string.closed));
			holder.tv_status.setTextColor(context.getResources().getColor(
					R.color.t8f8f8f));
			holder.tv_tdate.setVisibility(View.VISIBLE);
			holder.tv_ttime.setVisibility(View.VISIBLE);
			holder.tv_tdate.setText(context.getResources().getString(
					R.string.gbsj));
			holder.tv_ttime.setText(mOrderObj.get(groupPosition).getList()
					.get(childPosition).getUpdate_time());
		} else if ("5".equals(obj.getStatus())) {
			holder.ll_ordercancel.setVisibility(View.GONE);
			holder.ll_btnclick.setVisibility(View.GONE);
			holder.tv_tdate.setVisibility(View.GONE);
			holder.tv_ttime.setVisibility(View.GONE);
			holder.tv_status.setText(context.getResources().getString(
					R.string.complete));
			holder.tv_status.setTextColor(context.getResources().getColor(
					R.color.t8f8f8f));
		}

		// These four listeners are rebound on each bind for the same reason as the group's pay
		// button: a recycled row must report current positions.
		holder.ll_click.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				expandListener.onCustomerListener(v, groupPosition,
						childPosition, false);
			}
		});
		holder.tv_btnqrcode.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				expandListener.onCustomerListener(v, groupPosition,
						childPosition, false);
			}
		});
		holder.tv_consumption.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				expandListener.onCustomerListener(v, groupPosition,
						childPosition, false);
			}
		});
		holder.btn_reimburse.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				expandListener.onCustomerListener(v, groupPosition,
						childPosition, false);
			}
		});

		// These fields are set for every status, after the branch above.
		holder.tv_time.setText(obj.getCreat_time());
		// The amount is shown after a ￥ sign, as given, with no number formatting.
		holder.tv_amount.setText("￥" + obj.getAmount());
		holder.tv_order_number.setText(obj.getOrder_id());
		holder.tv_distribution.setText(obj.getLogistics_type());
		holder.tv_merchant.setText(obj.getSeller());
		// The product count is wrapped in a Chinese "N items in total" phrase.
		holder.tv_count.setText("共" + obj.getOrderProductCount() + "件商品");
		return v;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are not selectable, so taps are handled by the per-view listeners set in
		// getChildView.
		return false;
	}

	// 二级列表
	class sonViewHolder {
		public ImageView iv_head;
		public LinearLayout ll_click;
		public LinearLayout ll_ordercancel;
		public LinearLayout ll_btnclick;
		public TextView tv_order_number;
		public TextView see_details;
		public TextView tv_time;
		public TextView tv_tdate;
		public TextView tv_ttime;
		public TextView tv_merchant;
		public TextView tv_amount;
		public TextView tv_distribution;
		public TextView tv_count;
		public TextView tv_status;
		public TextView tv_consumption;
		private TextView tv_btnqrcode;
		private TextView btn_reimburse;
		private TextView btn_bt;
		private View v_lines;
	}

	// 一级列表
	class fatherViewHolder {
		/**
		 * Private fields of this inner holder are still readable from the enclosing adapter, which
		 * is how getGroupView fills them.
		 */
		private TextView btn_justpay;
		private TextView tv_serial;
		private TextView tv_setid;
	}

}
