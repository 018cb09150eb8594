/*
 * Shows one comment per row, each with up to three replies stacked below it. On every bind the
 * row's container is emptied and built again from newly inflated views, so a recycled row never
 * keeps replies from the item it showed before. The main comment and reply 2 use the avatar layout
 * in_reply, while replies 1 and 3 use the evaluate layout, which has no image. Each reply is added
 * only when its getter is not null.
 */
package com.zenmelia.yuetaovip.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmelia.yuetaovip.R;
import com.zenmelia.yuetaovip.obj.CommentObj;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class ReplyAndEvaluateAdapter extends BaseListAdapter<CommentObj> {

	public ReplyAndEvaluateAdapter(Context context, ArrayList<CommentObj> list) {
		super(context, list, -1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.lv_item_replyandevaluate, null);
			holder.ll_shopply = (LinearLayout) convertView.findViewById(R.id.ll_shopply);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// This must run before anything is added; without it, views from the row's previous item
		// would stay above the new ones.
		holder.ll_shopply.removeAllViews();
		// A null item leaves the row with nothing in it rather than throwing.
		if (mList.get(position) != null) {

			// Inflating new views on every bind costs more than reusing holder fields, but it lets
			// the number of replies vary from row to row.
			View v_reply = mInflater.inflate(R.layout.in_reply, null);
			ImageView iv_head = (ImageView) v_reply.findViewById(R.id.iv_head);
			TextView tv_name = (TextView) v_reply.findViewById(R.id.tv_name);
			TextView tv_date = (TextView) v_reply.findViewById(R.id.tv_date);
			TextView tv_content = (TextView) v_reply.findViewById(R.id.tv_content);

			ImageLoader.getInstance().displayImage(mList.get(position).getLogo(), iv_head, options);
			tv_name.setText(mList.get(position).getUser());
			tv_date.setText(mList.get(position).getUptime());
			tv_content.setText(mList.get(position).getCon());

			holder.ll_shopply.addView(v_reply);
			// Replies are added in the fixed order 1, 2, 3, so a missing reply 1 moves reply 2 to
			// the top with no gap.
			if (mList.get(position).getReply1() != null) {
				View v_reply1 = mInflater.inflate(R.layout.evaluate, null);
				TextView v_reply1_sname = (TextView) v_reply1.findViewById(R.id.tv_sname);
				TextView v_reply1_sdate = (TextView) v_reply1.findViewById(R.id.tv_sdate);
				TextView v_reply1_scontent = (TextView) v_reply1.findViewById(R.id.tv_scontent);
				v_reply1_sname.setText(mList.get(position).getReply1().getUsername());
				v_reply1_sdate.setText(mList.get(position).getReply1().getUptime());
				v_reply1_scontent.setText(mList.get(position).getReply1().getCon());
				holder.ll_shopply.addView(v_reply1);
			}
			if (mList.get(position).getReply2() != null) {
				View v_reply2 = mInflater.inflate(R.layout.in_reply, null);
				ImageView v_reply2_head = (ImageView) v_reply2.findViewById(R.id.iv_head);
				TextView v_reply2_name = (TextView) v_reply2.findViewById(R.id.tv_name);
				TextView v_reply2_date = (TextView) v_reply2.findViewById(R.id.tv_date);
				TextView v_reply2_content = (TextView) v_reply2.findViewById(R.id.tv_content);
				// The avatar for reply 2 is loaded from the comment's own getLogo(), not from the
				// reply object.
				ImageLoader.getInstance().displayImage(mList.get(position).getLogo(), v_reply2_head, options);
				v_reply2_name.setText(mList.get(position).getReply2().getUsername());
				v_reply2_date.setText(mList.get(position).getReply2().getUptime());
				v_reply2_content.setText(mList.get(position).getReply2().getCon());
				holder.ll_shopply.addView(v_reply2);
			}
			if (mList.get(position).getReply3() != null) {
				View v_reply3 = mInflater.inflate(R.layout.evaluate, null);
				TextView v_reply3_sname = (TextView) v_reply3.findViewById(R.id.tv_sname);
				TextView v_reply3_sdate = (TextView) v_reply3.findViewById(R.id.tv_sdate);
				TextView v_reply3_scontent = (TextView) v_reply3.findViewById(R.id.tv_scontent);
				v_reply3_sname.setText(mList.get(position).getReply3().getUsername());
				v_reply3_sdate.setText(mList.get(position).getReply3().getUptime());
				v_reply3_scontent.setText(mList.get(position).getReply3().getCon());
				holder.ll_shopply.addView(v_reply3);
			}
		}
		return convertView;
	}

	protected class ViewHolder {
		private LinearLayout ll_shopply;
	}
}
