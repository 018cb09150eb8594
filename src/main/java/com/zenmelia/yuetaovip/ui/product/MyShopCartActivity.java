/*
 * Shows the user's shopping cart as shops, each with its products, and lets the user select,
 * resize and delete items and then check out. Every server call goes through BaseAsyncTask with a
 * numeric code, and onSuccess dispatches on that code: 14 loads the cart, 15 confirms a delete, 53
 * and 69 chain the checkout check and the freight lookup, and 68 opens promotion details. The
 * adapter's markers list, holding "shopid@productid" strings, records which products are selected;
 * computeTotal, generateList and both checkout requests read it. The cart is refetched on every
 * resume, which reselects every product.
 */
package com.zenmelia.yuetaovip.ui.product;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenmelia.yuetaovip.BaseInteractActivity;
import com.zenmelia.yuetaovip.R;
import com.zenmelia.yuetaovip.YuetaovipApplication;
import com.zenmelia.yuetaovip.adapter.OnExpandListener;
import com.zenmelia.yuetaovip.adapter.ShopCartAdapter;
import com.zenmelia.yuetaovip.net.BaseAsyncTask;
import com.zenmelia.yuetaovip.obj.ActObj;
import com.zenmelia.yuetaovip.obj.BaseModel;
import com.zenmelia.yuetaovip.obj.FreightObj;
import com.zenmelia.yuetaovip.obj.TCartProductObj;
import com.zenmelia.yuetaovip.obj.TCartShopObj;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * @desc : 我的购物车
 */
public class MyShopCartActivity extends BaseInteractActivity implements
		ExpandableListView.OnGroupClickListener, OnExpandListener {
	private ExpandableListView mExpandableListView;
	private ShopCartAdapter shopCartAdapter;
	/**
	 * Cleared and refilled in place rather than replaced, because this same list was handed to the
	 * adapter in findView.
	 */
	private ArrayList<TCartShopObj> cartShopObjs;
	private TextView tv_total;
	/**
	 * Group and child index of the product awaiting delete confirmation; set when the delete icon
	 * is tapped and read when the code 15 reply arrives.
	 */
	private int delete_group, delete_child;
	/**
	 * Freight reply from the last code 69 response.
	 */
	private FreightObj fObj;

	public MyShopCartActivity() {
		super(R.layout.act_shop_cart);
	}

	/**
	 * Handles messages with what 1 whose obj is a TCartProductObj: it sends that product's
	 * quantity to the server and recomputes the total. Other message codes are ignored. It is
	 * handed to the adapter in findView.
	 */
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				TCartProductObj tpo = (TCartProductObj) msg.obj;
				modifyProduct(tpo.getNum(), tpo.getId());
				computeTotal();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void getData() {
		YuetaovipApplication.actclose.add(this);
	}

	@Override
	protected void findView() {
		tv_title.setText(getResString(R.string.my_cart));
		tv_total = (TextView) findViewById(R.id.tv_total);
		cartShopObjs = new ArrayList<TCartShopObj>();
		mExpandableListView = (ExpandableListView) findViewById(R.id.eplv_shop_cart);
		shopCartAdapter = new ShopCartAdapter(this, cartShopObjs, this);
		shopCartAdapter.setmHandler(mHandler);
		mExpandableListView.setAdapter(shopCartAdapter);
		// The group click listener returns true, so tapping a shop header never collapses its
		// products.
		mExpandableListView.setOnGroupClickListener(this);

		for (int i = 0; i < shopCartAdapter.getGroupCount(); i++) {// 默认展开
			mExpandableListView.expandGroup(i);
		}
	}

	@Override
	protected void refreshView() {
	}

	@Override
	public void onSuccess(BaseModel res) {
		// Shadows the field: it holds the fresh server list, whose rows are copied into the
		// field's list.
		ArrayList<TCartShopObj> cartShopObjs;
		switch (res.getInfCode()) {
		case 14:// 购物车列表
			cartShopObjs = (ArrayList<TCartShopObj>) res.getData();
			// Markers are rebuilt from scratch, so after every load each product in the cart
			// starts out selected and old selections are dropped.
			shopCartAdapter.markers.clear();
			this.cartShopObjs.clear();
			if (cartShopObjs != null && !cartShopObjs.isEmpty()) {
				this.cartShopObjs.addAll(cartShopObjs);
				for (TCartShopObj cartShopObj : this.cartShopObjs) {
					for (TCartProductObj cartProductObj : cartShopObj.getList()) {
						shopCartAdapter.markers.add(cartShopObj.getShopid()
								+ "@" + cartProductObj.getId());
						// The server's three delivery labels are turned into the codes "2", "1"
						// and "3"; any other value is left as it came.
						if ("商家配送".equals(cartProductObj.getDelivery_type())) {
							cartProductObj.setDelivery_type("2");
						} else if ("自提".equals(cartProductObj.getDelivery_type())) {
							cartProductObj.setDelivery_type("1");
						} else if ("越淘配送".equals(cartProductObj
								.getDelivery_type())) {
							cartProductObj.setDelivery_type("3");
						}
					}
				}
			}
			showToast(res.getError_desc());
			shopCartAdapter.notifyDataSetChanged();
			computeTotal();
			break;
		case 15:// 删除
			// Only a status of 1 changes the local cart; otherwise just the toast and a total
			// recount run.
			if (res.getStatus() == 1) {
				TCartShopObj tempShopObj = (TCartShopObj) shopCartAdapter
						.getGroup(delete_group);
				// 商品 List
				TCartProductObj tempCartProductObj = tempShopObj.getList()
						.remove(delete_child);
				for (int i = 0; i < shopCartAdapter.getGroupCount(); i++) {// 默认收缩
					mExpandableListView.collapseGroup(i);
				}
				// The child is removed before this check, so a shop whose last product was just
				// deleted is dropped as a whole group.
				if (tempShopObj.getList().size() == 0) {
					mExpandableListView.collapseGroup(delete_group);
					shopCartAdapter.getCartShopObjs().remove(delete_group);
				}
				// The marker is rebuilt from the removed product, so its selection goes away and
				// it no longer counts in the total.
				String marker = tempShopObj.getShopid() + "@"
						+ tempCartProductObj.getId();
				shopCartAdapter.markers.remove(marker);
			}
			showToast(res.getError_desc());
			shopCartAdapter.notifyDataSetChanged();
			computeTotal();
			break;
		case 53:
			// The cart check passed, so the freight for the selected items is requested next; its
			// reply arrives as code 69.
			getOrderFreight();
			break;
		case 68:
			ActObj acts = (ActObj) res.getData();
			// Promotion details open only when the reply carries data.
			if (acts != null) {
				HashMap<String, Object> map1 = new HashMap<String, Object>();
				map1.put("obj", acts);
				startActivity(ActDetailActivity.class, map1);
			}
			break;
		case 69:
			fObj = (FreightObj) res.getData();
			HashMap<String, Object> map = new HashMap<String, Object>();
			// A missing or empty freight value is passed on as "0.00".
			if (fObj != null && !TextUtils.isEmpty(fObj.getFreight())) {
				map.put("allFreight", fObj.getFreight());
			} else {
				map.put("allFreight", "0.00");
			}
			map.put("cartShopObj", generateList());
			startActivity(MyShopListActivity.class, map);
			// The checkout got its own copy above; the cart shown here is emptied.
			this.cartShopObjs.clear();
			shopCartAdapter.markers.clear();
			shopCartAdapter.notifyDataSetChanged();
			computeTotal();
			break;
		default:
			break;
		}

		// Runs after every response, including code 19 quantity updates, which have no case above,
		// so groups collapsed by a delete are expanded again.
		for (int i = 0; i < shopCartAdapter.getGroupCount(); i++) {// 默认展开
			mExpandableListView.expandGroup(i);
		}

	}

	@Override
	protected void onResume() {
		// Refetching on every resume rebuilds the markers, so returning to this screen reselects
		// every product.
		getShopCart();
		super.onResume();
	}

	public void doClick(View view) {
		switch (view.getId()) {
		case R.id.btn_shop_cart_finish:
			// Checkout needs at least one selected product and a nonzero total, and the total is
			// read back from the text that computeTotal wrote.
			if (!shopCartAdapter.markers.isEmpty()
					&& Double.parseDouble(tv_total.getText().toString()) != 0) {
				checkProduct();
			} else {
				showToast(R.string.no_item);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 获取被选中Item列表
	 * 
	 * @return
	 */
	public ArrayList<TCartShopObj> generateList() {
		// Removes unselected products from a copy of cartShopObjs and drops shops left empty, so
		// the cart and its adapter keep every row. k-- and j-- keep the item after a removed one
		// from being skipped.
		ArrayList<TCartShopObj> cartShopObjs = new Gson().fromJson(new Gson().toJson(this.cartShopObjs),
				new TypeToken<ArrayList<TCartShopObj>>() {
				}.getType());
		for (int j = 0; j < cartShopObjs.size(); j++) {
			for (int k = 0; k < cartShopObjs.get(j).getList().size(); k++) {
				String marker = cartShopObjs.get(j).getShopid() + "@"
						+ cartShopObjs.get(j).getList().get(k).getId();
				if (!checkContain(marker)) {
					cartShopObjs.get(j).getList().remove(k);
					k--;
				}
			}
			if (cartShopObjs.get(j).getList().isEmpty()) {
				cartShopObjs.remove(j);
				j--;
			}
		}

		return cartShopObjs;
	}

	/**
	 * 判断是否选中
	 * 
	 * @param mark
	 * @return
	 */
	public boolean checkContain(String mark) {
		for (String str : shopCartAdapter.markers) {
			if (str.equals(mark)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// Returning true consumes the header click, so groups stay the way onSuccess expanded
		// them.
		return true;
	}

	/**
	 * 获取购物车商品
	 */
	public void getShopCart() {
		// The reply arrives as code 14 and is parsed as a list of shops, each holding its
		// products.
		Type t = new TypeToken<BaseModel<ArrayList<TCartShopObj>>>() {
		}.getType();
		BaseAsyncTask<ArrayList<TCartShopObj>> task = new BaseAsyncTask<ArrayList<TCartShopObj>>(
				this, t, 14);
		@SuppressWarnings("unchecked")
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("url", "user/productCartList");
		datas.put("sid", getUserData().getSession());
		task.execute(datas);
	}

	/**
	 * 删除购物车商品
	 */
	public void deleteProduct(String id) {
		// Sends the cart row id with the session. The reply, code 15, is applied to the row saved
		// in delete_group and delete_child.
		Type t = new TypeToken<BaseModel<Object>>() {
		}.getType();
		BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, t, 15);
		@SuppressWarnings("unchecked")
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("sid", getUserData().getSession());
		datas.put("id", id);
		task.execute(datas);
	}

	/**
	 * 修改购物车商品
	 */
	public void modifyProduct(String num, String id) {
		Type t = new TypeToken<BaseModel<Object>>() {
		}.getType();
		// Code 19 has no case in onSuccess, so a successful update changes nothing locally beyond
		// what the caller already set.
		BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, t, 19,
				false);
		@SuppressWarnings("unchecked")
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("sid", getUserData().getSession());
		datas.put("id", id);
		datas.put("num", num);
		task.execute(datas);
	}

	/**
	 * 计算价格
	 */
	public void computeTotal() {
		double total = 0.0;

		// Each marker is split at "@" and both halves are parsed as integers, so shop and product
		// ids must be numeric strings. Matching then compares the ids against those numbers turned
		// back into text.
		for (int i = 0; i < shopCartAdapter.markers.size(); i++) {
			String[] temps = shopCartAdapter.markers.get(i).split("@");
			int g = Integer.parseInt(temps[0]);
			int c = Integer.parseInt(temps[1]);
			for (TCartShopObj cartShopObj : shopCartAdapter.getCartShopObjs()) {
				if (cartShopObj.getShopid().equals(g + "")) {
					for (TCartProductObj productObj : cartShopObj.getList()) {
						if (productObj.getId().equals(c + "")) {
							// Price times quantity: price "12.50" with num "3" adds 37.5, shown as
							// "37.50".
							total += Float.parseFloat(productObj.getPrice())
									* Integer.parseInt(productObj.getNum());
						}
					}
				}
			}
		}
		// 保留两位小数
		DecimalFormat df = new DecimalFormat("#0.00");
		tv_total.setText(df.format(total) + "");
	}

	@Override
	public void onCustomerListener(View v, int g, int c, boolean isChecked) {

		TCartProductObj cartProductObj = (TCartProductObj) shopCartAdapter
				.getChild(g, c);
		// Read before the switch, so every action, even a checkbox tap, needs num to be an integer
		// string.
		int temp = Integer.parseInt(cartProductObj.getNum());

		switch (v.getId()) {
		case R.id.tv_activity_name:
			getActInfo(cartProductObj.getPromotion_id());
			break;
		case R.id.ck_shop_cart_item:
			String marker = ((TCartShopObj) shopCartAdapter.getGroup(g))
					.getShopid()
					+ "@"
					+ ((TCartProductObj) shopCartAdapter.getChild(g, c))
							.getId();
			// The containment check stops a duplicate marker, which computeTotal would otherwise
			// count twice.
			if (isChecked) {
				if (!checkContain(marker)) {
					shopCartAdapter.markers.add(marker);
				}
			} else {
				shopCartAdapter.markers.remove(marker);
			}
			break;
		case R.id.iv_shop_cart_item_min:
			// The quantity stops at 1; at 1 the unchanged value is sent anyway.
			cartProductObj.setNum((temp <= 1) ? temp + "" : (temp - 1) + "");
			modifyProduct(cartProductObj.getNum(), cartProductObj.getId());
			shopCartAdapter.notifyDataSetChanged();
			break;
		case R.id.iv_shop_cart_item_add:
			// count is the purchase limit. With count "5", a quantity of 5 or more stays put and
			// shows the limit message, while 3 becomes 4.
			int max = Integer.parseInt(cartProductObj.getCount());
			if ((temp == max) || temp > max) {
				showToast(cartProductObj.getMaxbuy_desc());
				cartProductObj.setNum((temp) + "");
			} else {
				cartProductObj.setNum((temp + 1) + "");
			}
			modifyProduct(cartProductObj.getNum(), cartProductObj.getId());
			shopCartAdapter.notifyDataSetChanged();
			break;
		case R.id.iv_shop_cart_item_delete:
			// The indexes are kept for the code 15 reply, because the dialog passes on only the
			// product id.
			delete_group = g;
			delete_child = c;
			deleteGoodsDialog(cartProductObj.getId());
			break;
		default:
			break;
		}
		// Runs after every action, so toggles and quantity changes show the new total at once,
		// before the server replies.
		computeTotal();
	}

	public boolean checkContains(String s) {
		for (String str : shopCartAdapter.markers) {
			if (s.equals(str)) {
				return true;
			}
		}
		return false;
	}

	private void deleteGoodsDialog(final String string) {
		// The dialog cannot be dismissed with back or by tapping outside it. Only the confirm
		// button sends the delete; cancel sends nothing.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.ytw_hint).setMessage(
				R.string.ytw_hint_deletegoods);
		builder.setPositiveButton(R.string.confirm,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteProduct(string);
					}
				}).setNegativeButton(R.string.cancel, null).setCancelable(false)
				.create().show();
	}

	/**
	 * 检查购物车
	 */
	private void checkProduct() {
		Type t = new TypeToken<BaseModel<Object>>() {
		}.getType();
		// A passing check answers as code 53, which triggers getOrderFreight.
		BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, t, 53);
		@SuppressWarnings("unchecked")
		ArrayList<HashMap<String, String>> maplist = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> datas = new HashMap<String, String>();
		// Every generateList call builds a new pruned copy with the same rows. The server receives
		// a JSON array of id, pid, pname, setmealid and num under "cartlist", without sid.
		for (int i = 0; i < generateList().size(); i++) {
			for (int k = 0; k < generateList().get(i).getList().size(); k++) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("id", generateList().get(i).getList().get(k).getId());
				map.put("pid", generateList().get(i).getList().get(k).getPid());
				map.put("pname", generateList().get(i).getList().get(k)
						.getPname());
				map.put("setmealid", generateList().get(i).getList().get(k)
						.getSetmealid());
				map.put("num", generateList().get(i).getList().get(k).getNum());
				maplist.add(map);
			}
		}
		datas.put("cartlist", new Gson().toJson(maplist));
		task.execute(datas);
	}

	/**
	 * 重新获取运费
	 */
	private void getOrderFreight() {
		Type t = new TypeToken<BaseModel<FreightObj>>() {
		}.getType();
		BaseAsyncTask<FreightObj> task = new BaseAsyncTask<FreightObj>(this, t,
				69, false);
		@SuppressWarnings("unchecked")
		ArrayList<HashMap<String, String>> maplist = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> datas = new HashMap<String, String>();
		// Builds the same item list as checkProduct, but under "cart_list" and with the session
		// id. The reply, code 69, opens the checkout screen.
		for (int i = 0; i < generateList().size(); i++) {
			for (int k = 0; k < generateList().get(i).getList().size(); k++) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("id", generateList().get(i).getList().get(k).getId());
				map.put("pid", generateList().get(i).getList().get(k).getPid());
				map.put("pname", generateList().get(i).getList().get(k)
						.getPname());
				map.put("setmealid", generateList().get(i).getList().get(k)
						.getSetmealid());
				map.put("num", generateList().get(i).getList().get(k).getNum());
				maplist.add(map);
			}
		}
		datas.put("cart_list", new Gson().toJson(maplist));
		datas.put("sid", getUserData().getSession());
		task.execute(datas);
	}

	/**
	 * @desc : 活动详情
	 */
	private void getActInfo(String id) {
		// The promotion id from the tapped product goes out under "id". A reply with data arrives
		// as code 68 and opens the detail screen.
		Type t = new TypeToken<BaseModel<ActObj>>() {
		}.getType();
		BaseAsyncTask<ActObj> task = new BaseAsyncTask<ActObj>(this, t, 68);
		@SuppressWarnings("unchecked")
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("url", "user/getActiveInfo");
		datas.put("id", id);
		task.execute(datas);
	}
}
