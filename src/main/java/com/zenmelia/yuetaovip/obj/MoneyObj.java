/*
 * Read-only wrapper; money is a string, so any arithmetic must parse it first.
 */
package com.zenmelia.yuetaovip.obj;

import java.io.Serializable;

public class MoneyObj implements Serializable {

	private String money;

	public String getMoney() {
		return money;
	}
}
