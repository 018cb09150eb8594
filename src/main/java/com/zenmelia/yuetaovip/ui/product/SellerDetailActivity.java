/*
 * Shows one shop's header and a paged grid of its products, filtered by the shop's own categories.
 * The shop id comes from the intent; getData starts the category request and, after the first
 * location fix, the shop-detail request. Every response returns through onSuccess, onCancel or
 * onFail and is told apart by its request code: 17 for the shop, 18 for a product page, 73 for
 * categories. The selected category position lives in marker and the page number in begin, and
 * getShopProduct reads both. Tab clicks, drop-down picks and pull-to-refresh change those two
 * fields before each product request, and case 18 either replaces or extends the grid's list.
 */
package com.zenmelia.yuetaovip.ui.product;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmelia.yuetaovip.BaseInteractActivity;
import com.zenmelia.yuetaovip.R;
import com.zenmelia.yuetaovip.YuetaovipApplication;
import com.zenmelia.yuetaovip.adapter.AttrListAdapter;
import com.zenmelia.yuetaovip.adapter.HGridViewAdapter;
import com.zenmelia.yuetaovip.adapter.OnCustomListener;
import com.zenmelia.yuetaovip.net.BaseAsyncTask;
import com.zenmelia.yuetaovip.obj.AttrObj;
import com.zenmelia.yuetaovip.obj.BaseModel;
import com.zenmelia.yuetaovip.obj.HomeProductObj;
import com.zenmelia.yuetaovip.obj.TSellerObj;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as its own listener for three things: taps on the five tabs and the more icon,
 * pull-to-refresh in both directions on the product grid, and taps on grid items.
 */
public class SellerDetailActivity extends BaseInteractActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<GridView>, AdapterView.OnItemClickListener {

    private LinearLayout ll_1, ll_2, ll_3, ll_4, ll_5, ll_shaixuan;
    /**
     * lls and tvs are parallel: entry i is the container and label of the tab for category
     * position i, so both arrays only cover positions 0 to 4.
     */
    private LinearLayout[] lls;
    private TextView tv_name, tv_address, tv_phone, tv_distance, tv_discount;
    private TextView tv_1, tv_2, tv_3, tv_4, tv_5;
    private TextView[] tvs;
    private ImageView iv_logo, iv_sign, iv_more;
    private PullToRefreshGridView gv_goods;

    /**
     * Lists categories from position 5 onward inside the ll_shaixuan panel, which the more icon
     * toggles.
     */
    private ListView lv_shaixuan;

    /**
     * Index into mAttrObj of the active category: 0 to 4 for a tab, 5 and up for a drop-down pick.
     * Starting at 0 makes the first load use the fixed first entry.
     */
    private int marker = 0;
    /**
     * One-based page number sent as "page". It is reset to 1 on a category change or pull-down,
     * raised on pull-up, and lowered again when a page comes back empty, cancelled or failed.
     */
    private int begin = 1;

    private String shopid;
    /**
     * Set while the shop-detail request is out, and cleared by either its success or its cancel
     * path.
     */
    private boolean isRequest = false;
    private AttrListAdapter adapter;

    /**
     * Replaced as a whole in case 73, so any reference taken before that response still points at
     * the earlier list.
     */
    private ArrayList<AttrObj> mAttrObj;
    /**
     * The grid adapter holds this same list, so it is changed in place with clear and addAll
     * rather than reassigned; otherwise the grid would stop seeing updates.
     */
    private ArrayList<HomeProductObj> mHomeProductObj;
    private HGridViewAdapter mHGridViewAdapter;

    public SellerDetailActivity() {
        super(R.layout.act_seller_detail);
    }

    @Override
    protected void getData() {
        shopid = (String) getIntent().getSerializableExtra("data");
        getMerchantCat();
        // The shop header needs the distance, so it loads once the app's location client reports.
        final LocationClient client = ((YuetaovipApplication) getApplication()).mLocationClient;
        client.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Removing the listener inside its own callback means only the first fix sends the
                // shop request; later fixes are ignored.
                client.unRegisterLocationListener(this);
                getShop(location.getLatitude(), location.getLongitude());
            }
        });
        client.start();
    }

    @Override
    protected void findView() {
        tv_title.setText(getResString(R.string.seller_detail));

        ll_1 = (LinearLayout) findViewById(R.id.ll_1);
        ll_2 = (LinearLayout) findViewById(R.id.ll_2);
        ll_3 = (LinearLayout) findViewById(R.id.ll_3);
        ll_4 = (LinearLayout) findViewById(R.id.ll_4);
        ll_5 = (LinearLayout) findViewById(R.id.ll_5);
        ll_1.setOnClickListener(this);
        ll_2.setOnClickListener(this);
        ll_3.setOnClickListener(this);
        ll_4.setOnClickListener(this);
        ll_5.setOnClickListener(this);
        lls = new LinearLayout[]{
            ll_1, ll_2, ll_3, ll_4, ll_5
        };

        ll_shaixuan = (LinearLayout) findViewById(R.id.ll_shaixuan);
        lv_shaixuan = (ListView) findViewById(R.id.lv_shaixuan);

        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_address = (TextView) findViewById(R.id.tv_seller_address);
        tv_phone = (TextView) findViewById(R.id.tv_seller_phone);
        tv_distance = (TextView) findViewById(R.id.tv_distance);
        tv_discount = (TextView) findViewById(R.id.tv_seller_discount);

        tv_1 = (TextView) findViewById(R.id.tv_1);
        tv_2 = (TextView) findViewById(R.id.tv_2);
        tv_3 = (TextView) findViewById(R.id.tv_3);
        tv_4 = (TextView) findViewById(R.id.tv_4);
        tv_5 = (TextView) findViewById(R.id.tv_5);
        tvs = new TextView[]{
            tv_1, tv_2, tv_3, tv_4, tv_5
        };

        iv_logo = (ImageView) findViewById(R.id.iv_seller_detail);
        iv_sign = (ImageView) findViewById(R.id.iv_seller_sign);
        iv_more = (ImageView) findViewById(R.id.iv_more);
        iv_more.setOnClickListener(this);

        gv_goods = (PullToRefreshGridView) findViewById(R.id.gv_seller_detail);

        mAttrObj = new ArrayList<AttrObj>();
        mHomeProductObj = new ArrayList<HomeProductObj>();
        mHGridViewAdapter = new HGridViewAdapter(this, mHomeProductObj);
        gv_goods.setAdapter(mHGridViewAdapter);
        gv_goods.setOnRefreshListener(this);
        gv_goods.setOnItemClickListener(this);

        // The adapter reports the tapped child view and its row position, which indexes
        // mHomeProductObj because that is the list the adapter shows.
        mHGridViewAdapter.setOnCustomListener(new OnCustomListener() {
            @Override
            public void onCustomerListener(View v, int position) {
                switch (v.getId()) {
                    case R.id.tv_buy:
                        ll_shaixuan.setVisibility(View.GONE);
                        Intent intent = new Intent(SellerDetailActivity.this,
                                ProductDetatilDialog.class);
                        intent.putExtra("productId", mHomeProductObj.get(position).getId());
                        intent.putExtra("pic", mHomeProductObj.get(position).getPic());
                        startActivity(intent);
                        break;

                }
            }
        });
        // Highlights the first tab before any category arrives, matching marker's starting value
        // of 0.
        selectGoods(marker);
    }

    public void getShop(double lat, double lng) {
        isRequest = true;
        Type t = new TypeToken<BaseModel<TSellerObj>>() {
        }.getType();
        // Code 17 is what res.getInfCode() returns for this request, and it routes the reply to
        // case 17 in onSuccess and onCancel.
        BaseAsyncTask<TSellerObj> task = new BaseAsyncTask<TSellerObj>(this, t, 17);
        HashMap<String, String> datas = new HashMap<String, String>();
        datas.put("url", "shop/detailInfo");
        datas.put("shopid", shopid);
        // Coordinates are sent as decimal strings built by concatenation.
        datas.put("longitude", lng + "");
        datas.put("latitude", lat + "");
        task.execute(datas);
    }

    /**
     * index is a position in mAttrObj; its id becomes custom_cat_id, or "" (the fixed first
     * category) while no categories have loaded. Response comes back as request code 18.
     */
    public void getShopProduct(int index) {
        Type t = new TypeToken<BaseModel<ArrayList<HomeProductObj>>>() {
        }.getType();
        BaseAsyncTask<ArrayList<HomeProductObj>> task = new BaseAsyncTask<ArrayList<HomeProductObj>>(this, t, 18);
        HashMap<String, String> datas = new HashMap<String, String>();
        datas.put("url", "shop/productList");
        datas.put("shopid", shopid);
        datas.put("page", begin + "");
        // Pages are a fixed 20 items; paging only moves begin.
        datas.put("size", "20");
        datas.put("custom_cat_id", index < mAttrObj.size() ? mAttrObj.get(index).getId() : "");
        task.execute(datas);
    }

    private void getMerchantCat() {

        Type t = new TypeToken<BaseModel<ArrayList<AttrObj>>>() {
        }.getType();
        // The reply, handled as code 73, builds the tabs and then issues the first product
        // request, so products never load before categories.
        BaseAsyncTask<ArrayList<AttrObj>> task = new BaseAsyncTask<ArrayList<AttrObj>>(this, t, 73, false);
        HashMap<String, String> datas = new HashMap<String, String>();
        datas.put("mid", shopid);
        task.execute(datas);
    }

    @Override
    public void onSuccess(BaseModel res) {
        switch (res.getInfCode()) {
            case 17:
                TSellerObj mTSellerObj = (TSellerObj) res.getData();
                if (mTSellerObj != null) {
                    tv_name.setText(mTSellerObj.getShop_name());
                    tv_phone.setText(mTSellerObj.getShop_telephone());
                    tv_address.setText(mTSellerObj.getShop_address());
                    // TextUtils.isEmpty treats both null and "" as empty, so the sign icon shows
                    // only when there is real discount text.
                    if (TextUtils.isEmpty(mTSellerObj.getSigned_discount())) {
                        iv_sign.setVisibility(View.GONE);
                    } else {
                        iv_sign.setVisibility(View.VISIBLE);
                    }
                    tv_discount.setText(mTSellerObj.getSigned_discount());
                    // A distance of "-1" is shown as blank text instead of the raw value.
                    if ("-1".equals(mTSellerObj.getDistance_shop())) {
                        tv_distance.setText("");
                    } else {
                        tv_distance.setText(mTSellerObj.getDistance_shop());
                    }
                    ImageLoader.getInstance().displayImage(mTSellerObj.getLogo(), iv_logo);
                }
                isRequest = false;
                break;
            case 18:
                // The refresh spinner is stopped first, whatever the page holds, for both pull
                // directions.
                gv_goods.onRefreshComplete();
                ArrayList<HomeProductObj> list = (ArrayList<HomeProductObj>) res.getData();
                // Page 1 replaces the grid's contents; any later page appends. For example, begin
                // 3 adds to the items already shown from pages 1 and 2.
                if (begin == 1) {
                    mHomeProductObj.clear();
                }
                // Stepping back keeps the next pull-up asking for the same page. For example,
                // begin 4 returns nothing, so begin drops to 3 and the next pull-up asks for 4
                // again.
                if (list == null || list.isEmpty()) {
                    // empty page: step back to the last page that had data
                    if (begin > 1) {
                        begin--;
                    } else {
                        begin = 1;
                    }
                } else {
                    mHomeProductObj.addAll(list);
                }
                mHGridViewAdapter.notifyDataSetChanged();
                break;
            case 73:
                mAttrObj = (ArrayList<AttrObj>) res.getData();
                if (mAttrObj == null) {
                    mAttrObj = new ArrayList<AttrObj>();
                }
                // The fixed entry sits at position 0 and shifts every server category up by one,
                // so tab 1 (marker 0) always means this entry.
                AttrObj obj = new AttrObj();
                obj.setId("");
                obj.setName("首页推荐");
                mAttrObj.add(0, obj);
                // tempAttr holds only the overflow categories, so drop-down position p matches
                // mAttrObj position p + 5.
                final ArrayList<AttrObj> tempAttr = new ArrayList<AttrObj>();
                adapter = new AttrListAdapter(this, tempAttr);
                lv_shaixuan.setAdapter(adapter);
                // Example: 8 server categories plus the fixed one make 9. Tabs show positions 0 to
                // 4, and the drop-down gets the 4 entries at positions 5 to 8.
                if (mAttrObj.size() > 5) {
                    iv_more.setVisibility(View.VISIBLE);
                    for (int i = 0; i < 5; i++) {
                        lls[i].setVisibility(View.VISIBLE);
                        tvs[i].setText(mAttrObj.get(i).getName());
                    }
                    for (int i = 5; i < mAttrObj.size(); i++) {
                        tempAttr.add(mAttrObj.get(i));
                    }
                    adapter.notifyDataSetChanged();
                    // More than 7 overflow entries means more than 12 categories in total. The
                    // panel is then fixed at 450 pixels, since LayoutParams height is in pixels.
                    if (tempAttr.size() > 7) {
                        ViewGroup.LayoutParams params = ll_shaixuan.getLayoutParams();
                        params.height = 450;
                        ll_shaixuan.setLayoutParams(params);
                    }
                    lv_shaixuan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            ll_shaixuan.setVisibility(View.GONE);
                            // -1 matches no tab index, so all five tab labels are deselected while
                            // a drop-down category is active.
                            selectGoods(-1);
                            adapter.setCurrentIndex(position);
                            adapter.notifyDataSetChanged();
                            begin = 1;
                            // Turns the list position back into an mAttrObj index. For example,
                            // row 2 gives marker 7, which is mAttrObj.get(7).
                            marker = position + 5;
                            getShopProduct(marker);
                        }
                    });
                } else {
                    iv_more.setVisibility(View.GONE);
                    // With five or fewer categories, only that many tabs are made visible; the
                    // rest keep whatever visibility the layout gives them.
                    for (int i = 0; i < mAttrObj.size(); i++) {
                        lls[i].setVisibility(View.VISIBLE);
                        tvs[i].setText(mAttrObj.get(i).getName());
                    }
                }
                // The first product load uses the current marker, which is still 0 unless a tab
                // was tapped earlier.
                getShopProduct(marker);
                break;
        }
    }

    @Override
    public void onCancel(BaseModel res) {
        super.onCancel(res);
        switch (res.getInfCode()) {
            case 17:
                isRequest = false;
                break;
            // A cancelled or failed page undoes the pull-up increment, the same way an empty page
            // does.
            case 18:
                gv_goods.onRefreshComplete();
                if (begin > 1) {
                    begin--;
                } else {
                    begin = 1;
                }
                break;
        }
    }

    @Override
    public void onFail(BaseModel res) {
        super.onFail(res);
        // Failures then take the cancel path, so codes 17 and 18 reset their state in the same
        // way.
        onCancel(res);
    }

    @Override
    protected void refreshView() {
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Selects exactly the tab at index which; any value outside 0 to 4, such as -1, clears all
     * five.
     */
    public void selectGoods(int which) {
        for (int i = 0; i < tvs.length; i++) {
            if (i == which) {
                tvs[i].setSelected(true);
            } else {
                tvs[i].setSelected(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The five tab cases differ only in marker, 0 to 4. Each hides the panel, clears the
            // drop-down highlight with -1, selects its tab, restarts at page 1 and reloads.
            case R.id.ll_1:
                ll_shaixuan.setVisibility(View.GONE);
                adapter.setCurrentIndex(-1);
                adapter.notifyDataSetChanged();
                marker = 0;
                selectGoods(marker);
                begin = 1;
                getShopProduct(marker);
                break;
            case R.id.ll_2:
                ll_shaixuan.setVisibility(View.GONE);
                adapter.setCurrentIndex(-1);
                adapter.notifyDataSetChanged();
                marker = 1;
                selectGoods(marker);
                begin = 1;
                getShopProduct(marker);
                break;
            case R.id.ll_3:
                ll_shaixuan.setVisibility(View.GONE);
                adapter.setCurrentIndex(-1);
                adapter.notifyDataSetChanged();
                marker = 2;
                selectGoods(marker);
                begin = 1;
                getShopProduct(marker);
                break;
            case R.id.ll_4:
                ll_shaixuan.setVisibility(View.GONE);
                adapter.setCurrentIndex(-1);
                adapter.notifyDataSetChanged();
                marker = 3;
                selectGoods(marker);
                begin = 1;
                getShopProduct(marker);
                break;
            case R.id.ll_5:
                ll_shaixuan.setVisibility(View.GONE);
                adapter.setCurrentIndex(-1);
                adapter.notifyDataSetChanged();
                marker = 4;
                selectGoods(marker);
                begin = 1;
                getShopProduct(marker);
                break;
            case R.id.iv_more:
                // The more icon toggles the overflow panel between visible and gone.
                if (ll_shaixuan.getVisibility() == View.VISIBLE) {
                    ll_shaixuan.setVisibility(View.GONE);
                } else {
                    ll_shaixuan.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        // Pull-down restarts at page 1, so case 18 replaces the grid instead of appending.
        begin = 1;
        getShopProduct(marker);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        // The page is advanced before the request; case 18 or onCancel steps it back if the page
        // turns out empty or fails.
        begin++;
        getShopProduct(marker);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ll_shaixuan.setVisibility(View.GONE);
        // A cell tap opens the full product screen with the id only, while the buy button opens
        // the dialog and also passes the picture.
        HomeProductObj obj = (HomeProductObj) mHGridViewAdapter.getItem(position);
        Intent intent = new Intent(this, ProductActivity.class);
        intent.putExtra("productId", obj.getId());
        startActivity(intent);
    }

}
