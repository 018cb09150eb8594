/*
 * Read-only pair of name and an int type; with no setters, only reflective parsing or
 * deserialization fills it.
 */
package com.zenmelia.yuetaovip.obj;

import java.io.Serializable;

public class AccountTypeObj implements Serializable {

	private String name;
	private int type;

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}
}
