/*
 * Shows one activity passed in through the intent: its logo, title, dates, state and HTML detail,
 * above a two-column grid of its products loaded page by page. getData reads the ActObj and
 * requests page 1. Pull-down resets page to 1 and pull-up increments it, and both call
 * getActProduct. onSuccess handles the flag-48 reply by replacing or extending the list, then
 * resizing the grid. onFail and onCancel step page back, so a failed load-more asks for the same
 * page next time.
 */
package com.zenmelia.yuetaovip.ui.product;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmelia.yuetaovip.BaseInteractActivity;
import com.zenmelia.yuetaovip.R;
import com.zenmelia.yuetaovip.adapter.HGridViewAdapter;
import com.zenmelia.yuetaovip.adapter.OnCustomListener;
import com.zenmelia.yuetaovip.net.BaseAsyncTask;
import com.zenmelia.yuetaovip.obj.ActObj;
import com.zenmelia.yuetaovip.obj.BaseModel;
import com.zenmelia.yuetaovip.obj.HomeProductObj;
import com.zenmelia.yuetaovip.widget.MyGridView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("SetJavaScriptEnabled")
public class ActDetailActivity extends BaseInteractActivity implements
		PullToRefreshBase.OnRefreshListener2 {

	private TextView tv_activity_tips, tv_activity_date, tv_activity_state,
			tv_activity;
	private WebView webView;
	private ActObj act;
	private ImageView iv_activity;

	/**
	 * Backing list shared with the grid adapter. It is cleared and refilled in place, so the
	 * adapter keeps the same reference.
	 */
	private ArrayList<HomeProductObj> mlist;

	private PullToRefreshScrollView act_sv;
	private MyGridView gv;
	private HGridViewAdapter mHGridViewAdapter;
	/**
	 * The page last requested. It starts at 1 and is stepped back after empty, failed or cancelled
	 * loads.
	 */
	private int page = 1;

	public ActDetailActivity() {
		super(R.layout.act_activities_detail);
	}

	@Override
	public void onSuccess(BaseModel res) {
		int whatFlag = res.getInfCode();
		switch (whatFlag) {
		case 48:
			ArrayList<HomeProductObj> list = (ArrayList<HomeProductObj>) res
					.getData();
			// The list is cleared before the reply is checked, so a page-1 load that returns
			// nothing leaves the grid empty.
			if (page == 1)
				mlist.clear();
			if (list != null && !list.isEmpty()) {
				mlist.addAll(list);
			} else {
				// On a later page with no data, page steps back; for example, an empty page 3
				// returns it to 2, so the next pull-up asks for 3 again.
				if (page != 1) {
					page--;
					showToast(getResources().getString(R.string.no_data));
				}
			}
			mHGridViewAdapter.notifyDataSetChanged();
			act_sv.onRefreshComplete();
			// fixPicGridViewHeight measures the view for item 0, so it runs only when at least one
			// item exists.
			if (mlist.size() > 0) {
				fixPicGridViewHeight(gv);
			}
			break;
		}
	}

	@Override
	protected void getData() {
		Intent intent = getIntent();
		@SuppressWarnings("unchecked")
		HashMap<String, Object> data = (HashMap<String, Object>) intent
				.getSerializableExtra("data");
		// The caller must pass a map under "data" holding an ActObj under "obj"; act is used right
		// away for its id.
		act = (ActObj) data.get("obj");
		page = 1;
		getActProduct(act.getId(), page);

	}

	@Override
	protected void findView() {
		tv_title.setText(getResString(R.string.act_info));
		iv_activity = (ImageView) findViewById(R.id.iv_activity);
		tv_activity_tips = (TextView) findViewById(R.id.tv_activity_tips);
		tv_activity_state = (TextView) findViewById(R.id.tv_activity_state);
		tv_activity_date = (TextView) findViewById(R.id.tv_activity_date);
		tv_activity = (TextView) findViewById(R.id.tv_activity);
		webView = (WebView) findViewById(R.id.web_activity_info);
		webView.getSettings().setJavaScriptEnabled(true); // 支持执行Javascript
		// 调整图片至适合webview的大小
		webView.getSettings().setUseWideViewPort(true);
		// 不支持缩放
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setBuiltInZoomControls(false); // 不显示缩放工具
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new WebViewClient());

		// The default zoom follows the screen density: low, medium and high map to CLOSE, MEDIUM
		// and FAR. Other densities keep the WebView default.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int mDensity = metrics.densityDpi;
		if (mDensity == DisplayMetrics.DENSITY_LOW) {
			webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		} else if (mDensity == DisplayMetrics.DENSITY_MEDIUM) {
			webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		} else if (mDensity == DisplayMetrics.DENSITY_HIGH) {
			webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		}
		webView.requestFocus();
		// initData reads act, so getData must already have run.
		initData();

		act_sv = (PullToRefreshScrollView) findViewById(R.id.act_sv);
		act_sv.setOnRefreshListener(this);
		act_sv.setEnabled(true);
		gv = (MyGridView) findViewById(R.id.act_gv);
		mlist = new ArrayList<HomeProductObj>();
		mHGridViewAdapter = new HGridViewAdapter(this, mlist);
		gv.setAdapter(mHGridViewAdapter);

		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long arg3) {
				Intent intent = new Intent(ActDetailActivity.this,
						ProductActivity.class);
				intent.putExtra("productId", mlist.get(position).getId());
				intent.putExtra("tag", "act");
				startActivity(intent);
			}
		});
		mHGridViewAdapter.setOnCustomListener(new OnCustomListener() {

			@Override
			public void onCustomerListener(View v, int position) {
				switch (v.getId()) {
				case R.id.tv_buy:
					Intent intent = new Intent(ActDetailActivity.this,
							ProductDetatilDialog.class);
					intent.putExtra("productId", mlist.get(position).getId());
					intent.putExtra("pic", mlist.get(position).getPic());
					startActivity(intent);
					break;
				}
			}
		});
	}

	private void initData() {// 初始化
		ImageLoader.getInstance().displayImage(act.getLogo(), iv_activity);
		tv_activity_tips.setText(act.getTitle());
		tv_activity_date.setText(act.getStart_time() + "~" + act.getEnd_time());
		if ("1".equals(act.getType())) {
			tv_activity_state.setText(R.string.on_the_threshold_of);
		} else if ("2".equals(act.getType())) {
			tv_activity_state.setText(R.string.in_progress);
		} else if ("3".equals(act.getType())) {
			tv_activity_state.setText(R.string.draw_to_a_close);
		}
		// With a null base URL, the detail HTML has no base for relative links or images.
		webView.loadDataWithBaseURL(null, act.getDetail(), "text/html", "UTF-8",
				null);
	}

	@Override
	protected void refreshView() {

	}

	/**
	 * 将gridview控件的高度动态设置
	 * 
	 * @param gv
	 */
	@SuppressLint("NewApi")
	public void fixPicGridViewHeight(GridView gv) {
		if (mHGridViewAdapter == null)
			return;
		// Two items fit in each row, so the row count is the item count halved and rounded up; for
		// example, 5 items give 3 rows.
		int count = 0;
		if (mHGridViewAdapter.getCount() % 2 == 0) {
			count = mHGridViewAdapter.getCount() / 2;
		} else {
			count = mHGridViewAdapter.getCount() / 2 + 1;
		}
		int totalHeight = 0;
		View listItem = mHGridViewAdapter.getView(0, null, gv);
		// Measuring with 0, 0 passes UNSPECIFIED specs, so the first item reports its natural
		// height, and every row is assumed to be that tall.
		listItem.measure(0, 0); // 计算子项View 的宽高
		for (int j = 0; j < count; j++) {
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}
		ViewGroup.LayoutParams params = gv.getLayoutParams();
		// For 3 rows of 200 px with 10 px vertical spacing, the height is 3*200 + 2*10 = 620,
		// which lets the grid show every row inside the scroll view.
		params.height = totalHeight + gv.getVerticalSpacing() * (count - 1); // 设置GridView的高度
		gv.setLayoutParams(params);
	}

	@Override
	public void onFail(BaseModel res) {
		super.onFail(res);
		// Failures reuse the cancel path, so the refresh is stopped and page is rolled back in one
		// place.
		onCancel(res);
	}

	@Override
	public void onCancel(BaseModel res) {
		super.onCancel(res);
		act_sv.onRefreshComplete();
		// A failed load-more steps back one page; for example, a failed page 4 leaves 3. page
		// never goes below 1.
		if (page > 1) {
			page--;
		} else {
			page = 1;
		}
	}

	// 页面刷新及加载更多监听
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		page = 1;
		getActProduct(act.getId(), page);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		page++;
		getActProduct(act.getId(), page);
	}

	// 商品获取
	private void getActProduct(String id, int page) {
		Type t = new TypeToken<BaseModel<ArrayList<HomeProductObj>>>() {
		}.getType();
		BaseAsyncTask<ArrayList<HomeProductObj>> rt = new BaseAsyncTask<ArrayList<HomeProductObj>>(
				this, t, 48);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("url", "product/getActiveProlist");
		datas.put("page", "" + page);
		datas.put("id", id);
		rt.execute(datas);
	}
}
