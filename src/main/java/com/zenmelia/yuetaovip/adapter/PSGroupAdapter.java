/*
 * Shows delivery-mode names as buttons, with only the row at index drawn as selected.
 */
package com.zenmelia.yuetaovip.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmelia.yuetaovip.R;
import com.zenmelia.yuetaovip.obj.ModeOfDistribution;

import java.util.ArrayList;

public class PSGroupAdapter extends BaseListAdapter<ModeOfDistribution> {
	/**
	 * Set from outside to choose the selected row; its default of 0 selects the first row, and
	 * after a change the list must be redrawn.
	 */
	public int index;
	public PSGroupAdapter(Context context,
			ArrayList<ModeOfDistribution> list) {
		super(context, list, 0);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.btn_ps_item, null);
			holder.btn_sjsh = (TextView) convertView.findViewById(R.id.btn_sjsh);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.btn_sjsh.setText(mList.get(position).getName());
		// Both branches set the selected state, so a recycled row does not keep the state of an
		// earlier position.
		if (position==index) {
			holder.btn_sjsh.setSelected(true);
		}else {
			holder.btn_sjsh.setSelected(false);
		}
		return convertView;
	}

	static class ViewHolder {
		public TextView btn_sjsh;
	}
}
