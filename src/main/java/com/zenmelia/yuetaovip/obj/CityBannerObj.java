/*
 * Read-only pair of picName and con strings; neither has a setter.
 */
package com.zenmelia.yuetaovip.obj;

import java.io.Serializable;

public class CityBannerObj implements Serializable {

	private String picName;
	private String con;

	public String getPicName() {
		return picName;
	}

	public String getCon() {
		return con;
	}
}
