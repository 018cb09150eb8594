/*
 * Shows a shop-grouped list of cart products for viewing only. Each group row gives the shop name
 * and delivery type. Each child row shows the picture, name, package info, price, a quantity label
 * and, when one is present, the promotion name. A long press on a product row is passed to the
 * OnExpandListener with the group and child positions. Dividers are chosen per row, so shops are
 * split by a wider gap and the end of the list has none.
 */
package com.zenmelia.yuetaovip.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmelia.yuetaovip.R;
import com.zenmelia.yuetaovip.obj.TCartProductObj;
import com.zenmelia.yuetaovip.obj.TCartShopObj;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class ShopListAdapter extends BaseExpandableListAdapter {

	/**
	 * Never null after construction, since a null argument becomes an empty list.
	 */
	private ArrayList<TCartShopObj> cartShopObjs;
	private OnExpandListener expandListener;
	private Context context;
	private Handler mHandler;
	/**
	 * Image options shared by every row: images are cached in memory and on disk, the view is
	 * cleared before each load, and bitmaps are decoded as RGB_565, which uses two bytes per pixel
	 * instead of four for ARGB_8888.
	 */
	private DisplayImageOptions options;

	public ShopListAdapter(Context context, ArrayList<TCartShopObj> cartShopObjs, OnExpandListener expandListener) {
		this.context = context;
		if (cartShopObjs != null) {
			this.cartShopObjs = cartShopObjs;
		} else {
			this.cartShopObjs = new ArrayList<TCartShopObj>();
		}
		this.expandListener = expandListener;
		this.options = new DisplayImageOptions.Builder().cacheInMemory(true).resetViewBeforeLoading(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getGroupCount() {

		return cartShopObjs.size();
	}

	public ArrayList<TCartShopObj> getCartShopObjs() {
		return cartShopObjs;
	}

	@Override
	public int getChildrenCount(int groupPosition) {

		return cartShopObjs.get(groupPosition).getList().size();
	}

	@Override
	public Object getGroup(int groupPosition) {

		return cartShopObjs.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {

		return cartShopObjs.get(groupPosition).getList().get(childPosition);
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

	class fatherViewHolder {
		TextView tv_name;
		TextView tv_method;
		TextView tv_divider;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		fatherViewHolder holder;
		// Only a new row is inflated and looked up; a recycled row brings its holder in the tag.
		if (convertView == null) {
			holder = new fatherViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.shop_list_farther_item, null);
			holder.tv_method = (TextView) convertView.findViewById(R.id.tv_list_cart_f_method);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_list_cart_f_name);
			convertView.setTag(holder);
		} else {
			holder = (fatherViewHolder) convertView.getTag();
		}
		TCartShopObj obj = (TCartShopObj) getGroup(groupPosition);
		holder.tv_name.setText(obj.getShop_name());
		holder.tv_method.setText(obj.getDelivery_type());
		return convertView;
	}

	class sonViewHolder {
		TextView tv_name;
		TextView tv_info;
		TextView tv_price;
		private TextView et_count;
		ImageView iv_logo;
		TextView tv_activity_name;
		TextView tv_divider;
		TextView tv_divider_bigger;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

		sonViewHolder holder;
		holder = new sonViewHolder();
		// A new row is inflated on every call, so the long-press listener always belongs to a
		// fresh view bound to these positions.
		convertView = LayoutInflater.from(context).inflate(R.layout.shop_list_item, null);
		holder.tv_divider = (TextView) convertView.findViewById(R.id.tv_divider);
		holder.tv_divider_bigger = (TextView) convertView.findViewById(R.id.tv_divider_big);
		holder.tv_activity_name = (TextView) convertView.findViewById(R.id.tv_activity_name);
		holder.tv_name = (TextView) convertView.findViewById(R.id.tv_shop_list_item_name);
		holder.et_count = (TextView) convertView.findViewById(R.id.et_count);
		holder.tv_price = (TextView) convertView.findViewById(R.id.tv_list_cart_item_price);
		holder.tv_info = (TextView) convertView.findViewById(R.id.tv_shop_list_item_info);
		holder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_shop_list_item);
		convertView.setTag(holder);
		// A long press on a product asks the screen to delete it.
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				expandListener.onCustomerListener(v, groupPosition, childPosition, false);
				return true;
			}
		});

		final TCartProductObj cartProductObj = (TCartProductObj) getChild(groupPosition, childPosition);
		ImageLoader.getInstance().displayImage(cartProductObj.getPic(), holder.iv_logo, options);
		// The quantity is shown as read-only text with a fixed label in front of it.
		holder.et_count.setText("数量:" + cartProductObj.getNum());
		holder.tv_name.setText(cartProductObj.getPname());
		// The promotion line is hidden when the product has no activity name; otherwise it names
		// the promotion in a fixed sentence.
		if (TextUtils.isEmpty(cartProductObj.getActivity_name())){
			holder.tv_activity_name.setVisibility(View.GONE);
		}else{
			holder.tv_activity_name.setVisibility(View.VISIBLE);
			holder.tv_activity_name.setText("本商品参与" + cartProductObj.getActivity_name() + "活动");
		}
		holder.tv_info.setText(cartProductObj.getSetmeal());
		holder.tv_price.setText(cartProductObj.getPrice());
		// Within a shop, products are split by the thin divider; the last product of a shop shows
		// the big divider instead, marking the gap before the next shop.
		if (getChildrenCount(groupPosition) - 1 == childPosition) {
			holder.tv_divider.setVisibility(View.GONE);
			holder.tv_divider_bigger.setVisibility(View.VISIBLE);
		} else {
			holder.tv_divider.setVisibility(View.VISIBLE);
			holder.tv_divider_bigger.setVisibility(View.GONE);
		}
		// No big divider after the very last item of the list
		if (groupPosition == getGroupCount() - 1) {
			// With 2 shops of 3 products each, only group 1 child 2 hides both dividers; group 0
			// child 2 keeps the big one.
			if (getChildrenCount(groupPosition) - 1 == childPosition) {
				holder.tv_divider_bigger.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {

		// Rows are not selectable list items; only the long press on the row view reacts.
		return false;
	}

	public Handler getmHandler() {
		return mHandler;
	}

	public void setmHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

}
