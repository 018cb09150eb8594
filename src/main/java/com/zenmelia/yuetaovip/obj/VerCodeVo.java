/*
 * Holds three strings from an answer, flag, ver and url, set only by deserialization.
 */
package com.zenmelia.yuetaovip.obj;

import java.io.Serializable;

public class VerCodeVo implements Serializable {

	private String flag;
	private String ver;
	private String url;

	public String getFlag() {
		return flag;
	}

	public String getVer() {
		return ver;
	}

	public String getUrl() {
		return url;
	}
}
