/*
 * Shows one self-pickup order passed as the "data" extra. getData reads the order, findView looks
 * up the text fields and item list, and refreshView fills them in and attaches an adapter over the
 * order's items.
 */
package com.zenmelia.yuetaovip.ui.user;

import android.annotation.SuppressLint;
import android.widget.TextView;

import com.zenmelia.yuetaovip.BaseActivity;
import com.zenmelia.yuetaovip.R;
import com.zenmelia.yuetaovip.adapter.BringDetailListActivity;
import com.zenmelia.yuetaovip.obj.BringObj;
import com.zenmelia.yuetaovip.widget.CustomMeasureHeightListView;

/**
 * 上门自取详细
 * 
 * @category BringDetailActivity
 * 
 */
@SuppressLint("InflateParams")
public class BringDetailActivity extends BaseActivity {

	private TextView tv_consume_time, tv_bring_time, tv_code, tv_money,
			tv_username;
	private CustomMeasureHeightListView listView;
	private BringDetailListActivity adapter;
	private BringObj obj;

	public BringDetailActivity() {
		super(R.layout.act_bring_detail);
	}

	@Override
	protected void getData() {
		// Null if the extra is absent; refreshView then leaves every view as laid out.
		obj = (BringObj) getIntent().getSerializableExtra("data");

	}

	@Override
	protected void findView() {
		tv_title.setText(R.string.order_details);

		tv_code = (TextView) findViewById(R.id.tv_code);
		tv_bring_time = (TextView) findViewById(R.id.tv_bring_time);
		tv_consume_time = (TextView) findViewById(R.id.tv_consume_time);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_username = (TextView) findViewById(R.id.tv_username);
		listView = (CustomMeasureHeightListView) findViewById(R.id.lv_order);
	}

	@Override
	protected void refreshView() {
		if (obj != null) {
			tv_code.setText(obj.getVerify_code());
			tv_bring_time.setText(obj.getCreated_at());
			tv_consume_time.setText(obj.getTake_time());
			// The amount is shown behind a yen sign exactly as the object returns it, with no
			// number formatting.
			tv_money.setText("￥" + obj.getAmount());
			tv_username.setText(obj.getUsername());
			// A new adapter is built each time refreshView runs with an order present.
			adapter = new BringDetailListActivity(this, obj.getList());
			listView.setAdapter(adapter);
		}

	}

}
