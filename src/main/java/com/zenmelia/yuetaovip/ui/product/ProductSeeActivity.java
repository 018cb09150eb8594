/*
 * Shows a pull-to-refresh grid of products fetched by one of several server queries, chosen by the
 * integer "flag" extra: search by category, keyword or attribute (request 26), recently browsed
 * items (56), or a barcode lookup (36). getData reads the flag and requests page 1, and findView
 * also branches on that flag, so getData must run first. Product responses arrive in onSuccess,
 * which replaces or appends to the list shared with HGridViewAdapter according to page. onFail and
 * onCancel roll page back. For flag 5, an attribute list (72) also fills a filter panel, and
 * choosing an item there restarts the attribute search.
 */
package com.zenmelia.yuetaovip.ui.product;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.zenmelia.yuetaovip.BaseInteractActivity;
import com.zenmelia.yuetaovip.R;
import com.zenmelia.yuetaovip.adapter.AttrListAdapter;
import com.zenmelia.yuetaovip.adapter.HGridViewAdapter;
import com.zenmelia.yuetaovip.adapter.OnCustomListener;
import com.zenmelia.yuetaovip.net.BaseAsyncTask;
import com.zenmelia.yuetaovip.obj.AttrObj;
import com.zenmelia.yuetaovip.obj.BaseModel;
import com.zenmelia.yuetaovip.obj.HomeProductObj;
import com.zenmelia.yuetaovip.obj.TUserObj;
import com.zenmelia.yuetaovip.ui.MainActivity;
import com.zenmelia.yuetaovip.ui.personalcenter.QLoginActivity;
import com.zenmelia.yuetaovip.util.PreferencesUtil;
import com.zenmelia.yuetaovip.widget.PopupWindowView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 最近浏览 ，搜索详情 ，扫描
 * 
 */
@SuppressLint("InflateParams")
public class ProductSeeActivity extends BaseInteractActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {
	private PullToRefreshGridView gv_recent;
	private HGridViewAdapter mHGridViewAdapter;
	private ArrayList<HomeProductObj> list;
	/**
	 * 1-based page number; pull-up increments it before requesting, and an empty or failed later
	 * page decrements it again so the next pull-up asks for the same page.
	 */
	private int page = 1;
	/**
	 * Only values 1 to 5 trigger a request; any other value leaves the grid empty.
	 */
	private int flag;
	/**
	 * Holds a category id, keyword, barcode or attribute id depending on flag; for flag 5 it is
	 * replaced when a filter entry is chosen.
	 */
	private String searchValue;
	private ListView lv_shaixuan;
	private AttrListAdapter adapter;
	/**
	 * Stays empty until a request-72 response carries entries, and the filter button does nothing
	 * while it is empty.
	 */
	private ArrayList<AttrObj> plist;
	private LinearLayout ll_shaixuan;
	private ImageView iv_act;
	private ImageView iv_home;
	private ImageView iv_shop;
	private ImageView iv_service;
	private TextView tv_online_customer;
	private TextView tv_telephone;
	private View popservice;

	public ProductSeeActivity() {
		super(R.layout.act_product_see);
	}

	@Override
	protected void getData() {
		// Example: flag 2 with keyword "shoe" calls getSearch("", "shoe", "", 1, 10), which sends
		// only keyword, page and size.
		flag = getIntent().getIntExtra("flag", 0);
		page = 1;
		if (flag == 1) {
			searchValue = getIntent().getStringExtra("classfiy");
			getSearch("", "", searchValue, page, 10);
		} else if (flag == 2) {
			searchValue = getIntent().getStringExtra("keyword");
			getSearch("", searchValue, "", page, 10);
		} else if (flag == 3) {
			getHomeData(page);
		} else if (flag == 4) {
			searchValue = getIntent().getStringExtra("capture");
			getCaptureData(page, searchValue);
		} else if (flag == 5) {
			searchValue = getIntent().getStringExtra("attr_id");
			getSearch(searchValue, "", "", page, 10);
			// Flag 5 issues two requests, the first product page and the attribute list for the
			// filter panel.
			getAttr_list(searchValue);
		}
	}

	@Override
	protected void findView() {
		if (flag == 3) {
			tv_title.setText(R.string.recent_browser);
		} else {
			tv_title.setText(R.string.productlist);
		}
		// Only the attribute search (flag 5) gets the filter button in the title bar.
		if (flag == 5) {
			iv_right.setImageResource(R.drawable.shaixuan);
			iv_right.setOnClickListener(this);
		}
		plist = new ArrayList<AttrObj>();
		ll_shaixuan = (LinearLayout) findViewById(R.id.ll_shaixuan);
		lv_shaixuan = (ListView) findViewById(R.id.lv_shaixuan);
		// Inflated without a parent because it is shown later in a popup from the iv_dialog click;
		// its two text views route into this activity's onClick.
		popservice=LayoutInflater.from(this).inflate(R.layout.pop_service, null);
		tv_online_customer=(TextView) popservice.findViewById(R.id.tv_online_customer);
		tv_online_customer.setOnClickListener(this);
		tv_telephone=(TextView) popservice.findViewById(R.id.tv_telephone);
		tv_telephone.setOnClickListener(this);
		iv_service=(ImageView) findViewById(R.id.iv_dialog);
		iv_service.setOnClickListener(this);
		iv_home=(ImageView) findViewById(R.id.iv_home);
		iv_home.setOnClickListener(this);

		iv_act=(ImageView) findViewById(R.id.iv_act);
		iv_act.setOnClickListener(this);
		iv_shop=(ImageView) findViewById(R.id.iv_goods);
		iv_shop.setOnClickListener(this);
		gv_recent = (PullToRefreshGridView) findViewById(R.id.gv_recent);
		gv_recent.setOnRefreshListener(this);
		gv_recent.setEnabled(true);
		list = new ArrayList<HomeProductObj>();
		mHGridViewAdapter = new HGridViewAdapter(this, list);
		gv_recent.setAdapter(mHGridViewAdapter);
		gv_recent.setOnRefreshListener(this);
		// position indexes list directly because list is the adapter's backing list; every tap
		// also hides the filter panel.
		gv_recent.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ll_shaixuan.setVisibility(View.GONE);
				Intent intent = new Intent(ProductSeeActivity.this,
						ProductActivity.class);
				intent.putExtra("productId", list.get(position).getId());
				startActivity(intent);
			}
		});
		// Only the tv_buy view inside a grid cell is handled; it opens the detail dialog with the
		// product id and picture.
		mHGridViewAdapter.setOnCustomListener(new OnCustomListener() {

			@Override
			public void onCustomerListener(View v, int position) {
				switch (v.getId()) {
				case R.id.tv_buy:
					ll_shaixuan.setVisibility(View.GONE);
					Intent intent = new Intent(ProductSeeActivity.this,
							ProductDetatilDialog.class);
					intent.putExtra("productId", list.get(position).getId());
					intent.putExtra("pic", list.get(position).getPic());
					startActivity(intent);
					break;
				default:
					break;
				}
			}
		});

	}

	@Override
	protected void refreshView() {

	}

	@Override
	public void onSuccess(BaseModel res) {
		// A response with null data is ignored for every request code.
		if (res.getData() != null) {
			switch (res.getInfCode()) {
			// These three requests all return ArrayList<HomeProductObj>, so they share one
			// handler.
			case 26:
			case 36:
			case 56:
				gv_recent.onRefreshComplete();
				ArrayList<HomeProductObj> temp = (ArrayList<HomeProductObj>) res
						.getData();
				// Page 1 replaces the contents and later pages append. Example: if page 3 comes
				// back empty, a toast shows, page returns to 2, and the list is unchanged.
				if (page == 1) {
					list.clear();
				}
				if (temp != null && temp.size() > 0) {
					list.addAll(temp);
				} else if (page != 1) {
					showToast(R.string.no_data);
					page--;
				}
				mHGridViewAdapter.notifyDataSetChanged();
				break;
			case 72:
				ArrayList<AttrObj> temp2 = (ArrayList<AttrObj>) res.getData();
				// Prepends an "全部" entry carrying the current searchValue, which is still the
				// attribute id passed in, so picking it searches that attribute again without a
				// narrower filter.
				AttrObj obj = new AttrObj();
				obj.setId(searchValue);
				obj.setName("全部");
				// With an empty response, plist keeps its previous contents and no "全部" entry is
				// added.
				if (temp2.size() > 0) {
					temp2.add(0, obj);
					plist.clear();
					plist.addAll(temp2);
				}
				adapter = new AttrListAdapter(this, plist);
				lv_shaixuan.setAdapter(adapter);
				// Example: 8 entries, "全部" included, cap the panel at 450 pixels; 7 or fewer keep
				// the layout's own height.
				if (plist.size() > 7) {
					ViewGroup.LayoutParams lp = ll_shaixuan.getLayoutParams();
					lp.height = 450;
					ll_shaixuan.setLayoutParams(lp);
				}
				lv_shaixuan.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						ll_shaixuan.setVisibility(View.GONE);
						// Resets to page 1 and stores the chosen id, so later pull refreshes use
						// the chosen attribute.
						page = 1;
						searchValue = plist.get(position).getId();
						getSearch(searchValue, "", "", page, 10);
					}
				});
			}
		}
	}

	/**
	 * 借口：56
	 * <p>
	 * 方法说明： 最近浏览
	 *
	 */
	private void getHomeData(int page) {
		// The TypeToken captures the generic type the task parses into, and code 56 routes the
		// response to the matching case in onSuccess.
		Type t = new TypeToken<BaseModel<ArrayList<HomeProductObj>>>() {
		}.getType();
		BaseAsyncTask<ArrayList<HomeProductObj>> task = new BaseAsyncTask<ArrayList<HomeProductObj>>(
				this, t, 56);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("url", "user/recentBrowses");
		datas.put("page", page + "");
		datas.put("sid", getUserData().getSession());
		task.execute(datas);
	}

	/**
	 * 借口：36
	 * <p>
	 * 方法说明：根据商品条形码获取商品信息
	 *
	 */
	private void getCaptureData(int page, String barcode) {
		Type t = new TypeToken<BaseModel<ArrayList<HomeProductObj>>>() {
		}.getType();
		BaseAsyncTask<ArrayList<HomeProductObj>> task = new BaseAsyncTask<ArrayList<HomeProductObj>>(
				this, t, 36);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("url", "product/barCodeList");
		datas.put("barcode", barcode + "");
		datas.put("page", page + "");
		task.execute(datas);
	}

	/**
	 * 借口：72
	 * <p>
	 * 方法说明：主题属性
	 *
	 */
	private void getAttr_list(String pid) {
		Type t = new TypeToken<BaseModel<ArrayList<AttrObj>>>() {
		}.getType();
		BaseAsyncTask<ArrayList<AttrObj>> task = new BaseAsyncTask<ArrayList<AttrObj>>(
				this, t, 72, false);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("pid", pid + "");
		task.execute(datas);
	}

	@Override
	public void onFail(BaseModel res) {
		// Delegates to onCancel so a failure gets the same refresh completion and page rollback as
		// a cancel.
		super.onFail(res);
		onCancel(res);
	}

	@Override
	public void onCancel(BaseModel res) {
		super.onCancel(res);
		switch (res.getInfCode()) {
		case 26:
		case 36:
		case 56:
			gv_recent.onRefreshComplete();
			// Keeps page at 1 or above: page 4 becomes 3, and page 1 stays 1.
			if (page > 1) {
				page--;
			} else {
				page = 1;
			}
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Repeats the flag's first-page request, but for flag 5 it does not refetch the attribute
		// list.
		page = 1;
		if (flag == 1) {
			getSearch("", "", searchValue, page, 10);
		} else if (flag == 2) {
			getSearch("", searchValue, "", page, 10);
		} else if (flag == 3) {
			getHomeData(page);
		} else if (flag == 4) {
			getCaptureData(page, searchValue);
		} else if (flag == 5) {
			getSearch(searchValue, "", "", page, 10);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Increments before requesting; onSuccess (empty result) or onCancel (failure) undo it.
		page++;
		if (flag == 1) {
			getSearch("", "", searchValue, page, 10);
		} else if (flag == 2) {
			getSearch("", searchValue, "", page, 10);
		} else if (flag == 3) {
			getHomeData(page);
		} else if (flag == 4) {
			getCaptureData(page, searchValue);
		} else if (flag == 5) {
			getSearch(searchValue, "", "", page, 10);
		}
	}

	/**
	 * 借口：26
	 * <p>
	 * 方法说明：综合搜索
	 *
	 */
	private void getSearch(String attr_id, String keyword, String cid, int page,
			int size) {
		Type t = new TypeToken<BaseModel<ArrayList<HomeProductObj>>>() {
		}.getType();
		BaseAsyncTask<ArrayList<HomeProductObj>> task = new BaseAsyncTask<ArrayList<HomeProductObj>>(
				this, t, 26);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("url", "product/search");
		// An empty string means "not set", so only non-empty filters are sent, while page and size
		// are always sent.
		if (!"".equals(keyword)) {
			datas.put("keyword", keyword);
		}
		if (!"".equals(cid)) {
			datas.put("cid", cid);
		}
		if (!"".equals(attr_id)) {
			datas.put("attr_id", attr_id);
		}
		datas.put("page", page + "");
		datas.put("size", size + "");
		task.execute(datas);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_right:
			// Toggles the filter panel only after attributes have loaded.
			if(plist.size()>0){
				if(ll_shaixuan.getVisibility()==View.VISIBLE) {
					ll_shaixuan.setVisibility(View.GONE);
				}else{
					ll_shaixuan.setVisibility(View.VISIBLE);
				}
			}
			break;
			case R.id.iv_home:
				ll_shaixuan.setVisibility(View.GONE);
				// Only the home button finishes this activity; the other navigation keeps it on
				// the back stack.
				this.startActivity(MainActivity.class);
				this.finish();
				break;
			case R.id.iv_act:
				ll_shaixuan.setVisibility(View.GONE);
				this.startActivity(ActsActivity.class);
				break;
			case R.id.iv_goods:
				ll_shaixuan.setVisibility(View.GONE);
				// A null stored "user" is treated as logged out and leads to the login screen
				// instead of the cart.
				TUserObj userob=(TUserObj) PreferencesUtil.getPreferences(this, "user");
				if(userob==null){
					Intent qg = new Intent(ProductSeeActivity.this, QLoginActivity.class);
					startActivity(qg);
				}else{
					Intent my = new Intent(ProductSeeActivity.this, MyShopCartActivity.class);
					startActivity(my);
				}
				break;
			case R.id.iv_dialog:
				ll_shaixuan.setVisibility(View.GONE);
				new PopupWindowView(this,(int)getResources().getDimension(R.dimen.dim210), (int)getResources().getDimension(R.dimen.dim184),popservice,iv_service,2);
				break;
				case R.id.tv_online_customer:
					ll_shaixuan.setVisibility(View.GONE);
					Uri url = Uri.parse("http://m.53kf.com/YOUR_53KF_ID/54/1");
					Intent u = new Intent(Intent.ACTION_VIEW,url);
					startActivity(u);
					break;
				case R.id.tv_telephone:
					ll_shaixuan.setVisibility(View.GONE);
					// ACTION_CALL dials directly rather than opening the dialer, which on Android
					// needs the CALL_PHONE permission.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"	+ "000-00000000"));
					startActivity(intent);
					break;
		default:
			break;
		}
	}
}
