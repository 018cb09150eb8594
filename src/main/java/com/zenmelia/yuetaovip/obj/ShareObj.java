/*
 * Carries what one share needs: the platform name, the text, a link and a local image path or
 * remote image URL. ShareMsgActivity reads all five to fill ShareSDK's share parameters, and since
 * imageUrl has no setter, a ShareObj built in code keeps it null.
 */
package com.zenmelia.yuetaovip.obj;

import java.io.Serializable;

public class ShareObj implements Serializable {

	private String platName;
	private String content;
	private String url;
	private String imagePath;
	private String imageUrl;

	public String getPlatName() {
		return platName;
	}

	public void setPlatName(String platName) {
		this.platName = platName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
