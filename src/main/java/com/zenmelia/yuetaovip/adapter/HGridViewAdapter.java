/*
 * Binds home-page product cards: a name, the current price, a market price styled through
 * SpannableStringUtil, a main image, and up to three corner badge images taken from the product's
 * attribute list. The two text sizes used for that styling are read once from dimension resources
 * in the constructor. The buy button forwards its clicks, with the card position, to the listener
 * held by the base adapter when one is set.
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
import com.zenmelia.yuetaovip.obj.HomeProductObj;
import com.zenmelia.yuetaovip.util.SpannableStringUtil;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class HGridViewAdapter extends BaseListAdapter<HomeProductObj> {

	/**
	 * Pixel size read from dim17, passed to SpannableStringUtil as its first size argument.
	 */
	private int size;
	/**
	 * Pixel size read from dim22, passed as the second size argument to the same call.
	 */
	private int tv_size;

	public HGridViewAdapter(Context mContext, ArrayList<HomeProductObj> list) {
		super(mContext, list, -1);
		// getDimension returns a float already scaled for the screen density; the cast truncates
		// it to whole pixels.
		size = (int) mContext.getResources().getDimension(R.dimen.dim17);
		tv_size = (int) mContext.getResources().getDimension(R.dimen.dim22);
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.rd_home_item, null);
			holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			holder.tv_h2 = (TextView) view.findViewById(R.id.tv_h2);
			holder.tv_price = (TextView) view.findViewById(R.id.tv_price);
			holder.iv_img = (ImageView) view.findViewById(R.id.iv_img);
			holder.iv_rightImg1 = (ImageView) view.findViewById(R.id.iv_rightImg1);
			holder.iv_rightImg2 = (ImageView) view.findViewById(R.id.iv_rightImg2);
			holder.iv_rightImg3 = (ImageView) view.findViewById(R.id.iv_rightImg3);
			holder.tv_buy = (TextView) view.findViewById(R.id.tv_buy);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.tv_name.setText(mList.get(position).getPname());
		// The position tag is rewritten on every bind, so it stays correct when the card is
		// recycled.
		holder.tv_name.setTag(position);

		// A null or empty attribute list hides all three corner badges.
		if(mList.get(position).getAttr_list()!=null && !mList.get(position).getAttr_list().isEmpty()){
			// Badges fill left to right: a list of n entries, for n from 1 to 3, shows the first n
			// badge views and hides the rest; a longer list shows the first three.
			if(mList.get(position).getAttr_list().size()==1){
				holder.iv_rightImg1.setVisibility(View.VISIBLE);
				holder.iv_rightImg2.setVisibility(View.GONE);
				holder.iv_rightImg3.setVisibility(View.GONE);
				// Badges load with the base adapter's display options, the same as the main image.
				ImageLoader.getInstance().displayImage(mList.get(position).getAttr_list().get(0).getCorner(),holder.iv_rightImg1,options);
			}
			else if(mList.get(position).getAttr_list().size()==2){
				holder.iv_rightImg1.setVisibility(View.VISIBLE);
				holder.iv_rightImg2.setVisibility(View.VISIBLE);
				holder.iv_rightImg3.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage(mList.get(position).getAttr_list().get(0).getCorner(),holder.iv_rightImg1,options);
				ImageLoader.getInstance().displayImage(mList.get(position).getAttr_list().get(1).getCorner(),holder.iv_rightImg2,options);
			}
			else if(mList.get(position).getAttr_list().size()>=3){
				// With more than three attributes, only the first three are shown and the rest are
				// ignored.
				holder.iv_rightImg1.setVisibility(View.VISIBLE);
				holder.iv_rightImg2.setVisibility(View.VISIBLE);
				holder.iv_rightImg3.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(mList.get(position).getAttr_list().get(0).getCorner(),holder.iv_rightImg1,options);
				ImageLoader.getInstance().displayImage(mList.get(position).getAttr_list().get(1).getCorner(),holder.iv_rightImg2,options);
				ImageLoader.getInstance().displayImage(mList.get(position).getAttr_list().get(2).getCorner(),holder.iv_rightImg3,options);
			}
		}
		else{
			// Hiding all three matters for a recycled card that showed badges for an earlier
			// product.
			holder.iv_rightImg1.setVisibility(View.GONE);
			holder.iv_rightImg2.setVisibility(View.GONE);
			holder.iv_rightImg3.setVisibility(View.GONE);
		}
		holder.tv_price.setText(mList.get(position).getPrice());
		String s = "\uffe5" + mList.get(position).getMarket_price();
		// How the string is styled is set inside SpannableStringUtil, using the two sizes and a
		// true flag defined there.
		holder.tv_h2.setText(SpannableStringUtil.setSpannableString(s, size, tv_size, true));
		ImageLoader.getInstance().displayImage(mList.get(position).getPic(),holder.iv_img,options);
		// The final copy lets the click handler reach the holder. position is captured anew on
		// each bind, so a recycled card reports the product it currently shows.
		final ViewHolder holder1 = holder;
		holder.tv_buy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(listener != null){
					listener.onCustomerListener(holder1.tv_buy, position);
				}
			}
		});
		return view;
	}

	/**
	 * Static, so holders keep no reference to the adapter instance.
	 */
	static class ViewHolder {
		public TextView tv_name;
		public TextView tv_h2;
		public TextView tv_price;
		public ImageView iv_img;
		public ImageView iv_rightImg1;
		public ImageView iv_rightImg2;
		public ImageView iv_rightImg3;
		public TextView tv_buy;
	}
}
