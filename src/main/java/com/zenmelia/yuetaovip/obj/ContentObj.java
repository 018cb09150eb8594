/*
 * Read-only title, content and date strings; date stays a string and is never parsed here.
 */
package com.zenmelia.yuetaovip.obj;

import java.io.Serializable;

public class ContentObj implements Serializable {

	private String title;
	private String content;
	private String date;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getDate() {
		return date;
	}
}
