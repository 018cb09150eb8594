/*
 * Holds one protected boolean, isAuto, which defaults to false. Its accessors isAuto and setAuto
 * expose it as a bean property named auto.
 */
package com.zenmelia.yuetaovip.obj;

import java.io.Serializable;

public class UserObj implements Serializable {
	protected boolean isAuto;

	public boolean isAuto() {
		return isAuto;
	}

	public void setAuto(boolean isAuto) {
		this.isAuto = isAuto;
	}

}
