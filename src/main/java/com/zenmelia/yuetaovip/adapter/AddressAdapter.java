/*
 * Renders delivery address rows with name, phone and address text plus a checkbox marking the
 * default address. The caller sets the public defaultIndex, which starts at -1 so no row is
 * checked; getView checks only the row at that position.
 */
package com.zenmelia.yuetaovip.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenmelia.yuetaovip.R;
import com.zenmelia.yuetaovip.obj.TAddressObj;

import java.util.ArrayList;

/**
 * 我的收货地址列表的adapter
 * 
 */
@SuppressLint("InflateParams")
public class AddressAdapter extends BaseListAdapter<TAddressObj> {

	/** 默认地址 */
	public int defaultIndex = -1;

	public AddressAdapter(Context context, ArrayList<TAddressObj> list) {
		super(context, list, 0);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.address_item, null);
			holder = new ViewHolder();
			holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address_item_loction);
			holder.tv_mobile = (TextView) convertView.findViewById(R.id.tv_address_item_phone);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_address_item_name);
			holder.cb_default = (CheckBox) convertView.findViewById(R.id.ck_address_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// getItem comes from BaseListAdapter and is cast because its element type is not narrowed
		// there.
		TAddressObj addressObj = (TAddressObj) getItem(position);
		holder.tv_address.setText(addressObj.getAddress());
		holder.tv_mobile.setText(addressObj.getMobile());
		holder.tv_name.setText(addressObj.getName());

		// The checkbox does not take taps itself; its state is driven only by defaultIndex.
		holder.cb_default.setClickable(false);

		// With defaultIndex 2, row 2 is checked and every other row, including a recycled view
		// that was checked before, is set unchecked.
		if (position == defaultIndex && defaultIndex != -1) {
			holder.cb_default.setChecked(true);
		} else {
			holder.cb_default.setChecked(false);
		}

		return convertView;
	}

	private class ViewHolder {
		TextView tv_address;
		TextView tv_name;
		TextView tv_mobile;
		CheckBox cb_default;
	}

}
