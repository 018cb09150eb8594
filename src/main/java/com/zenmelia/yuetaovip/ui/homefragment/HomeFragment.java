/*
 * Builds the shop home screen once in onCreate, keeping its inflated view in rootView so
 * onCreateView can hand back the same view each time. getData starts several background requests
 * through BaseAsyncTask, each tagged with an integer code. onSuccess dispatches on that code to
 * fill the ad strip, the category popup lists, the product grid, the city banners and the
 * attribute tiles, or to offer an app update. The city id saved in preferences under "id" drives
 * the banner and product requests, and message 3 on mHandler changes it. The product grid pages
 * through the page field: header refresh resets it, footer refresh advances it, and onCancel steps
 * it back.
 */
package com.zenmelia.yuetaovip.ui.homefragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmelia.yuetaovip.BaseFragment;
import com.zenmelia.yuetaovip.R;
import com.zenmelia.yuetaovip.YuetaovipApplication;
import com.zenmelia.yuetaovip.adapter.CityBannerAdapter;
import com.zenmelia.yuetaovip.adapter.ClassifyListAdapter;
import com.zenmelia.yuetaovip.adapter.HGridViewAdapter;
import com.zenmelia.yuetaovip.adapter.OnCustomListener;
import com.zenmelia.yuetaovip.adapter.ScatListAdapter;
import com.zenmelia.yuetaovip.net.BaseAsyncTask;
import com.zenmelia.yuetaovip.obj.AttrObj;
import com.zenmelia.yuetaovip.obj.BaseModel;
import com.zenmelia.yuetaovip.obj.CityBannerObj;
import com.zenmelia.yuetaovip.obj.CityObj;
import com.zenmelia.yuetaovip.obj.ClassifyObj;
import com.zenmelia.yuetaovip.obj.HomeProductObj;
import com.zenmelia.yuetaovip.obj.IndexAdObj;
import com.zenmelia.yuetaovip.obj.TUserObj;
import com.zenmelia.yuetaovip.obj.VerCodeVo;
import com.zenmelia.yuetaovip.ui.MainActivity;
import com.zenmelia.yuetaovip.ui.personalcenter.PersonalCenterActivity;
import com.zenmelia.yuetaovip.ui.personalcenter.QLoginActivity;
import com.zenmelia.yuetaovip.ui.product.ActsActivity;
import com.zenmelia.yuetaovip.ui.product.MyShopCartActivity;
import com.zenmelia.yuetaovip.ui.product.ProductActivity;
import com.zenmelia.yuetaovip.ui.product.ProductDetatilDialog;
import com.zenmelia.yuetaovip.ui.product.ProductSeeActivity;
import com.zenmelia.yuetaovip.ui.product.SellerDetailActivity;
import com.zenmelia.yuetaovip.ui.qrcode.CaptureActivity;
import com.zenmelia.yuetaovip.util.PreferencesUtil;
import com.zenmelia.yuetaovip.widget.BannerPager;
import com.zenmelia.yuetaovip.widget.MyGridView;
import com.zenmelia.yuetaovip.widget.PopupWindowView;
import com.zenmelia.yuetaovip.widget.PullToRefreshView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	public static final String TAG = "HomeFragment";
	private LinearLayout ll_left, ll_dots, ll_classify, ll_classify_bar,
			ll_dzbanner;
	private BannerPager bp_ad;
	private ImageView iv_slid, iv_classify;
	private ImageView iv_pic1, iv_pic2, iv_pic3, iv_pic4, iv_pic5, iv_pic6;
	private ImageView iv_clear, iv_search, iv_title, iv_right;
	private TextView tv_left;
	private ImageView iv_dzbanner;
	private MyGridView gv_home;
	private EditText et_search;
	private MainActivity mActivity;
	private ImageView iv_home, iv_personal_details, iv_shop_cart, iv_service,
			iv_act;
	private ScrollView sv_mscrollView;
	private LinearLayout ll_showleft;
	private PullToRefreshView listview;
	/**
	 * Last update-check response, kept so the update dialog's confirm button can read its download
	 * URL when it is tapped.
	 */
	private VerCodeVo vcv;
	private View rootView;

	/**
	 * Ads from the code 75 response; each ad's click listener reads its entry by position at click
	 * time.
	 */
	private ArrayList<IndexAdObj> mAdObjs;
	/**
	 * City list from the code 32 response; message 3 is built from its first entry.
	 */
	private ArrayList<CityObj> mCityObj;

	private CityBannerAdapter adapter;

	/**
	 * The same list object CityBannerAdapter was built with, so refreshNewsHead replaces its
	 * contents in place rather than reassigning it.
	 */
	private ArrayList<CityBannerObj> mCityBannerList;
	/**
	 * Categories from the code 25 response; the subcategory list shows the entry at currentindex.
	 */
	private ArrayList<ClassifyObj> mClassifyObj;
	/**
	 * Shared with HGridViewAdapter: a page 1 response clears it and later pages append to it.
	 */
	private ArrayList<HomeProductObj> mHomeProductObj;
	private ArrayList<AttrObj> attrs;
	private HGridViewAdapter mHGridViewAdapter;
	private View popView, popservice;
	private ClassifyListAdapter mClassifyListAdapter;
	private ScatListAdapter mScatListAdapter;
	private ListView lv_class, lv_classify;
	private TextView tv_online_customer, tv_telephone;
	/**
	 * The six attribute tiles in layout order; attribute i is drawn into ivs[i].
	 */
	private ImageView[] ivs;

	/**
	 * Screen width read in getData, used as the width of the category popup.
	 */
	private int disw;
	/**
	 * Index of the category whose subcategories are in lv_classify, read when a subcategory is
	 * tapped.
	 */
	private int currentindex = 0;
	/**
	 * Changed by getData, the refresh callbacks, message 3 and onCancel; onCancel never takes it
	 * below 1.
	 */
	private int page = 1; // 当前第几页

	private int w, h; // 屏幕的宽高

	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The host must be a MainActivity or this cast throws; the screen width w read here later
		// sizes the attribute tiles.
		mActivity = (MainActivity) getActivity();
		WindowManager manage = mActivity.getWindowManager();
		Display display = manage.getDefaultDisplay();
		w = display.getWidth();
		h = display.getHeight();
		super.onCreate(savedInstanceState);
		// Publishes this instance in a static application field; onDestroy clears it only while it
		// still points here.
		YuetaovipApplication.hf = this;
		// Inflated once with no parent, so findView and the requests can run before onCreateView;
		// every later onCreateView returns this same view.
		rootView = getActivity().getLayoutInflater().inflate(R.layout.act_home,
				null);
		findView();
		// Starts the requests whose results come back through onSuccess, onFail and onCancel.
		getData();
	}

	@Override
	public void onDestroy() {
		// Only the instance still published is cleared, so a newer fragment keeps its place.
		if (YuetaovipApplication.hf == this) {
			YuetaovipApplication.hf = null;
		}
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// On a second onCreateView the cached rootView may still belong to the earlier container;
		// adding a view that already has a parent throws, so it is detached first unless that
		// parent is the new container.
		if (rootView != null && rootView.getParent() != null) {
			View parent = (View) rootView.getParent();
			if (parent != container) {
				((ViewGroup) parent).removeView(rootView);
			}
		}
		return rootView;
	}

	@SuppressLint("InflateParams")
	private void findView() {
		ll_left = (LinearLayout) rootView.findViewById(R.id.ll_left);
		ll_left.setOnClickListener(this);
		sv_mscrollView = (ScrollView) rootView.findViewById(R.id.sv_mscrollView);
		iv_slid = (ImageView) rootView.findViewById(R.id.iv_slid);
		iv_classify = (ImageView) rootView.findViewById(R.id.iv_classify);
		iv_search = (ImageView) rootView.findViewById(R.id.iv_search);
		iv_search.setOnClickListener(this);
		iv_pic1 = (ImageView) rootView.findViewById(R.id.iv_pic1);
		iv_pic2 = (ImageView) rootView.findViewById(R.id.iv_pic2);
		iv_pic3 = (ImageView) rootView.findViewById(R.id.iv_pic3);
		iv_pic4 = (ImageView) rootView.findViewById(R.id.iv_pic4);
		iv_pic5 = (ImageView) rootView.findViewById(R.id.iv_pic5);
		iv_pic6 = (ImageView) rootView.findViewById(R.id.iv_pic6);
		iv_clear = (ImageView) rootView.findViewById(R.id.iv_clear);
		iv_clear.setOnClickListener(this);
		et_search = (EditText) rootView.findViewById(R.id.et_search);
		// The keyboard's search action does what the search icon does: it hides the keyboard and
		// opens ProductSeeActivity with the keyword and flag 2. Returning false for empty text or
		// any other action leaves the event to default handling.
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager inputMethodManager = (InputMethodManager) mActivity
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					if (inputMethodManager.isActive()) {
						inputMethodManager.hideSoftInputFromWindow(
								v.getApplicationWindowToken(), 0);
					}
					if (!TextUtils.isEmpty(et_search.getText().toString())) {
						Intent ps = new Intent(mActivity,
								ProductSeeActivity.class);
						ps.putExtra("keyword", et_search.getText().toString());
						ps.putExtra("flag", 2);
						mActivity.startActivity(ps);
						return true;
					}
					return false;
				}
				return false;
			}
		});
		/**
		 * 获取当前城市站点的名字
		 */
		tv_left = (TextView) rootView.findViewById(R.id.tv_left);
		iv_title = (ImageView) rootView.findViewById(R.id.iv_title);
		iv_title.setOnClickListener(this);
		iv_right = (ImageView) rootView.findViewById(R.id.iv_right);
		iv_right.setOnClickListener(this);
		ll_classify = (LinearLayout) rootView.findViewById(R.id.ll_classify);
		ll_classify.setOnClickListener(this);

		ll_showleft = (LinearLayout) rootView.findViewById(R.id.ll_showleft);
		ll_showleft.setOnClickListener(this);
		ll_classify_bar = (LinearLayout) rootView
				.findViewById(R.id.ll_classify_bar);
		ll_dzbanner = (LinearLayout) rootView.findViewById(R.id.ll_dzbanner);
		mAdObjs = new ArrayList<IndexAdObj>();
		iv_service = (ImageView) rootView.findViewById(R.id.iv_service);
		iv_service.setOnClickListener(this);
		iv_personal_details = (ImageView) rootView
				.findViewById(R.id.iv_personal_details);
		iv_personal_details.setOnClickListener(this);
		iv_shop_cart = (ImageView) rootView.findViewById(R.id.iv_shop_cart);
		iv_shop_cart.setOnClickListener(this);
		iv_home = (ImageView) rootView.findViewById(R.id.iv_home);
		iv_home.setOnClickListener(this);
		iv_act = (ImageView) rootView.findViewById(R.id.iv_act);
		iv_act.setOnClickListener(this);
		ll_dots = (LinearLayout) rootView.findViewById(R.id.ll_dots);
		bp_ad = (BannerPager) rootView.findViewById(R.id.bp_ad);
		LayoutInflater layoutInflater = LayoutInflater.from(mActivity);
		// Popup contents are inflated once and passed to a new PopupWindowView each time one is
		// shown.
		popView = layoutInflater.inflate(R.layout.pop_home, null);
		lv_classify = (ListView) popView.findViewById(R.id.lv_classify);
		lv_class = (ListView) popView.findViewById(R.id.lv_class);
		popservice = layoutInflater.inflate(R.layout.pop_service, null);
		tv_online_customer = (TextView) popservice
				.findViewById(R.id.tv_online_customer);
		tv_online_customer.setOnClickListener(this);
		tv_telephone = (TextView) popservice.findViewById(R.id.tv_telephone);
		tv_telephone.setOnClickListener(this);
		// mHandler is an instance field initialized at construction, so it already exists here
		// when it is handed to the activity.
		mActivity.setHandler(mHandler);
		mCityBannerList = new ArrayList<CityBannerObj>();

		// The adapter starts on the empty list and auto-scroll starts before any banner arrives;
		// refreshNewsHead fills it later.
		adapter = new CityBannerAdapter(mCityBannerList, mActivity);
		bp_ad.setAdapter(adapter);
		bp_ad.setCanScroll(true);
		bp_ad.startScroll(mActivity);
		/**
		 * 广告点击事件
		 */
		adapter.setOnCustomListener(new OnCustomListener() {

			@Override
			public void onCustomerListener(View v, int position) {
				// A banner with an empty Con does nothing when tapped; otherwise its Con is passed
				// to BannerDetatilsActivity.
				if (!TextUtils.isEmpty(mCityBannerList.get(position).getCon())) {
					Intent intent = new Intent(mActivity,
							BannerDetatilsActivity.class);
					intent.putExtra("Con", mCityBannerList.get(position).getCon());
					startActivity(intent);
				}
			}
		});
		listview = (PullToRefreshView) rootView.findViewById(R.id.listview);
		gv_home = (MyGridView) rootView.findViewById(R.id.gv_home);
		listview.setOnHeaderRefreshListener(this);
		listview.setOnFooterRefreshListener(this);
		mHomeProductObj = new ArrayList<HomeProductObj>();
		mHGridViewAdapter = new HGridViewAdapter(mActivity, mHomeProductObj);
		gv_home.setAdapter(mHGridViewAdapter);
		// The grid position indexes mHomeProductObj directly and opens the product page for that
		// id.
		gv_home.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(mActivity, ProductActivity.class);
				intent.putExtra("productId", mHomeProductObj.get(arg2).getId());
				startActivity(intent);
			}
		});
		// Taps on views inside a grid item arrive here; only tv_buy acts, opening
		// ProductDetatilDialog with the product's id and picture.
		mHGridViewAdapter.setOnCustomListener(new OnCustomListener() {

			@Override
			public void onCustomerListener(View v, int position) {
				switch (v.getId()) {

				case R.id.tv_buy:
					Intent intent = new Intent(getActivity(),
							ProductDetatilDialog.class);
					intent.putExtra("productId", mHomeProductObj.get(position)
							.getId());
					intent.putExtra("pic", mHomeProductObj.get(position)
							.getPic());
					startActivity(intent);
					break;
				default:
					break;
				}
			}
		});
		// A placeholder with no data so the lv_class listener has an adapter; the code 25 response
		// replaces it.
		mClassifyListAdapter = new ClassifyListAdapter(mActivity, null);
		// Picking a category marks it in the adapter, records currentindex for subcategory taps,
		// and rebuilds the subcategory list from that category's scat entries.
		lv_class.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mClassifyListAdapter.index = position;
				currentindex = position;
				mScatListAdapter = null;
				mScatListAdapter = new ScatListAdapter(mActivity,
						mClassifyObj.get(position).getScat());
				lv_classify.setAdapter(mScatListAdapter);
				mClassifyListAdapter.notifyDataSetChanged();
			}
		});
		// The subcategory tapped is looked up under the category at currentindex, and its catid is
		// sent with flag 1.
		lv_classify.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent ps = new Intent(mActivity, ProductSeeActivity.class);
				ps.putExtra(
						"classfiy",
						mClassifyObj.get(currentindex).getScat().get(position)
								.getCatid());
				ps.putExtra("flag", 1);
				mActivity.startActivity(ps);
			}
		});
	}

	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// Messages 1 and 2 only flip the chevron drawn in iv_slid.
			case 1:
				iv_slid.setImageResource(R.drawable.chevron_thin_right);
				break;
			case 2:
				iv_slid.setImageResource(R.drawable.chevron_thin_left);
				break;
			// Message 3 saves the city name and id to preferences. The saved id is the one product
			// requests read, with 1 when none is stored. The banners are then reloaded for that
			// city, and the products too when it is not the city they were loaded for.
			case 3:
				tv_left.setText(String.valueOf(msg.obj));
				PreferencesUtil.setPreferences(mActivity, "cityname",
						String.valueOf(msg.obj));
				// The stored id must be read before the next statement overwrites it. Example:
				// stored id 1, message arg1 5, so page goes to 1, products for city 5 are
				// requested, and 5 is then saved; with arg1 equal to 1 the product request is
				// skipped.
				if (msg.arg1 != PreferencesUtil.getIntPreferences(mActivity, "id", 1)) {
					page = 1;
					getHomeProduct(msg.arg1, page);
				}
				PreferencesUtil.setPreferences(mActivity, "id", msg.arg1);
				// Banners are requested on every message 3, whether or not the city changed.
				getCityBanner(msg.arg1);
				break;
			default:
				break;
			}
		}
	};

	private void getData() {
		WindowManager manage = mActivity.getWindowManager();
		Display display = manage.getDefaultDisplay();
		disw = display.getWidth();
		// With no saved city name the city sites are requested and message 3 loads the banners.
		// When a city name is already saved, its name is shown and its banners are loaded here.
		if (TextUtils.isEmpty(PreferencesUtil.getStringPreferences(mActivity,
				"cityname"))) {
			getCitySubstation();
		} else {
			tv_left.setText(PreferencesUtil.getStringPreferences(mActivity,
					"cityname"));
			getCityBanner(PreferencesUtil.getIntPreferences(mActivity, "id", 1));
		}
		// Products are requested at once for the saved id, or 1 when none is saved, even while the
		// city list is still loading.
		page = 1;
		getHomeProduct(
				PreferencesUtil.getIntPreferences(mActivity, "id", 1), page);
		// These three requests do not depend on the city and are started in no required order.
		getIndexAd();
		getAppUpdate();
		getAttr_list();
	}

	@Override
	public void onFail(BaseModel res) {
		super.onFail(res);
		// A failure goes through the same path as a cancel, so both stop the pull-to-refresh
		// indicators and roll back a product page.
		onCancel(res);
	}

	@Override
	public void onCancel(BaseModel res) {
		super.onCancel(res);
		// Both indicators are stopped whichever request ended, since there is no record of which
		// refresh was running.
		listview.onHeaderRefreshComplete();
		listview.onFooterRefreshComplete();
		// 请求失败时退回上一页 (only a product request moved the page)
		if (res.getInfCode() == 34) {
			// Example: a footer refresh moved page to 3 and its request failed, so page returns to
			// 2; at page 1 it stays 1.
			page = page > 1 ? page - 1 : 1;
		}
	}

	@Override
	public void onSuccess(BaseModel res) {
		// The code is the one each request helper passed to BaseAsyncTask, and res.getData() is
		// cast to the type that helper asked Gson to parse.
		if (res.getInfCode() == 75) {
			ArrayList<IndexAdObj> mObjs = (ArrayList<IndexAdObj>) res.getData();
			mAdObjs.clear();
			mAdObjs.addAll(mObjs);
			// One item_indexad view is inflated per ad and appended to ll_dzbanner.
			for (int i = 0; i < mAdObjs.size(); i++) {
				// A final copy of the index, so each ad's listener opens SellerDetailActivity with
				// its own ad's url.
				final int position = i;
				LayoutInflater layoutInflater = LayoutInflater.from(mActivity);
				View imgView = layoutInflater.inflate(
						R.layout.item_indexad, null);
				iv_dzbanner = (ImageView) imgView
						.findViewById(R.id.iv_dzbanner);
				ImageLoader.getInstance().displayImage(
						mAdObjs.get(i).getPicName(), iv_dzbanner);
				iv_dzbanner.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent sd = new Intent(mActivity,
								SellerDetailActivity.class);
						sd.putExtra("data", mAdObjs.get(position).getUrl());
						mActivity.startActivity(sd);
					}
				});
				ll_dzbanner.addView(imgView);
			}
		} else if (res.getInfCode() == 25) {
			// Each category response rebuilds both lists. The subcategory list starts with the
			// first category's entries, so the chosen category index goes back to 0.
			mClassifyObj = (ArrayList<ClassifyObj>) res.getData();
			currentindex = 0;
			mClassifyListAdapter = new ClassifyListAdapter(mActivity,
					mClassifyObj);
			lv_class.setAdapter(mClassifyListAdapter);
			// The subcategory list starts with the first category's entries, matching currentindex
			// 0.
			mScatListAdapter = new ScatListAdapter(mActivity, mClassifyObj
					.get(0).getScat());
			lv_classify.setAdapter(mScatListAdapter);
		} else if (res.getInfCode() == 34) {
			ArrayList<HomeProductObj> list = (ArrayList<HomeProductObj>) res
					.getData();
			// Page 1 replaces the grid contents; an empty or null page shows the no-data toast and
			// keeps the items already loaded.
			if (page == 1) {
				mHomeProductObj.clear();
			}
			if (null == list || list.isEmpty()) {
				mActivity.showToast(mActivity.getResources().getString(R.string.no_data));
			} else {
				mHomeProductObj.addAll(list);
			}
			mHGridViewAdapter.notifyDataSetChanged();
			// Both refresh indicators stop after a product response of any size.
			listview.onHeaderRefreshComplete();
			listview.onFooterRefreshComplete();
		} else if (res.getInfCode() == 32) {
			// A non-null city list posts message 3 for its first entry, which saves that city as
			// the current one and loads its banners.
			mCityObj = (ArrayList<CityObj>) res.getData();
			if (mCityObj != null) {
				Message msg = new Message();
				msg.what = 3;
				msg.arg1 = mCityObj.get(0).getId();
				msg.obj = mCityObj.get(0).getWeb_title();
				mHandler.sendMessage(msg);
			}
		} else if (res.getInfCode() == 33) {
			ArrayList<CityBannerObj> list = (ArrayList<CityBannerObj>) res
					.getData();
			refreshNewsHead(list);
		} else if (res.getInfCode() == 21) {
			// A non-empty response posts message 3 built from the first city held in mCityObj, the
			// list set by the code 32 response.
			ArrayList<CityObj> temp = (ArrayList<CityObj>) res.getData();
			if (null != temp && !temp.isEmpty()) {
				Message msg = new Message();
				msg.what = 3;
				msg.arg1 = mCityObj.get(0).getId();
				msg.obj = mCityObj.get(0).getWeb_title();
				mHandler.sendMessage(msg);
			}
		} else if (res.getInfCode() == 70) {
			attrs = (ArrayList<AttrObj>) res.getData();
			ivs = new ImageView[] { iv_pic1, iv_pic2, iv_pic3, iv_pic4,
					iv_pic5, iv_pic6 };
			// Three tiles share the screen width after two dim14 and two dim12 gaps. Example: w
			// 1080 with dim14 20px and dim12 10px gives (1080 - 40 - 20) / 3 = 340, then height
			// 340 * 141 / 223 = 214 after integer division.
			int width = (int) ((w - getResources()
					.getDimension(R.dimen.dim14) * 2 - getResources()
					.getDimension(R.dimen.dim12) * 2) / 3);
			int height = width * 141 / 223;
			for (int i = 0; i < attrs.size(); i++) {
				final int j = i;
				// Icons are cached in memory and on disk, decoded as RGB_565 at two bytes per
				// pixel, and the view is cleared before loading so a stale icon does not linger.
				ImageLoader.getInstance().displayImage(attrs.get(i).getIcon(),
						ivs[i],
						new DisplayImageOptions.Builder().cacheInMemory(true)
								.resetViewBeforeLoading(true).cacheOnDisk(true)
								.bitmapConfig(Bitmap.Config.RGB_565).build());
				ViewGroup.LayoutParams lp = ivs[i].getLayoutParams();
				lp.width = width;
				lp.height = height;
				ivs[i].setLayoutParams(lp);
				// j is captured so each tile opens ProductSeeActivity with its own attribute id
				// and flag 5.
				ivs[i].setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent ps = new Intent(mActivity,
								ProductSeeActivity.class);
						ps.putExtra("attr_id", attrs.get(j).getId());
						ps.putExtra("flag", 5);
						mActivity.startActivity(ps);
					}
				});
			}

		} else if (res.getInfCode() == 74) {
			vcv = (VerCodeVo) res.getData();
			// Only flag "1" turns the check on; then any difference between the installed
			// versionName and the server's ver, not only a newer one, shows the dialog. A failed
			// package lookup is printed and no dialog appears.
			if (null == vcv || !"1".equals(vcv.getFlag())) {
				return;
			}
			try {
				if (!getVersionName().equals(vcv.getVer())) {
					showUpdateDialog();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 刷新轮播广告
	 */
	private void refreshNewsHead(ArrayList<CityBannerObj> news) {
		// With no banners the pager and dots are hidden and the old list is left as it was.
		if (null == news || news.isEmpty()) {
			bp_ad.setVisibility(View.GONE);
			ll_dots.setVisibility(View.GONE);
		} else {
			mCityBannerList.clear();
			mCityBannerList.addAll(news);

			adapter.notifyDataSetChanged();
			bp_ad.setOvalLayout(mActivity, ll_dots,
					mCityBannerList.size(), R.drawable.selector_dot);
			// Example: with 3 banners, setOvalLayout lays out 3 dots and the pager starts at item
			// 60.
			bp_ad.setCurrentItem(mCityBannerList.size() * 20);
			bp_ad.setVisibility(View.VISIBLE);
			ll_dots.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// Handles both the home views and the two items inside the service popup, all registered
		// in findView.
		switch (v.getId()) {
		case R.id.iv_search:
			if (TextUtils.isEmpty(et_search.getText().toString())) {
				mActivity.showToast("请输入搜索关键字");
			} else {
				Intent ps = new Intent(mActivity, ProductSeeActivity.class);
				ps.putExtra("keyword", et_search.getText().toString());
				ps.putExtra("flag", 2);
				mActivity.startActivity(ps);
			}
			break;
		case R.id.ll_left:
			Intent city = new Intent(mActivity, CityListActivity.class);
			mActivity.startActivity(city);
			break;
		case R.id.iv_right:
			Intent c = new Intent(mActivity, CaptureActivity.class);
			mActivity.startActivity(c);
			break;
		case R.id.ll_classify:
			// Categories are requested again on each open; the popup is disw wide, dim500 tall and
			// tied to ll_classify_bar, and the arrow flips up while it shows.
			getClassIfy();
			PopupWindowView pwv = new PopupWindowView(mActivity, disw,
					(int) mActivity.getResources().getDimension(R.dimen.dim500),
					popView, ll_classify_bar, 1, iv_classify);
			if (pwv.popupWindowisshowing()) {
				iv_classify.setImageResource(R.drawable.classify_up);
			}
			break;
		case R.id.iv_clear:
			et_search.setText("");
			break;
		case R.id.ll_showleft:
			mActivity.leftClick(v);
			break;
		case R.id.iv_home:

			sv_mscrollView.scrollTo(0, 0);
			break;
		case R.id.iv_personal_details:

			// A missing "user" preference means not logged in, so the login screen opens instead
			// of the personal center.
			if (null == (TUserObj) PreferencesUtil.getPreferences(mActivity, "user")) {
				Intent t = new Intent(mActivity, QLoginActivity.class);
				mActivity.startActivity(t);
			} else {
				Intent t = new Intent(mActivity, PersonalCenterActivity.class);
				mActivity.startActivity(t);
			}

			break;
		case R.id.iv_shop_cart:

			// The cart also goes through the login screen when no user is saved.
			if (null == (TUserObj) PreferencesUtil.getPreferences(mActivity, "user")) {
				Intent m = new Intent(mActivity, QLoginActivity.class);
				mActivity.startActivity(m);
			} else {
				Intent m = new Intent(mActivity, MyShopCartActivity.class);
				mActivity.startActivity(m);
			}

			break;
		case R.id.iv_service:
			// The service popup holds tv_online_customer and tv_telephone, whose taps come back to
			// this method.
			new PopupWindowView(
					mActivity,
					(int) mActivity.getResources().getDimension(R.dimen.dim210),
					(int) mActivity.getResources().getDimension(R.dimen.dim184),
					popservice, iv_service, 2);
			break;

		case R.id.iv_act:
			Intent s = new Intent(mActivity, ActsActivity.class);
			startActivity(s);
			break;
		case R.id.tv_online_customer:
			// Opens a fixed chat page in whichever app handles ACTION_VIEW.
			Uri url = Uri.parse("http://m.53kf.com/YOUR_KF_ID/54/1");
			Intent u = new Intent(Intent.ACTION_VIEW, url);
			startActivity(u);
			break;
		case R.id.tv_telephone:
			// ACTION_CALL dials at once without a confirmation screen and needs the CALL_PHONE
			// permission.
			Intent intent = new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:0000-00000000"));
			startActivity(intent);
			break;
		}

	}

	/**
	 * Each request helper builds a Gson Type for BaseModel of the expected data, tags the task
	 * with the code onSuccess switches on, and puts the endpoint path under "url".
	 */
	private void getClassIfy() {
		Type t = new TypeToken<BaseModel<ArrayList<ClassifyObj>>>() {
		}.getType();

		BaseAsyncTask<ArrayList<ClassifyObj>> task = new BaseAsyncTask<ArrayList<ClassifyObj>>(
				this, t, 25);

		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("url", "product/catList");
		task.execute(datas);
	}

	private void getIndexAd() {
		Type t = new TypeToken<BaseModel<ArrayList<IndexAdObj>>>() {
		}.getType();

		BaseAsyncTask<ArrayList<IndexAdObj>> task = new BaseAsyncTask<ArrayList<IndexAdObj>>(
				this, t, 75);

		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("url", "shop/getIndexAd");
		task.execute(datas);
	}

	private void getAppUpdate() {
		Type t = new TypeToken<BaseModel<VerCodeVo>>() {
		}.getType();

		BaseAsyncTask<VerCodeVo> task = new BaseAsyncTask<VerCodeVo>(this, t,
				74, false);

		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("url", "user/getAppUpdate");
		// The update check sends app_id and device fixed at "1".
		datas.put("app_id", "1");
		datas.put("device", "1");

		task.execute(datas);
	}

	/**
	 * 获取城市站点
	 */
	private void getCitySubstation() {
		Type t = new TypeToken<BaseModel<ArrayList<CityObj>>>() {
		}.getType();

		BaseAsyncTask<ArrayList<CityObj>> task = new BaseAsyncTask<ArrayList<CityObj>>(
				this, t, 32, false);

		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("url", "shop/getSubDomain");
		task.execute(datas);
	}

	/**
	 * 获取轮播广告
	 */
	private void getCityBanner(int id) {
		Type t = new TypeToken<BaseModel<ArrayList<CityBannerObj>>>() {
		}.getType();

		BaseAsyncTask<ArrayList<CityBannerObj>> task = new BaseAsyncTask<ArrayList<CityBannerObj>>(
				this, t, 33, false);

		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("url", "shop/getCityBanner");
		// The city id goes as a decimal string, so the banners match the saved or posted city.
		datas.put("city", id + "");
		task.execute(datas);
	}

	/**
	 * 首页商品
	 */
	private void getHomeProduct(int id, int page) {
		Type t = new TypeToken<BaseModel<ArrayList<HomeProductObj>>>() {
		}.getType();
		BaseAsyncTask<ArrayList<HomeProductObj>> task = new BaseAsyncTask<ArrayList<HomeProductObj>>(
				this, t, 34);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("url", "shop/getCityProduct");
		datas.put("city", id + "");
		datas.put("page", page + "");
		task.execute(datas);
	}

	private void getAttr_list() {
		Type t = new TypeToken<BaseModel<ArrayList<AttrObj>>>() {
		}.getType();
		BaseAsyncTask<ArrayList<AttrObj>> task = new BaseAsyncTask<ArrayList<AttrObj>>(
				this, t, 70);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("url", "product/attr_list");
		task.execute(datas);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Advances to the next page; onCancel steps back if this request fails or is cancelled.
		page += 1;
		getHomeProduct(
				PreferencesUtil.getIntPreferences(mActivity, "id", 1), page);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Restarts at page 1, so the response replaces the grid contents instead of appending.
		page = 1;
		getHomeProduct(
				PreferencesUtil.getIntPreferences(mActivity, "id", 1), page);
	}

	/**
	 * 版本更新提示
	 */
	private void showUpdateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle(R.string.ytw_hint)
				.setMessage(R.string.ytw_hint_update);
		builder.setPositiveButton(R.string.confirm,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Reads vcv when the button is tapped, so the URL comes from the latest
						// update response.
						Uri url = Uri.parse(vcv.getUrl());
						Intent u = new Intent(Intent.ACTION_VIEW, url);
						startActivity(u);
					}
				});
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		// Not cancelable, so back and outside taps do nothing; only the two buttons close it.
		builder.setCancelable(false).create().show();
	}

	/**
	 * 读取版本号
	 */
	private String getVersionName() throws Exception {
		// 获取packagemanager的实例
		PackageManager packageManager = mActivity.getPackageManager();
		// getPackageName()是当前应用的包名
		PackageInfo packInfo;

		// Flags 0 asks for no extra package details; a lookup failure throws to the caller, which
		// catches it.
		packInfo = packageManager.getPackageInfo(mActivity.getPackageName(), 0);

		return packInfo.versionName;
	}
}
