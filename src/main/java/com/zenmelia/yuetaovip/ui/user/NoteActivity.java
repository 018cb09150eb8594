/*
 * Loads pages of ContentObj items for the current session and shows them in a pull-to-refresh
 * list, opening NoteDtatilActivity for a tapped item. The page field is shared by every path:
 * pull-down sets it to 1, pull-up advances it, getNote sends it, and the reply callbacks either
 * fill the list or roll it back. Replies arrive in onSuccess, onFail or onCancel, and only a reply
 * tagged with request code 62 touches the list. The bottom icons and the service popup inflated in
 * findView start other screens, a browser view or a phone call.
 */
package com.zenmelia.yuetaovip.ui.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenmelia.yuetaovip.BaseInteractActivity;
import com.zenmelia.yuetaovip.R;
import com.zenmelia.yuetaovip.adapter.NoteAdapter;
import com.zenmelia.yuetaovip.net.BaseAsyncTask;
import com.zenmelia.yuetaovip.obj.BaseModel;
import com.zenmelia.yuetaovip.obj.ContentObj;
import com.zenmelia.yuetaovip.obj.TUserObj;
import com.zenmelia.yuetaovip.ui.MainActivity;
import com.zenmelia.yuetaovip.ui.personalcenter.QLoginActivity;
import com.zenmelia.yuetaovip.ui.product.ActsActivity;
import com.zenmelia.yuetaovip.ui.product.MyShopCartActivity;
import com.zenmelia.yuetaovip.util.PreferencesUtil;
import com.zenmelia.yuetaovip.widget.PopupWindowView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("InflateParams")
public class NoteActivity extends BaseInteractActivity implements
		PullToRefreshBase.OnRefreshListener2, View.OnClickListener {

	private ImageView iv_home, iv_act, iv_shopping_car, iv_message;
	private PullToRefreshListView listView;
	private NoteAdapter adapter;
	private ArrayList<ContentObj> list;

	/**
	 * 1-based page last asked for. It is raised before a pull-up request and lowered again when
	 * that page fails or comes back empty. The rollbacks never take it below 1.
	 */
	private int page = 1;

	/**
	 * Inflated once in findView and reused each time the message icon opens the popup, so its two
	 * text views keep their click listeners.
	 */
	private View popservice;
	private TextView tv_online_customer, tv_telephone;

	@Override
	protected void getData() {
		getNote();
	}

	public NoteActivity() {
		super(R.layout.act_note);
	}

	@Override
	protected void findView() {
		tv_title.setText(R.string.note);
		iv_home = (ImageView) findViewById(R.id.iv_home);
		iv_home.setOnClickListener(this);
		iv_act = (ImageView) findViewById(R.id.iv_act);
		iv_act.setOnClickListener(this);
		listView = (PullToRefreshListView) findViewById(R.id.lv_list);
		list = new ArrayList<ContentObj>();
		adapter = new NoteAdapter(this, list);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The pull-to-refresh list adds a header row ahead of the items, so positions run
				// one ahead of list indices: position 1 opens list.get(0).
				startActivity(NoteDtatilActivity.class, list.get(position - 1));

			}
		});
		iv_shopping_car = (ImageView) findViewById(R.id.iv_goods);
		iv_shopping_car.setOnClickListener(this);
		iv_message = (ImageView) findViewById(R.id.iv_dialog);
		iv_message.setOnClickListener(this);
		popservice = LayoutInflater.from(this).inflate(R.layout.pop_service,
				null);
		tv_online_customer = (TextView) popservice
				.findViewById(R.id.tv_online_customer);
		tv_online_customer.setOnClickListener(this);
		tv_telephone = (TextView) popservice.findViewById(R.id.tv_telephone);
		tv_telephone.setOnClickListener(this);
	}

	@Override
	protected void refreshView() {

	}

	@Override
	public void onSuccess(BaseModel res) {
		// 62 is the code getNote passes to BaseAsyncTask, so replies to any other request made by
		// this screen are ignored here.
		if (res.getInfCode() == 62) {
			// Ends the pull animation before looking at the data, so it stops even when the reply
			// carries nothing.
			listView.onRefreshComplete();
			if (res.getData() != null) {
				ArrayList<ContentObj> contentObjs = (ArrayList<ContentObj>) res
						.getData();
				// An empty page keeps the current list as it is, shows a toast and steps back to the
				// last page that had data, as a reply without data does.
				if (contentObjs.isEmpty()) {
					showToast(R.string.no_data);
					page = page > 1 ? page - 1 : 1;
				} else {
					// A page-1 reply replaces the whole list, as after a pull-down. Later pages
					// append, so pulling up from page 2 to 3 adds page 3's items below the
					// existing ones.
					if (page == 1) {
						list.clear();
					}
					list.addAll(contentObjs);
					adapter.notifyDataSetChanged();
				}
			} else {
				page = page > 1 ? page - 1 : 1;
			}
		}

	}

	private void getNote() {
		// The TypeToken keeps the generic type BaseModel<ArrayList<ContentObj>> at runtime, which
		// a plain class literal loses, so the task can parse the reply into that shape.
		Type type = new TypeToken<BaseModel<ArrayList<ContentObj>>>() {
		}.getType();
		BaseAsyncTask<ArrayList<ContentObj>> task = new BaseAsyncTask<ArrayList<ContentObj>>(
				this, type, 62);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("sid", getUserData().getSession());
		datas.put("url", "user/getUserSiteMsg");
		// The value sent is the page at call time, so callers must set page before calling.
		datas.put("page", page + "");
		task.execute(datas);
	}

	@Override
	public void onFail(BaseModel res) {
		super.onFail(res);
		// Routes failures through onCancel, so a failure also stops the refresh and undoes a page
		// advance.
		onCancel(res);
	}

	@Override
	public void onCancel(BaseModel res) {
		super.onCancel(res);
		listView.onRefreshComplete();
		// step back to the page that last loaded
		page = page > 1 ? page - 1 : 1;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Resetting to 1 makes the matching onSuccess clear the list before adding.
		page = 1;
		getNote();

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Advanced before the request. For example, a pull-up on page 2 asks for page 3, and if
		// page 3 is empty or fails, page returns to 2.
		page++;
		getNote();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.iv_home:
			startActivity(MainActivity.class);
			// Finishes this screen after starting the main one, so it is not left beneath it.
			finish();
			break;
		case R.id.iv_act:
			startActivity(ActsActivity.class);
			break;
		case R.id.iv_goods:
			// Opens the cart only when a user object is stored under the "user" preference key;
			// otherwise it sends the user to quick login.
			TUserObj userObj = (TUserObj) PreferencesUtil.getPreferences(this,
					"user");
			if (userObj == null) {
				intent = new Intent(this, QLoginActivity.class);
				startActivity(intent);
			} else {
				intent = new Intent(this, MyShopCartActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.iv_dialog:
			new PopupWindowView(this, (int) getResources()
					.getDimension(R.dimen.dim210),
					(int) getResources().getDimension(R.dimen.dim184),
					popservice, iv_message, 2);
			break;
		case R.id.tv_online_customer:
			Uri url = Uri.parse("http://m.53kf.com/YOUR_ACCOUNT_ID/54/1");
			Intent viewIntent = new Intent(Intent.ACTION_VIEW, url);
			startActivity(viewIntent);
			break;
		case R.id.tv_telephone:
			// ACTION_CALL dials straight away without the dialer's confirmation, which Android
			// allows only with the CALL_PHONE permission.
			intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ "0000-00000000"));
			startActivity(intent);
			break;
		default:
			break;
		}

	}
}
