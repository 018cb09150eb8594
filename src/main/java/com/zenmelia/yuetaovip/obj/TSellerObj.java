/*
 * Holds a seller's profile for display: name, phone, address, signed discount, distance and logo.
 * Every value is a string, the discount and distance included, and only deserialization sets them.
 */
package com.zenmelia.yuetaovip.obj;

import java.io.Serializable;

public class TSellerObj implements Serializable {

	private String shop_name;
	private String shop_telephone;
	private String shop_address;
	private String signed_discount;
	private String distance_shop;
	private String logo;

	public String getShop_name() {
		return shop_name;
	}

	public String getShop_telephone() {
		return shop_telephone;
	}

	public String getShop_address() {
		return shop_address;
	}

	public String getSigned_discount() {
		return signed_discount;
	}

	public String getDistance_shop() {
		return distance_shop;
	}

	public String getLogo() {
		return logo;
	}
}
