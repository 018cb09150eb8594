/*
 * Read-only product summary with price and market_price kept as strings and attr_list holding
 * AttrListObj entries.
 */
package com.zenmelia.yuetaovip.obj;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeProductObj implements Serializable {

	private String id;
	private String pname;
	private String price;
	private String market_price;
	private String pic;
	/**
	 * attr_list is null, not empty, when never filled, so callers check it before iterating.
	 */
	private ArrayList<AttrListObj> attr_list;

	public String getId() {
		return id;
	}

	public String getPname() {
		return pname;
	}

	public String getPrice() {
		return price;
	}

	public String getMarket_price() {
		return market_price;
	}

	public String getPic() {
		return pic;
	}

	public ArrayList<AttrListObj> getAttr_list() {
		return attr_list;
	}
}
