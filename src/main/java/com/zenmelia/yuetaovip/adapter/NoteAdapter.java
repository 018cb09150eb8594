/*
 * Shows notes as rows of HTML content plus a date, rendering the HTML off the main thread. Each
 * bind starts an AsyncTask that parses the title as HTML and fetches any inline images over the
 * network. The result is set on the row's text view only if that view still shows the same note.
 * Items are cast to ContentObj, so the list must hold only such objects.
 */
package com.zenmelia.yuetaovip.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmelia.yuetaovip.R;
import com.zenmelia.yuetaovip.obj.ContentObj;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class NoteAdapter extends BaseListAdapter {
	public NoteAdapter(Context mContext, ArrayList list) {
		super(mContext, list, 0);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		if (view == null) {
			view = mInflater.inflate(R.layout.lv_item_note, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_content = (TextView) view
					.findViewById(R.id.tv_content);
			viewHolder.tv_date = (TextView) view.findViewById(R.id.tv_date);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// Throws ClassCastException if the list holds anything other than ContentObj.
		ContentObj obj=(ContentObj) getItem(position);
		getHtmlData(obj.getTitle(), viewHolder.tv_content);
		viewHolder.tv_date.setText(obj.getDate());
		return view;
	}
	private void getHtmlData(final String str, final TextView textView) {
		// The row's view remembers the content it shows now, so a late task for a recycled row's
		// earlier note does not overwrite it.
		textView.setTag(str);
		 new AsyncTask<String, String, String>() {
			// Written in the background step and read in onPostExecute, which runs on the main
			// thread after that step finishes.
			Spanned sp;
			
			@Override
			protected String doInBackground(String... arg0) {
				
				// Html.fromHtml calls this once per img tag, here on the background thread, so the
				// blocking download does not stall the UI.
				Html.ImageGetter imgGetter = new Html.ImageGetter() {  
	                public Drawable getDrawable(String source) {  
	                    Drawable drawable = null;  
	                    URL url;
						try {
							url = new URL(source);  
							// Any fetch or decode failure is caught and the image getter returns
							// null for that image. The stream is closed once it is decoded.
							InputStream in = url.openStream();
							try {
								drawable = Drawable.createFromStream(in, "");
							} finally {
								in.close();
							}
		                    // Every image is given 300 by 150 pixel bounds whatever its real size.
		                    // If decoding yields null, setBounds throws, the catch handles it, and
		                    // null is returned.
		                    drawable.setBounds(0, 0, 300, 150);  
						} catch(Exception e) {
							e.printStackTrace();
						}
		                    
	                    return drawable;  
	                }  
	            }; 
				
				// Blocks until the image getter has returned for every image in the content.
				sp = Html.fromHtml(str, imgGetter, null);
				return "ok";
			}
			@Override
			protected void onPostExecute(String result) {
				if (result != null) {
					// The tag check drops results meant for a row that has since been reused by
					// another note; two notes with identical content still match.
					if (result == "ok" && str.equals(textView.getTag())) {
						textView.setText(sp);
					}
					super.onPostExecute(result);
				}
			}
		}.execute();
	}
	private class ViewHolder {
		private TextView tv_content, tv_date;
	}
}
