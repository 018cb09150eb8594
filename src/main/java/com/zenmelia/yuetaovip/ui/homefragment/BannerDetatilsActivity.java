/*
 * Renders an HTML string passed in the launching intent under the "Con" extra in a WebView.
 * getData stores the string in content and findView both configures the WebView and loads content,
 * so getData has to run before findView or the page is loaded from a null string.
 */
package com.zenmelia.yuetaovip.ui.homefragment;

import android.annotation.SuppressLint;
import android.util.DisplayMetrics;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenmelia.yuetaovip.BaseActivity;
import com.zenmelia.yuetaovip.R;

/**
 * 详情页
 * 
 */
@SuppressLint("SetJavaScriptEnabled")
public class BannerDetatilsActivity extends BaseActivity {
	private WebView wv_webView;
	private String content;

	public BannerDetatilsActivity() {
		super(R.layout.act_webview);
	}

	@Override
	protected void getData() {
		// Stays null if the intent carries no "Con" extra; nothing checks it before loading.
		content = getIntent().getStringExtra("Con");
	}

	@Override
	protected void findView() {
		wv_webView = (WebView) findViewById(R.id.wv_webView);
		wv_webView.getSettings().setJavaScriptEnabled(true);
		wv_webView.getSettings().setUseWideViewPort(true);
		wv_webView.getSettings().setSupportZoom(true);
		wv_webView.getSettings().setBuiltInZoomControls(true);// 设置使用够放大工具
		wv_webView.getSettings().setLoadWithOverviewMode(true);
		wv_webView.getSettings().setDefaultTextEncodingName("UTF-8");
		wv_webView.setWebChromeClient(new WebChromeClient());
		wv_webView.setWebViewClient(new WebViewClient());
		// The screen's densityDpi picks the default zoom: 120 (DENSITY_LOW) gives CLOSE, 160
		// (MEDIUM) gives MEDIUM, 240 (HIGH) gives FAR, and any other density, such as 320, keeps
		// the WebView default.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int mDensity = metrics.densityDpi;
		if (mDensity == DisplayMetrics.DENSITY_LOW) {
			wv_webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		} else if (mDensity == DisplayMetrics.DENSITY_MEDIUM) {
			wv_webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);

		} else if (mDensity == DisplayMetrics.DENSITY_HIGH) {
			wv_webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);

		}
		wv_webView.requestFocus();
		// With a null base URL, relative links in the HTML are not resolved against any site, and
		// the string is read as UTF-8 HTML.
		wv_webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8",
				null);
	}

	@Override
	protected void refreshView() {
	}
}
