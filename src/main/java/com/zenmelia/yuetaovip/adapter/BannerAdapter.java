/*
 * Pager adapter that shows banner images from a list of URIs and passes taps to the shared
 * listener. With two or more images it reports 1000 pages and maps each page back to an image by
 * modulo, so the banner appears to loop.
 */
package com.zenmelia.yuetaovip.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class BannerAdapter extends BaseVPAdapter<String> {

	public BannerAdapter(ArrayList<String> list, Context ctx) {
		super(list, ctx, -1);
	}

	@Override
	public int getCount() {
		// An empty or null list gives 0 pages, so instantiateItem never takes a modulo by zero.
		if ((mList != null) && (mList.size() != 0)) {
			if (mList.size() == 1) {
				return 1;
			} else {
				return 1000;
			}
		} else {
			return 0;
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {

		final ImageView iv = new ImageView(mContext);

		iv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != listener) {
					listener.onCustomerListener(iv, position % mList.size());
				}
			}
		});

		// With 3 images, page 7 maps to 7 % 3 = 1, the second image.
		ImageLoader.getInstance().displayImage(mList.get(position % mList.size()), iv, options);
		container.addView(iv);

		return iv;
	}

}
