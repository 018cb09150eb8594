/*
 * Lists the reviews for one product, 10 per page, with pull-to-refresh paging. The product id
 * comes from the "data" map extra, and page 1 loads at start. Pulling down reloads page 1, pulling
 * up asks for the next page, and every reply arrives under code 23. page serves as the shared
 * cursor: success on page 1 replaces the list, later pages append to it, and a failed or cancelled
 * request moves page back.
 */
package com.zenmelia.yuetaovip.ui.product;

import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenmelia.yuetaovip.BaseInteractActivity;
import com.zenmelia.yuetaovip.R;
import com.zenmelia.yuetaovip.adapter.ComentsAdapter;
import com.zenmelia.yuetaovip.net.BaseAsyncTask;
import com.zenmelia.yuetaovip.obj.BaseModel;
import com.zenmelia.yuetaovip.obj.CommentObj;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * @Desc :商品评论
 */
public class ProductCommentsActivity extends BaseInteractActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {
	private PullToRefreshListView lv_coment;
	private ComentsAdapter mComentsAdapter;
	private ArrayList<CommentObj> mCommentObj;
	private String productId;
	/**
	 * The page last requested; it starts at 1 and never goes below it.
	 */
	private int page = 1;

	public ProductCommentsActivity() {
		super(R.layout.act_product_comments);
	}

	@Override
	public void onSuccess(BaseModel res) {
		switch (res.getInfCode()) {
		case 23:
			lv_coment.onRefreshComplete();
			ArrayList<CommentObj> list = (ArrayList<CommentObj>) res.getData();
			if (page == 1) {
				mCommentObj.clear();
			}
			// An empty page keeps the rows already shown and only shows a toast.
			if (null != list && !list.isEmpty()) {
				mCommentObj.addAll(list);
			} else {
				showToast(getResString(R.string.no_data));
			}
			mComentsAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	@Override
	protected void getData() {
		// Expects the intent's "data" extra to be a HashMap holding a String under "productId".
		productId = (String) ((HashMap) getIntent().getSerializableExtra("data"))
				.get("productId");
		getComment(page, productId);
	}

	@Override
	protected void findView() {
		tv_title.setText(R.string.comments);
		lv_coment = (PullToRefreshListView) findViewById(R.id.lv_coments);
		lv_coment.setOnRefreshListener(this);
		lv_coment.setEnabled(true);
		mCommentObj = new ArrayList<CommentObj>();
		mComentsAdapter = new ComentsAdapter(this, mCommentObj);
		lv_coment.setAdapter(mComentsAdapter);
	}

	@Override
	protected void refreshView() {
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		page = 1;
		getComment(page, productId);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		page++;
		getComment(page, productId);
	}

	/**
	 * @desc : 获取商品评论
	 * @params.url user/getComment
	 * @params.pid (商品id)
	 * @params.page
	 * @params.size
	 */
	private void getComment(int i, String pid) {
		Type t = new TypeToken<BaseModel<ArrayList<CommentObj>>>() {
		}.getType();
		BaseAsyncTask<ArrayList<CommentObj>> task = new BaseAsyncTask<ArrayList<CommentObj>>(
				this, t, 23);
		@SuppressWarnings("unchecked")
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("url", "user/getComment");
		datas.put("page", i + "");
		datas.put("size", "10");
		datas.put("pid", pid + "");
		task.execute(datas);
	}

	@Override
	public void onFail(BaseModel res) {
		super.onFail(res);
		// Failure is routed through onCancel, so both paths stop the refresh spinner and move the
		// page back.
		this.onCancel(res);
	}

	@Override
	public void onCancel(BaseModel res) {
		super.onCancel(res);
		switch (res.getInfCode()) {
		case 23:
			lv_coment.onRefreshComplete();
			// 请求失败时回退页码
			page = (page > 1) ? page - 1 : 1;
			break;
		}
	}
}
