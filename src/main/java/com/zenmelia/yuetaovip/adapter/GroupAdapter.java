/*
 * Lists the ItemObj choices of one spec; each row shows the choice's name and is marked selected
 * when its position equals index.
 */
package com.zenmelia.yuetaovip.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmelia.yuetaovip.R;
import com.zenmelia.yuetaovip.obj.ItemObj;

import java.util.ArrayList;

/**
 * 商品规格选项（一个规格的全部可选项）
 */
public class GroupAdapter extends BaseListAdapter<ItemObj> {
	/**
	 * 选中的位置，-1 表示还没有选择。修改后需 notifyDataSetChanged()
	 */
	public int index = -1;

	public GroupAdapter(Context context, ArrayList<ItemObj> list) {
		super(context, list, 0);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.lv_item_group, null);
			holder.tv_group = (TextView) convertView.findViewById(R.id.tv_group);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_group.setText(mList.get(position).getName());
		// Set on every call, so a recycled row that was selected loses the mark when it is reused
		// for another position. With index -1 no position matches, so every row shows unselected.
		holder.tv_group.setSelected(position == index);
		return convertView;
	}

	static class ViewHolder {
		public TextView tv_group;
	}
}
