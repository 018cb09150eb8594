/*
 * Lists sub-category ClassifyObj items, showing each one's cat in a row inflated from
 * lv_item_scat.
 */
package com.zenmelia.yuetaovip.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmelia.yuetaovip.R;
import com.zenmelia.yuetaovip.obj.ClassifyObj;

import java.util.ArrayList;

/**
 * 首页 分类弹窗中的子分类
 */
public class ScatListAdapter extends BaseListAdapter<ClassifyObj> {

	public ScatListAdapter(Context context, ArrayList<ClassifyObj> list) {
		super(context, list, 0);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are inflated once and reused; the ViewHolder kept as the view's tag saves repeated
		// view lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.lv_item_scat, null);
			holder.tv_scat = (TextView) convertView.findViewById(R.id.tv_scat);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_scat.setText(mList.get(position).getCat());
		return convertView;
	}

	static class ViewHolder {
		public TextView tv_scat;
	}
}
