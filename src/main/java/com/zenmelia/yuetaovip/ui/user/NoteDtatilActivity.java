/*
 * Displays one message: refreshView renders the title and content from HTML into styled text and
 * shows the date as plain text.
 */
package com.zenmelia.yuetaovip.ui.user;

import android.text.Html;
import android.widget.TextView;

import com.zenmelia.yuetaovip.BaseActivity;
import com.zenmelia.yuetaovip.R;
import com.zenmelia.yuetaovip.obj.ContentObj;

/**
 * 站内信详情: shows the ContentObj passed by NoteActivity as "data". Title and content may hold
 * HTML.
 */
public class NoteDtatilActivity extends BaseActivity {

	private ContentObj contentObj;
	private TextView tv_note_title, tv_note_date, tv_note_content;

	public NoteDtatilActivity() {
		super(R.layout.act_note_detail);
	}

	@Override
	protected void getData() {
		contentObj = (ContentObj) getIntent().getSerializableExtra("data");
	}

	@Override
	protected void findView() {
		tv_title.setText(R.string.note_detail);
		tv_note_title = (TextView) findViewById(R.id.tv_note_title);
		tv_note_date = (TextView) findViewById(R.id.tv_note_date);
		tv_note_content = (TextView) findViewById(R.id.tv_note_content);
	}

	@Override
	protected void refreshView() {
		// A null title or content becomes an empty string first, so fromHtml always gets text and
		// the view simply stays blank.
		tv_note_title.setText(Html.fromHtml(contentObj.getTitle() == null ? "" : contentObj.getTitle()));
		// The date is shown as given, without HTML parsing.
		tv_note_date.setText(contentObj.getDate());
		tv_note_content.setText(Html.fromHtml(contentObj.getContent() == null ? "" : contentObj.getContent()));
	}
}
