package com.zenmelia.yuetaovip.obj;

import java.io.Serializable;

/**
 * One choice of a SpecObj: id is sent in the spec JSON, name is its label.
 */
public class ItemObj implements Serializable {

	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
