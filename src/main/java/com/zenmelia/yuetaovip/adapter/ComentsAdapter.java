/*
 * Renders each comment as a vertical stack of blocks inflated into one container: the comment
 * itself, then up to three optional replies, each added only when present. Rows are recycled
 * through a holder that keeps only that container, so every call clears it and rebuilds all child
 * blocks from the item at this position. Replies one and three use the evaluate layout with name,
 * date and text only. Reply two reuses the main comment's layout, avatar included. Images go
 * through the shared ImageLoader with the display options held by the base adapter.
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

public class ComentsAdapter extends BaseListAdapter<CommentObj> {
	public ComentsAdapter(Context mContext, ArrayList<CommentObj> list) {
		super(mContext, list, 0);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.lv_item_coments, null);
			holder.ll_reply = (LinearLayout) view.findViewById(R.id.ll_reply);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Clearing is required because a recycled row still holds the blocks of the comment it
		// showed before; without it, old replies would pile up under the new ones.
		holder.ll_reply.removeAllViews();
		// A null entry leaves the row as an empty container with no blocks.
		if (mList.get(position) != null) {
			View v_reply = mInflater.inflate(R.layout.in_reply,
					null);
			ImageView iv_head = (ImageView) v_reply
					.findViewById(R.id.iv_head);
			TextView tv_name = (TextView) v_reply
					.findViewById(R.id.tv_name);
			TextView tv_date = (TextView) v_reply
					.findViewById(R.id.tv_date);
			TextView tv_content = (TextView) v_reply
					.findViewById(R.id.tv_content);
			// The avatar loads asynchronously into a freshly inflated view, so no image from
			// another row can linger in it.
			ImageLoader.getInstance().displayImage(mList.get(position).getLogo(),iv_head,options);
			tv_name.setText(mList.get(position).getUser());
			tv_date.setText(mList.get(position).getUptime());
			tv_content.setText(mList.get(position).getCon());
			holder.ll_reply.addView(v_reply);
			// The three reply slots are checked independently. A comment with only reply three
			// shows that block directly under the main comment.
			if (mList.get(position).getReply1() != null) {
				View v_reply1 = mInflater.inflate(
						R.layout.evaluate, null);
				TextView v_reply1_sname = (TextView) v_reply1
						.findViewById(R.id.tv_sname);
				TextView v_reply1_sdate = (TextView) v_reply1
						.findViewById(R.id.tv_sdate);
				TextView v_reply1_scontent = (TextView) v_reply1
						.findViewById(R.id.tv_scontent);
				v_reply1_sname
						.setText(mList.get(position).getReply1().getUsername());
				v_reply1_sdate.setText(mList.get(position).getReply1()
						.getUptime());
				v_reply1_scontent.setText(mList.get(position).getReply1()
						.getCon());
				holder.ll_reply.addView(v_reply1);
			}
			if (mList.get(position).getReply2() != null) {
				View v_reply2 = mInflater.inflate(R.layout.in_reply,
						null);
				ImageView v_reply2_head = (ImageView) v_reply2
						.findViewById(R.id.iv_head);
				TextView v_reply2_name = (TextView) v_reply2
						.findViewById(R.id.tv_name);
				TextView v_reply2_date = (TextView) v_reply2
						.findViewById(R.id.tv_date);
				TextView v_reply2_content = (TextView) v_reply2
						.findViewById(R.id.tv_content);
				// Reply two's avatar is loaded from the parent comment's logo URL. The reply
				// object is read only for name, date and text.
				ImageLoader.getInstance().displayImage(mList.get(position).getLogo(),v_reply2_head,options);
				v_reply2_name.setText(mList.get(position).getReply2()
						.getUsername());
				v_reply2_date.setText(mList.get(position).getReply2()
						.getUptime());
				v_reply2_content.setText(mList.get(position).getReply2()
						.getCon());
				holder.ll_reply.addView(v_reply2);
			}
			if (mList.get(position).getReply3() != null) {
				View v_reply3 = mInflater.inflate(
						R.layout.evaluate, null);
				TextView v_reply3_sname = (TextView) v_reply3
						.findViewById(R.id.tv_sname);
				TextView v_reply3_sdate = (TextView) v_reply3
						.findViewById(R.id.tv_sdate);
				TextView v_reply3_scontent = (TextView) v_reply3
						.findViewById(R.id.tv_scontent);
				v_reply3_sname
						.setText(mList.get(position).getReply3().getUsername());
				v_reply3_sdate.setText(mList.get(position).getReply3()
						.getUptime());
				v_reply3_scontent.setText(mList.get(position).getReply3()
						.getCon());
				holder.ll_reply.addView(v_reply3);
			}
		}
		return view;
	}

	/**
	 * Holds only the reply container; the blocks inside it are inflated anew on every bind rather
	 * than cached.
	 */
	protected class ViewHolder {
		private LinearLayout ll_reply;
	}
}
