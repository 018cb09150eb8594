/*
 * Pager adapter for city banners: each page stretches the banner picture to fill the view and
 * passes taps, with the real banner index, to the shared listener. With two or more banners it
 * reports 10000 pages and maps each page back by modulo so the banner appears to loop; an empty or
 * null list gives no pages.
 */
package com.zenmelia.yuetaovip.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmelia.yuetaovip.obj.CityBannerObj;

import java.util.ArrayList;

public class CityBannerAdapter extends BaseVPAdapter<CityBannerObj> {

	public CityBannerAdapter(ArrayList<CityBannerObj> list, Context ctx) {
		super(list, ctx, -1);
	}

	@Override
	public int getCount() {
		if ((mList != null) && (mList.size() != 0)) {
			if (mList.size() == 1) {
				return 1;
			} else {
				return 10000;
			}
		} else {
			return 0;
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {

		final ImageView iv = new ImageView(mContext);
		iv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// FIT_XY stretches the picture to the page size without keeping its aspect ratio.
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != listener) {
					listener.onCustomerListener(iv, position % mList.size());
				}
			}
		});

		// With 4 banners, page 5001 maps to 5001 % 4 = 1, the second banner.
		ImageLoader.getInstance().displayImage(mList.get(position % mList.size()).getPicName(), iv, options);
		container.addView(iv);

		return iv;
	}
}
