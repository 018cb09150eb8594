/*
 * Shows the About article. getData requests "user/getContentInfo" with type 5 under request code
 * 57. findView sets up the WebView, but nothing is loaded until a response arrives. onSuccess
 * stores the returned ContentObj and calls refreshView, which wraps the content in a full HTML
 * page. Because refreshView returns early while contentObj is null, calling it before the response
 * arrives does nothing.
 */
package com.zenmelia.yuetaovip.ui.more;

import android.util.DisplayMetrics;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.yuetaovip.BaseInteractActivity;
import com.zenmelia.yuetaovip.R;
import com.zenmelia.yuetaovip.net.BaseAsyncTask;
import com.zenmelia.yuetaovip.obj.BaseModel;
import com.zenmelia.yuetaovip.obj.ContentObj;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 关于页
 * 
 * 
 */
public class AboutActivity extends BaseInteractActivity {

	/**
	 * Stays null until a code-57 response arrives with non-null data; refreshView tests it before
	 * loading.
	 */
	private ContentObj contentObj;
	private WebView wv_webView;

	public AboutActivity() {
		super(R.layout.act_about1);
	}

	@Override
	protected void getData() {
		getArticle();
	}

	@Override
	protected void findView() {
		tv_title.setText(R.string.about);
		wv_webView = (WebView) findViewById(R.id.wv_webView);
		wv_webView.getSettings().setJavaScriptEnabled(true);
		wv_webView.getSettings().setUseWideViewPort(true);
		wv_webView.getSettings().setSupportZoom(true);
		wv_webView.getSettings().setBuiltInZoomControls(true);// 设置使用够放大工具
		wv_webView.getSettings().setLoadWithOverviewMode(true);
		wv_webView.getSettings().setDefaultTextEncodingName("UTF-8");
		wv_webView.setWebChromeClient(new WebChromeClient());
		wv_webView.setWebViewClient(new WebViewClient());
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Maps density to a default zoom: 120 dpi gives CLOSE, 160 gives MEDIUM, 240 gives FAR,
		// and other densities leave the default.
		int mDensity = metrics.densityDpi;
		if (mDensity == DisplayMetrics.DENSITY_LOW) {
			wv_webView.getSettings().setDefaultZoom(
					WebSettings.ZoomDensity.CLOSE);
		} else if (mDensity == DisplayMetrics.DENSITY_MEDIUM) {
			wv_webView.getSettings().setDefaultZoom(
					WebSettings.ZoomDensity.MEDIUM);

		} else if (mDensity == DisplayMetrics.DENSITY_HIGH) {
			wv_webView.getSettings()
					.setDefaultZoom(WebSettings.ZoomDensity.FAR);

		}
		wv_webView.requestFocus();
	}

	@Override
	protected void refreshView() {
		if (contentObj != null) {
			// Builds a document with a UTF-8 meta tag and a device-width viewport whose initial
			// and minimum scale are 0.5 and maximum 1.0. The article therefore opens zoomed out to
			// half size and can be enlarged up to 1:1.
			wv_webView
					.loadDataWithBaseURL(
							null,
							"<!DOCTYPE html><html><head><meta http-equiv='Content-Type' content='text/html; charset=utf-8'/><meta name='viewport' content='width=device-width, initial-scale=0.5, minimum-scale=0.5, maximum-scale=1.0, user-scalable=yes' /></head><body>"
									+ contentObj.getContent()
									+ "</body></html>", "text/html", "UTF-8",
							null);
		}
	}

	private void getArticle() {
		Type t = new TypeToken<BaseModel<ContentObj>>() {
		}.getType();
		BaseAsyncTask<ContentObj> task = new BaseAsyncTask<ContentObj>(this, t,
				57);

		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("url", "user/getContentInfo");
		// type 5 selects which article the endpoint returns; HelpActivity calls the same endpoint
		// under the same code with type 6.
		datas.put("type", "5");
		task.execute(datas);
	}

	@Override
	public void onSuccess(BaseModel res) {
		// Matches the 57 passed to the task in getArticle; other codes are ignored.
		if (res.getInfCode() == 57) {
			// With no data, the user sees a no-data toast, contentObj keeps its previous value and
			// the WebView is not reloaded.
			if (res.getData() == null) {
				showToast(R.string.no_data);
			} else {
				contentObj = (ContentObj) res.getData();
				refreshView();
			}
		}
	}
}
