/*
 * Shows a product-options screen where the user picks specifications, a delivery method and a
 * quantity, then either adds the product to the cart or goes straight to checkout. Each request
 * goes out through a BaseAsyncTask tagged with a numeric code (20 detail, 27 add to cart, 29 spec
 * price, 69 freight), and onSuccess branches on that same code. Loading the detail queues handler
 * messages that build the spec grids and delivery options. A spec tap asks for that combination's
 * price. Buying adds to the cart first, then fetches freight, then opens the order list.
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmelia.yuetaovip.BaseInteractActivity;
import com.zenmelia.yuetaovip.R;
import com.zenmelia.yuetaovip.YuetaovipApplication;
import com.zenmelia.yuetaovip.adapter.GroupAdapter;
import com.zenmelia.yuetaovip.net.BaseAsyncTask;
import com.zenmelia.yuetaovip.obj.BaseModel;
import com.zenmelia.yuetaovip.obj.CartObj;
import com.zenmelia.yuetaovip.obj.FreightObj;
import com.zenmelia.yuetaovip.obj.ItemObj;
import com.zenmelia.yuetaovip.obj.ModeOfDistribution;
import com.zenmelia.yuetaovip.obj.PriceObj;
import com.zenmelia.yuetaovip.obj.ProductObj;
import com.zenmelia.yuetaovip.obj.SpecObj;
import com.zenmelia.yuetaovip.obj.TCartProductObj;
import com.zenmelia.yuetaovip.obj.TCartShopObj;
import com.zenmelia.yuetaovip.obj.TUserObj;
import com.zenmelia.yuetaovip.ui.personalcenter.QLoginActivity;
import com.zenmelia.yuetaovip.util.PreferencesUtil;
import com.zenmelia.yuetaovip.util.SpannableStringUtil;
import com.zenmelia.yuetaovip.util.VerifyUtil;
import com.zenmelia.yuetaovip.widget.MyGridView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class ProductDetatilDialog extends BaseInteractActivity implements View.OnClickListener {
    private ImageView iv_pic, iv_min, iv_delete_dialog, iv_add;
    private TextView tv_add, tv_buy, tv_price, tv_deliverymethod, tv_name, tv_ps1, tv_ps2, tv_ps3, tv_amount,
            tv_oldline;
    private EditText et_count;
    private LinearLayout ll_spec, ll_prent, ll_amount;
    private String pic, productId;
    /**
     * Purchase quantity, starting at 1. The minus and plus buttons and the text watcher keep it in
     * step with et_count; 0 means the field was cleared.
     */
    private int initnums = 1;
    private ProductObj mProductObj;
    private PriceObj mPriceObj;
    /**
     * Set by the add and buy buttons before addShopCart, and read when code 27 returns: true
     * continues to freight and checkout, false offers to open the cart.
     */
    private boolean buy = false;
    /**
     * Sized to the spec count when the detail arrives; a slot stays null when its spec has no
     * items, since no grid is stored for it.
     */
    private MyGridView[] gridView; // 各规格的选项网格
    /**
     * Maps each spec's field to the chosen item id. Picking again in the same spec replaces the
     * entry, so two specs chosen give two entries, which getPrice sends as JSON.
     */
    private HashMap<String, String> specData = new HashMap<String, String>();
    /**
     * del_type holds the id of the chosen delivery type; the empty string means none yet, and
     * addShopCart refuses to send in that case. cartId and the two amounts come from the
     * add-to-cart reply and feed generateList.
     */
    private String del_type = "", cartId, order_amount, reduce_amount;
    private TextView[] tvs;
    /**
     * Becomes true once a default delivery option has been picked, so later runs of handler
     * message 2 leave the user's choice alone.
     */
    private boolean flag = false;
    /**
     * Freight reply from code 69; generateList copies its value into the express prices when
     * del_type is "3".
     */
    private FreightObj fObj;

    public ProductDetatilDialog() {
        super(R.layout.productdetatil_dialog, false);
    }

    @Override
    public void onSuccess(BaseModel res) {
        // Code 20 is the detail reply. It fills the header views, and specs and delivery types are
        // built later by mHandler.
        if (res.getInfCode() == 20) {
            mProductObj = (ProductObj) res.getData();
            ImageLoader.getInstance().displayImage(pic, iv_pic);
            tv_name.setText(mProductObj.getPname());
            tv_price.setText(mProductObj.getPrice());
            String s = "\uffe5" + mProductObj.getMarket_price();
            tv_oldline.setText(SpannableStringUtil.setSpannableString(s, getResDimen(R.dimen.txt18),
                    getResDimen(R.dimen.txt26), true));
            tv_deliverymethod.setText(mProductObj.getDelivery_cope());
            ll_amount = (LinearLayout) findViewById(R.id.ll_amount);
            // An amount of "-1" hides the stock row, matching the plus button, which treats "-1"
            // as no limit.
            if ("-1".equals(mProductObj.getAmount())) {
                ll_amount.setVisibility(View.GONE);
            } else {
                ll_amount.setVisibility(View.VISIBLE);
                tv_amount.setText("(库存: " + mProductObj.getAmount() + ")");
            }
            if (mProductObj.getSpec().size() > 0) {
                Message msg = new Message();
                msg.what = 1;
                mHandler.sendMessage(msg);
                // Created right after message 1 is queued; the handler fills it while it handles
                // that message.
                gridView = new MyGridView[mProductObj.getSpec().size()];
            }
            if (mProductObj.getDelivery_type().size() > 0) {
                Message msg = new Message();
                msg.what = 2;
                mHandler.sendMessage(msg);
            }
        } else if (res.getInfCode() == 27) {// 加入购物车
            // Stores the cart id and amounts that generateList passes to checkout, then refreshes
            // the price if one was already loaded or else reloads the detail.
            CartObj cartObj = (CartObj) res.getData();
            cartId = cartObj.getCart_id();
            order_amount = cartObj.getOrder_amount();
            reduce_amount = cartObj.getReduce_amount();
            if (buy) {
                if (mPriceObj != null) {
                    getPrice();
                } else {
                    getProductDetatil(productId);
                }
                // Buy path: the freight request (code 69) finishes the flow and opens the order
                // list.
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
            // Code 29 is the price for the current spec choice. An empty price keeps the earlier
            // price text.
            mPriceObj = (PriceObj) res.getData();
            if (!TextUtils.isEmpty(mPriceObj.getPrice())) {
                tv_price.setText(mPriceObj.getPrice());
                String s = "\uffe5" + mPriceObj.getMarket_price();
                tv_oldline.setText(SpannableStringUtil.setSpannableString(s, getResDimen(R.dimen.txt18),
                        getResDimen(R.dimen.txt26), true));
            }
            if (mPriceObj != null) {
                // A count of "0" shows zero stock; any other count shows the product's total
                // amount, not the per-spec count.
                if (!"0".equals(mPriceObj.getCount())) {// 该规格下是否有库存
                    tv_amount.setText("(库存: " + mProductObj.getAmount() + ")");
                } else {
                    tv_amount.setText("(库存: " + 0 + ")");
                }
            } else {
                tv_amount.setText("(库存: " + 0 + ")");
            }
        } else if (res.getInfCode() == 69) {// 订单运费
            // Code 69 ends the buy path: the single-shop list from generateList and the freight go
            // to MyShopListActivity, and this screen closes.
            fObj = (FreightObj) res.getData();
            HashMap<String, Object> map = new HashMap<String, Object>();
            // Freight is only looked up for delivery type "3". Other types, and type "3" with a
            // missing or empty freight, pass "0.00".
            if (del_type.equals("3") && fObj != null && !TextUtils.isEmpty(fObj.getFreight()))
                map.put("allFreight", fObj.getFreight());
            else
                map.put("allFreight", "0.00");
            map.put("cartShopObj", generateList());
            startActivity(MyShopListActivity.class, map);
            finish();
        }
    }

    /**
     * Runs on the thread that built the activity. Message 1 inflates one row per spec, and message
     * 2 fills the delivery buttons from the product already stored in mProductObj.
     */
    @SuppressLint({"InflateParams", "HandlerLeak"})
    @SuppressWarnings({"unchecked"})
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:// 规格
                    for (int i = 0; i < mProductObj.getSpec().size(); i++) {
                        View v = LayoutInflater.from(ProductDetatilDialog.this).inflate(R.layout.spec_item, null);
                        TextView tv_specname = (TextView) v.findViewById(R.id.tv_specname);
                        tv_specname.setText(mProductObj.getSpec().get(i).getField_name() + ":");
                        MyGridView mMyGridView = (MyGridView) v.findViewById(R.id.myviewgroup);
                        final ArrayList<ItemObj> item = mProductObj.getSpec().get(i).getItem();
                        final SpecObj spec = mProductObj.getSpec().get(i);
                        // Specs with a null or empty item list get no row, no grid and no click
                        // listener.
                        if (mProductObj.getSpec().get(i).getItem() != null && item.size() > 0) {
                            final GroupAdapter mGroupAdapter = new GroupAdapter(ProductDetatilDialog.this,
                                    item);
                            mMyGridView.setAdapter(mGroupAdapter);
                            gridView[i] = mMyGridView; // 将数据加入到标签数据表中
                            gridView[i].setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                // Marks the tapped item in the adapter, records it for this spec,
                                // and asks for the price of the new combination; for example, a
                                // second spec tapped adds a second key before the request.
                                public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                                    mGroupAdapter.index = index;
                                    mGroupAdapter.notifyDataSetChanged();
                                    specData.put(spec.getField(), item.get(index).getId());
                                    getPrice();
                                }
                            });
                            ll_spec.addView(v);
                        }
                    }
                    break;
                case 2:// 配送方式
                    // Up to three delivery buttons exist; each delivery type at position i shows
                    // on tvs[i].
                    tvs = new TextView[]{tv_ps1, tv_ps2, tv_ps3};
                    for (int i = 0; i < mProductObj.getDelivery_type().size(); i++) {
                        tvs[i].setText(mProductObj.getDelivery_type().get(i).getName());
                        tvs[i].setVisibility(View.VISIBLE);
                        // On the first pass only, all buttons are cleared and the first delivery
                        // type in the list is selected, whatever its id; flag then stops any later
                        // entry from changing the selection.
                        if (!flag) {
                            tv_ps1.setSelected(false);
                            tv_ps2.setSelected(false);
                            tv_ps3.setSelected(false);
                            flag = true;
                            if ("3".equals(mProductObj.getDelivery_type().get(i).getId())) {
                                tvs[i].setSelected(true);
                                del_type = mProductObj.getDelivery_type().get(i).getId();
                            } else if ("1".equals(mProductObj.getDelivery_type().get(i).getId())) {
                                tvs[i].setSelected(true);
                                del_type = mProductObj.getDelivery_type().get(i).getId();
                            } else {
                                tvs[i].setSelected(true);
                                del_type = mProductObj.getDelivery_type().get(i).getId();
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void getData() {
        // Registers this activity in the application-wide actclose list, then loads the product
        // from the id and picture passed in the intent.
        YuetaovipApplication.actclose.add(this);
        productId = getIntent().getStringExtra("productId");
        pic = getIntent().getStringExtra("pic");
        getProductDetatil(productId);
    }

    /**
     * Builds the one-shop, one-product list that checkout receives. It reads the product, price,
     * cart reply, quantity and delivery type from fields, so it must run after codes 20 and 27
     * have returned.
     */
    public ArrayList<TCartShopObj> generateList() {
        ArrayList<TCartShopObj> temp = new ArrayList<TCartShopObj>();
        TCartShopObj cartShopObj = new TCartShopObj();
        cartShopObj.setShopid(mProductObj.getShopid());
        cartShopObj.setShop_name(mProductObj.getShopname());
        cartShopObj.setOrder_amount(order_amount);
        cartShopObj.setReduce_amount(reduce_amount);
        // Only "1" and "2" get their own label; any other id, "3" included, gets the yuetao label.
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
        // Uses the first entry of pic_more, so the product must carry at least one picture.
        cartProductObj.setPic(mProductObj.getPic_more().get(0));
        cartProductObj.setPname(mProductObj.getPname());
        // With a spec price, normal products (activity id "0") take the spec count as the limit
        // and others take max_buy_num; without one, the product's price and amount are used.
        if (mPriceObj != null) {
            cartProductObj.setSetmeal(mPriceObj.getSetmealname());
            cartProductObj.setPrice(mPriceObj.getPrice());
            if ("0".equals(mProductObj.getActivity__id())) {// 普通商品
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
        // Type "1" sets all three express prices to 0.00, type "2" copies the merchant's three
        // prices, and type "3" uses the freight reply for all three. Type "3" with no freight sets
        // none of them.
        if (del_type.equals("1")) {// 顾客自提
            cartProductObj.setMerchant_express_price1("0.00");
            cartProductObj.setMerchant_express_price2("0.00");
            cartProductObj.setMerchant_express_price3("0.00");
        } else if (del_type.equals("2")) {// 商家配送
            cartProductObj.setMerchant_express_price1(mProductObj.getMerchant_express_price1());
            cartProductObj.setMerchant_express_price2(mProductObj.getMerchant_express_price2());
            cartProductObj.setMerchant_express_price3(mProductObj.getMerchant_express_price3());
        } else if (del_type.equals("3")) {// 约淘配送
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

    @Override
    protected void findView() {
        iv_pic = (ImageView) findViewById(R.id.iv_pic);
        iv_delete_dialog = (ImageView) findViewById(R.id.iv_delete_dialog);
        iv_delete_dialog.setOnClickListener(this);
        iv_min = (ImageView) findViewById(R.id.iv_min);
        iv_min.setOnClickListener(this);
        iv_add = (ImageView) findViewById(R.id.iv_add);
        iv_add.setOnClickListener(this);
        tv_add = (TextView) findViewById(R.id.tv_add);
        tv_add.setOnClickListener(this);
        tv_buy = (TextView) findViewById(R.id.tv_buy);
        tv_buy.setOnClickListener(this);
        ll_spec = (LinearLayout) findViewById(R.id.ll_spec);
        ll_prent = (LinearLayout) findViewById(R.id.ll_prent);
        ll_prent.setOnClickListener(this);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_amount = (TextView) findViewById(R.id.tv_amount);
        tv_oldline = (TextView) findViewById(R.id.tv_oldline);
        et_count = (EditText) findViewById(R.id.et_count);
        // Starts the field at the default quantity of 1.
        et_count.setText(initnums + "");
        et_count.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Calling setText from inside this watcher runs the watcher again on the new text,
                // so each rewrite here leads to a second pass.
                if (s.toString().length() > 0) {
                    if (VerifyUtil.isNumber(s.toString())) {
                        initnums = Integer.valueOf(s.toString());
                        // After a single typed character the cursor moves to the end.
                        if (s.toString().length() == 1) {
                            et_count.setSelection(et_count.getText().toString().length());
                        }
                    } else {
                        // When VerifyUtil.isNumber rejects the text, the first character is
                        // dropped and the rest is parsed and written back; if "x3" is rejected,
                        // the field becomes "3" and initnums becomes 3.
                        String str = s.toString().substring(1, s.toString().length());
                        initnums = Integer.valueOf(str);
                        et_count.setText(str);
                        et_count.setSelection(et_count.getText().toString().length());
                    }
                } else {
                    // Cleared text becomes "0", and the submit buttons refuse a quantity of 0.
                    initnums = 0;
                    et_count.setText("0");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        tv_deliverymethod = (TextView) findViewById(R.id.tv_deliverymethod);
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_prent:
                finish();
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
            case R.id.iv_min:// 减
                // The minus button never takes the count below 1; only typing can reach 0.
                if (initnums > 1) {
                    initnums--;
                    et_count.setText(initnums + "");
                }
                break;
            case R.id.iv_add:// 加
                // Raising the count needs stock for the chosen spec. For example, with a spec
                // count of "3" and initnums at 3, the tap shows maxbuy_desc instead of going to 4.
                if (mPriceObj != null) {
                    if ("0".equals(mPriceObj.getCount())) {// 该规格下是否有库存
                        showToast(R.string.goods_number);
                        return;
                    }
                    if ("0".equals(mProductObj.getActivity__id())) {// 0 普通商品
                        if (TextUtils.isEmpty(mPriceObj.getCount())) {
                            showToast(R.string.the_item_does_not_exist);
                        } else {
                            if (initnums < Integer.parseInt(mPriceObj.getCount())) {
                                initnums++;
                                et_count.setText(initnums + "");
                            } else {
                                showToast(mProductObj.getMaxbuy_desc());
                            }
                        }
                    } else {
                        // Products with an activity id other than "0" are capped by max_buy_num
                        // rather than the spec count.
                        if (initnums < Integer.parseInt(mProductObj.getMax_buy_num())) {
                            initnums++;
                            et_count.setText(initnums + "");
                        } else {
                            showToast(mProductObj.getMaxbuy_desc());
                        }
                    }
                } else {
                    // An amount of "-1" is unlimited stock, so only a real amount caps the count.
                    if ("-1".equals(mProductObj.getAmount()) || initnums < Integer.parseInt(mProductObj.getAmount())) {
                        initnums++;
                        et_count.setText(initnums + "");
                    } else {
                        showToast(mProductObj.getMaxbuy_desc());
                    }
                }
                break;
            case R.id.iv_delete_dialog:
                finish();
                break;
            // Add to cart: stops on zero spec stock or zero quantity, and sends a signed-out user
            // to the login screen instead.
            case R.id.tv_add:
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
                }
                if (getUserData() != null)
                    addShopCart();
                else {
                    startActivity(QLoginActivity.class);
                }
                break;
            case R.id.tv_buy:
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
                }
                // Buy checks login through the stored "user" preference, while add-to-cart uses
                // getUserData.
                TUserObj userObj = (TUserObj) PreferencesUtil.getPreferences(this, "user"); // 判断用户是否已登录
                if (userObj == null) {
                    Intent m = new Intent(ProductDetatilDialog.this, QLoginActivity.class);
                    startActivity(m);
                } else {
                    addShopCart();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 加入购物车
     */
    public void addShopCart() {
        // Does nothing until the detail has loaded. A product with specs needs a price reply with
        // a non-empty setmeal and a non-zero count.
        if (mProductObj != null) {
            if (mProductObj.getSpec().size() != 0) { // 是否有规格
                if (mPriceObj == null) {
                    showToast(R.string.the_item_does_not_exist);
                    return;
                } else if (TextUtils.isEmpty(mPriceObj.getSetmeal())) {// 无该规格商品
                    showToast(R.string.without_the_specification_of_goods);
                    return;
                } else if ("0".equals(mPriceObj.getCount())) {// 该规格下是否有库存
                    showToast(R.string.goods_number);
                    return;
                }
            }
            if ("".equals(del_type)) {
                showToast(R.string.please_select_a_shipping_method);
                return;
            }
            Type t = new TypeToken<BaseModel<CartObj>>() {
            }.getType();
            BaseAsyncTask<CartObj> task = new BaseAsyncTask<CartObj>(ProductDetatilDialog.this, t,
                    27);
            HashMap<String, String> datas = new HashMap<String, String>();
            datas.put("pid", productId);
            // The session is read without a null check; both buttons reach this point only after
            // their login check.
            datas.put("sid", getUserData().getSession());
            if (mPriceObj != null)
                datas.put("setmeal", mPriceObj.getSetmeal());
            datas.put("delivery_type", del_type);
            // Sends the text in the field as the quantity, not initnums.
            datas.put("num", et_count.getText().toString());
            task.execute(datas);
        }
    }

    // 订单运费
    private void getOrderFreight() {
        Type t = new TypeToken<BaseModel<FreightObj>>() {
        }.getType();
        BaseAsyncTask<FreightObj> task = new BaseAsyncTask<FreightObj>(ProductDetatilDialog.this, t,
                69, false);
        HashMap<String, String> datas = new HashMap<String, String>();
        datas.put("pid", productId);
        if (mPriceObj != null)
            datas.put("setmeal", mPriceObj.getSetmeal());
        datas.put("delivery_type", del_type);
        datas.put("num", et_count.getText().toString());
        task.execute(datas);
    }
    /**
     * 加入购物车弹窗
     */
    protected void addCartDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.go_shopcat);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                // 跳转购物车
                startActivity(MyShopCartActivity.class);
                finish();
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 加载规格价格
     */
    private void getPrice() {
        Type t = new TypeToken<BaseModel<PriceObj>>() {
        }.getType();
        BaseAsyncTask<PriceObj> task = new BaseAsyncTask<PriceObj>(ProductDetatilDialog.this, t,
                29, false);
        HashMap<String, String> datas = new HashMap<String, String>();
        datas.put("url", "product/getSetmeal");
        datas.put("pid", mProductObj.getId());
        Gson g = new Gson();
        datas.put("spec", g.toJson(specData));
        task.execute(datas);
    }

    /**
     * 得到商品详情
     */
    private void getProductDetatil(String productId) {
        Type t = new TypeToken<BaseModel<ProductObj>>() {
        }.getType();
        BaseAsyncTask<ProductObj> task = new BaseAsyncTask<ProductObj>(ProductDetatilDialog.this, t,
                20, false);
        HashMap<String, String> datas = new HashMap<String, String>();
        datas.put("url", "product/detail");
        datas.put("id", productId + "");
        if (getUserData() != null)
            datas.put("sid", getUserData().getSession());
        task.execute(datas);
    }

    /**
     * 配送方式Selected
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
            default:
                break;
        }
    }
}
