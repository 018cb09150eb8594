/*
 * Lists friends with a letter header shown only on the first row of each run of equal letters. It
 * also implements SectionIndexer so an index bar can jump to a letter. The header logic and the
 * section building both compare each item with the one before it, so both rely on the list already
 * being sorted by letter. An unsorted list yields repeated headers and repeated sections.
 */
package com.zenmelia.yuetaovip.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmelia.yuetaovip.R;
import com.zenmelia.yuetaovip.obj.FriendObj;

import java.util.ArrayList;

public class FriendsListAdapter extends BaseListAdapter<FriendObj>
		implements SectionIndexer {

	public FriendsListAdapter(Context context, ArrayList<FriendObj> list) {
		super(context, list, R.drawable.ic_launcher);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.lv_item_friends, null);
			viewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewHolder.tv_letter = (TextView) convertView
					.findViewById(R.id.tv_letter);
			viewHolder.iv_head = (ImageView) convertView
					.findViewById(R.id.iv_head);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		FriendObj friend = mList.get(position);
		// The first row always shows its letter. Later rows show it only when it differs from the
		// previous row's letter; for example, letters A, A, B give headers on rows 0 and 2.
		if (position == 0) {
			viewHolder.tv_letter.setVisibility(View.VISIBLE);
			viewHolder.tv_letter.setText(friend.getLetter());
		} else {
			String lastCatalog = mList.get(position - 1).getLetter();
			// getLetter() must not return null here, since equals is called on it.
			if (friend.getLetter().equals(lastCatalog)) {
				viewHolder.tv_letter.setVisibility(View.GONE);
			} else {
				viewHolder.tv_letter.setVisibility(View.VISIBLE);
				viewHolder.tv_letter.setText(friend.getLetter());
			}
		}
		viewHolder.tv_name.setText(mList.get(position).getName());
		ImageLoader.getInstance().displayImage(friend.getHead(),viewHolder.iv_head,options);
		return convertView;
	}
	@Override
	public Object[] getSections() {
		// An empty list yields null rather than an empty array.
		if(getCount()==0)
			return null;
		ArrayList<String> mIndexList = new ArrayList<String>();
		FriendObj first = mList.get(0);
		mIndexList.add(first.getLetter());
		// Adds one entry per run of equal letters, in list order; for example, A, A, B, C, C gives
		// sections A, B, C.
		for(int i = 1, m = getCount(); i < m; i++) {
			FriendObj current = mList.get(i);
			if(!mList.get(i-1).getLetter().equals(current.getLetter()))
			mIndexList.add(current.getLetter());
		}
		String[] sections = new String[mIndexList.size()];
		for(int i = 0, m = (sections.length); i < m; i++) {
			sections[i] = mIndexList.get(i);
		}
		return sections;

	}

	@Override
	public int getPositionForSection(int section) {
		// '#' maps to the top of the list
		if(section == '#')
		return 0;
		// Linear scan that returns the first row whose letter starts with the given char, or -1
		// when no row matches. Empty letters are skipped because charAt(0) would throw on them.
		for(int i = 0, m= getCount(); i< m ; i++) {
			String sortStr = mList.get(i).getLetter();
			if(TextUtils.isEmpty(sortStr))
				continue;
			char firstChar = sortStr.charAt(0);
			if(firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	private class ViewHolder {
		TextView tv_letter;
		ImageView iv_head;
		TextView tv_name;
	}
}
