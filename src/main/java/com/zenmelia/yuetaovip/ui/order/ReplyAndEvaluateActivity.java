/*
 * Loads the comments and replies for one product of one order and lists them. getData reads pid
 * and orderId from the intent and starts request 95; onSuccess replaces the list shared with the
 * adapter built in findView, or shows a no-data toast when the answer is null or empty.
 */
package com.zenmelia.yuetaovip.ui.order;

import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.yuetaovip.BaseInteractActivity;
import com.zenmelia.yuetaovip.R;
import com.zenmelia.yuetaovip.adapter.ReplyAndEvaluateAdapter;
import com.zenmelia.yuetaovip.net.BaseAsyncTask;
import com.zenmelia.yuetaovip.obj.BaseModel;
import com.zenmelia.yuetaovip.obj.CommentObj;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 查看回复/查看评价: the review thread of one order line. The "data" map from OrderDetailActivity
 * holds pid, orderId, titleName and flag.
 */
public class ReplyAndEvaluateActivity extends BaseInteractActivity {

	private ListView lv_reply_evaluate;
	private ReplyAndEvaluateAdapter adapter;
	/**
	 * Shared with the adapter and changed only in place, never replaced, so the adapter always
	 * sees the current rows; onSuccess needs findView to have created it.
	 */
	private ArrayList<CommentObj> list;

	private String pid, orderId, titleName;

	public ReplyAndEvaluateActivity() {
		super(R.layout.act_reply_evaluate);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void getData() {
		// The "data" extra must be present; without it temp.get fails on null.
		HashMap<String, String> temp = (HashMap<String, String>) getIntent()
				.getSerializableExtra("data");
		pid = temp.get("pid");
		orderId = temp.get("orderId");
		titleName = temp.get("titleName");
		getCommentReply();
	}

	@Override
	protected void findView() {
		tv_title.setText(titleName);
		lv_reply_evaluate = (ListView) findViewById(R.id.lv_reply_evaluate);
		list = new ArrayList<CommentObj>();
		adapter = new ReplyAndEvaluateAdapter(this, list);
		lv_reply_evaluate.setAdapter(adapter);
	}

	@Override
	protected void refreshView() {

	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(BaseModel res) {
		// Only answers to request 95 are handled; any other code is ignored here.
		if (res.getInfCode() == 95) {
			ArrayList<CommentObj> comments = (ArrayList<CommentObj>) res.getData();
			// Clearing before the empty check means an empty answer also removes rows from an
			// earlier load.
			list.clear();
			if (comments == null || comments.isEmpty()) {
				showToast(R.string.no_data);
			} else {
				list.addAll(comments);
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 接口：95 user/getCommentReply，评价及回复
	 */
	private void getCommentReply() {
		Type t = new TypeToken<BaseModel<ArrayList<CommentObj>>>() {
		}.getType();
		BaseAsyncTask<ArrayList<CommentObj>> task = new BaseAsyncTask<ArrayList<CommentObj>>(
				this, t, 95);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("url", "user/getCommentReply");
		datas.put("sid", getUserData().getSession());
		datas.put("pid", pid);
		datas.put("order_id", orderId);
		task.execute(datas);
	}
}
