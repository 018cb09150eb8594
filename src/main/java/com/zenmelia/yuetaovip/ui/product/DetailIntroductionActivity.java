/*
 * Shows a product's detailed description as HTML. getData takes the product id from the "data" map
 * in the intent and requests the description with flag 22. onSuccess loads the returned detail
 * into the WebView that findView set up. The WebView must exist before that reply arrives, because
 * onSuccess writes into it without a check.
 */
package com.zenmelia.yuetaovip.ui.product;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.yuetaovip.BaseInteractActivity;
import com.zenmelia.yuetaovip.R;
import com.zenmelia.yuetaovip.net.BaseAsyncTask;
import com.zenmelia.yuetaovip.obj.BaseModel;
import com.zenmelia.yuetaovip.obj.DetailIntroductionObj;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 商品详细介绍Activity
 * 
 */
@SuppressLint("SetJavaScriptEnabled")
public class DetailIntroductionActivity extends BaseInteractActivity implements
		View.OnClickListener {

	private String productId;
	private WebView web_detatils;
	private DetailIntroductionObj mDetailIntroduction;

	public DetailIntroductionActivity() {
		super(R.layout.act_detail_introduction);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onSuccess(BaseModel res) {
		int whatFlag = res.getInfCode();
		switch (whatFlag) {
		case 22:
			mDetailIntroduction = (DetailIntroductionObj) res.getData();
			// The fixed base URL lets relative links and images in the detail HTML resolve against
			// that path.
			web_detatils.loadDataWithBaseURL("http://www.shop.example/app/", mDetailIntroduction.getDetail(),
					"text/html", "UTF-8", null);
			break;
		}
	}

	@Override
	protected void getData() {
		Intent intent = getIntent();
		@SuppressWarnings("unchecked")
		HashMap<String, String> data = (HashMap<String, String>) intent
				.getSerializableExtra("data");
		// The caller must put a map under "data" with the product id as a String under
		// "productId".
		productId = data.get("productId");
		getProductDetatil(productId);
	}

	@Override
	protected void findView() {
		tv_title.setText(R.string.detailed_introduction);

		web_detatils = (WebView) findViewById(R.id.tv_detail);
        web_detatils.getSettings().setJavaScriptEnabled(true); // 支持执行Javascript       
        // Wide viewport with overview mode fits the page to the screen width. Unlike the activity
        // detail screen, zoom and its controls are enabled here.
        web_detatils.getSettings().setLoadWithOverviewMode(true); 
        web_detatils.getSettings().setUseWideViewPort(true);  
        web_detatils.getSettings().setDefaultTextEncodingName("UTF-8");
        web_detatils.setWebChromeClient(new WebChromeClient());
        web_detatils.setWebViewClient(new WebViewClient());
        web_detatils.getSettings().setSupportZoom(true); // 设置可以支持缩放       
        web_detatils.getSettings().setBuiltInZoomControls(true); // 设置出现缩放工具
        DisplayMetrics metrics = new DisplayMetrics();  
	    getWindowManager().getDefaultDisplay().getMetrics(metrics);  
	    int mDensity = metrics.densityDpi;  
	    // Low, medium and high densities map to the CLOSE, MEDIUM and FAR default zoom levels;
	    // other densities keep the WebView default.
	    if (mDensity == DisplayMetrics.DENSITY_LOW) {  
	    	web_detatils.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);  
	    } else if (mDensity == DisplayMetrics.DENSITY_MEDIUM) {  
	    	web_detatils.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);  
	    } else if (mDensity == DisplayMetrics.DENSITY_HIGH) {  
	    	web_detatils.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);  
	    }        
        web_detatils.requestFocus();
	}

	@Override
	protected void refreshView() {

	}

	// 获取商品详细介绍
	private void getProductDetatil(String productId) {
		Type t = new TypeToken<BaseModel<DetailIntroductionObj>>() {
		}.getType();
		BaseAsyncTask<DetailIntroductionObj> rt = new BaseAsyncTask<DetailIntroductionObj>(
				DetailIntroductionActivity.this, t, 22);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("url", "product/detailDesc");
		// Appending "" turns a null id into the text "null" rather than a null value in the
		// request map.
		datas.put("id", productId + "");
		rt.execute(datas);
	}
}
