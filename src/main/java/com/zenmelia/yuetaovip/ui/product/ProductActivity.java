/*
 * Shows one product's detail page and lets the user pick specs, quantity and delivery type, then
 * add the product to the cart or buy it at once. getData sends the product-detail request, and
 * onSuccess, keyed by each request's interface code, fills the views and queues mHandler messages
 * that build the spec grids and delivery buttons. Spec taps update specData and fetch a spec
 * price. The add and buy buttons share addShopCart, and the buy flag decides whether the cart
 * reply opens a cart prompt or fetches freight and opens the order list. A separate path shares
 * the product through ShareSDK, reporting results as notifications through handleMessage.
 */
package com.zenmelia.yuetaovip.ui.product;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmelia.yuetaovip.BaseInteractActivity;
import com.zenmelia.yuetaovip.R;
import com.zenmelia.yuetaovip.YuetaovipApplication;
import com.zenmelia.yuetaovip.adapter.BannerAdapter;
import com.zenmelia.yuetaovip.adapter.GroupAdapter;
import com.zenmelia.yuetaovip.net.BaseAsyncTask;
import com.zenmelia.yuetaovip.obj.ActObj;
import com.zenmelia.yuetaovip.obj.BaseModel;
import com.zenmelia.yuetaovip.obj.CartObj;
import com.zenmelia.yuetaovip.obj.FreightObj;
import com.zenmelia.yuetaovip.obj.ItemObj;
import com.zenmelia.yuetaovip.obj.ModeOfDistribution;
import com.zenmelia.yuetaovip.obj.PriceObj;
import com.zenmelia.yuetaovip.obj.ProductObj;
import com.zenmelia.yuetaovip.obj.ShareObj;
import com.zenmelia.yuetaovip.obj.SpecObj;
import com.zenmelia.yuetaovip.obj.TCartProductObj;
import com.zenmelia.yuetaovip.obj.TCartShopObj;
import com.zenmelia.yuetaovip.obj.TUserObj;
import com.zenmelia.yuetaovip.ui.MainActivity;
import com.zenmelia.yuetaovip.ui.personalcenter.PersonalCenterActivity;
import com.zenmelia.yuetaovip.ui.personalcenter.QLoginActivity;
import com.zenmelia.yuetaovip.util.PreferencesUtil;
import com.zenmelia.yuetaovip.util.SpannableStringUtil;
import com.zenmelia.yuetaovip.util.VerifyUtil;
import com.zenmelia.yuetaovip.widget.BannerPager;
import com.zenmelia.yuetaovip.widget.MyGridView;
import com.zenmelia.yuetaovip.widget.PopupWindowView;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 商品详情
 * 
 */
public class ProductActivity extends BaseInteractActivity implements
		View.OnClickListener, PlatformActionListener, Handler.Callback {
	/**
	 * One grid per spec group, filled by mHandler case 1 at the group's index; it is allocated in
	 * onSuccess once the spec count is known.
	 */
	private MyGridView gridView[];
	private LinearLayout ll_spec;
	private BannerPager bp_head;
	private BannerAdapter adapter;
	private ArrayList<String> banner;
	private EditText et_count;
	private Button btn_add, btn_buy;
	private LinearLayout ll_amount, ll_prent, ll_sell_num, ll_enddate,
			ll_view_num, ll_details, ll_log, ll_comments;
	private TextView tv_name, tv_view_num, tv_activity_name, tv_grade,
			tv_oldline, tv_price, tv_shop_name, tv_deliverymethod, tv_amount,
			tv_sell_num, tv_end_date;
	private TextView tv_telephone, tv_online_customer, tv_ps1, tv_ps2, tv_ps3;
	private TextView tvs[];
	private ImageView iv_personal_details, iv_shop_cart, iv_service, iv_home,
			iv_add, iv_min, ivlogo, iv_act;
	private PopupWindowView pwv;
	/**
	 * Chosen item per spec group, keyed by the spec's field and holding the tapped item's id;
	 * getPrice sends it as JSON.
	 */
	private HashMap<String, String> specData = new HashMap<String, String>();
	private LinearLayout ll_wxpyq, ll_xlwb, ll_wxhy;
	private View shareView, popservice;
	private TextView tv_sharecancel;
	private ShareObj shareData;
	/**
	 * cartId and the two amounts come from the add-to-cart reply and are copied into the list
	 * built by generateList.
	 */
	private String productId, cartId, order_amount, reduce_amount;
	private ProductObj mProductObj;
	/**
	 * Price of the currently chosen spec combination; null until the first spec price reply, which
	 * switches stock checks from the product amount to this object's count.
	 */
	private PriceObj mPriceObj;
	/**
	 * Chosen delivery type id; the empty string means none is chosen, which addShopCart rejects.
	 */
	private String del_type = "";
	/**
	 * buy records which button started the cart request, so the cart reply knows whether to fetch
	 * freight or show the cart prompt; peisongType keeps the delivery buttons from being set up a
	 * second time when the detail is reloaded.
	 */
	private boolean buy = false, peisongType = false;
	/**
	 * Quantity to order, kept in step with et_count by its text watcher and by the plus and minus
	 * buttons.
	 */
	private int initnums = 1;
	/**
	 * Set to "act" by the caller when this page was opened from an activity page, so tapping the
	 * activity name returns there instead of loading the activity again.
	 */
	private String tag = "";
	private FreightObj fObj;
	/**
	 * Turns true after the first delivery entry is preselected, so later entries are only shown,
	 * not selected.
	 */
	private boolean flag = false;
	@SuppressLint({ "InflateParams", "HandlerLeak" })
	private Handler mHandler = new Handler() {
		public void handleMessage(final android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// Each spec group gets its own inflated row; groups with a null or empty item list
				// get no row and leave their gridView slot null.
				for (int i = 0; i < mProductObj.getSpec().size(); i++) {
					View v = LayoutInflater.from(ProductActivity.this).inflate(
							R.layout.spec_item, null);
					TextView tv_specname = (TextView) v
							.findViewById(R.id.tv_specname);
					tv_specname.setText(mProductObj.getSpec().get(i)
							.getField_name() + ":");
					MyGridView mMyGridView = (MyGridView) v
							.findViewById(R.id.myviewgroup);
					final ArrayList<ItemObj> item = mProductObj.getSpec()
							.get(i).getItem();
					final SpecObj spec = mProductObj.getSpec().get(i);
					if (mProductObj.getSpec().get(i).getItem() != null
							&& item.size() > 0) {
						final GroupAdapter mGroupAdapter = new GroupAdapter(
								ProductActivity.this, item);
						mMyGridView.setAdapter(mGroupAdapter);
						gridView[i] = mMyGridView;
						gridView[i]
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										// Marks the tapped cell in the adapter, records the
										// choice, then asks the server for the price of the
										// combination chosen so far.
										mGroupAdapter.index = position;
										mGroupAdapter.notifyDataSetChanged();
										specData.put(spec.getField(), item.get(
												position).getId());
										getPrice();
									}
								});
						ll_spec.addView(v);
					}
				}
				break;
			case 2:
				// Up to three delivery entries map in order onto the three buttons, so a list
				// longer than three would run past the array.
				tvs = new TextView[] { tv_ps1, tv_ps2, tv_ps3 };
				for (int i = 0; i < mProductObj.getDelivery_type().size(); i++) {
					tvs[i].setText(mProductObj.getDelivery_type().get(i)
							.getName());
					tvs[i].setVisibility(View.VISIBLE);
					// Only the first delivery entry passes this check, so it becomes the default
					// selection and its id the default del_type, whichever id it has.
					if (!flag) {
						tv_ps1.setSelected(false);
						tv_ps2.setSelected(false);
						tv_ps3.setSelected(false);
						flag = true;
						if ("3".equals(mProductObj.getDelivery_type().get(i)
								.getId())) {
							tvs[i].setSelected(true);
							del_type = mProductObj.getDelivery_type().get(i)
									.getId();
						} else if ("1".equals(mProductObj.getDelivery_type()
								.get(i).getId())) {
							tvs[i].setSelected(true);
							del_type = mProductObj.getDelivery_type().get(i)
									.getId();
						} else {
							tvs[i].setSelected(true);
							del_type = mProductObj.getDelivery_type().get(i)
									.getId();
						}
					}
				}
				break;
			}
		}
	};

	public ProductActivity() {
		super(R.layout.act_product_detail);
	}

	/**
	 * Order matters: ShareSDK is set up before any share, and the detail request is sent last,
	 * once productId and tag are read from the intent.
	 */
	@Override
	protected void getData() {
		ShareSDK.initSDK(this);
		YuetaovipApplication.actclose.add(this);
		productId = getIntent().getStringExtra("productId");
		if (!TextUtils.isEmpty(getIntent().getStringExtra("tag"))) {
			tag = getIntent().getStringExtra("tag");
		}
		getProductDetatil(productId);
	}

	@SuppressLint("InflateParams")
	@Override
	protected void findView() {
		tv_title.setText(R.string.product_details);
		iv_right.setImageResource(R.drawable.logo_share);
		iv_right.setOnClickListener(this);
		btn_add = (Button) findViewById(R.id.btn_add);
		btn_add.setOnClickListener(this);
		btn_buy = (Button) findViewById(R.id.btn_buy);
		btn_buy.setOnClickListener(this);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_activity_name = (TextView) findViewById(R.id.tv_activity_name);
		tv_activity_name.setOnClickListener(this);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_end_date = (TextView) findViewById(R.id.tv_end_date);

		tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
		tv_grade = (TextView) findViewById(R.id.tv_grade);
		tv_deliverymethod = (TextView) findViewById(R.id.tv_deliverymethod);
		tv_view_num = (TextView) findViewById(R.id.tv_view_num);
		tv_amount = (TextView) findViewById(R.id.tv_amount);
		tv_sell_num = (TextView) findViewById(R.id.tv_sell_num);
		tv_oldline = (TextView) findViewById(R.id.tv_oldline);
		et_count = (EditText) findViewById(R.id.et_count);
		// The watcher rewrites the field itself, which calls it again with the new text; the
		// quantity is parsed from every change.
		et_count.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.toString().length() > 0) {
					if (VerifyUtil.isNumber(s.toString())) {
						initnums = Integer.valueOf(s.toString());
						if (s.toString().length() == 1) {
							et_count.setSelection(et_count.getText()
									.toString().length());
						}
					} else {
						String str = s.toString().substring(1,
								s.toString().length());
						initnums = Integer.valueOf(str);
						et_count.setText(str);
						et_count.setSelection(et_count.getText().toString()
								.length());
					}
				} else {
					initnums = 0;
					et_count.setText("0");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Seeds the field with the default quantity of 1; the watcher is already attached and
		// fires for this text too.
		et_count.setText(initnums + "");
		tv_oldline.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		ivlogo = (ImageView) findViewById(R.id.ivlogo);
		iv_min = (ImageView) findViewById(R.id.iv_min);
		iv_min.setOnClickListener(this);
		iv_add = (ImageView) findViewById(R.id.iv_add);
		iv_add.setOnClickListener(this);
		ll_log = (LinearLayout) findViewById(R.id.ll_log);
		ll_log.setOnClickListener(this);
		ll_comments = (LinearLayout) findViewById(R.id.ll_comments);
		ll_comments.setOnClickListener(this);
		ll_sell_num = (LinearLayout) findViewById(R.id.ll_sell_num);
		ll_amount = (LinearLayout) findViewById(R.id.ll_amount);
		ll_view_num = (LinearLayout) findViewById(R.id.ll_view_num);
		ll_enddate = (LinearLayout) findViewById(R.id.ll_enddate);
		ll_prent = (LinearLayout) findViewById(R.id.ll_prent);
		ll_spec = (LinearLayout) findViewById(R.id.ll_spec);
		ll_details = (LinearLayout) findViewById(R.id.ll_details);
		ll_details.setOnClickListener(this);
		bp_head = (BannerPager) findViewById(R.id.bp_head);
		iv_personal_details = (ImageView) findViewById(R.id.iv_personal_details);
		iv_personal_details.setOnClickListener(this);
		iv_shop_cart = (ImageView) findViewById(R.id.iv_shop_cart);
		iv_shop_cart.setOnClickListener(this);
		iv_service = (ImageView) findViewById(R.id.iv_service);
		iv_service.setOnClickListener(this);
		iv_home = (ImageView) findViewById(R.id.iv_home);
		iv_home.setOnClickListener(this);
		iv_act = (ImageView) findViewById(R.id.iv_act);
		iv_act.setOnClickListener(this);
		banner = new ArrayList<String>();
		adapter = new BannerAdapter(banner, this);
		bp_head.setAdapter(adapter);
		bp_head.setCanScroll(true);
		// The banner starts with an empty list; refreshNewsHead fills it when the detail reply
		// arrives.
		bp_head.startScroll(this);
		// The share and service popups are inflated once here and reused each time their
		// PopupWindowView is shown.
		shareView = LayoutInflater.from(this).inflate(R.layout.share_view, null);
		tv_sharecancel = (TextView) shareView.findViewById(R.id.tv_sharecancel);
		tv_sharecancel.setOnClickListener(this);
		ll_wxpyq = (LinearLayout) shareView.findViewById(R.id.ll_wxpyq);
		ll_wxpyq.setOnClickListener(this);
		ll_wxhy = (LinearLayout) shareView.findViewById(R.id.ll_wxhy);
		ll_wxhy.setOnClickListener(this);
		ll_xlwb = (LinearLayout) shareView.findViewById(R.id.ll_xlwb);
		ll_xlwb.setOnClickListener(this);
		popservice = LayoutInflater.from(this).inflate(R.layout.pop_service,
				null);
		tv_online_customer = (TextView) popservice
				.findViewById(R.id.tv_online_customer);
		tv_online_customer.setOnClickListener(this);
		tv_telephone = (TextView) popservice.findViewById(R.id.tv_telephone);
		tv_telephone.setOnClickListener(this);
		tv_ps1 = (TextView) findViewById(R.id.tv_ps1);
		tv_ps1.setOnClickListener(this);
		tv_ps2 = (TextView) findViewById(R.id.tv_ps2);
		tv_ps2.setOnClickListener(this);
		tv_ps3 = (TextView) findViewById(R.id.tv_ps3);
		tv_ps3.setOnClickListener(this);
	}

	@Override
	protected void refreshView() {

	}

	@SuppressLint("InflateParams")
	@Override
	public void onSuccess(BaseModel res) {
		if (res.getInfCode() == 20) {
			mProductObj = (ProductObj) res.getData();
			refreshNewsHead(mProductObj.getPic_more());
			tv_name.setText(mProductObj.getPname());
			if (TextUtils.isEmpty(mProductObj.getActivity_name())) {
				tv_activity_name.setVisibility(View.GONE);
			} else {
				tv_activity_name.setVisibility(View.VISIBLE);
				tv_activity_name.setText("本商品参与" + mProductObj.getActivity_name()
						+ "活动");
			}
			tv_price.setText(mProductObj.getPrice());
			if (TextUtils.isEmpty(mProductObj.getCommentValue())) {
				tv_grade.setText("0");
			} else {
				tv_grade.setText(mProductObj.getCommentValue());
			}
			String s = "￥" + mProductObj.getMarket_price();
			tv_oldline.setText(SpannableStringUtil.setSpannableString(s,
					getResDimen(R.dimen.txt18), getResDimen(R.dimen.txt26),
					true));
			tv_deliverymethod.setText(mProductObj.getDelivery_cope());

			ll_sell_num = (LinearLayout) findViewById(R.id.ll_sell_num);
			ll_amount = (LinearLayout) findViewById(R.id.ll_amount);
			ll_view_num = (LinearLayout) findViewById(R.id.ll_view_num);
            // For the view count, stock and sold count, a value of "-1" hides the whole row, so
            // the server can turn off each figure one by one.
            if("-1".equals(mProductObj.getView_num())){
            	ll_view_num.setVisibility(View.GONE);
            }else{
            	ll_view_num.setVisibility(View.VISIBLE);
    			if (TextUtils.isEmpty(mProductObj.getView_num())) {
    				tv_view_num.setText("0");
    			} else {
    				tv_view_num.setText(mProductObj.getView_num());
    			}
            }
            
            if("-1".equals(mProductObj.getAmount())){
            	ll_amount.setVisibility(View.GONE);
            }else{
            	ll_amount.setVisibility(View.VISIBLE);
            	tv_amount.setText(mProductObj.getAmount());
            }
            if("-1".equals(mProductObj.getSell_num())){
            	ll_sell_num.setVisibility(View.GONE);
            }else{
            	ll_sell_num.setVisibility(View.VISIBLE);
            	tv_sell_num.setText(mProductObj.getSell_num());
            }
            
			

			// gridView must exist before the queued message is handled, since case 1 stores each
			// grid into it.
			if (mProductObj.getSpec().size() > 0) {
				android.os.Message msg = new android.os.Message();
				msg.what = 1;
				mHandler.sendMessage(msg);
				gridView = new MyGridView[mProductObj.getSpec().size()];
			}
			// Delivery buttons are set up once per page, because this reply also arrives again
			// after a cart add when no spec price was loaded.
			if (!peisongType && mProductObj.getDelivery_type().size() > 0) {
				peisongType = true;
				android.os.Message msg = new android.os.Message();
				msg.what = 2;
				mHandler.sendMessage(msg);

			}

			if (!TextUtils.isEmpty(mProductObj.getHave_time())) {
				ll_enddate.setVisibility(View.VISIBLE);
				tv_end_date.setText(getResString(R.string.end_date)
						+ mProductObj.getHave_time());
			} else {
				ll_enddate.setVisibility(View.GONE);
			}

			ImageLoader.getInstance()
					.displayImage(mProductObj.getShoplogo(), ivlogo);
			tv_shop_name.setText(mProductObj.getShopname());

		} else if (res.getInfCode() == 27) {
			CartObj cartObj = (CartObj) res.getData();
			cartId = cartObj.getCart_id();
			order_amount = cartObj.getOrder_amount();
			reduce_amount = cartObj.getReduce_amount();
			// Both branches first refresh the shown price: a spec price if one was loaded,
			// otherwise the whole detail. Direct buy then requests freight, whose reply opens the
			// order list; plain add shows the go-to-cart prompt.
			if (buy) {
				if (mPriceObj != null) {
					getPrice();
				} else {
					getProductDetatil(productId);
				}

				getOrderFreight();

			} else {
				if (mPriceObj != null) {
					getPrice();
				} else {
					getProductDetatil(productId);
				}

				addCartDialog();

			}
			showToast(res.getError_desc());
		} else if (res.getInfCode() == 29) {
			mPriceObj = (PriceObj) res.getData();
			// An empty spec price leaves the shown price and crossed-out market price unchanged,
			// but the stock figure is still updated.
			if (!TextUtils.isEmpty(mPriceObj.getPrice())) {
				tv_price.setText(mPriceObj.getPrice());
				String s = "￥" + mPriceObj.getMarket_price();
				tv_oldline.setText(SpannableStringUtil.setSpannableString(s,
						getResDimen(R.dimen.txt18),
						getResDimen(R.dimen.txt26), true));
			}
			if (mPriceObj != null) {
				if (!"0".equals(mPriceObj.getCount())) {
					tv_amount.setText(mPriceObj.getCount());
				} else {
					tv_amount.setText("0");
				}
			} else {
				tv_amount.setText("0");
			}

		} else if (res.getInfCode() == 68) {
			ActObj acts = (ActObj) res.getData();
			if (acts != null) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("obj", acts);
				// The activity object is handed to the detail page under the key "obj".
				startActivity(ActDetailActivity.class, map);
			}
		} else if (res.getInfCode() == 69) {
			fObj = (FreightObj) res.getData();
			HashMap<String, Object> map = new HashMap<String, Object>();
			// Only delivery type "3" carries the freight the server returned. Every other type, and
			// type "3" with a missing or empty freight, is passed on as "0.00".
			if (del_type.equals("3") && fObj != null && !TextUtils.isEmpty(fObj.getFreight())) {
				map.put("allFreight", fObj.getFreight());
			} else {
				map.put("allFreight", "0.00");
			}
			// The one-item list built from the current selection goes to the order list page
			// together with the freight.
			map.put("cartShopObj", generateList());
			startActivity(MyShopListActivity.class, map);

		}
	}

	@Override
	public void onClick(View v) {
		// Stays empty unless one of the share targets was tapped; the block after the switch only
		// shares when it is set.
		String platName = "";
		switch (v.getId()) {
		case R.id.iv_right:// 右上角分享
			// Before the share popup opens, the product's first image is looked up in the image
			// cache so share() can attach it.
			if (mProductObj != null
					&& mProductObj.getPic_more().size() > 0) {
				initImagePath(mProductObj
						.getPic_more().get(0));
			}
			pwv = new PopupWindowView(ProductActivity.this, w, h, shareView,
					ll_prent, 3);
			break;
		case R.id.iv_home:// 首页
			startActivity(MainActivity.class);
			finish();
			break;
		case R.id.iv_personal_details:// 个人中心
			if (getUserData() == null) {
				startActivity(QLoginActivity.class);
			} else {
				startActivity(PersonalCenterActivity.class);
			}
			break;
		case R.id.iv_shop_cart:// 购物车
			if (getUserData() == null) {
				startActivity(QLoginActivity.class);
			} else {
				startActivity(MyShopCartActivity.class);
			}

			break;
		case R.id.iv_service:// 客服
			new PopupWindowView(ProductActivity.this, (int) getResources()
					.getDimension(R.dimen.dim210), (int) getResources()
					.getDimension(R.dimen.dim184), popservice, iv_service, 2);
			break;
		case R.id.iv_act:// 拼团活动
			startActivity(ActsActivity.class);
			break;
		case R.id.tv_activity_name:// 活动详情
			 // When this page came from an activity page, going back is enough; otherwise the
			 // activity is loaded and opened by the code 68 reply.
			 if ("act".equals(tag)) {
				finish();
			} else {
				getActInfo(mProductObj
						.getActivity__id());
			}
			break;
		case R.id.tv_ps1:
			tvSelected(0);
			break;
		case R.id.tv_ps2:
			tvSelected(1);
			break;
		case R.id.tv_ps3:
			tvSelected(2);
			break;
		case R.id.iv_min:
			// The minus button never takes the quantity below 1, though typing can still set 0.
			if (initnums > 1) {
				initnums--;
				et_count.setText(initnums + "");
			}

			break;
		case R.id.iv_add:
			if (mPriceObj != null) {
				if ("0".equals(mPriceObj.getCount())) {
					showToast(R.string.goods_number);
					return;
				} else {
					// With a spec price loaded, activity id "0" means no activity and the limit is
					// the spec's stock; inside an activity the limit is max_buy_num. For example,
					// stock "5" with quantity 5 shows the max-buy message instead of going to 6.
					if ("0".equals(mProductObj.getActivity__id())) {
						if (TextUtils.isEmpty(mPriceObj.getCount())) {
							showToast(R.string.the_item_does_not_exist);
							return;
						}
						if (initnums < Integer.parseInt(mPriceObj.getCount())) {
							initnums++;
							et_count.setText(initnums + "");
						} else {
							showToast(mProductObj
									.getMaxbuy_desc());
						}
					} else {
						if (initnums < Integer.parseInt(mProductObj
								.getMax_buy_num())) {
							initnums++;
							et_count.setText(initnums + "");
						} else {
							showToast(mProductObj
									.getMaxbuy_desc());
						}
					}

				}
			} else {// 没有规格的
				// Reached when no spec price has been loaded, so the product-level amount is the
				// limit; "-1" means unlimited stock.
				if ("-1".equals(mProductObj.getAmount()) || initnums < Integer.parseInt(mProductObj.getAmount())) {
					initnums++;
					et_count.setText(initnums + "");
				} else {
					showToast(mProductObj.getMaxbuy_desc());
				}
			}
			break;
		case R.id.btn_add:// 加入购物车
			// buy is set before the checks so the code 27 reply, if the request goes out, takes
			// the cart-prompt path.
			buy = false;
			if (mPriceObj != null) {
				if ("0".equals(mPriceObj.getCount())) {
					showToast(R.string.goods_number);
					return;
				}
			}
			if (initnums == 0) {
				showToast(R.string.buy_number);
				return;
			} else {
				if (getUserData() != null) {
					addShopCart();
				} else {
					startActivity(QLoginActivity.class);
				}
			}

			break;
		case R.id.btn_buy:// 直接购买
			// Direct buy marks buy so the code 27 reply goes on to fetch freight; its login check
			// reads the stored "user" preference instead of getUserData.
			buy = true;
			if (mPriceObj != null) {
				if ("0".equals(mPriceObj.getCount())) {
					showToast(R.string.goods_number);
					return;
				}
			}
			if (initnums == 0) {
				showToast(R.string.buy_number);
				return;
			} else {
				TUserObj objsign = (TUserObj) PreferencesUtil.getPreferences(
						this, "user");
				if (objsign == null) {
					Intent m = new Intent(this, QLoginActivity.class);
					startActivity(m);
					return;
				} else {
					addShopCart();
				}
			}
			break;
		case R.id.ll_details: {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("productId", productId);
			startActivity(DetailIntroductionActivity.class, map);
		}
			break;
		case R.id.ll_comments: {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("productId", productId);
			startActivity(ProductCommentsActivity.class, map);
		}
			break;
		case R.id.ll_log:
			if(mProductObj!=null){
				startActivity(SellerDetailActivity.class,
						mProductObj.getShopid());
			}
			
			break;
		case R.id.tv_online_customer: {
			Uri url = Uri.parse("http://m.53kf.com/YOUR_53KF_ID/54/1");
			Intent u = new Intent(Intent.ACTION_VIEW, url);
			startActivity(u);
		}

			break;
		case R.id.tv_telephone: {
			Intent intent = new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:000-0000-0000"));
			startActivity(intent);
		}
			break;

		// The three share targets only set platName; the share itself runs after the switch.
		case R.id.ll_wxhy:// 微信好友
			platName = Wechat.NAME;
			break;
		case R.id.ll_wxpyq:// 微信朋友圈
			platName = WechatMoments.NAME;
			break;
		case R.id.ll_xlwb:// 新浪微博
			platName = SinaWeibo.NAME;
			break;
		case R.id.tv_sharecancel:
			// Dismisses the popup opened by the share icon, the only place pwv is assigned.
			pwv.popupWindowDismiss();
			break;
		}
		// A product must be loaded before sharing; the content is the fixed message followed by
		// the product URL, and the image is the cached path saved by initImagePath.
		if (shareData == null) {
			shareData = new ShareObj();
		}
		if (!TextUtils.isEmpty(platName) && mProductObj != null) {
			shareData.setPlatName(platName);
			shareData
					.setContent("我在越淘网看到个不错到东西，大家赶紧来围观下哦"
							+ mProductObj.getUrl());
			shareData.setUrl(mProductObj.getUrl());
			shareData.setImagePath(TEST_IMAGE);
			share();
		}
	}

	/**
	 * Button index i selects the delivery entry at the same list position, so it relies on case 2
	 * having shown a button only when the list has that entry.
	 */
	private void tvSelected(int i) {
		switch (i) {
		case 0:
			tv_ps1.setSelected(true);
			tv_ps2.setSelected(false);
			tv_ps3.setSelected(false);
			del_type = mProductObj.getDelivery_type().get(i).getId();
			break;
		case 1:
			tv_ps1.setSelected(false);
			tv_ps2.setSelected(true);
			tv_ps3.setSelected(false);
			del_type = mProductObj.getDelivery_type().get(i).getId();
			break;
		case 2:
			tv_ps1.setSelected(false);
			tv_ps2.setSelected(false);
			tv_ps3.setSelected(true);
			del_type = mProductObj.getDelivery_type().get(i).getId();
			break;
		}
	}

	/**
	 * 调加购物车接口
	 */
	public void addShopCart() {
		// For products with specs the chosen combination must have a price, a set meal and stock
		// other than "0" before the request goes out; products without specs skip these checks.
		if (mProductObj != null) {
			if (mProductObj.getSpec().size() != 0) {
				if (mPriceObj == null) {
					showToast(R.string.the_item_does_not_exist);
					return;
				}
				if (TextUtils.isEmpty(mPriceObj.getSetmeal())) {
					showToast(R.string.without_the_specification_of_goods);
					return;
				}
				if ("0".equals(mPriceObj.getCount())) {
					showToast(R.string.goods_number);
					return;
				}
			}
			if ("".equals(del_type)) {
				showToast(R.string.please_select_a_shipping_method);
			} else {
				// The reply comes back to onSuccess under code 27. The quantity sent is the
				// field's text, not initnums, and the session comes from getUserData, which the
				// callers checked.
				Type t = new TypeToken<BaseModel<CartObj>>() {
				}.getType();
				BaseAsyncTask<CartObj> task = new BaseAsyncTask<CartObj>(this, t,
						27);
				HashMap<String, String> datas = new HashMap<String, String>();
				datas.put("pid", productId);
				datas.put("sid", getUserData().getSession());
				if (mPriceObj != null) {
					datas.put("setmeal", mPriceObj.getSetmeal());
				}
				datas.put("delivery_type", del_type);
				datas.put("num", et_count.getText().toString());
				task.execute(datas);
			}
		}

	}

	/**
	 * Builds a one-shop, one-product cart list for the direct-buy screen. The product's first
	 * image is required, and for type "3" the freight in fObj, when the reply had one, is the
	 * express price.
	 */
	public ArrayList<TCartShopObj> generateList() {
		ArrayList<TCartShopObj> temp = new ArrayList<TCartShopObj>();
		TCartShopObj cartShopObj = new TCartShopObj();
		cartShopObj.setShopid(mProductObj.getShopid());
		cartShopObj.setShop_name(mProductObj.getShopname());
		cartShopObj.setOrder_amount(order_amount);
		cartShopObj.setReduce_amount(reduce_amount);
		// Delivery ids map to shop-level labels: "1" and "2" get their own strings, and any other
		// id, "3" included, gets the R.string.yuetao label.
		if (del_type.equals("1")) {
			cartShopObj.setDelivery_type(getResString(R.string.bring1));
		} else if (del_type.equals("2")) {
			cartShopObj.setDelivery_type(getResString(R.string.merchant));
		} else {
			cartShopObj.setDelivery_type(getResString(R.string.yuetao));
		}

		ArrayList<TCartProductObj> productObjs = new ArrayList<TCartProductObj>();
		TCartProductObj cartProductObj = new TCartProductObj();
		cartProductObj.setDelivery_type(del_type);
		cartProductObj.setId(cartId);
		cartProductObj.setNum(initnums + "");
		cartProductObj.setActivity_name(mProductObj.getActivity_name());
		cartProductObj.setPid(mProductObj.getId());
		cartProductObj.setPic(mProductObj.getPic_more()
				.get(0));
		cartProductObj.setPname(mProductObj.getPname());
		if (mPriceObj != null) {
			cartProductObj.setSetmeal(mPriceObj.getSetmealname());
			cartProductObj.setPrice(mPriceObj.getPrice());
			// The count passed on is the purchase limit, chosen by the same rule as the plus
			// button: spec stock outside an activity, max_buy_num inside one, and product stock
			// when no spec price was loaded.
			if ("0".equals(mProductObj.getActivity__id())) {
				cartProductObj.setCount(mPriceObj.getCount());
			} else {
				cartProductObj.setCount(mProductObj.getMax_buy_num());
			}
		} else {
			cartProductObj.setPrice(mProductObj.getPrice());
			cartProductObj.setCount(mProductObj.getAmount());
		}
		cartProductObj.setShop_name(mProductObj.getShopname());
		cartProductObj.setShopid(mProductObj.getShopid());
		// Express prices by delivery type: "1" is free, "2" copies the product's three merchant
		// prices, and "3" uses the freight reply for all three when it has one.
		if (del_type.equals("1")) {
			cartProductObj.setMerchant_express_price1("0.00");
			cartProductObj.setMerchant_express_price2("0.00");
			cartProductObj.setMerchant_express_price3("0.00");
		} else if (del_type.equals("2")) {
			cartProductObj.setMerchant_express_price1(mProductObj
					.getMerchant_express_price1());
			cartProductObj.setMerchant_express_price2(mProductObj
					.getMerchant_express_price2());
			cartProductObj.setMerchant_express_price3(mProductObj
					.getMerchant_express_price3());
		} else if (del_type.equals("3")) {
			if (fObj != null && !TextUtils.isEmpty(fObj.getFreight())) {
				cartProductObj.setMerchant_express_price1(fObj.getFreight());
				cartProductObj.setMerchant_express_price2(fObj.getFreight());
				cartProductObj.setMerchant_express_price3(fObj.getFreight());
			}
		}
		productObjs.add(cartProductObj);
		cartShopObj.setList(productObjs);
		temp.add(cartShopObj);
		return temp;
	}

	/** 刷新商品轮播图 */
	private void refreshNewsHead(ArrayList<String> arrayList) {
		// A null or empty list leaves the current banner as it was.
		if (arrayList == null || arrayList.isEmpty()) {
			return;
		}
		banner.clear();
		banner.addAll(arrayList);
		adapter.notifyDataSetChanged();
		bp_head.setOvalLayout(this, arrayList.size());
		// Starts the pager at a multiple of the image count, for example item 60 for 3 images, so
		// it begins far from position 0.
		bp_head.setCurrentItem(arrayList.size() * 20);
	}

	/**
	 * 商品详情接口
	 */
	private void getProductDetatil(String productId) {
		// Reply arrives under code 20; the session is added only for a logged-in user, so the
		// detail can also load without login.
		Type t = new TypeToken<BaseModel<ProductObj>>() {
		}.getType();
		BaseAsyncTask<ProductObj> task = new BaseAsyncTask<ProductObj>(this, t,
				20);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("url", "product/detail");
		datas.put("id", productId + "");
		if (getUserData() != null) {
			datas.put("sid", getUserData().getSession());
		}
		task.execute(datas);
	}

	/** 获取价格 */
	private void getPrice() {
		Type t = new TypeToken<BaseModel<PriceObj>>() {
		}.getType();
		// Reply arrives under code 29. The spec map is sent as JSON, such as {"size":"12"} after
		// one choice, so a partial choice is also priced.
		BaseAsyncTask<PriceObj> task = new BaseAsyncTask<PriceObj>(this, t,
				29, false);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("url", "product/getSetmeal");
		datas.put("pid", mProductObj.getId());
		Gson g = new Gson();
		datas.put("spec", g.toJson(specData));
		task.execute(datas);
	}

	/**
	 * 获取立即购买邮费
	 */
	private void getOrderFreight() {
		Type t = new TypeToken<BaseModel<FreightObj>>() {
		}.getType();
		// Reply arrives under code 69 and completes direct buy. It sends the same product, set
		// meal, delivery type and quantity as the cart request so the freight matches the order.
		BaseAsyncTask<FreightObj> task = new BaseAsyncTask<FreightObj>(this, t,
				69, false);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("pid", productId);
		if (mPriceObj != null) {
			datas.put("setmeal", mPriceObj.getSetmeal());
		}
		datas.put("delivery_type", del_type);
		datas.put("num", et_count.getText().toString());
		task.execute(datas);
	}

	/**
	 * 加入购物城弹出提示
	 */
	protected void addCartDialog() {
		// Confirm opens the cart page; cancel just closes the dialog and stays on this page.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.go_shopcat);
		builder.setPositiveButton(R.string.confirm,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						startActivity(MyShopCartActivity.class);
					}
				});
		builder.setNegativeButton(R.string.cancel, null);
		builder.create().show();

	}

	/**
	 * Reply arrives under code 68, where onSuccess opens the activity detail page.
	 */
	private void getActInfo(String id) {
		Type t = new TypeToken<BaseModel<ActObj>>() {
		}.getType();
		BaseAsyncTask<ActObj> task = new BaseAsyncTask<ActObj>(this, t,
				68);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("url", "user/getActiveInfo");
		datas.put("id", id);
		task.execute(datas);
	}

	/**
	 * Keeps one share notification at a time by reusing a fixed id and cancelling the old one
	 * first. A positive cancelTime schedules MSG_CANCEL_NOTIFY through ShareSDK's UIHandler, which
	 * returns to handleMessage and cancels it after that many milliseconds. Any failure is caught
	 * and printed.
	 */
	private void showNotification(long cancelTime, int stringId) {
		try {
			String text = getResources().getString(stringId);
			Context app = getApplicationContext();
			NotificationManager nm = (NotificationManager) app
					.getSystemService(Context.NOTIFICATION_SERVICE);
			final int id = 165191050;
			nm.cancel(id);

			long when = System.currentTimeMillis();
			PendingIntent pi = PendingIntent.getActivity(app, 0, new Intent(),
					0);
			Notification notification = new Notification.Builder(app).setSmallIcon(R.drawable.ic_launcher)
					.setTicker(text).setWhen(when).setContentTitle(text).setContentText(text).setContentIntent(pi).build();
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			nm.notify(id, notification);

			if (cancelTime > 0) {
				Message msg = new Message();
				msg.what = MSG_CANCEL_NOTIFY;
				msg.obj = nm;
				msg.arg1 = id;
				UIHandler.sendMessageDelayed(msg, cancelTime, this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 分享功能的实现
	 */
	private void share() {
		// Wechat and Wechat Moments stop with a toast when their platform is not valid, as does
		// QQ.
		Platform plat = ShareSDK.getPlatform(this, shareData.getPlatName());
		if (WechatMoments.NAME.equals(shareData.getPlatName())
				|| Wechat.NAME.equals(shareData.getPlatName())) {
			if (!plat.isValid()) {// 判断是否安装了微信客户端
				Message msg = new Message();
				msg.what = MSG_TOAST;
				msg.obj = getString(R.string.wechat_client_inavailable);
				UIHandler.sendMessage(msg, this);
				return;
			}
		}
		if (QQ.NAME.equals(shareData.getPlatName())) {
			if (!plat.isValid()) {// 判断是否安装了QQ客户端
				Message msg = new Message();
				msg.what = MSG_TOAST;
				msg.obj = getString(R.string.qq_client_inavailable);
				UIHandler.sendMessage(msg, this);
				return;
			}
		}
		// Share type falls back to plain text. An existing local image upgrades it to image, then
		// to webpage when a link is set, or to emoji for a ".gif" path; an image URL gets the same
		// steps.
		int shareType = Platform.SHARE_TEXT;
		if (shareData.getImagePath() != null
				&& !TextUtils.isEmpty(shareData.getImagePath())
				&& new File(shareData.getImagePath()).exists()) {
			shareType = Platform.SHARE_IMAGE;
			if (!TextUtils.isEmpty(shareData.getUrl())) {// 设置了跳转地址
				shareType = Platform.SHARE_WEBPAGE;
			} else {// 是否是GIF
				if (shareData.getImagePath().endsWith(".gif")) {
					shareType = Platform.SHARE_EMOJI;
				}
			}
		} else if (shareData.getImageUrl() != null
				&& !TextUtils.isEmpty(shareData.getImageUrl())) {
			shareType = Platform.SHARE_IMAGE;
			if (!TextUtils.isEmpty(shareData.getUrl())) {
				shareType = Platform.SHARE_WEBPAGE;
			} else {
				if (shareData.getImagePath().endsWith(".gif")) {
					shareType = Platform.SHARE_EMOJI;
				}
			}
		}
		// The sharing notice only shows when the object's class is exactly ProductActivity, not a
		// subclass.
		if (ProductActivity.class.equals(getClass())) {
			showNotification(2000, R.string.sharing);
		}
		plat.setPlatformActionListener(this);
		// 执行图文分享
		Platform.ShareParams sp = null;
		// Weibo targets carry only the image URL here and get text and path from the shared lines
		// at the end. Wechat, Moments and QZone or QQ build their own params, share and return
		// early.
		if (SinaWeibo.NAME.equals(shareData.getPlatName())) {
			sp = new SinaWeibo.ShareParams();
			((SinaWeibo.ShareParams) sp).imageUrl = shareData.getImageUrl();
		} else if (TencentWeibo.NAME.equals(shareData.getPlatName())) {
			sp = new TencentWeibo.ShareParams();
			((TencentWeibo.ShareParams) sp).imageUrl = shareData.getImageUrl();
		} else if (Wechat.NAME.equals(shareData.getPlatName())) {
			Wechat.ShareParams wechatSp = new Wechat.ShareParams();
			wechatSp.shareType = shareType;
			if (shareType == Platform.SHARE_IMAGE) {
				wechatSp.imagePath = shareData.getImagePath();
				wechatSp.imageUrl = shareData.getImageUrl();
			}
			wechatSp.text = shareData.getContent();
			if (mProductObj != null) {
				wechatSp.title = mProductObj.getPname();
			}
			wechatSp.url = shareData.getUrl();
			wechatSp.imagePath = shareData.getImagePath();
			plat.share(wechatSp);
			return;
		} else if (WechatMoments.NAME.equals(shareData.getPlatName())) {
			WechatMoments.ShareParams momentsSp = new WechatMoments.ShareParams();
			momentsSp.shareType = shareType;
			if (shareType == Platform.SHARE_IMAGE) {
				momentsSp.imagePath = shareData.getImagePath();
				momentsSp.imageUrl = shareData.getImageUrl();
			}
			momentsSp.text = shareData.getContent();
			if (mProductObj != null) {
				momentsSp.title = mProductObj.getPname();
			}
			momentsSp.url = shareData.getUrl();
			momentsSp.imagePath = shareData.getImagePath();
			plat.share(momentsSp);
			return;
		} else if (QZone.NAME.equals(shareData.getPlatName())
				|| QQ.NAME.equals(shareData.getPlatName())) {
			QZone.ShareParams qzoneSp = new QZone.ShareParams();
			qzoneSp.text = shareData.getContent();
			qzoneSp.imagePath = shareData.getImagePath();
			qzoneSp.imageUrl = shareData.getImageUrl();
			qzoneSp.title = getResources().getString(R.string.app_name);
			qzoneSp.titleUrl = "http://www.baidu.com";
			qzoneSp.site = getResources().getString(R.string.app_name);
			qzoneSp.siteUrl = "http://www.baidu.com";
			plat.SSOSetting(true);
			plat.share(qzoneSp);
			return;
		} else if (Email.NAME.equals(shareData.getPlatName())) {
			sp = new Email.ShareParams();
		} else if (ShortMessage.NAME.equals(shareData.getPlatName())) {
			sp = new ShortMessage.ShareParams();
		}
		sp.text = shareData.getContent();
		sp.imagePath = shareData.getImagePath();
		plat.share(sp);
	}

	/**
	 * All three ShareSDK callbacks post to handleMessage through UIHandler: arg1 is 1 for
	 * complete, 0 for error and 2 for cancel, and arg2 carries the platform action code.
	 */
	public void onCancel(Platform arg0, int arg1) {
		Message msg = new Message();
		msg.what = MSG_ACTION_CALLBACK;
		msg.arg1 = 2;
		msg.arg2 = arg1;
		msg.obj = arg0;
		UIHandler.sendMessage(msg, this);
	}

	public void onComplete(Platform arg0, int arg1,
			HashMap<String, Object> arg2) {
		Message msg = new Message();
		msg.what = MSG_ACTION_CALLBACK;
		msg.arg1 = 1;
		msg.arg2 = arg1;
		msg.obj = arg2;
		UIHandler.sendMessage(msg, this);
	}

	/**
	 * The error is printed and posted for a notification, then logged through ShareSDK with event
	 * code 4.
	 */
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		arg2.printStackTrace();

		Message msg = new Message();
		msg.what = MSG_ACTION_CALLBACK;
		msg.arg1 = 0;
		msg.arg2 = arg1;
		msg.obj = arg2;
		UIHandler.sendMessage(msg, this);

		ShareSDK.logDemoEvent(4, arg0);
	}

	private static final int MSG_ACTION_CALLBACK = 1;
	private static final int MSG_CANCEL_NOTIFY = 2;
	private static final int MSG_TOAST = 3;

	/**
	 * Turns share results into notifications, cancels a notification after its delay, and shows
	 * toasts for unusable share clients. Returns false for every message.
	 */
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_ACTION_CALLBACK:
			switch (msg.arg1) {
			case 1: {
				// A successful share shows a notice for every platform except Sina Weibo.
				if (!SinaWeibo.NAME.equals(shareData.getPlatName())) {
					showNotification(2000, R.string.ShareSuccess);
				}
			}
				break;
			case 0: {
				// Errors are told apart by exception class name, so the two Wechat cases show the
				// client message and all others the general failure message.
				String expName = msg.obj.getClass().getSimpleName();
				if ("WechatClientNotExistException".equals(expName)
						|| "WechatTimelineNotSupportedException"
								.equals(expName)) {
					showNotification(2000, R.string.wechat_client_inavailable);
				} else {
					showNotification(2000, R.string.ShareFail);
				}
			}
				break;
			case 2: {
				showNotification(2000, R.string.ShareStop);
			}
				break;
			}
			break;
		case MSG_CANCEL_NOTIFY: {
			NotificationManager nm = (NotificationManager) msg.obj;
			if (nm != null) {
				nm.cancel(msg.arg1);
			}
		}
			break;
		case MSG_TOAST: {
			String text = String.valueOf(msg.obj);
			showToast(text);
		}
			break;
		}
		return false;
	}

	/**
	 * Static, so the cached image path is shared by every instance of this page and stays until
	 * the next share setup replaces it.
	 */
	public static String TEST_IMAGE;
	public static final String FILE_NAME = "logo.jpg";

	/**
	 * Looks up the file the image loader has on disk for this URL and stores its absolute path for
	 * sharing; share() attaches it only if that file exists.
	 */
	private void initImagePath(String url) {

		cn.sharesdk.framework.utils.R.getCachePath(ProductActivity.this, null);
		TEST_IMAGE = ImageLoader.getInstance().getDiskCache().get(url).getAbsolutePath();
	}

}
