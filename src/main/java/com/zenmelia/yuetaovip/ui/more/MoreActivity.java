/*
 * A menu screen with rows that open the About and Help pages, start the share dialog, or clear the
 * cache; it also shows the app's version name. findView wires every row to onClick, which
 * dispatches by view id, and refreshView fills in the version text. Clearing the cache first asks
 * for confirmation and then deletes everything under OtherFinals.PATH_SD recursively with
 * DeleteFile. The screen makes no network request, so onSuccess is empty.
 */
package com.zenmelia.yuetaovip.ui.more;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmelia.yuetaovip.BaseInteractActivity;
import com.zenmelia.yuetaovip.R;
import com.zenmelia.yuetaovip.finals.OtherFinals;
import com.zenmelia.yuetaovip.obj.BaseModel;
import com.zenmelia.yuetaovip.ui.share.ShareOptionDialog;

import java.io.File;

/**
 * 更多页
 * 
 * 
 */
public class MoreActivity extends BaseInteractActivity implements
		View.OnClickListener {

	/**
	 * Each row is a click target whose id is matched in onClick.
	 */
	private LinearLayout ll_about, ll_help, ll_buffer, ll_share, ll_versions;
	private TextView tv_version;

	public MoreActivity() {
		super(R.layout.act_more);
	}

	@Override
	protected void getData() {

	}

	@Override
	protected void findView() {
		tv_title.setText(R.string.more);
		tv_version = (TextView) findViewById(R.id.tv_versions);
		ll_about = (LinearLayout) findViewById(R.id.ll_about);
		ll_about.setOnClickListener(this);
		ll_versions = (LinearLayout) findViewById(R.id.ll_versions);
		ll_versions.setOnClickListener(this);
		ll_help = (LinearLayout) findViewById(R.id.ll_help);
		ll_help.setOnClickListener(this);
		ll_buffer = (LinearLayout) findViewById(R.id.ll_buffer);
		ll_buffer.setOnClickListener(this);
		ll_share = (LinearLayout) findViewById(R.id.ll_share);
		ll_share.setOnClickListener(this);
	}

	@Override
	protected void refreshView() {
		// The text is empty when the package lookup fails, because getVersionName then returns "".
		tv_version.setText(getVersionName());

	}

	@Override
	public void onSuccess(BaseModel res) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_about:
			startActivity(AboutActivity.class);
			break;
		case R.id.ll_help:
			startActivity(HelpActivity.class);
			break;
		case R.id.ll_share:
			// ShareOptionDialog is started as an activity through the base class's
			// startActivity(Class) helper.
			startActivity(ShareOptionDialog.class);
			break;
		case R.id.ll_buffer:
			// The negative button does nothing except dismiss the dialog; only the positive button
			// clears the cache.
			new AlertDialog.Builder(MoreActivity.this)
					.setMessage(R.string.buffer_hint)
					.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							})
					.setPositiveButton(R.string.confirm,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The toast is queued before deletion starts and does not
									// depend on its outcome; deletion then runs synchronously in
									// this click callback.
									showToast(getString(R.string.buffer)
											+ getString(R.string.success));
									deleteFilesByDirectory(OtherFinals.PATH_SD);

								}
							}).show();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取版本号
	 * 
	 * @return 当前应用的版本号
	 */
	private String getVersionName() {
		// Returned unchanged if getPackageInfo throws.
		String versionName = "";
		try {
			PackageManager packageManager = getPackageManager();
			// Flags 0 ask for no optional package details; only versionName is read.
			PackageInfo packInfo = packageManager.getPackageInfo(
					getPackageName(), 0);
			versionName = packInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/** 删除缓存 **/
	private static void deleteFilesByDirectory(String directory) {
		File f = new File(directory);
		DeleteFile(f);
	}

	/**
	 * Recursively removes a file or a directory tree, depth-first. A file is deleted directly. A
	 * directory has each child removed first and is then removed itself. A path that is neither a
	 * file nor a directory, such as one that does not exist, is ignored. For example, dir holding
	 * a.txt and sub/b.txt is removed in the order a.txt, b.txt, sub, dir, though listing order may
	 * differ. The results of delete() are not checked.
	 */
	public static void DeleteFile(File file) {
		if (file.isFile()) {
			file.delete();
		} else if (file.isDirectory()) {
			File[] childFile = file.listFiles();
			// listFiles returns null when the directory cannot be read, and an empty array when it
			// has no children; in both cases the directory is deleted without recursion.
			if (childFile == null || childFile.length == 0) {
				file.delete();
				return;
			}
			for (File f : childFile) {
				DeleteFile(f);
			}
			file.delete();
		}
	}
}
