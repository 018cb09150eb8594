/*
 * Read-only wrapper around one string, corner, which has no setter.
 */
package com.zenmelia.yuetaovip.obj;

import java.io.Serializable;

public class AttrListObj implements Serializable {

	private String corner;

	public String getCorner() {
		return corner;
	}
}
