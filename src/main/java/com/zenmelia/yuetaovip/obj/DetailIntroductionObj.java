/*
 * Read-only wrapper for a single detail string.
 */
package com.zenmelia.yuetaovip.obj;

import java.io.Serializable;

public class DetailIntroductionObj implements Serializable {

	private String detail;

	public String getDetail() {
		return detail;
	}
}
