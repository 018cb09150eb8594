/*
 * Shows a map of nearby shops that the user can filter by category, by search radius and by a VIP
 * checkbox. The category list comes from the server (request code 64); the radius list is the
 * fixed three entries built in getData. A LocationClient reports a fix every 5000 ms. The first
 * fix centres the map and runs the first shop search (code 65), and each later filter change
 * searches again with the newest fix. onSuccess draws each shop as a marker whose z-index is its
 * position in poiArrs, and tapping a marker fills an info panel that opens the shop's detail
 * screen.
 */
package com.zenmelia.yuetaovip.ui.account;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapClickListener;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.reflect.TypeToken;
import com.zenmelia.yuetaovip.BaseInteractActivity;
import com.zenmelia.yuetaovip.R;
import com.zenmelia.yuetaovip.net.BaseAsyncTask;
import com.zenmelia.yuetaovip.obj.AccountTypeObj;
import com.zenmelia.yuetaovip.obj.BaseModel;
import com.zenmelia.yuetaovip.obj.POIAccountObj;
import com.zenmelia.yuetaovip.ui.product.SellerDetailActivity;
import com.zenmelia.yuetaovip.widget.CustomMeasureHeightListView;
import com.zenmelia.yuetaovip.widget.PopupWindowView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("InflateParams")
public class AccountActivity extends BaseInteractActivity implements
		OnClickListener {

	/**
	 * ll_rate is the info panel for the tapped marker; map taps and new search results hide it.
	 */
	private LinearLayout ll_type1, ll_type2, ll_rate;
	private CheckBox ctv_type3;
	private TextView tv_type1, tv_type2, tv_name, tv_address, tv_distance;
	private ImageView iv_type1, iv_type2;

	/**
	 * Sent as the "type" parameter; stays "0" until a category is picked.
	 */
	private String type_one = "0";
	/**
	 * Search radius in metres, sent as "dis"; the default 1000 matches the third radius entry.
	 */
	private int type_two = 1000;
	private String title;
	private MapView mapView;
	private BaiduMap mBaiduMap;
	private LocationClient mLocClient;
	private MyLocationListener myListener;
	/**
	 * Only the first fix centres the map and starts a search.
	 */
	private boolean isFirstLoc = true;
	/**
	 * One list serves both dropdowns; each open replaces its adapter and item listener.
	 */
	private CustomMeasureHeightListView listView;
	private LayoutInflater mInflater;
	/**
	 * type1 rows hold a category name under "data" and its id under "id"; type2 rows hold only the
	 * radius label under "data".
	 */
	private ArrayList<HashMap<String, String>> type1, type2;
	/**
	 * Latest location fix; null until the first one arrives, which keeps getAddress from
	 * searching.
	 */
	private BDLocation bdLocation;
	/**
	 * Shops from the last non-empty search; each index equals the z-index of that shop's marker.
	 */
	private ArrayList<POIAccountObj> poiArrs;

	/**
	 * Matched against POIAccountObj.getType(); a shop whose type is none of these five gets no
	 * marker.
	 */
	private final int POI_EAT = 1;
	private final int POI_SHOP = 2;
	private final int POI_RELAXATION = 3;
	private final int POI_BAR = 4;
	private final int POI_LIVE = 5;

	BitmapDescriptor bdEat, bdShop, bdRelaxation, bdBar, bdLive;

	public AccountActivity() {
		super(R.layout.act_account);
	}

	@Override
	protected void getData() {
		// Page title taken from the intent extra "data".
		title = getIntent().getStringExtra("data");
		type2 = new ArrayList<HashMap<String, String>>();
		// Asynchronous; the category list arrives later in onSuccess under code 64.
		getType();
		HashMap<String, String> hashMap1 = new HashMap<String, String>();
		// The order of these three labels matters: onClick maps positions 0, 1 and 2 to 100, 500
		// and 1000 metres.
		hashMap1.put("data", "100米");
		type2.add(hashMap1);
		HashMap<String, String> hashMap2 = new HashMap<String, String>();
		hashMap2.put("data", "500米");
		type2.add(hashMap2);
		HashMap<String, String> hashMap3 = new HashMap<String, String>();
		hashMap3.put("data", "1000米");
		type2.add(hashMap3);

		bdEat = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_poi_eat);
		bdShop = BitmapDescriptorFactory.fromResource(R.drawable.icon_poi_shoping);
		bdRelaxation = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_poi_relaxation);
		bdBar = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_poi_bar);
		bdLive = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_poi_activity);

	}

	@Override
	protected void findView() {
		// tv_title is not declared in this class and must already be set up by the base activity.
		tv_title.setText(title);

		tv_type1 = (TextView) findViewById(R.id.tv_type1);
		tv_type2 = (TextView) findViewById(R.id.tv_type2);
		ctv_type3 = (CheckBox) findViewById(R.id.ctv_type3);
		ll_type1 = (LinearLayout) findViewById(R.id.ll_type1);
		ll_type1.setOnClickListener(this);
		ll_type2 = (LinearLayout) findViewById(R.id.ll_type2);
		ll_type2.setOnClickListener(this);
		ctv_type3.setOnClickListener(this);
		iv_type1 = (ImageView) findViewById(R.id.iv_type1);
		iv_type2 = (ImageView) findViewById(R.id.iv_type2);

		type1 = new ArrayList<HashMap<String, String>>();

		ll_rate = (LinearLayout) findViewById(R.id.ll_rate);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_distance = (TextView) findViewById(R.id.tv_distance);

		poiArrs = new ArrayList<POIAccountObj>();

		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflated without a parent because it becomes the content of each dropdown popup.
		listView = (CustomMeasureHeightListView) mInflater.inflate(
				R.layout.lv_list, null);

		mapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		// Tapping empty map hides the shop panel; returning false from onMapPoiClick leaves POI
		// taps unconsumed.
		mBaiduMap.setOnMapClickListener(new OnMapClickListener() {

			@Override
			public boolean onMapPoiClick(MapPoi mapPoi) {
				return false;
			}

			@Override
			public void onMapClick(LatLng latLng) {
				ll_rate.setVisibility(View.GONE);
			}
		});

		// Asks for bd09ll coordinates with GPS on, high-accuracy mode and a 5000 ms interval, so
		// the listener keeps getting fixes after the first.
		mLocClient = new LocationClient(this);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(5000);// 设置发起定位请求的间隔时间为5000ms
		option.setNeedDeviceDirect(true);
		option.setLocationMode(LocationMode.Hight_Accuracy);
		mLocClient.setLocOption(option);

		initGetLocation();

		mBaiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				// the marker's z-index is the position of its shop in poiArrs
				final POIAccountObj obj = poiArrs.get(marker.getZIndex());
				// The click listener is replaced on every marker tap, so the panel always opens
				// the last tapped shop.
				ll_rate.setVisibility(View.VISIBLE);
				ll_rate.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(SellerDetailActivity.class,
								obj.getShopid());
					}
				});
				tv_name.setText(obj.getShopname());
				tv_address.setText(obj.getAddress());
				tv_distance.setText(obj.getDis() + "m");
				// Returning true consumes the tap.
				return true;
			}
		});
	}

	@Override
	protected void refreshView() {
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(BaseModel res) {
		// 64 and 65 are the request codes given to BaseAsyncTask in getType and getAddress.
		switch (res.getInfCode()) {
		case 64:
			if (res.getData() != null) {
				ArrayList<AccountTypeObj> typeObjs = (ArrayList<AccountTypeObj>) res
						.getData();
				// On an empty category list a toast is shown and type1 keeps whatever it held.
				if (typeObjs.isEmpty()) {
					showToast(R.string.no_data);
					break;
				}
				for (AccountTypeObj obj : typeObjs) {
					HashMap<String, String> hashMap = new HashMap<String, String>();
					hashMap.put("data", obj.getName());
					// The numeric type is stored as a string because it is sent back unchanged as
					// the "type" request parameter.
					hashMap.put("id", obj.getType() + "");
					type1.add(hashMap);
				}
				listView.setAdapter(new SimpleAdapter(this, type1,
						R.layout.lv_item_textview,
						new String[] { "data" },
						new int[] { R.id.tv_textView }));
			}
			break;
		case 65:
			if (res.getData() != null) {
				try {
					// Old markers are cleared before the empty check, so an empty reply leaves a
					// bare map while poiArrs still holds the previous shops.
					mBaiduMap.clear();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
				ll_rate.setVisibility(View.GONE);
				ArrayList<POIAccountObj> poiArr = (ArrayList<POIAccountObj>) res
						.getData();
				if (poiArr.isEmpty()) {
					showToast(R.string.no_data);
					break;
				}
				poiArrs.clear();
				poiArrs.addAll(poiArr);
				// Marker z-index is the loop index. For example, the third shop gets zIndex 2, and
				// tapping it reads poiArrs.get(2).
				for (int i = 0; i < poiArr.size(); i++) {
					POIAccountObj obj = poiArr.get(i);
					LatLng ll = new LatLng(obj.getLatitude(), obj.getLongitude());
					OverlayOptions ooA = null;
					switch (obj.getType()) {
					case POI_EAT:
						ooA = new MarkerOptions().position(ll).icon(bdEat)
								.zIndex(i).draggable(true);
						break;
					case POI_SHOP:
						ooA = new MarkerOptions().position(ll).icon(bdShop)
								.zIndex(i).draggable(true);
						break;
					case POI_RELAXATION:
						ooA = new MarkerOptions().position(ll)
								.icon(bdRelaxation).zIndex(i).draggable(true);
						break;
					case POI_BAR:
						ooA = new MarkerOptions().position(ll).icon(bdBar)
								.zIndex(i).draggable(true);
						break;
					case POI_LIVE:
						ooA = new MarkerOptions().position(ll).icon(bdLive)
								.zIndex(i).draggable(true);
						break;
					}
					// A shop with an unknown type is skipped here but keeps its slot in poiArrs,
					// so the z-index and list position still line up for the others.
					if (ooA != null) {
						try {
							mBaiduMap.addOverlay(ooA);
						} catch (NullPointerException e) {
							e.printStackTrace();
						}
					}
				}
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_type1:
			listView.setAdapter(new SimpleAdapter(this, type1,
					R.layout.lv_item_textview,
					new String[] { "data" },
					new int[] { R.id.tv_textView }));
			// The popup is as wide as the ll_type1 row, anchored to it, and uses listView as
			// content; iv_type1 is passed along with it.
			final PopupWindowView pwv = new PopupWindowView(this,
					ll_type1.getWidth(), LayoutParams.WRAP_CONTENT, listView,
					ll_type1, 4, iv_type1);
			if (pwv.popupWindowisshowing()) {
				iv_type1.setImageResource(R.drawable.btn_up);
			}
			// Picking a category shows its name, stores its id in type_one, closes the popup and
			// searches again.
			listView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapterView, View view,
						int position, long id) {
					tv_type1.setText(type1.get(position).get("data"));
					type_one = type1.get(position).get("id");
					pwv.popupWindowDismiss();
					getAddress();
				}
			});
			break;
		case R.id.ll_type2:
			listView.setAdapter(new SimpleAdapter(this, type2,
					R.layout.lv_item_textview,
					new String[] { "data" },
					new int[] { R.id.tv_textView }));
			final PopupWindowView pwv2 = new PopupWindowView(this,
					ll_type2.getWidth(), LayoutParams.WRAP_CONTENT, listView,
					ll_type2, 4, iv_type2);
			if (pwv2.popupWindowisshowing()) {
				iv_type2.setImageResource(R.drawable.btn_up);
			}
			listView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapterView, View view,
						int position, long id) {
					tv_type2.setText(type2.get(position).get("data"));
					// The list position decides the radius. For example, tapping "500米" at
					// position 1 sets type_two to 500 before the search.
					switch (position) {
					case 0:
						type_two = 100;
						break;
					case 1:
						type_two = 500;
						break;
					case 2:
						type_two = 1000;
						break;
					}
					pwv2.popupWindowDismiss();
					getAddress();
				}
			});
			break;
		// The checkbox state is read inside getAddress, so a click is enough to search again.
		case R.id.ctv_type3:
			getAddress();
			break;
		}
	}

	/**
	 * Needs bdLocation, so it does nothing before the first fix; onReceiveLocation then makes the
	 * first call with the filters chosen so far.
	 */
	private void getAddress() {
		if (bdLocation == null) {
			return;
		}
		// The TypeToken tells BaseAsyncTask to parse the reply as
		// BaseModel<ArrayList<POIAccountObj>>; code 65 routes it to the marker branch of
		// onSuccess.
		Type t = new TypeToken<BaseModel<ArrayList<POIAccountObj>>>() {
		}.getType();
		BaseAsyncTask<ArrayList<POIAccountObj>> task = new BaseAsyncTask<ArrayList<POIAccountObj>>(
				this, t, 65, false);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("url", "user/getYuetaoShopList");
		datas.put("type", type_one);
		// All parameters are sent as strings. For example, type_two 500 becomes "500", and the
		// coordinates use Double's string form.
		datas.put("dis", type_two + "");
		datas.put("lng", bdLocation.getLongitude() + "");
		datas.put("lat", bdLocation.getLatitude() + "");
		// Toggling the checkbox searches again (onClick) with its new state.
		if (ctv_type3.isChecked()) {
			datas.put("isvip", 1 + "");
		} else {
			datas.put("isvip", 0 + "");
		}
		task.execute(datas);
	}

	/**
	 * Fetches the category list once; the reply fills type1 under code 64.
	 */
	private void getType() {
		Type t = new TypeToken<BaseModel<ArrayList<AccountTypeObj>>>() {
		}.getType();
		BaseAsyncTask<ArrayList<AccountTypeObj>> task = new BaseAsyncTask<ArrayList<AccountTypeObj>>(
				this, t, 64, false);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("url", "user/getShopCategory");
		task.execute(datas);
	}

	/**
	 * Fixes go to MyLocationListener until onDestroy stops the client.
	 */
	private void initGetLocation() {
		myListener = new MyLocationListener();
		mLocClient.registerLocationListener(myListener);
		mLocClient.start();
	}

	class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Each fix replaces bdLocation and moves the my-location marker; the direction is
			// always sent as 0.
			if (location != null && mapView != null) {
				bdLocation = location;
				MyLocationData locData = new MyLocationData.Builder()
						.accuracy(location.getRadius())
						// 此处设置开发者获取到的方向信息，顺时针0-360
						.direction(0).latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();
				mapView.getMap().setMyLocationData(locData);
				// Later fixes only refresh bdLocation, which the next filter change uses; they do
				// not recentre the map or search again.
				if (isFirstLoc) {
					isFirstLoc = false;
					LatLng ll = new LatLng(location.getLatitude(),
							location.getLongitude());
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
					mapView.getMap().animateMapStatus(u);
					getAddress();
				}
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	@Override
	protected void onResume() {
		// MapView must be told of the activity's resume and pause to manage its rendering.
		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Location updates stop first so no fix reaches the map while it is cleared and destroyed.
		mLocClient.stop();
		mBaiduMap.setMyLocationEnabled(false);
		mBaiduMap.clear();
		mapView.onDestroy();
		super.onDestroy();
	}

}
