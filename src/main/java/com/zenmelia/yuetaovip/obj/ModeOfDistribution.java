package com.zenmelia.yuetaovip.obj;

import java.io.Serializable;

/**
 * id: "1" self pickup, "2" merchant delivery, "3" platform delivery.
 */
public class ModeOfDistribution implements Serializable {

	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
