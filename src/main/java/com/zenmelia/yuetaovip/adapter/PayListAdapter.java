/*
 * Shows orders for payment as an expandable list: each group is a TOrderObj with shop, delivery
 * type, price, id and time, and each child is one product from its getProductList(). Both kinds of
 * row reuse recycled views through their holders, and product images load through the shared
 * ImageLoader with the options built once in the constructor.
 */
package com.zenmelia.yuetaovip.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmelia.yuetaovip.R;
import com.zenmelia.yuetaovip.obj.TOrderObj;
import com.zenmelia.yuetaovip.obj.TOrderPorductObj;

import java.util.ArrayList;

public class PayListAdapter extends BaseExpandableListAdapter {

	private Context context;
	private ArrayList<TOrderObj> orderObjs;
	private DisplayImageOptions options;

	public PayListAdapter(Context context, ArrayList<TOrderObj> orderObjs) {
		this.context = context;
		// A null list becomes an empty one, so getGroupCount returns 0 instead of throwing.
		if (orderObjs != null) {
			this.orderObjs = orderObjs;
		} else {
			this.orderObjs = new ArrayList<TOrderObj>();
		}
		// resetViewBeforeLoading clears the old image from a recycled row while the new one loads;
		// RGB_565 uses half the memory of ARGB_8888 because it has no alpha.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).resetViewBeforeLoading(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getGroupCount() {
		return orderObjs.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return orderObjs.get(groupPosition).getProductList().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return orderObjs.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return orderObjs.get(groupPosition).getProductList().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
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
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		fatherViewHolder holder = null;
		if (convertView == null) {
			holder = new fatherViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.pay_shop_list_farther_item, null);
			holder.tv_method = (TextView) convertView.findViewById(R.id.tv_post);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_order_count = (TextView) convertView.findViewById(R.id.tv_count);
			holder.tv_order_num = (TextView) convertView.findViewById(R.id.tv_num);
			holder.tv_order_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (fatherViewHolder) convertView.getTag();
		}
		TOrderObj orderObj = (TOrderObj) getGroup(groupPosition);
		// getLogistics_type is parsed as an int, so a value that is not numeric throws
		// NumberFormatException while the row is drawn.
		int type = Integer.parseInt(orderObj.getLogistics_type());
		switch (type) {
		case 1:
			holder.tv_method.setText("自提");
			break;
		case 2:
			holder.tv_method.setText("商家配送");
			break;
		case 3:
			holder.tv_method.setText("越淘配送");
			break;

		// Types other than 1 to 3 set no text, so the row keeps whatever text the recycled view
		// held.
		default:
			break;
		}
		holder.tv_order_count.setText("￥"+orderObj.getProduct_price());
		holder.tv_order_num.setText(orderObj.getOrder_id());
		holder.tv_order_time.setText(orderObj.getCreat_time());
		holder.tv_name.setText(orderObj.getShop_name());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		sonViewHolder holder = null;
		if (convertView == null) {
			holder = new sonViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.pay_list_item, null);
			holder.tv_divider = (TextView) convertView.findViewById(R.id.tv_divider);
			holder.tv_divider_bigger = (TextView) convertView.findViewById(R.id.tv_divider_big);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_shop_list_item_name);
			holder.tv_count = (TextView) convertView.findViewById(R.id.tv_shop_list_item_count);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_list_cart_item_price);
			holder.tv_info = (TextView) convertView.findViewById(R.id.tv_shop_list_item_info);
			holder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_shop_list_item);
			convertView.setTag(holder);
		} else {
			holder = (sonViewHolder) convertView.getTag();
		}
		// The last child of a group gets the big divider to set it apart from the next group, and
		// other children get the small one; for example, with 3 children, child 2 gets the big
		// divider.
		if ((getChildrenCount(groupPosition) - 1) == childPosition) {
			holder.tv_divider.setVisibility(View.GONE);
			holder.tv_divider_bigger.setVisibility(View.VISIBLE);
		} else {
			holder.tv_divider.setVisibility(View.VISIBLE);
			holder.tv_divider_bigger.setVisibility(View.GONE);
		}
		// The last child of the last group has no group below it, so the big divider is hidden too
		// and the row shows no divider at all.
		if (groupPosition==(getGroupCount()-1) && (getChildrenCount(groupPosition) - 1) == childPosition) {
			holder.tv_divider_bigger.setVisibility(View.GONE);
		}
		// The list view only asks for children that exist, so this count is never 0 when this
		// method runs.
		if (getChildrenCount(groupPosition) != 0) {
			TOrderPorductObj orderPorductObj = (TOrderPorductObj) getChild(groupPosition, childPosition);
			holder.tv_count.setText("×" + orderPorductObj.getNum());
			holder.tv_info.setText(orderPorductObj.getSetmeal());
			holder.tv_name.setText(orderPorductObj.getPname());
			holder.tv_price.setText(orderPorductObj.getPrice());
			ImageLoader.getInstance().displayImage(orderPorductObj.getPic(), holder.iv_logo, options);
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	class fatherViewHolder {
		TextView tv_divider;
		TextView tv_method;
		TextView tv_name;
		TextView tv_order_count;
		TextView tv_order_num;
		TextView tv_order_time;
	}

	class sonViewHolder {
		TextView tv_name;
		TextView tv_info;
		TextView tv_count;
		TextView tv_price;
		ImageView iv_logo;
		TextView tv_divider;
		TextView tv_divider_bigger;
	}

}
