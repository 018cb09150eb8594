/*
 * Lists the user's self-pickup orders in a pull-to-refresh list, with two tabs that switch the
 * type sent to the server between 0 and 1. getBring fetches one page tagged with code 59, and
 * onSuccess either replaces the list on page 1 or appends to it. Cancelling an order through
 * subBring (code 61) triggers a reload from page 1. The tab, pull and failure handlers all adjust
 * the shared page and type fields before each request. Row buttons report through
 * onCustomerListener, which can open details, confirm a cancel, or show the order's verify code as
 * a QR image in a popup.
 */
package com.zenmelia.yuetaovip.ui.user;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.google.zxing.WriterException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenmelia.yuetaovip.BaseInteractActivity;
import com.zenmelia.yuetaovip.R;
import com.zenmelia.yuetaovip.adapter.BringAdapter;
import com.zenmelia.yuetaovip.adapter.OnCustomListener;
import com.zenmelia.yuetaovip.net.BaseAsyncTask;
import com.zenmelia.yuetaovip.obj.BaseModel;
import com.zenmelia.yuetaovip.obj.BringObj;
import com.zenmelia.yuetaovip.obj.ResultObj;
import com.zenmelia.yuetaovip.qrcode.EncodingHandler;
import com.zenmelia.yuetaovip.widget.PopupWindowView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 上门自取
 * 
 * @category BringActivity
 * 
 */
@SuppressLint("InflateParams")
public class BringActivity extends BaseInteractActivity implements
		RadioGroup.OnCheckedChangeListener, PullToRefreshBase.OnRefreshListener2,
		OnCustomListener, View.OnClickListener {
	private PullToRefreshListView listView;
	private ArrayList<BringObj> list;
	private RadioGroup radioGroup;
	private RadioButton rb_radio1;
	private BringAdapter adapter;
	/**
	 * Next page to request, starting at 1; pull-up increments it before fetching, and a failed
	 * fetch rolls it back.
	 */
	private int page = 1;
	private LinearLayout ll_nodata, ll_linearLayout;
	/**
	 * Tab selection: 0 for the first radio button and 1 for the second. It is sent as the "type"
	 * parameter and handed to each new adapter.
	 */
	private int type = 0;
	private PopupWindowView pwvqr = null;
	private ImageView orderqr,qr_dis;
	private  TextView tv_qr;
	private View qrView;

	public BringActivity() {
		super(R.layout.act_bring);
	}

	@Override
	protected void getData() {
		getBring();
	}

	@Override
	protected void findView() {

		tv_title.setText(R.string.bring);
		ll_linearLayout = (LinearLayout)findViewById(R.id.ll_linearLayout);
		ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
		qrView = LayoutInflater.from(this).inflate(R.layout.qr_view, null);
		orderqr = (ImageView)qrView. findViewById(R.id.orderqr);
		qr_dis =(ImageView) qrView.findViewById(R.id.qr_dis);
		qr_dis.setOnClickListener(this);
		tv_qr = (TextView)qrView. findViewById(R.id.tv_qr);
		rb_radio1 = (RadioButton) findViewById(R.id.rb_radio1);
		// This is checked before the group listener is attached below, so the default selection
		// does not fire onCheckedChanged and start a second fetch.
		rb_radio1.setChecked(true);
		list = new ArrayList<BringObj>();
		listView = (PullToRefreshListView) findViewById(R.id.lv_list);
		listView.setOnRefreshListener(this);
		radioGroup = (RadioGroup) findViewById(R.id.rg_radioGroup);
		radioGroup.setOnCheckedChangeListener(this);

		adapter = new BringAdapter(this, list, type);
		listView.setAdapter(adapter);
	}

	@Override
	protected void refreshView() {

	}

	@Override
	public void onSuccess(BaseModel res) {
		// 59 is the list reply from getBring; 61 is the reply to subBring.
		if (res.getInfCode() == 59) {
			listView.onRefreshComplete();
			listView.setVisibility(View.VISIBLE);
			ll_nodata.setVisibility(View.GONE);
			if (res.getData() == null) {
				showToast(R.string.no_data);
			} else {
				@SuppressWarnings("unchecked")
				ArrayList<BringObj> bringObjs = (ArrayList<BringObj>) res
						.getData();
				// A first page replaces the data, and rebuilding the adapter here passes it the
				// current type, which may have changed since the adapter was made.
				if (page == 1) {
					list.clear();
					adapter = new BringAdapter(this, list, type);
					listView.setAdapter(adapter);

				}
				// An empty first page swaps the list for the no-data view; an empty later page
				// just means there is nothing more to append.
				if (bringObjs.isEmpty()) {
					if (page == 1) {
						listView.setVisibility(View.GONE);
						ll_nodata.setVisibility(View.VISIBLE);
					}
					showToast(R.string.no_data);
				} else {
					list.addAll(bringObjs);
					adapter.setOnCustomListener(this);
					adapter.notifyDataSetChanged();

				}
			}
		} else if (res.getInfCode() == 61) {
			// After a successful cancel the list restarts from page 1 with the current type.
			page = 1;
			getBring();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkId) {
		switch (checkId) {
		case R.id.rb_radio1:
			type = 0;
			page = 1;
			list.clear();
			adapter.notifyDataSetChanged();
			break;
		case R.id.rb_radio2:
			type = 1;
			page = 1;
			list.clear();
			adapter.notifyDataSetChanged();
			break;
		}
		// Runs for any checked id, including ones not matched above, with type and page left as
		// they were.
		getBring();
	}

	/**
	 * 获取上门自取
	 */
	private void getBring() {
		Type t = new TypeToken<BaseModel<ArrayList<BringObj>>>() {
		}.getType();
		BaseAsyncTask<ArrayList<BringObj>> task = new BaseAsyncTask<ArrayList<BringObj>>(
				this, t, 59);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("sid", getUserData().getSession());
		datas.put("url", "user/userPickupList");
		datas.put("page", page + "");
		datas.put("type", type + "");
		task.execute(datas);
	}

	/**
	 * 提交上门自取
	 */
	private void subBring(BringObj bringObj) {
		Type t = new TypeToken<BaseModel<ResultObj>>() {
		}.getType();
		BaseAsyncTask<ResultObj> task = new BaseAsyncTask<ResultObj>(this, t,
				61);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("sid", getUserData().getSession());
		datas.put("id", bringObj.getId());
		task.execute(datas);
	}

	@Override
	public void onFail(BaseModel res) {
		super.onFail(res);
		onCancel(res);
	}

	@Override
	public void onCancel(BaseModel res) {
		super.onCancel(res);
		listView.onRefreshComplete();
		// Undoes the increment of a failed pull-up (code 59). For example, page 3 becomes 2, while
		// page 1 stays 1.
		if (res.getInfCode() == 59) {
			page = page > 1 ? page - 1 : 1;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		page = 1;
		getBring();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		page++;
		getBring();
	}

	@Override
	public void onCustomerListener(View v, final int position) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			new AlertDialog.Builder(this).setMessage(R.string.bring_hint)
					.setNegativeButton(getString(R.string.cancel),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							})
					.setPositiveButton(getString(R.string.confirm),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// position is final so this handler can read the tapped row;
									// the order is cancelled only when the user confirms.
									subBring(list.get(position));
								}
							}).show();
			break;
		case R.id.tv_details:
			startActivity(BringDetailActivity.class, list.get(position));
			break;
		case R.id.btn_code:
			// Fills the shared QR view first, then builds a new popup sized to the full display
			// and anchored on ll_linearLayout.
			initQRCode(list.get(position));
			WindowManager manage = getWindowManager();
			Display display = manage.getDefaultDisplay();
			int w = display.getWidth();
			int h = display.getHeight();
			pwvqr = null;
			pwvqr = new PopupWindowView(this, w, h, qrView, ll_linearLayout, 5);

			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case  R.id.qr_dis:
			if (pwvqr != null) {
				pwvqr.popupWindowDismiss();
			}
			break;
		}
		
	}
	
	private void initQRCode(BringObj obj){
		Bitmap map;
		try {
			 String verifyCode = obj.getVerify_code();
			// The verify code is encoded at the dim800 size. On WriterException only the stack
			// trace is printed, and the views keep their previous image and text.
			map = EncodingHandler.createQRCode(verifyCode, getResDimen(R.dimen.dim800));
			orderqr.setImageBitmap(map);
			tv_qr.setText(obj.getVerify_code());
		} catch (WriterException e) {
			e.printStackTrace();
		} 
        

	}
	
	@Override
	public void onBackPressed() {
		// Set before super so the result is in place when the activity finishes.
		setResult(RESULT_OK);
		super.onBackPressed();
	}

}
