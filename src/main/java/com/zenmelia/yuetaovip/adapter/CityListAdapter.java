/*
 * Shows each CityObj's web_title in a row inflated from lv_item_city, with no placeholder image.
 */
package com.zenmelia.yuetaovip.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmelia.yuetaovip.R;
import com.zenmelia.yuetaovip.obj.CityObj;

import java.util.ArrayList;

/**
 * 城市（分站）列表
 */
public class CityListAdapter extends BaseListAdapter<CityObj> {

	public CityListAdapter(Context context, ArrayList<CityObj> list) {
		super(context, list, 0);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are recycled: a new row is inflated only when convertView is null. Its ViewHolder
		// is stored as the tag, so later calls skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.lv_item_city, null);
			holder.tv_city = (TextView) convertView.findViewById(R.id.tv_city);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_city.setText(mList.get(position).getWeb_title());
		return convertView;
	}

	static class ViewHolder {
		public TextView tv_city;
	}
}
