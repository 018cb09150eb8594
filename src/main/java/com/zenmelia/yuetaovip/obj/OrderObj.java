package com.zenmelia.yuetaovip.obj;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One group of orders; header (int) selects how the group title is shown.
 */
public class OrderObj implements Serializable {

	private int header;
	private String key;
	private String value;
	private String is_paid;
	private ArrayList<OrderListObj> list;

	public int getHeader() {
		return header;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	public String getIs_paid() {
		return is_paid;
	}

	public ArrayList<OrderListObj> getList() {
		return list;
	}
}
