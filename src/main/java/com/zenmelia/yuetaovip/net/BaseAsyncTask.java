/*
 * The HTTP work runs on AsyncTask's worker thread, while the dialog and callbacks run on the main
 * thread. Each task is tied to either a BaseInteractActivity or a BaseFragment, and every callback
 * goes to whichever one was given. Network and parse errors never escape doInBackground: they
 * become a BaseModel with status 0, error_code -1 and a message, so onPostExecute always has a
 * model to route.
 */
package com.zenmelia.yuetaovip.net;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.zenmelia.yuetaovip.BaseFragment;
import com.zenmelia.yuetaovip.BaseInteractActivity;
import com.zenmelia.yuetaovip.R;
import com.zenmelia.yuetaovip.obj.BaseModel;

/**
 * Sends one request to the shop server and hands the answer to the screen.
 * execute(datas) posts datas (less "url") as a form to server_url + url; execute(datas, files) posts
 * them as multipart together with the files (form field name -> local file path). The answer is parsed
 * into the given type (a BaseModel&lt;X&gt; type) and goes to onSuccess when status is 1, otherwise to
 * onFail; cancelling the progress dialog goes to onCancel. infCode is set on every outcome.
 */
public class BaseAsyncTask<T> extends
		AsyncTask<HashMap<String, String>, Void, BaseModel<T>> {

	/** urls of the requests whose callers put no "url" in the map. */
	private static final HashMap<Integer, String> URLS = new HashMap<Integer, String>();
	static {
		// Keyed by infCode. doInBackground uses this map only when the request map has no "url"
		// entry, and the path found is appended to server_url.
		URLS.put(1, "user/login");
		URLS.put(2, "user/register");
		URLS.put(3, "user/resetPassword");
		URLS.put(5, "user/uploadLogo");
		URLS.put(6, "user/bindMobile");
		URLS.put(7, "user/sendCode");
		URLS.put(10, "user/checkCode");
		URLS.put(13, "user/delAddress");
		URLS.put(15, "user/delCart");
		URLS.put(19, "user/editCart");
		URLS.put(24, "user/addComment");
		URLS.put(27, "user/addCart");
		URLS.put(35, "user/delOrder");
		URLS.put(39, "user/setDefaultAddress");
		URLS.put(40, "user/changeOrderStatus");
		URLS.put(46, "user/pointToMoney");
		URLS.put(51, "user/findTransPassword");
		URLS.put(52, "user/unbindMobile");
		URLS.put(53, "user/checkCart");
		URLS.put(60, "user/submitAssembleConsume");
		URLS.put(61, "user/confirmPickup");
		URLS.put(69, "user/getFreight");
		URLS.put(72, "product/attr_list");
		URLS.put(73, "shop/getCustomCat");
		URLS.put(76, "user/checkGroupPay");
		URLS.put(90, "user/submitOrder");
		URLS.put(91, "user/modifyPassword");
	}

	/**
	 * Separates the multipart parts, so it must not occur inside any field value or file content.
	 */
	private static final String BOUNDARY = "----YuetaoFormBoundary7d93b1";

	/**
	 * Only one of activity and fragment is set, depending on the constructor used; the callbacks
	 * test activity first.
	 */
	private BaseInteractActivity activity;
	private BaseFragment fragment;
	private Context context;
	private Type type;
	/**
	 * Copied into every result so a shared onSuccess or onFail can tell requests apart; it also
	 * picks the default path from URLS.
	 */
	private int infCode;
	private boolean showDialog;
	private String serverUrl;
	private ProgressDialog dialog;

	/**
	 * Shows the progress dialog by default.
	 */
	public BaseAsyncTask(BaseInteractActivity activity, Type type, int infCode) {
		this(activity, type, infCode, true);
	}

	public BaseAsyncTask(BaseInteractActivity activity, Type type, int infCode,
			boolean showDialog) {
		this.activity = activity;
		this.context = activity;
		init(type, infCode, showDialog);
	}

	public BaseAsyncTask(BaseFragment fragment, Type type, int infCode) {
		this(fragment, type, infCode, true);
	}

	public BaseAsyncTask(BaseFragment fragment, Type type, int infCode,
			boolean showDialog) {
		this.fragment = fragment;
		// getActivity() must not be null here, because init reads server_url from this context.
		this.context = fragment.getActivity();
		init(type, infCode, showDialog);
	}

	private void init(Type type, int infCode, boolean showDialog) {
		this.type = type;
		this.infCode = infCode;
		this.showDialog = showDialog;
		// Read once at construction. The request path is appended with no separator inserted, so
		// server_url has to end where the paths begin.
		this.serverUrl = context.getString(R.string.server_url);
	}

	@Override
	protected void onPreExecute() {
		if (showDialog) {
			dialog = new ProgressDialog(context);
			dialog.setMessage("加载中...");
			// The back key can cancel the dialog but a touch outside cannot. Cancelling calls
			// cancel(true), which interrupts the worker and sends the outcome to onCancelled
			// instead of onPostExecute.
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface d) {
					cancel(true);
				}
			});
			dialog.show();
		}
	}

	@Override
	protected BaseModel<T> doInBackground(HashMap<String, String>... params) {
		// Copying into a fresh map means removing "url" leaves the caller's map unchanged.
		HashMap<String, String> datas = new HashMap<String, String>();
		if (params.length > 0 && params[0] != null) {
			datas.putAll(params[0]);
		}
		// The "url" entry is a path, not a form field, so it is taken out before the rest is
		// posted.
		String url = datas.remove("url");
		if (url == null) {
			url = URLS.get(infCode);
		}
		// A second map, when passed, switches post to multipart; its keys are field names and its
		// values local file paths.
		HashMap<String, String> files = params.length > 1 ? params[1] : null;
		BaseModel<T> model;
		try {
			String body = post(serverUrl + url, datas, files);
			// Parsed into the Type given at construction; a null result, as for an empty body,
			// counts as a parse failure.
			model = new Gson().fromJson(body, type);
			if (model == null) {
				model = failure("数据解析失败");
			}
		} catch (IOException e) {
			model = failure("网络连接失败");
		} catch (RuntimeException e) {
			model = failure("数据解析失败");
		}
		// Set after parsing on every path, so a value in the server's JSON cannot replace it.
		model.setInfCode(infCode);
		return model;
	}

	@Override
	protected void onPostExecute(BaseModel<T> result) {
		// status 1 goes to onSuccess; every other value, including the 0 set by failure(), goes to
		// onFail.
		dismissDialog();
		if (result.getStatus() == 1) {
			if (activity != null) {
				activity.onSuccess(result);
			} else {
				fragment.onSuccess(result);
			}
		} else {
			if (activity != null) {
				activity.onFail(result);
			} else {
				fragment.onFail(result);
			}
		}
	}

	/**
	 * The worker's result is ignored; the callbacks get an empty model that carries only infCode.
	 */
	@Override
	protected void onCancelled(BaseModel<T> result) {
		dismissDialog();
		BaseModel<T> model = new BaseModel<T>();
		model.setInfCode(infCode);
		if (activity != null) {
			activity.onCancel(model);
		} else {
			fragment.onCancel(model);
		}
	}

	private void dismissDialog() {
		// Also called when no dialog was made, which the null check covers; isShowing skips a
		// dialog the user already cancelled.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Builds the local error result: status 0, error_code -1 and the given text as error_desc.
	 */
	private BaseModel<T> failure(String text) {
		BaseModel<T> model = new BaseModel<T>();
		model.setStatus(0);
		model.setError_code(-1);
		model.setError_desc(text);
		return model;
	}

	/**
	 * Blocks until the whole response is read. It writes either an urlencoded or a multipart body,
	 * then returns the body as UTF-8 text; any status other than 200 throws IOException, which
	 * doInBackground reports as a network failure.
	 */
	private String post(String address, Map<String, String> datas,
			Map<String, String> files) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(address)
				.openConnection();
		try {
			// Allows 15 s to connect and 30 s per read; a timeout throws an IOException subclass.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			if (files == null) {
				StringBuilder sb = new StringBuilder();
				// Pairs are joined with '&', with key and value URL-encoded as UTF-8, e.g. name "a
				// b" becomes name=a+b. HashMap iteration order decides field order.
				for (Map.Entry<String, String> e : datas.entrySet()) {
					if (sb.length() > 0) {
						sb.append('&');
					}
					sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(value(e.getValue()), "UTF-8"));
				}
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(sb.toString().getBytes("UTF-8"));
				out.close();
			} else {
				conn.setRequestProperty("Content-Type",
						"multipart/form-data; boundary=" + BOUNDARY);
				OutputStream out = conn.getOutputStream();
				for (Map.Entry<String, String> e : datas.entrySet()) {
					// Each text field is its own part: a boundary line, a Content-Disposition
					// naming the key, a blank line, the value and a CRLF.
					out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\""
							+ e.getKey() + "\"\r\n\r\n" + value(e.getValue()) + "\r\n")
							.getBytes("UTF-8"));
				}
				for (Map.Entry<String, String> e : files.entrySet()) {
					File file = new File(e.getValue());
					// The MIME type is guessed from the file name's extension and falls back to
					// application/octet-stream.
					String mime = URLConnection.guessContentTypeFromName(file.getName());
					out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\""
							+ e.getKey() + "\"; filename=\"" + file.getName()
							+ "\"\r\nContent-Type: "
							+ (mime == null ? "application/octet-stream" : mime)
							+ "\r\n\r\n").getBytes("UTF-8"));
					// A missing file throws FileNotFoundException, an IOException, after earlier
					// parts have already been written.
					InputStream in = new FileInputStream(file);
					try {
						copy(in, out);
					} finally {
						in.close();
					}
					out.write("\r\n".getBytes("UTF-8"));
				}
				// The closing boundary carries the trailing "--" that ends the multipart body.
				out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
				out.close();
			}
			// getResponseCode sends the request if it was not yet sent; any code other than 200
			// becomes an IOException.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try {
				copy(in, bytes);
			} finally {
				in.close();
			}
			// The body is buffered fully before decoding, so a multi-byte UTF-8 character split
			// across reads stays intact.
			return bytes.toString("UTF-8");
		} finally {
			// Runs in finally so the connection is released even when writing or reading throws.
			conn.disconnect();
		}
	}

	/**
	 * A null form value is sent as an empty string.
	 */
	private static String value(String v) {
		return v == null ? "" : v;
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		// Copies in 4096-byte chunks until read returns -1; neither stream is closed here.
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
	}
}
