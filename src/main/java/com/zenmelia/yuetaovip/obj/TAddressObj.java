/*
 * Holds one delivery address with its id, receiver name, mobile and default flag.
 * AddAddressActivity receives it in an intent to prefill the edit form, reads is_default "1" as
 * default and sends id back with an edit.
 */
package com.zenmelia.yuetaovip.obj;

import java.io.Serializable;

public class TAddressObj implements Serializable {

	private String id;
	private String name;
	private String mobile;
	private String address;
	private String is_default;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getMobile() {
		return mobile;
	}

	public String getAddress() {
		return address;
	}

	public String getIs_default() {
		return is_default;
	}
}
