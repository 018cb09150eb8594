/*
 * Groups one shop's part of a cart: shop id and name, delivery type, order and reduction amounts
 * kept as strings, and the TCartProductObj lines under it. Unlike the read-only answer objects
 * beside it, every field has a setter, so code can build or adjust a shop group itself.
 */
package com.zenmelia.yuetaovip.obj;

import java.io.Serializable;
import java.util.ArrayList;

public class TCartShopObj implements Serializable {

	private String shopid;
	private String shop_name;
	private String delivery_type;
	private String order_amount;
	private String reduce_amount;
	private ArrayList<TCartProductObj> list;

	public String getShopid() {
		return shopid;
	}

	public void setShopid(String shopid) {
		this.shopid = shopid;
	}

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	public String getDelivery_type() {
		return delivery_type;
	}

	public void setDelivery_type(String delivery_type) {
		this.delivery_type = delivery_type;
	}

	public String getOrder_amount() {
		return order_amount;
	}

	public void setOrder_amount(String order_amount) {
		this.order_amount = order_amount;
	}

	public String getReduce_amount() {
		return reduce_amount;
	}

	public void setReduce_amount(String reduce_amount) {
		this.reduce_amount = reduce_amount;
	}

	/**
	 * Returns the stored list itself, so adding or removing lines through it changes this shop
	 * group.
	 */
	public ArrayList<TCartProductObj> getList() {
		return list;
	}

	public void setList(ArrayList<TCartProductObj> list) {
		this.list = list;
	}
}
