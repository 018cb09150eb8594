/*
 * Lets the user give a product a 1 to 5 star rating with optional text, posts it as request 24,
 * and closes on success. getData unpacks a serialized HashMap "data" extra holding orderId,
 * is_review_on, pid and pname. findView shows the text area only when is_review_on is "1" and
 * highlights star 5 by default. Star clicks update currentIndex and the highlight, and the publish
 * button sends currentIndex as the mark.
 */
package com.zenmelia.yuetaovip.ui.product;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.yuetaovip.BaseInteractActivity;
import com.zenmelia.yuetaovip.R;
import com.zenmelia.yuetaovip.net.BaseAsyncTask;
import com.zenmelia.yuetaovip.obj.BaseModel;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 发表评论界面
 * 
 */
public class PublishedReviewActivity extends BaseInteractActivity implements
		View.OnClickListener {

	private Button btn_published;
	private TextView tv_rd1;
	private TextView tv_rd2;
	private TextView tv_rd3;
	private TextView tv_rd4;
	private TextView tv_rd5;
	/**
	 * 1-based star rating, from 1 to 5, that is sent as mark; it defaults to 5 if the user taps no
	 * star.
	 */
	private int currentIndex = 5;
	private EditText ed_text;
	private String orderId;
	private String is_review_on;
	private String pid;
	private TextView tv_pname;
	private String pname = "";
	private LinearLayout ll_text;
	TextView[] btns;

	public PublishedReviewActivity() {
		super(R.layout.act_publishedreview);
	}

	@Override
	protected void getData() {
		// Each map value is cast to String, so the caller must put strings under these four keys.
		HashMap<String, Object> temp = (HashMap<String, Object>) getIntent()
				.getSerializableExtra("data");
		orderId = (String) temp.get("orderId");
		is_review_on = (String) temp.get("is_review_on");
		pid = (String) temp.get("pid");
		pname = (String) temp.get("pname");
	}

	@Override
	protected void findView() {
		tv_title.setText(R.string.publish_comments);
		btn_published = (Button) findViewById(R.id.btn_published);
		btn_published.setOnClickListener(this);
		ed_text = (EditText) findViewById(R.id.ed_text);
		ll_text = (LinearLayout) findViewById(R.id.ll_text);
		tv_pname = (TextView) findViewById(R.id.tv_pname);
		tv_rd1 = (TextView) findViewById(R.id.tv_rd1);
		tv_rd1.setOnClickListener(this);
		tv_rd2 = (TextView) findViewById(R.id.tv_rd2);
		tv_rd2.setOnClickListener(this);
		tv_rd3 = (TextView) findViewById(R.id.tv_rd3);
		tv_rd3.setOnClickListener(this);
		tv_rd4 = (TextView) findViewById(R.id.tv_rd4);
		tv_rd4.setOnClickListener(this);
		tv_rd5 = (TextView) findViewById(R.id.tv_rd5);
		tv_rd5.setOnClickListener(this);
		tv_pname.setText(pname);
		// Hiding the text area does not clear ed_text; publish still sends whatever it holds,
		// often an empty string.
		if ("1".equals(is_review_on)) {
			ll_text.setVisibility(View.VISIBLE);
		} else {
			ll_text.setVisibility(View.GONE);
		}
		// btns must exist before selectStar runs, and its order maps index 1 to tv_rd1
		// through 5 to tv_rd5.
		btns = new TextView[] { tv_rd1, tv_rd2, tv_rd3, tv_rd4, tv_rd5 };
		selectStar(currentIndex);
	}

	@Override
	protected void refreshView() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_rd1:
			currentIndex = 1;
			selectStar(currentIndex);
			// 一颗星
			break;
		case R.id.tv_rd2:
			// 二颗星
			currentIndex = 2;
			selectStar(currentIndex);
			break;
		case R.id.tv_rd3:
			// 三颗星
			currentIndex = 3;
			selectStar(currentIndex);
			break;
		case R.id.tv_rd4:
			// 四颗星
			currentIndex = 4;
			selectStar(currentIndex);
			break;
		case R.id.tv_rd5:
			// 五颗星
			currentIndex = 5;
			selectStar(currentIndex);
			break;
		case R.id.btn_published:
			// Sends the text even when the text area is hidden.
			addComment(getUserData().getSession(), pid, currentIndex,
					ed_text.getText().toString(), orderId);
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccess(BaseModel res) {
		// Only the comment request (24) is handled; any other code is ignored.
		switch (res.getInfCode()) {
		case 24:
			showToast(R.string.comment_on_success);
			finish();
			break;
		}
	}

	private void selectStar(int currentIndex) {
		// Highlights just the one star at currentIndex - 1 and clears the rest, so the rating
		// shows as a single selected star and not a filled run. Example: currentIndex 3 selects
		// btns[2], tv_rd3.
		for (int i = 0; i < btns.length; i++) {
			if ((currentIndex - 1) != i) {
				btns[i].setSelected(false);
			} else if ((currentIndex - 1) == i) {
				btns[i].setSelected(true);
			}
		}
	}

	/**
	 * 借口：24
	 * <p>
	 * 方法说明： 添加评论
	 *
	 * @param sid
	 *            :session id
	 * @param productId
	 *            ：pro id
	 * @param mark
	 *            ：等级
	 * @param comment
	 *            ：内容
	 * @param order_id
	 *            订单id
	 */
	private void addComment(String sid, String productId, int mark,
			String comment, String order_id) {
		Type t = new TypeToken<BaseModel<Object>>() {
		}.getType();
		BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, t, 24);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("sid", sid);
		datas.put("pid", productId + "");
		// String concatenation turns the int rating into text, for example 4 becomes "4".
		datas.put("mark", mark + "");
		datas.put("comment", comment + "");
		datas.put("order_id", order_id + "");
		task.execute(datas);
	}
}
