/*
 * Renders each product of one order as a row with an image, name, price, set-meal text, quantity
 * and a reply button whose label and background come from the product's numeric status. Rows are
 * recycled through a tag-stored holder, and taps on the reply button go to the inherited listener
 * with the row position.
 */
package com.zenmelia.yuetaovip.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmelia.yuetaovip.R;
import com.zenmelia.yuetaovip.obj.OrderProductObj;

import java.util.ArrayList;

public class OrderDetailListAdapter extends BaseListAdapter<OrderProductObj> {

	public OrderDetailListAdapter(Context context, ArrayList<OrderProductObj> list) {
		// The third argument to the base adapter is passed as -1.
		super(context, list, -1);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View v = convertView;
		if (v == null) {
			holder = new ViewHolder();
			// mInflater, mList, listener and options are inherited from BaseListAdapter.
			v = mInflater.inflate(R.layout.lv_item_orderdetail, null);
			holder.iv_log = (ImageView) v.findViewById(R.id.iv_log);
			holder.tv_productname = (TextView) v.findViewById(R.id.tv_productname);
			holder.tv_money = (TextView) v.findViewById(R.id.tv_money);
			holder.tv_color = (TextView) v.findViewById(R.id.tv_color);
			holder.tv_count = (TextView) v.findViewById(R.id.tv_count);
			holder.tv_reply = (TextView) v.findViewById(R.id.tv_reply);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ViewHolder finalHolder = holder;
		// Status 0 hides the reply button; 1 to 4 show it with an evaluate or reply label on an
		// orange or blue background.
		int status = mList.get(position).getStatus();
		if(status==0){
			//不显示
			holder.tv_reply.setVisibility(View.GONE);
		}else if(1==status){
			//待评价
			holder.tv_reply.setVisibility(View.VISIBLE);
			holder.tv_reply.setText(R.string.to_evaluate);
			holder.tv_reply.setBackgroundResource(R.drawable.item_orange_btn);
		}else if(2==status){
			//待回复
			holder.tv_reply.setVisibility(View.VISIBLE);
			holder.tv_reply.setText(R.string.d_reply);
			holder.tv_reply.setBackgroundResource(R.drawable.item_blue_btn);
		}else if(3==status){
			//查看评价
			holder.tv_reply.setVisibility(View.VISIBLE);
			holder.tv_reply.setText(R.string.see_evaluate);
			holder.tv_reply.setBackgroundResource(R.drawable.item_orange_btn);
		}else if(4==status){
			//查看回复
			holder.tv_reply.setVisibility(View.VISIBLE);
			holder.tv_reply.setText(R.string.see_reply);
			holder.tv_reply.setBackgroundResource(R.drawable.item_blue_btn);
		}

		// Rebound on every bind, so a recycled row reports its current position; the null check
		// lets the adapter run without a listener.
		holder.tv_reply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCustomerListener(finalHolder.tv_reply, position);
				}
			}
		});
		// Universal Image Loader loads the product picture into iv_log asynchronously using the
		// inherited display options.
		ImageLoader.getInstance().displayImage(mList.get(position).getPic(), holder.iv_log, options);
		holder.tv_productname.setText(mList.get(position).getPname());
		holder.tv_money.setText(mList.get(position).getPrice());
		holder.tv_color.setText(mList.get(position).getSetmeal());
		holder.tv_count.setText(mList.get(position).getNum());
		return v;
	}

	protected class ViewHolder {
		public ImageView iv_log;
		public TextView tv_productname;
		public TextView tv_money;
		public TextView tv_color;
		public TextView tv_count;
		public TextView tv_reply;
	}

}
