/*
 * Holds one point of interest for an account: shop id, name, address, a distance text, coordinates
 * and a type code. It has no setters or constructor, so its fields are only filled by
 * deserialization.
 */
package com.zenmelia.yuetaovip.obj;

import java.io.Serializable;

public class POIAccountObj implements Serializable {

	private String shopid;
	private String shopname;
	private String address;
	private String dis;
	private double latitude;
	private double longitude;
	private int type;

	public String getShopid() {
		return shopid;
	}

	public String getShopname() {
		return shopname;
	}

	public String getAddress() {
		return address;
	}

	public String getDis() {
		return dis;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public int getType() {
		return type;
	}
}
