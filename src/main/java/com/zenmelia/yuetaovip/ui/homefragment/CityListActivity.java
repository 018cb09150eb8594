/*
 * Fetches the list of city substations from "shop/getSubDomain" and shows it in a ListView. When
 * the user taps a row, the city's id and web title go to a Handler taken from
 * YuetaovipApplication.hf, and then the screen closes. findView creates the list and the adapter,
 * and getData takes the handler and starts the request. onSuccess appends to the same list the
 * adapter holds, so the adapter and the response share one ArrayList.
 */
package com.zenmelia.yuetaovip.ui.homefragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.yuetaovip.BaseInteractActivity;
import com.zenmelia.yuetaovip.R;
import com.zenmelia.yuetaovip.YuetaovipApplication;
import com.zenmelia.yuetaovip.adapter.CityListAdapter;
import com.zenmelia.yuetaovip.net.BaseAsyncTask;
import com.zenmelia.yuetaovip.obj.BaseModel;
import com.zenmelia.yuetaovip.obj.CityObj;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 城市列表页
 * 
 */
public class CityListActivity extends BaseInteractActivity {

	private ListView lv_citylist;
	private CityListAdapter mCityListAdapter;
	/**
	 * The same instance is handed to the adapter and is only appended to, never replaced, so
	 * notifyDataSetChanged shows its current contents.
	 */
	private ArrayList<CityObj> mCityObj;
	private Handler mHandler;

	public CityListActivity() {
		super(R.layout.act_citylist);
	}

	@Override
	public void onSuccess(BaseModel res) {
		// 21 is the code given to the task in getCitySubstation; responses with any other code are
		// ignored here.
		if (res.getInfCode() == 21) {
			ArrayList<CityObj> temp = (ArrayList<CityObj>) res.getData();
			if (temp != null && !temp.isEmpty()) {
				mCityObj.addAll(temp);
			} else {
				showToast(getResources().getString(R.string.no_data));
			}
			// Runs on both branches, so an empty response still refreshes the list, which is
			// unchanged.
			mCityListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void getData() {
		// Read once when the data loads; row taps send to it, so it must be non-null before the
		// user taps.
		mHandler = YuetaovipApplication.hf.mHandler;
		getCitySubstation();

	}

	@Override
	protected void findView() {
		tv_title.setText(R.string.city);
		lv_citylist = (ListView) findViewById(R.id.lv_citylist);
		mCityObj = new ArrayList<CityObj>();
		mCityListAdapter = new CityListAdapter(CityListActivity.this, mCityObj);
		lv_citylist.setAdapter(mCityListAdapter);
		lv_citylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The message uses what 3, with the tapped city's id in arg1 and its web title in
				// obj.
				Message msg = new Message();
				msg.what = 3;
				msg.arg1 = mCityObj.get(position).getId();
				msg.obj = mCityObj.get(position).getWeb_title();
				mHandler.sendMessage(msg);
				// The screen closes right after sending; the handler processes the message later
				// on its own looper.
				finish();

			}
		});
	}

	@Override
	protected void refreshView() {
	}

	private void getCitySubstation() {

		// The anonymous TypeToken subclass keeps the full generic type
		// BaseModel<ArrayList<CityObj>> at runtime, which a class literal would erase.
		Type t = new TypeToken<BaseModel<ArrayList<CityObj>>>() {
		}.getType();
		BaseAsyncTask<ArrayList<CityObj>> task = new BaseAsyncTask<ArrayList<CityObj>>(
				this, t, 21);

		HashMap<String, String> datas = new HashMap<String, String>();
		// The "url" entry names the endpoint path used for the request.
		datas.put("url", "shop/getSubDomain");
		task.execute(datas);
	}
}
