/*
 * Read-only wrapper around one msg string.
 */
package com.zenmelia.yuetaovip.obj;

import java.io.Serializable;

public class MsgObj implements Serializable {

	private String msg;

	public String getMsg() {
		return msg;
	}
}
