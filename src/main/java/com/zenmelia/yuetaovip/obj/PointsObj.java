/*
 * Carries one points value as text, filled only by deserialization since it has no setter.
 */
package com.zenmelia.yuetaovip.obj;

import java.io.Serializable;

public class PointsObj implements Serializable {

	private String points;

	public String getPoints() {
		return points;
	}
}
