/*
 * Shows the order-confirmation screen for cart items passed in through the intent, and computes
 * the goods total, freight, shop reductions, points deduction and payable amount into TextViews.
 * Later calculations parse those TextViews back into numbers. Server calls go through
 * BaseAsyncTask with numeric codes, and onSuccess and onFail dispatch on the same codes to update
 * the views. Quantity changes arrive through mHandler and deletions through onCustomerListener;
 * both rebuild a copy of the cart and request freight again, and the code-69 reply recalculates
 * every figure. Submitting needs a chosen pay method, an address when an item ships by type 2 or
 * 3, no visible delivery warning, a bound mobile number and a non-negative payable amount.
 */
package com.zenmelia.yuetaovip.ui.product;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenmelia.yuetaovip.BaseActivity;
import com.zenmelia.yuetaovip.BaseInteractActivity;
import com.zenmelia.yuetaovip.R;
import com.zenmelia.yuetaovip.YuetaovipApplication;
import com.zenmelia.yuetaovip.adapter.OnExpandListener;
import com.zenmelia.yuetaovip.adapter.ShopListAdapter;
import com.zenmelia.yuetaovip.net.BaseAsyncTask;
import com.zenmelia.yuetaovip.obj.BaseModel;
import com.zenmelia.yuetaovip.obj.DeleteShopObj;
import com.zenmelia.yuetaovip.obj.FreightObj;
import com.zenmelia.yuetaovip.obj.GroupPayObj;
import com.zenmelia.yuetaovip.obj.MoneyObj;
import com.zenmelia.yuetaovip.obj.PointsObj;
import com.zenmelia.yuetaovip.obj.TAddressObj;
import com.zenmelia.yuetaovip.obj.TCartProductObj;
import com.zenmelia.yuetaovip.obj.TCartShopObj;
import com.zenmelia.yuetaovip.obj.TOrderNumObj;
import com.zenmelia.yuetaovip.ui.order.OrderListActivity;
import com.zenmelia.yuetaovip.ui.personalcenter.ModifyUserDataActivity;
import com.zenmelia.yuetaovip.ui.personalcenter.MyAddressActivity;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"HandlerLeak", "InflateParams"})
public class MyShopListActivity extends BaseInteractActivity implements ExpandableListView.OnGroupClickListener,View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, OnExpandListener {
	private ExpandableListView mExpandableListView;
	private ImageView iv_ok;
	private LinearLayout ll_address;
	private LinearLayout ll_weixin;
	private LinearLayout ll_bao;
	private LinearLayout ll_save;
	private LinearLayout ll_yuyue;
	private LinearLayout ll_warn;
	// The position of each row in this array is the index that selectPayMethod receives: ll_save
	// 0, ll_bao 1, ll_weixin 2, ll_yuyue 3.
	private LinearLayout[] lls;
	private EditText et_points;
	private TextView tv_phone;
	private TextView tv_name;
	private TextView tv_address;
	private TextView tv_shop_list_total_count;
	private TextView tv_shop_list_total_post;
	private TextView tv_shop_list_reduce;
	private TextView tv_shop_list_actual_count;
	private TextView tv_shop_list_back;
	private TextView tv_balance_point;
	private TextView tv_usepointtomoney;
	private Button btn_submit;
	private CheckBox cb_points;
	private ShopListAdapter shopListAdapter;
	private EditText et_attention;
	private ArrayList<TCartShopObj> cartShopObjs;
	// Empty or null means no address is chosen; submission is refused while it is empty and
	// checkPost reports delivery items.
	private String addressId;
	// Stays -1 until checkPost finds an item of delivery type 2 or 3. It becomes 1 if any item has
	// type "3" and 0 otherwise; only 1 triggers the delivery-area check.
	private int psType = -1;
	private PointsObj mPointsObj;
	// Request code for the address picker, matched again in onActivityResult.
	private  int selectAddress=111;
	// Stays -1 until a pay row is tapped, and submit refuses to proceed while it is -1; it is sent
	// to the server as PayMethod+1.
	private int PayMethod=-1;
	
	//物流
	private String allFreight;
	
	//订单提交成功信息
	private TOrderNumObj orderNum;
	

	// Group and child indexes of the item whose deletion waits for the freight reply.
	private int deleteG = -1,deleteC = -1;
	// When true, the code-69 reply removes child deleteC from group deleteG in the adapter's data.
	private boolean isDelete = false;
	// Field-by-field copy of cartShopObjs built by getDShopObj and edited before it is sent for a
	// freight quote, so the displayed list changes only once the reply arrives.
	private ArrayList<DeleteShopObj> deleteShopObjs;
	
	public MyShopListActivity() {
		super(R.layout.act_shop_list_submit);
	}

	@Override
	public void onSuccess(BaseModel res) {
		// The code is the one passed to the BaseAsyncTask constructor by the request method that
		// sent the call.
		switch (res.getInfCode()) {
		case 11:// 获取地址
			ArrayList<TAddressObj> addressObjs = (ArrayList<TAddressObj>) res.getData();
			if (addressObjs != null && !addressObjs.isEmpty()) {
				// The first address in the list becomes the default receiver.
				tv_name.setText(addressObjs.get(0).getName());
				tv_phone.setText(addressObjs.get(0).getMobile());
				tv_address.setText(addressObjs.get(0).getAddress());
				addressId = addressObjs.get(0).getId();
				// An address entry without an id, while items need delivery, counts as no address:
				// the fields are cleared and the user is sent to pick one.
				if(TextUtils.isEmpty(addressId)&&checkPost()){
					tv_name.setText("");
					tv_phone.setText("");
					tv_address.setText("");
					showAddressDialog();
				}else{
					// 只要有一个商品为快递，就需要判断收货是否为其配送区域
					if (psType == 1) {
						checkDelivery();
					} else {
						ll_warn.setVisibility(View.GONE);
					}
				}
			} else {
				//有快递没地址
				if(checkPost()){
					showAddressDialog();
				}
				
			}	
			break;
		case 45:// 判断是否支持订单，此类订单是否在其配送区域
			// Only status 1 hides the warning; a failed check shows it in onFail, and that blocks
			// submission.
			if (res.getStatus() == 1) {
				ll_warn.setVisibility(View.GONE);
				iv_ok.setVisibility(View.VISIBLE);
			}
			break;
		case 90:// 提交订单
			if (res.getStatus() == 1) {
				// Stored before the dialog opens because the dialog's confirm button reads its
				// result type and order id.
				orderNum = (TOrderNumObj)res.getData();
				showDialogPay();
			}
			break;
		case 67:// 我的积分
			mPointsObj = (PointsObj) res.getData();
			if (mPointsObj != null) {
				tv_balance_point.setText("可用积分"+mPointsObj.getPoints());
			}
			break;
		case 66:// 积分最多抵用金额
			PointsObj obj = (PointsObj) res.getData();
			// Fills the points box with the smaller of the server's limit and the user's available
			// points, e.g. limit 300 and 120 available gives 120. This relies on mPointsObj from
			// the code-67 reply, and setting the text fires the watcher, which asks for the cash
			// value (code 46).
			if (!TextUtils.isEmpty(obj.getPoints())) {
				if (Integer.parseInt(obj.getPoints()) >= Integer.parseInt(mPointsObj.getPoints())) {
					et_points.setText(mPointsObj.getPoints());
				} else {
					if (Integer.parseInt(obj.getPoints()) < Integer.parseInt(mPointsObj.getPoints())) {
						et_points.setText(obj.getPoints());
					}
				}
			}
			break;
		case 46:// 现金抵用
			if (res.getStatus() == 1) {
				MoneyObj mObj = (MoneyObj) res.getData();
				DecimalFormat df = new DecimalFormat("#0.00");
				// The cash value always shows next to the points box, but it is counted as the
				// deduction only while the checkbox is ticked.
				tv_usepointtomoney.setText(df.format(Double.parseDouble(mObj.getMoney())));
				if (cb_points.isChecked()) {
					tv_shop_list_back.setText(df.format(Double.parseDouble(mObj.getMoney())));
				} else {
					tv_shop_list_back.setText("0.0");
				}
				// Recalculates so the payable amount reflects the new deduction.
				computeActual();
			}
			break;
		case 76:// 判断是否公司订单
			// "0" hides the company-payment row; any other value shows it.
			if ("0".equals(((GroupPayObj) res.getData()).getGroup_pay())) {
				ll_yuyue.setVisibility(View.GONE);
			} else {
				ll_yuyue.setVisibility(View.VISIBLE);
			}
			break;
		case 69:// 运费
			FreightObj fObj = (FreightObj) res.getData();
			if(!TextUtils.isEmpty(fObj.getFreight())){
				allFreight = fObj.getFreight();
			}else{
				allFreight = "0.00";
			}
			if(isDelete){
				// Collapse every group before changing the data, then expand all again after
				// recalculating, so the expanded indexes match the shrunken list.
				TCartShopObj tempShopObj = (TCartShopObj) shopListAdapter.getGroup(deleteG);
				tempShopObj.getList().remove(deleteC);
				for (int i = 0; i < shopListAdapter.getGroupCount(); i++) {
					mExpandableListView.collapseGroup(i);
				}
				
				// When the removed child was the last in its shop, the whole group is dropped too.
				if(tempShopObj.getList().size()==0){
					mExpandableListView.collapseGroup(deleteG);
					shopListAdapter.getCartShopObjs().remove(deleteG);
				}
			}
			// Order matters: computeActual parses the three TextViews written by the calls before
			// it.
			computeTotal();
			computePostCount();
			reductionTotal();
			computeActual();
			for (int i = 0; i < shopListAdapter.getGroupCount(); i++) {
				mExpandableListView.expandGroup(i);
			}
			// Height is set again because the number of rows may have changed.
			setListViewHeightBasedOnChildren(mExpandableListView);
			break;
		default:
			break;
		}
	}

	@Override
	public void onFail(BaseModel res) {
		switch (res.getInfCode()) {
		case 45:// 判断是否支持订单，此类订单是否在其配送区域
			iv_ok.setVisibility(View.GONE);
			ll_warn.setVisibility(View.VISIBLE);
			break;
		case 46:// 现金抵用
			// Clearing the box fires the watcher, which resets both money views.
			et_points.setText("");
			tv_shop_list_back.setText("0.0");
			break;
		}
		// The base class handling still runs for every failure code.
		super.onFail(res);
	}

	@Override
	protected void getData() {
		// Registers this screen so a successful order can finish every registered activity
		// together.
		YuetaovipApplication.actclose.add(this);
		deleteShopObjs = new ArrayList<DeleteShopObj>();
		@SuppressWarnings("unchecked")
		HashMap<String, Object> map = (HashMap<String, Object>) getIntent().getSerializableExtra("data");
		cartShopObjs = (ArrayList<TCartShopObj>) map.get("cartShopObj");
		allFreight = (String) map.get("allFreight");
		getMyPoints();
		checkUserGroupPay();
	
	}

	@Override
	protected void findView() {
		tv_title.setText(getResString(R.string.compute_count));
		iv_ok = (ImageView) findViewById(R.id.iv_ok);
		ll_yuyue = (LinearLayout) findViewById(R.id.ll_yuyue);
		ll_weixin = (LinearLayout) findViewById(R.id.ll_weixin);
		ll_save = (LinearLayout) findViewById(R.id.ll_save);
		ll_bao = (LinearLayout) findViewById(R.id.ll_bao);
		ll_address = (LinearLayout) findViewById(R.id.ll_shop_list_addressinfo);
		ll_warn = (LinearLayout) findViewById(R.id.ll_warn);
		ll_yuyue.setOnClickListener(this);
		ll_weixin.setOnClickListener(this);
		ll_save.setOnClickListener(this);
		ll_bao.setOnClickListener(this);
		ll_address.setOnClickListener(this);

		lls = new LinearLayout[] { ll_save, ll_bao, ll_weixin, ll_yuyue };

		// checkPost also sets psType. The address row and address request only apply when some
		// item ships by type 2 or 3.
		if(checkPost()){
			ll_address.setVisibility(View.VISIBLE);
			getAddress();
		}else{
			ll_address.setVisibility(View.GONE);
			ll_warn.setVisibility(View.GONE);
		}
		tv_shop_list_total_count = (TextView) findViewById(R.id.tv_shop_list_total_count);
		tv_address = (TextView) findViewById(R.id.tv_address_item_loction);
		tv_balance_point = (TextView) findViewById(R.id.tv_balance_point);
		tv_name = (TextView) findViewById(R.id.tv_address_item_name);
		tv_phone = (TextView) findViewById(R.id.tv_address_item_phone);
		tv_shop_list_actual_count = (TextView) findViewById(R.id.tv_shop_list_actual_count);
		tv_shop_list_back = (TextView) findViewById(R.id.tv_shop_list_back);
		tv_shop_list_reduce = (TextView) findViewById(R.id.tv_shop_list_reduce);
		tv_shop_list_total_post = (TextView) findViewById(R.id.tv_shop_list_total_post);
		tv_usepointtomoney = (TextView) findViewById(R.id.tv_usepointtomoney);
		et_attention = (EditText) findViewById(R.id.et_attention);
		et_points = (EditText) findViewById(R.id.et_use_point);
		et_points.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Empty text or a value of zero or less resets the cash value and deduction; only
				// a positive count asks the server for its cash value.
				if (TextUtils.isEmpty(s.toString())) {
					tv_usepointtomoney.setText("0.00");
					tv_shop_list_back.setText("0.0");
				} else {
					if (Integer.parseInt(s.toString()) > 0) {
						pointMoney(s.toString());
					} else {
						tv_usepointtomoney.setText("0.00");
						tv_shop_list_back.setText("0.0");
					}
				}
			}
		});
		cb_points = (CheckBox) findViewById(R.id.cb_use_point);
		cb_points.setOnCheckedChangeListener(this);
		btn_submit = (Button) findViewById(R.id.btn_submit_list);
		btn_submit.setOnClickListener(this);
		mExpandableListView = (ExpandableListView) findViewById(R.id.eplv_shop_list);
		shopListAdapter = new ShopListAdapter(this, cartShopObjs, this);
		// Lets the adapter post quantity changes as message 1 to mHandler.
		shopListAdapter.setmHandler(mHandler);
		mExpandableListView.setAdapter(shopListAdapter);
		mExpandableListView.setOnGroupClickListener(this);
		// Every group starts expanded, and onGroupClick consumes clicks so groups stay open.
		for (int i = 0; i < shopListAdapter.getGroupCount(); i++) {
			mExpandableListView.expandGroup(i);
		}
		setListViewHeightBasedOnChildren(mExpandableListView);
		// Order matters: totals, freight and reduction are written before computeActual reads them
		// back.
		computeTotal();
		computePostCount();
		reductionTotal();
		computeActual();
	}
	// Measures only the first group view and the first child of group 0, then multiplies by the
	// counts, so it assumes group 0 has a child. For example, 2 groups with 3 and 1 children, a
	// 80px group and a 120px child give 2*80 + 4*120 = 640px.
	public void setListViewHeightBasedOnChildren(ExpandableListView eplv) {
		// 获取ListView对应的Adapter
		if (shopListAdapter == null || shopListAdapter.getGroupCount() == 0) {
			return;
		}

		// 获取mListView的高度
		int totalHeight = 0;

		View fatherlistItem = shopListAdapter.getGroupView(0, true, null, eplv);
		View sonlistItem = shopListAdapter.getChildView(0, 0, true, null, eplv);
		fatherlistItem.measure(0, 0); // 计算子项View 的宽高
		sonlistItem.measure(0, 0); // 计算子项View 的宽高
		for (int i = 0; i < shopListAdapter.getGroupCount(); i++) {
			totalHeight += fatherlistItem.getMeasuredHeight();
			for (int j = 0; j < shopListAdapter.getChildrenCount(i); j++) {
				totalHeight += sonlistItem.getMeasuredHeight();
			}
		}
		ViewGroup.LayoutParams params = eplv.getLayoutParams();
		params.height = totalHeight;
		eplv.setLayoutParams(params);

	}
	@Override
	protected void refreshView() {

	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		// Returning true consumes the click, so tapping a group header never collapses it.
		return true;
	}

	@Override
	public void onCustomerListener(View v, int g, int c, boolean isChecked) {
		// The isChecked value is ignored; any callback from the adapter opens the delete prompt.
		deleteGoodsDialog(g, c);
	}

	/**
	 * 获取收货地址
	 */
	public void getAddress() {
		Type t = new TypeToken<BaseModel<ArrayList<TAddressObj>>>() {
		}.getType();
		BaseAsyncTask<ArrayList<TAddressObj>> task = new BaseAsyncTask<ArrayList<TAddressObj>>(this, t,
				11);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("url", "user/addressList");
		datas.put("sid", getUserData().getSession());
		// A missing province id is sent as an empty string rather than omitted.
		datas.put("pid", getUserData().getProvinceid() == null ? "" : getUserData().getProvinceid());
		task.execute(datas);
	}

	// Counts items of delivery type "2" or "3" as needing an address, and remembers whether any is
	// "3" in psType. For example, types "2","3","1" give count 2 and j 1, so it returns true and
	// psType becomes 1; only "1" items return false and leave psType unchanged.
	public boolean checkPost() {
		boolean isPost = false;
		int count = 0;
		int j = 0;
		for (TCartShopObj obj : cartShopObjs) {
			for (TCartProductObj tobj : obj.getList()) {
				if (tobj.getDelivery_type().equals("3")) {
					j++;
					count++;
				} else if (tobj.getDelivery_type().equals("2")) {
					count++;
				}
			}
		}
		if (count > 0) {
			isPost = true;
			if (j > 0) {
				psType = 1;
			} else {
				psType = 0;
			}
		}
		return isPost;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_bao:
			// PayMethod holds the value sent as pay_type minus one, while the selectPayMethod
			// argument is the row index in lls; e.g. ll_bao sets 3, which is sent as pay_type "4".
			PayMethod = 3;
			selectPayMethod(1);
			break;
		case R.id.ll_shop_list_addressinfo:// 选择地址
			startActivityForResult(MyAddressActivity.class, 0, selectAddress);
			break;
		case R.id.ll_save:
			PayMethod = 0;
			selectPayMethod(0);
			break;
		case R.id.ll_weixin:// 微信
			PayMethod = 4;
			selectPayMethod(2);
			break;
		case R.id.ll_yuyue:// 公司

			PayMethod = 5;
			selectPayMethod(3);
			break;
		case R.id.btn_submit_list:
			// Checks run in a fixed order: pay method, then address, then the delivery warning,
			// then the bound mobile number, then a non-negative amount. Only when all pass is the
			// order sent.
			if(PayMethod==-1){
				showToast(R.string.select_pay);
				return;
			}
			if(TextUtils.isEmpty(addressId)&&checkPost()){
				showToast(R.string.select_address);
				return;
			}
			// Refreshes the payable amount before checking, so submission uses the current
			// figures.
			computeActual();
			if (ll_warn.getVisibility() == View.VISIBLE) {
				showToast(R.string.select_address1);
			}else{
				if(TextUtils.isEmpty(getUserData().getMobile())){
					showDialog();
				}else{
				
				if (difference()) {
					try {
						submitList();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					showToast(R.string.money_error);
				}
				}
			}
			break;
		}
	}

	/**
	 * 选择地址跳转
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a picker result with requestCode selectAddress is read; its extra "data" carries
		// the chosen address.
		if (resultCode == RESULT_OK){
			if(requestCode==selectAddress){
				TAddressObj addressObj=(TAddressObj) data.getSerializableExtra("data");
				tv_name.setText(addressObj.getName());
				tv_phone.setText(addressObj.getMobile());
				tv_address.setText(addressObj.getAddress());
				addressId=addressObj.getId();
				if(TextUtils.isEmpty(addressId)&&checkPost()){
					showAddressDialog();
				}else{
					// 只要有一个商品为快递，就需要判断收货是否为其配送区域
					if (psType == 1) {
						checkDelivery();
					} else {
						ll_warn.setVisibility(View.GONE);
					}
				}
			}
		}else if(resultCode==RESULT_CANCELED){
				// On cancel the address list is fetched again, so the default address comes back
				// in place of any cleared fields.
				if(checkPost()){
					ll_address.setVisibility(View.VISIBLE);
					getAddress();
				}else{
					ll_address.setVisibility(View.GONE);
					ll_warn.setVisibility(View.GONE);
				}
		}
	}

	/**
	 * 提交订单
	 * @throws JSONException 
	 */
	public void submitList() throws JSONException{
		// Figures are parsed from the TextViews, so these always need the numeric text the compute
		// methods write.
		double total = Double.parseDouble(tv_shop_list_total_count.getText().toString());
		double post = Double.parseDouble(tv_shop_list_total_post.getText().toString());
		double reduce = Double.parseDouble(tv_shop_list_reduce.getText().toString());
		Type t = new TypeToken<BaseModel<TOrderNumObj>>() {}.getType();
		BaseAsyncTask<TOrderNumObj> task = new BaseAsyncTask<TOrderNumObj>(this, t, 90);
		HashMap<String, String> datas = new HashMap<String, String>();	
		datas.put("sid", getUserData().getSession());
		datas.put("ids", generateIDS());
		datas.put("addressid", addressId);
		datas.put("pay_type", (PayMethod+1)+"");
		// totalPrice is goods plus freight minus reductions, without points, e.g. 100 + 10 - 5 =
		// 105. payamount is the displayed amount after points.
		datas.put("totalPrice", (total+post-reduce)+"");
		datas.put("remark",et_attention.getText().toString());
		datas.put("payamount",tv_shop_list_actual_count.getText().toString());
		if(cb_points.isChecked()){
		// Points are sent only while the checkbox is ticked.
		datas.put("integral",et_points.getText().toString());
		}
		task.execute(datas);
	}

	// Builds a JSON array with one {"id","num"} object per item in every shop, both as integers,
	// e.g. [{"id":12,"num":2}]. A non-numeric id or num makes parseInt throw
	// NumberFormatException.
	public String generateIDS() throws JSONException {
		JSONArray array = new JSONArray();
		for (TCartShopObj cartShopObj : cartShopObjs) {
			for (TCartProductObj cartProductObj : cartShopObj.getList()) {
				JSONObject object = new JSONObject();
				object.put("id", Integer.parseInt(cartProductObj.getId()));
				object.put("num", Integer.parseInt(cartProductObj.getNum()));
				array.put(object);
			}
		}
		return array.toString();
	}

	/**
	 * 总价
	 */
	public void computeTotal() {
		double total = 0;
		for (TCartShopObj cartShopObj : cartShopObjs) {
			for (TCartProductObj cartProductObj : cartShopObj.getList()) {
				// Line total is unit price times quantity, e.g. 19.90 * 3 = 59.70.
				total += Double.parseDouble(cartProductObj.getPrice()) * Integer.parseInt(cartProductObj.getNum());
			}
		}
		DecimalFormat df = new DecimalFormat("#0.00");
		tv_shop_list_total_count.setText(df.format(total)+"");
	}

	/**
	 * 满减
	 */
	public void reductionTotal() {
		double reduction_total = 0;
		for (TCartShopObj cartShopObj : cartShopObjs) {
			double total = 0;
			for (TCartProductObj cartProductObj : cartShopObj.getList()) {
				total += Double.parseDouble(cartProductObj.getPrice()) * Integer.parseInt(cartProductObj.getNum());
			}
			if (total >= Double.parseDouble(cartShopObj.getOrder_amount())) {
				if (Double.parseDouble(cartShopObj.getReduce_amount()) == 0) {
					reduction_total += Double.parseDouble(cartShopObj.getReduce_amount());
				} else {
					reduction_total += Math.floor(total / Double.parseDouble(cartShopObj.getOrder_amount()))* Double.parseDouble(cartShopObj.getReduce_amount());
				}
			}
		}
		DecimalFormat df = new DecimalFormat("#0.00");
		tv_shop_list_reduce.setText(df.format(reduction_total)+"");
	}

	/**
	 * 邮费
	 */
	public void computePostCount() {
		// Freight is one cart-wide figure from the intent or the last freight reply, not a sum
		// over the items.
		double post_total = Double.parseDouble(allFreight);
		DecimalFormat df = new DecimalFormat("#0.00");
		tv_shop_list_total_post.setText(df.format(post_total)+"");
	}

	/**
	 * 实价
	 */
	public void computeActual() {
		// Payable is total + post - reduce - back while points are ticked, e.g. 100 + 10 - 5 - 20
		// = 85. If back were 120 the result would be negative, so 105 is shown instead, points are
		// cleared and a toast is shown.
		double total =Double.parseDouble(tv_shop_list_total_count.getText().toString());
		double post =Double.parseDouble(tv_shop_list_total_post.getText().toString());
		double reduce =Double.parseDouble(tv_shop_list_reduce.getText().toString());
		double back =Double.parseDouble(tv_shop_list_back.getText().toString());
		
		DecimalFormat df = new DecimalFormat("#0.00");
		if (cb_points.isChecked()) {
			if (total + post - back-reduce>= 0) {
				tv_shop_list_actual_count.setText(df.format(total + post - back-reduce)+"");
			} else {
				tv_shop_list_actual_count.setText(df.format(total + post-reduce)+"");
				// Clearing the box fires its watcher, which also resets the cash value shown.
				et_points.setText("");
				tv_shop_list_back.setText("0.0");
				showToast(R.string.money_error1);
			}
		} else {
			tv_shop_list_actual_count.setText(df.format(total + post-reduce)+"");
		}
	}

	/**
	 * 判断实价计算的值是否合理
	 * @return
	 */
	public boolean difference() {
		double total =Double.parseDouble(tv_shop_list_total_count.getText().toString());
		double post =Double.parseDouble(tv_shop_list_total_post.getText().toString());
		double back =Double.parseDouble(tv_shop_list_back.getText().toString());
		double reduce =Double.parseDouble(tv_shop_list_reduce.getText().toString());
		if (total + post - back-reduce >= 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 支付方式
	 * 
	 * @param which
	 */
	public void selectPayMethod(int which) {
		// Marks only the row at index which as selected, so exactly one pay row looks chosen.
		for (int i = 0; i < lls.length; i++) {
			if (i == which) {
				lls[i].setSelected(true);
			} else {
				lls[i].setSelected(false);
			}
		}
	}

	/**
	 * 积分
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			// Asks for the largest deduction for the current payable amount (code 66) and copies
			// the current cash value into the deduction at once; the later code-46 reply
			// overwrites it.
			getAmontToPoint();
			tv_shop_list_back.setText(tv_usepointtomoney.getText().toString());
		} else {
			et_points.setText("");
			tv_shop_list_back.setText("0.0");
		}
		computeActual();
	}

	/**
	 * 我的积分
	 */
	public void getMyPoints() {
		// The reply (code 67) sets mPointsObj, which the code-66 handler needs for comparison.
		Type t = new TypeToken<BaseModel<PointsObj>>() {
		}.getType();
		BaseAsyncTask<PointsObj> task = new BaseAsyncTask<PointsObj>(this, t, 67);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("url", "user/getUserActivePoints");
		datas.put("sid", getUserData().getSession());
		task.execute(datas);
	}

	/**
	 * 个人用户判断
	 */
	public void checkUserGroupPay() {
		Type t = new TypeToken<BaseModel<GroupPayObj>>() {}.getType();
		BaseAsyncTask<GroupPayObj> task = new BaseAsyncTask<GroupPayObj>(this, t, 76, false);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("sid", getUserData().getSession());
		task.execute(datas);
	}

	/**
	 * 现金抵值
	 */
	private void getAmontToPoint() {
		Type t = new TypeToken<BaseModel<PointsObj>>() {
		}.getType();
		BaseAsyncTask<PointsObj> task = new BaseAsyncTask<PointsObj>(this, t, 66, false);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("url", "user/getAmontToPoint");
		// The amount sent is the payable amount currently displayed.
		datas.put("amont", tv_shop_list_actual_count.getText().toString());
		task.execute(datas);
	}

	/**
	 * 快递配送区域判断
	 */
	private void checkDelivery() {
		Type t = new TypeToken<BaseModel<Object>>() {
		}.getType();
		BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, t, 45);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("url", "user/checkDelivery");
		// Checks the chosen address id against the delivery area; the reply is handled under code
		// 45.
		datas.put("id", addressId);
		task.execute(datas);
	}

	/**
	 * 积分现金抵额
	 * 
	 * @param integral
	 */
	private void pointMoney(String integral) {
		Type t = new TypeToken<BaseModel<MoneyObj>>() {
		}.getType();
		BaseAsyncTask<MoneyObj> task = new BaseAsyncTask<MoneyObj>(this, t, 46, false);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("sid", getUserData().getSession());
		// The reply (code 46) fills the cash value and, if ticked, the deduction.
		datas.put("integral", integral + "");
		task.execute(datas);
	}
	
	/**
	 * 适应没有绑定手机号的情况
	 */
	private void showDialog(){
		// Shown when the user has no mobile number; confirm opens profile editing with the current
		// user data, and cancel only closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.ytw_hint)
				.setMessage(R.string.ytw_hint_phone);
		builder.setPositiveButton(R.string.confirm,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						startActivity(ModifyUserDataActivity.class,getUserData());
					}
				}).setNegativeButton(R.string.cancel, null)
				.setCancelable(false).create().show();
	}
	
	private void showDialogPay(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.ytw_hint)
				.setMessage(R.string.ytw_hint_order);
		builder.setPositiveButton(R.string.confirm,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// 结果类型为2时跳转到待付款订单列表并关闭下单流程页面，为1时跳转到支付页面
						if("2".equals(orderNum.getResulttype())){
							HashMap<String, String> map3=new HashMap<String, String>();
							map3.put("titleName",getResString(R.string.wait_cost));
							map3.put("type", "2");
							startActivity(OrderListActivity.class, map3);
				            for (BaseActivity act : YuetaovipApplication.actclose) {  
				                act.finish();  
				            }
				            // Emptied after finishing so closed activities are not finished again
				            // on a later order.
				            YuetaovipApplication.actclose.clear();
						}else if("1".equals(orderNum.getResulttype())){
							startActivity(PayActivity.class, orderNum.getOrderid());
						}
					}
				})
				.setCancelable(false).create().show();
	}
	  // An address is required for delivery items, so cancelling closes this screen rather than
	  // leaving it without one.
	  private void showAddressDialog() {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.ytw_hint)
					.setMessage(R.string.ytw_hint_address);
			builder.setPositiveButton(R.string.confirm,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							startActivityForResult(MyAddressActivity.class, 0, selectAddress);
						}
					}).setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					})
					.setCancelable(false).create().show();
		}
	  
	  @SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {

				case 1:// 修改商品数量
					TCartProductObj tpo = (TCartProductObj) msg.obj;				
					modifyProduct(tpo.getNum(), tpo.getId());
					getDShopObj();
					getOrderFreight(deleteShopObjs);
					break;
				default:
					break;
				}
			}
		};
		
		// Removes the item from a fresh copy and records its indexes; the displayed list changes
		// only in the freight reply, using deleteG and deleteC. When the only item of the only
		// shop is removed, this screen finishes and the cart screen opens.
		private void deleteGoodsDialog(final int g, final int c) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.ytw_hint)
						.setMessage("确定删除此商品？");
				builder.setPositiveButton(R.string.confirm,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								getDShopObj();
								deleteShopObjs.get(g).getList().remove(c);						
								deleteG = g;
								deleteC = c;
				              // 删除的是最后一件商品时返回购物车
				                if((shopListAdapter.getGroupCount()==1)&&(shopListAdapter.getChildrenCount(deleteG)==1)){
				                	finish();
				                	startActivity(MyShopCartActivity.class);
				                }
				                isDelete = true;
	                    	getOrderFreight(deleteShopObjs);

							}
						}).setNegativeButton(R.string.cancel, null)
						.setCancelable(false).create().show();
			}
		
		// Copies each shop and product field by field into new objects, so removing an item from
		// the copy leaves cartShopObjs and the adapter untouched until the freight reply.
		private void getDShopObj(){
			 deleteShopObjs.clear();
			 for (int i = 0;i < cartShopObjs.size();i ++) {
				  DeleteShopObj dSopObj = new DeleteShopObj();
				  dSopObj.setDelivery_type(cartShopObjs.get(i).getDelivery_type());
				  dSopObj.setOrder_amount(cartShopObjs.get(i).getOrder_amount());
				  dSopObj.setReduce_amount(cartShopObjs.get(i).getReduce_amount());
				  dSopObj.setShop_name(cartShopObjs.get(i).getShop_name());
				  dSopObj.setShopid(cartShopObjs.get(i).getShopid());
				  ArrayList<TCartProductObj> tlist = new ArrayList<TCartProductObj>();
				 for (int j = 0;j <  cartShopObjs.get(i).getList().size();j ++) {
					TCartProductObj tp = new TCartProductObj();
					tp.setActivity_name(cartShopObjs.get(i).getList().get(j).getActivity_name());
					tp.setCount(cartShopObjs.get(i).getList().get(j).getCount());
					tp.setDelivery_type(cartShopObjs.get(i).getList().get(j).getDelivery_type());
					tp.setId(cartShopObjs.get(i).getList().get(j).getId());
					tp.setMaxbuy_desc(cartShopObjs.get(i).getList().get(j).getMaxbuy_desc());
					tp.setMerchant_express_price1(cartShopObjs.get(i).getList().get(j).getMerchant_express_price1());
					tp.setMerchant_express_price2(cartShopObjs.get(i).getList().get(j).getMerchant_express_price2());
					tp.setMerchant_express_price3(cartShopObjs.get(i).getList().get(j).getMerchant_express_price3());
					tp.setNum(cartShopObjs.get(i).getList().get(j).getNum());
					tp.setPic(cartShopObjs.get(i).getList().get(j).getPic());
					tp.setPid(cartShopObjs.get(i).getList().get(j).getPid());
					tp.setPname(cartShopObjs.get(i).getList().get(j).getPname());
					tp.setPrice(cartShopObjs.get(i).getList().get(j).getPrice());
					tp.setPromotion_id(cartShopObjs.get(i).getList().get(j).getPromotion_id());
					tp.setSetmeal(cartShopObjs.get(i).getList().get(j).getSetmeal());
					tp.setSetmealid(cartShopObjs.get(i).getList().get(j).getSetmealid());
					tp.setShop_name(cartShopObjs.get(i).getList().get(j).getShop_name());
					tp.setShopid(cartShopObjs.get(i).getList().get(j).getShopid());
					tlist.add(tp);
				}
				 dSopObj.setList(tlist);
				 deleteShopObjs.add(dSopObj);
			}
		}
		
		
		/**
		 * 物流
		 */
		private void getOrderFreight(ArrayList<DeleteShopObj> deleteShopObjs) {
			Type t = new TypeToken<BaseModel<FreightObj>>() {
			}.getType();
			BaseAsyncTask<FreightObj> task = new BaseAsyncTask<FreightObj>(this, t,
					69, false);
			ArrayList<HashMap<String, String>> maplist = new ArrayList<HashMap<String, String>>();
			HashMap<String, String> datas = new HashMap<String, String>();
			for (int i = 0; i < deleteShopObjs.size(); i++) {
				for (int k = 0; k < deleteShopObjs.get(i).getList().size(); k++) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("id", deleteShopObjs.get(i).getList().get(k).getId());
					map.put("pid", deleteShopObjs.get(i).getList().get(k).getPid());
					map.put("pname", deleteShopObjs.get(i).getList().get(k).getPname());
					map.put("setmealid", deleteShopObjs.get(i).getList().get(k).getSetmealid());
					map.put("num", deleteShopObjs.get(i).getList().get(k).getNum());
					maplist.add(map);
				}
			}
			datas.put("cart_list", new Gson().toJson(maplist));
			datas.put("sid", getUserData().getSession());
			task.execute(datas);
		}
	/**
	 * 修改商品数量
	 */
	public void modifyProduct(String num, String id) {
		Type t = new TypeToken<BaseModel<Object>>() {
		}.getType();
		BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, t, 19, false);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("sid", getUserData().getSession());
		datas.put("id", id);
		datas.put("num", num);
		task.execute(datas);
	}
}
