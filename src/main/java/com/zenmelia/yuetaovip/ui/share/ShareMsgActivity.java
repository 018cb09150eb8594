/*
 * Edits and sends one share. refreshView fills the editor from the ShareObj; onClick checks that
 * the trimmed text is not empty, builds ShareSDK parameters from it and the ShareObj's link and
 * images, and shares on the named platform; onComplete shows a success toast and closes the
 * screen.
 */
package com.zenmelia.yuetaovip.ui.share;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.zenmelia.yuetaovip.BaseActivity;
import com.zenmelia.yuetaovip.R;
import com.zenmelia.yuetaovip.obj.ShareObj;

import java.util.HashMap;

/**
 * 分享编辑: shows the text of the ShareObj passed by ShareOptionDialog, lets it be edited and
 * shares it on the platform named by its platName.
 */
public class ShareMsgActivity extends BaseActivity implements View.OnClickListener,
		PlatformActionListener {

	private ShareObj data;
	private EditText et_share_content;
	private Button btn_share_send;

	public ShareMsgActivity() {
		super(R.layout.act_share_msg);
	}

	@Override
	protected void getData() {
		data = (ShareObj) getIntent().getSerializableExtra("data");
	}

	@Override
	protected void findView() {
		tv_title.setText(R.string.share_title);
		et_share_content = (EditText) findViewById(R.id.et_share_content);
		btn_share_send = (Button) findViewById(R.id.btn_share_send);
		btn_share_send.setOnClickListener(this);
	}

	@Override
	protected void refreshView() {
		et_share_content.setText(data.getContent());
	}

	@Override
	public void onClick(View v) {
		hideKeyboard(v);
		switch (v.getId()) {
		case R.id.btn_share_send:
			String text = et_share_content.getText().toString().trim();
			if (TextUtils.isEmpty(text)) {
				showToast(R.string.share_null_content);
				break;
			}
			Platform plat = ShareSDK.getPlatform(this, data.getPlatName());
			Platform.ShareParams sp = new Platform.ShareParams();
			sp.text = text;
			// The title is always the app name; the link and both image fields are passed
			// unchanged from the ShareObj.
			sp.title = getString(R.string.app_name);
			sp.url = data.getUrl();
			sp.imagePath = data.getImagePath();
			sp.imageUrl = data.getImageUrl();
			// The listener is set before share so the result callback reaches this activity.
			plat.setPlatformActionListener(this);
			plat.share(sp);
			break;
		}
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		// Posted to the UI thread so the toast and finish run there whatever thread delivers the
		// callback.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showToast(R.string.ShareSuccess);
				finish();
			}
		});
	}
}
