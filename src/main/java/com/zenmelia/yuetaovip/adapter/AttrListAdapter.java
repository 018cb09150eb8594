/*
 * Lists product attribute names as selectable labels, with a single index marking which row is
 * drawn selected; it starts at -1, so no row is selected until setCurrentIndex is called.
 */
package com.zenmelia.yuetaovip.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmelia.yuetaovip.R;
import com.zenmelia.yuetaovip.obj.AttrObj;

import java.util.ArrayList;

/**
 * 商品详情页 商品属性显示adapter
 * 
 */
public class AttrListAdapter extends BaseListAdapter<AttrObj> {
	// 选中与未选中的显示状态
	private int currentIndex = -1;

	public AttrListAdapter(Context context, ArrayList<AttrObj> list) {
		super(context, list, 0);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.lv_item_arrt, null);
			holder.tv_arrt = (TextView) convertView.findViewById(R.id.tv_arrt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_arrt.setText(mList.get(position).getName());
		// Each bind sets the selected state explicitly so a recycled view does not carry the
		// previous row's selection.
		if (currentIndex == position) {
			holder.tv_arrt.setSelected(true);
		} else {
			holder.tv_arrt.setSelected(false);
		}
		return convertView;
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	/**
	 * Only stores the index; rows already on screen change only when getView runs for them again.
	 */
	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}

	protected class ViewHolder {
		public TextView tv_arrt;
	}

}
