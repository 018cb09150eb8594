/*
 * Lists group-buy orders as expanded groups of items, lets the user pick items and set quantities,
 * and submits the picked ones for consumption. getGroup pages the list under code 58. The adapter
 * reports checkbox, plus, minus and submit taps to onCustomerListener, which edits item counts,
 * keeps selection markers on the adapter, and builds submitObjs for submitGroup. A successful
 * submit (code 60) closes this screen and opens the self-pickup list.
 */
package com.zenmelia.yuetaovip.ui.user;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.zenmelia.yuetaovip.BaseInteractActivity;
import com.zenmelia.yuetaovip.R;
import com.zenmelia.yuetaovip.adapter.GroupConsumptionAdapter;
import com.zenmelia.yuetaovip.adapter.OnExpandListener;
import com.zenmelia.yuetaovip.net.BaseAsyncTask;
import com.zenmelia.yuetaovip.obj.BaseModel;
import com.zenmelia.yuetaovip.obj.GroupListObj;
import com.zenmelia.yuetaovip.obj.GroupObj;
import com.zenmelia.yuetaovip.obj.GroupSubmitObj;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 拼团消费
 * 
 * @category GroupConsumptionActivity
 * 
 */
public class GroupConsumptionActivity extends BaseInteractActivity implements
		PullToRefreshBase.OnRefreshListener2, OnExpandListener,
		ExpandableListView.OnGroupClickListener {
	private PullToRefreshExpandableListView listView;
	private ExpandableListView mlistView;
	private GroupConsumptionAdapter adapter;
	private ArrayList<GroupListObj> list;
	/**
	 * Filled from one group at submit time and serialised as JSON into the "prolist" parameter.
	 */
	private ArrayList<GroupSubmitObj> submitObjs;
	private LinearLayout ll_nodata;
	private int page = 1;

	public GroupConsumptionActivity() {
		super(R.layout.act_list);
	}

	@Override
	protected void getData() {

		getGroup();
	}

	@Override
	protected void findView() {
		tv_title.setText(R.string.groupConsumption);
		submitObjs = new ArrayList<GroupSubmitObj>();
		ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
		list = new ArrayList<GroupListObj>();
		listView = (PullToRefreshExpandableListView) findViewById(R.id.lv_list);
		listView.setOnRefreshListener(this);

		mlistView = listView.getRefreshableView();
		// No arrow indicator is drawn, since groups are expanded in code and onGroupClick stops
		// user collapsing.
		mlistView.setGroupIndicator(null);
		mlistView.setOnGroupClickListener(this);
		adapter = new GroupConsumptionAdapter(this, list, this);
		mlistView.setAdapter(adapter);
		int groupCount = adapter.getGroupCount();
		for (int i = 0; i < groupCount; i++) {
			mlistView.expandGroup(i);
		}

	}

	@Override
	protected void refreshView() {

	}

	@Override
	public void onSuccess(BaseModel res) {
		switch (res.getInfCode()) {
		case 58:
			listView.onRefreshComplete();
			// Every list reply drops all item selections, including replies for later pages, so
			// picks made before a pull must be made again.
			adapter.markers.clear();
			listView.setVisibility(View.VISIBLE);
			ll_nodata.setVisibility(View.GONE);
			if (res.getData() == null) {
				showToast(R.string.no_data);
			} else {
				ArrayList<GroupListObj> groupListObjs = (ArrayList<GroupListObj>) res
						.getData();
				if (page == 1) {
					list.clear();
				}
				if (groupListObjs.isEmpty()) {
					if (page == 1) {
						ll_nodata.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					}
					showToast(R.string.no_data);
				} else {
					list.addAll(groupListObjs);
					adapter.notifyDataSetChanged();
					// Groups are expanded again after each data change, because newly added groups
					// would otherwise show collapsed.
					int groupCount = adapter.getGroupCount();
					for (int i = 0; i < groupCount; i++) {
						mlistView.expandGroup(i);
					}
				}
			}
			break;
		case 60:
			finish();
			startActivity(BringActivity.class);
			break;
		}
	}

	/**
	 * 拼团消费列表
	 */
	private void getGroup() {
		Type t = new TypeToken<BaseModel<ArrayList<GroupListObj>>>() {
		}.getType();
		BaseAsyncTask<ArrayList<GroupListObj>> task = new BaseAsyncTask<ArrayList<GroupListObj>>(
				this, t, 58);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("sid", getUserData().getSession());
		datas.put("url", "user/assembleConsume");
		datas.put("page", page + "");
		task.execute(datas);
	}

	/**
	 * 拼团消费
	 */
	private void submitGroup(GroupListObj obj) {
		// onSuccess does not read this reply's body, so it is parsed as a plain Object.
		Type t = new TypeToken<BaseModel<Object>>() {
		}.getType();
		BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, t,
				60);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("sid", getUserData().getSession());
		datas.put("shopid", obj.getShopid());
		datas.put("shopname", obj.getShopname());
		Gson gson = new Gson();
		datas.put("prolist", gson.toJson(submitObjs));
		task.execute(datas);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		page = 1;
		getGroup();

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		page++;
		getGroup();
	}

	@Override
	public void onFail(BaseModel res) {
		super.onFail(res);
		onCancel(res);
	}

	@Override
	public void onCancel(BaseModel res) {
		super.onCancel(res);
		listView.onRefreshComplete();
		// Undoes the increment of a failed pull-up (code 58), keeping page at 1 or more.
		if (res.getInfCode() == 58) {
			page = page > 1 ? page - 1 : 1;
		}
	}

	@Override
	public void onCustomerListener(View v, int g, int c, boolean isChecked) {
		GroupObj obj = (GroupObj) adapter.getChild(g, c);
		int temp = obj.getNum();
		switch (v.getId()) {
		case R.id.cb_agree:

			// Marker identifying an item; for example, id "12", pname "Tea" and proid "7" give
			// "12@Tea7". The submit branch rebuilds the same string to find picked items.
			String marker = obj.getId() + "@" + obj.getPname() + obj.getProid();
			if (isChecked) {

				// checkContain keeps the marker list free of duplicates; unchecking removes one
				// matching entry.
				if (!checkContain(marker)) {
					adapter.markers.add(marker);
				}
			} else {
				adapter.markers.remove(marker);
			}
			adapter.notifyDataSetChanged();
			break;
		case R.id.tv_groupConsumption:
			GroupListObj mGroupListObj = list.get(g);
			// Copies each item of the tapped group and keeps only those whose marker is selected
			// and whose count is not "0"; items from other groups are never sent.
			if (!mGroupListObj.getList().isEmpty()) {
				submitObjs.clear();
				for (int i = 0; i < mGroupListObj.getList().size(); i++) {
					GroupObj groupObj = mGroupListObj.getList().get(i);
					String mark = groupObj.getId() + "@" + groupObj.getPname()
							+ groupObj.getProid();
					GroupSubmitObj submitObj = new GroupSubmitObj();
					submitObj.setCount(groupObj.getNum() + "");
					submitObj.setOrderid(groupObj.getOrder_id());
					submitObj.setPic(groupObj.getPic());
					submitObj.setPid(groupObj.getPid());
					submitObj.setPname(groupObj.getPname());
					submitObj.setPrice(groupObj.getPrice());
					submitObj.setProid(groupObj.getProid());
					submitObj.setSetmealid(groupObj.getSetmealid()+"");
					if (checkContain(mark) && !"0".equals(submitObj.getCount())) {
						submitObjs.add(submitObj);
					}
				}
				// When no item qualifies, nothing is submitted and only a hint toast is shown.
				if (submitObjs.isEmpty()) {
					showToast(R.string.groupConsumption_hint);
				} else {
					submitGroup(mGroupListObj);
				}

			}
			break;
		case R.id.iv_add:
			int max = obj.getPcount();
			// Quantity cannot rise past pcount: with pcount 3, a count of 2 becomes 3 and a count
			// of 3 stays 3.
			if (temp == max || temp > max) {
				obj.setNum(temp);
			} else {
				obj.setNum(temp + 1);

			}
			adapter.notifyDataSetChanged();
			break;
		case R.id.im_subtract:
			// Quantity stops at 0: 1 becomes 0 and 0 stays 0. An item at 0 is dropped at submit
			// even if it is checked.
			obj.setNum(temp == 0 ? 0 : temp - 1);
			adapter.notifyDataSetChanged();
			break;
		}

	}

	/**
	 * 判断是否选中
	 */
	public boolean checkContain(String marker) {
		// Linear scan using equals over the adapter's marker list.
		for (String s : adapter.markers) {
			if (s.equals(marker)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// Returning true consumes the header tap, so the user cannot collapse groups.
		return true;
	}

}
