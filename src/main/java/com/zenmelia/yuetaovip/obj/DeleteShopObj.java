/*
 * Shop fields have only setters, so once filled they are read back only through serialization; the
 * product list is the sole field with a getter.
 */
package com.zenmelia.yuetaovip.obj;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Copy of a TCartShopObj made on the checkout screen.
 */
public class DeleteShopObj implements Serializable {

	private String shopid;
	private String shop_name;
	private String delivery_type;
	private String order_amount;
	private String reduce_amount;
	private ArrayList<TCartProductObj> list;

	public void setShopid(String shopid) {
		this.shopid = shopid;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	public void setDelivery_type(String delivery_type) {
		this.delivery_type = delivery_type;
	}

	public void setOrder_amount(String order_amount) {
		this.order_amount = order_amount;
	}

	public void setReduce_amount(String reduce_amount) {
		this.reduce_amount = reduce_amount;
	}

	public ArrayList<TCartProductObj> getList() {
		return list;
	}

	/**
	 * Stores the given list itself, not a copy, so later changes to that list also show here and
	 * in what getList returns.
	 */
	public void setList(ArrayList<TCartProductObj> list) {
		this.list = list;
	}
}
