/*
 * Holds one order of an order set: id, shop name, creation time, goods price, logistics type and
 * its TOrderPorductObj lines. PayActivity lists these orders as expandable groups showing their
 * products.
 */
package com.zenmelia.yuetaovip.obj;

import java.io.Serializable;
import java.util.ArrayList;

public class TOrderObj implements Serializable {

	private String order_id;
	private String shop_name;
	private String creat_time;
	private String product_price;
	private String logistics_type;
	private ArrayList<TOrderPorductObj> productList;

	public String getOrder_id() {
		return order_id;
	}

	public String getShop_name() {
		return shop_name;
	}

	public String getCreat_time() {
		return creat_time;
	}

	public String getProduct_price() {
		return product_price;
	}

	public String getLogistics_type() {
		return logistics_type;
	}

	public ArrayList<TOrderPorductObj> getProductList() {
		return productList;
	}
}
