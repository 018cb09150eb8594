/*
 * Pages through three fixed full-screen images in a ViewPager. A click on the last page is
 * reported to the listener set through setOnEnterListener, with a null view and the page position.
 */
package com.zenmelia.yuetaovip.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenmelia.yuetaovip.R;

public class VPagerFirstInAdapter extends PagerAdapter {
	/**
	 * Page images in display order; getCount returns their number.
	 */
	private final int[] resId = { R.drawable.loading_1,
			R.drawable.loading_2, R.drawable.loading_3, };
	private OnCustomListener listener;
	private Context mContext;

	public VPagerFirstInAdapter(Context mContext) {
		super();
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return resId.length;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the page view itself as the key, so a page matches its key by
		// identity.
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		final View view = CreateImageView(resId[position]);
		// Only the last page reacts to clicks
		if (getCount() - 1 == position) {
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// With no listener set, the click does nothing.
					if (listener != null) {
						listener.onCustomerListener(null, position);
					}
				}
			});
		}
		container.addView(view);
		return view;
	}

	public void setOnEnterListener(OnCustomListener listener) {
		this.listener = listener;
	}

	/**
	 * Builds a page that fills the pager and crops the image to cover it without distortion.
	 */
	private ImageView CreateImageView(int resId) {
		ImageView im = new ImageView(mContext);
		im.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		im.setScaleType(ImageView.ScaleType.CENTER_CROP);
		im.setImageResource(resId);
		return im;
	}
}
