/*
 * Lists activities page by page in a pull-to-refresh list. getData and pull-down request page 1
 * and pull-up requests the next page, all through getActList with flag 37. onSuccess merges each
 * reply into mAct, the list shared with the adapter. A tapped row opens ActDetailActivity with its
 * ActObj in a map under "obj". onFail passes on to onCancel, which rolls page back for flag 37.
 */
package com.zenmelia.yuetaovip.ui.product;

import android.view.View;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenmelia.yuetaovip.BaseInteractActivity;
import com.zenmelia.yuetaovip.R;
import com.zenmelia.yuetaovip.adapter.ActivityAdapter;
import com.zenmelia.yuetaovip.net.BaseAsyncTask;
import com.zenmelia.yuetaovip.obj.ActObj;
import com.zenmelia.yuetaovip.obj.BaseModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class ActsActivity extends BaseInteractActivity implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {

	private PullToRefreshListView lv_acts;
	private ActivityAdapter adapter;
	private ArrayList<ActObj> mAct;
	private int page = 1;

	public ActsActivity() {
		super(R.layout.act_activities);
	}

	@Override
	public void onSuccess(BaseModel res) {
		// The refresh indicator stops for every reply, whether it holds items or not.
		lv_acts.onRefreshComplete();
		ArrayList<ActObj> arrayList = (ArrayList<ActObj>) res.getData();
		// An empty reply leaves mAct unchanged, so a page-1 refresh that returns nothing keeps the
		// old items, and steps page back to the last page that had data.
		if (arrayList.isEmpty()) {
			showToast(R.string.no_data);
			page = page > 1 ? page - 1 : 1;
		} else {
			// Page 1 replaces the list and later pages append to it; notifyDataSetChanged then
			// redraws rows from the same mAct.
			if (page == 1)
				mAct.clear();
			mAct.addAll(arrayList);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void getData() {
		page = 1;
		getActList(page);
	}

	@Override
	protected void findView() {
		tv_title.setText(getResString(R.string.title_act));
		lv_acts = (PullToRefreshListView) findViewById(R.id.lv_activities);
		lv_acts.setOnRefreshListener(this);
		lv_acts.setEnabled(true);
		mAct = new ArrayList<ActObj>();
		adapter = new ActivityAdapter(this, mAct);
		lv_acts.setAdapter(adapter);
		lv_acts.setOnItemClickListener(this);
	}

	@Override
	protected void refreshView() {

	}

	@Override
	public void onFail(BaseModel res) {
		super.onFail(res);
		onCancel(res);
	}

	@Override
	public void onCancel(BaseModel res) {
		super.onCancel(res);
		int whatFlag = res.getInfCode();
		switch (whatFlag) {
		// Flag 37 is the only request this screen sends, so every failed or cancelled list load
		// steps page back, for example from 3 to 2.
		case 37:
			lv_acts.onRefreshComplete();
			if (page > 1) {
				page--;
			} else {
				page = 1;
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// The position is shifted by one because the refresh list places a header row before the
		// items, so a tap at position 1 picks mAct index 0.
		map.put("obj", mAct.get(position - 1));
		startActivity(ActDetailActivity.class, map);
	}

	// 活动列表获取
	private void getActList(int page) {
		Type t = new TypeToken<BaseModel<ArrayList<ActObj>>>() {
		}.getType();
		BaseAsyncTask<ArrayList<ActObj>> rt = new BaseAsyncTask<ArrayList<ActObj>>(
				this, t, 37);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("url", "user/getActiveList");
		datas.put("page", "" + page);
		rt.execute(datas);
	}

	// 页面刷新及加载更多监听
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		page = 1;
		getActList(page);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		page++;
		getActList(page);
	}
}
