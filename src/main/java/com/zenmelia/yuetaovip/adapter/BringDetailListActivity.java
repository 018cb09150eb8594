/*
 * List adapter that fills each ordered-product row with picture, name, price, set meal, quantity
 * and order id, reading each field from the list item at the row position. The reply text is the
 * one clickable view: it calls the shared listener with that view and the row position. Rows are
 * recycled through a ViewHolder stored in the view tag.
 */
package com.zenmelia.yuetaovip.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmelia.yuetaovip.R;
import com.zenmelia.yuetaovip.obj.OrderProductObj;

import java.util.ArrayList;

/**
 * 商品带走详情页面列表的data adapter
 * 
 */
public class BringDetailListActivity extends BaseListAdapter<OrderProductObj> {

	public BringDetailListActivity(Context context, ArrayList<OrderProductObj> list) {
		super(context, list, -1);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.lv_item_orderdetail, null);
			holder.iv_log = (ImageView) convertView.findViewById(R.id.iv_log);
			holder.tv_productname = (TextView) convertView.findViewById(R.id.tv_productname);
			holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			holder.tv_color = (TextView) convertView.findViewById(R.id.tv_color);
			holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
			holder.tv_reply = (TextView) convertView.findViewById(R.id.tv_reply);
			holder.tv_ordernum = (TextView) convertView.findViewById(R.id.tv_ordernum);
			holder.ll_ordernum = (LinearLayout) convertView.findViewById(R.id.ll_ordernum);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Rebound on every bind so the listener reports the current position rather than the one
		// the recycled view first showed.
		holder.tv_reply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.onCustomerListener(holder.tv_reply, position);
				}
			}
		});
		// The order number row is made visible on every bind, for every item.
		holder.ll_ordernum.setVisibility(View.VISIBLE);
		// The picture loads asynchronously through ImageLoader with the options from
		// BaseListAdapter.
		ImageLoader.getInstance().displayImage(mList.get(position).getPic(), holder.iv_log, options);
		holder.tv_productname.setText(mList.get(position).getPname());
		holder.tv_money.setText(mList.get(position).getPrice());
		holder.tv_color.setText(mList.get(position).getSetmeal());
		holder.tv_count.setText(mList.get(position).getNum());
		holder.tv_ordernum.setText(mList.get(position).getOrder_id());
		return convertView;
	}

	protected class ViewHolder {
		public ImageView iv_log;
		public TextView tv_productname;
		public TextView tv_money;
		public TextView tv_color;
		public TextView tv_count;
		public TextView tv_reply;
		public TextView tv_ordernum;
		private LinearLayout ll_ordernum;
	}

}
