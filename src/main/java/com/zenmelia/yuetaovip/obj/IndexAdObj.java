/*
 * Read-only pair of picName and url strings with no setters.
 */
package com.zenmelia.yuetaovip.obj;

import java.io.Serializable;

public class IndexAdObj implements Serializable {

	private String picName;
	private String url;

	public String getPicName() {
		return picName;
	}

	public String getUrl() {
		return url;
	}
}
