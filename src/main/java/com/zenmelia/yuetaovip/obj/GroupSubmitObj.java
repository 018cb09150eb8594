/*
 * Built field by field through setters before it is sent. count is the only value with a getter,
 * and every field is a string, so numbers such as price and count go out as JSON strings, e.g. "2"
 * rather than 2.
 */
package com.zenmelia.yuetaovip.obj;

import java.io.Serializable;

/**
 * Sent as JSON (the "prolist" parameter); the field names are its keys.
 */
public class GroupSubmitObj implements Serializable {

	/**
	 * Fields never set stay null, and Gson's default serialization leaves null fields out of the
	 * JSON.
	 */
	private String count;
	private String orderid;
	private String pic;
	private String pid;
	private String pname;
	private String price;
	private String proid;
	private String setmealid;

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public void setPname(String pname) {
		this.pname = pname;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setProid(String proid) {
		this.proid = proid;
	}

	public void setSetmealid(String setmealid) {
		this.setmealid = setmealid;
	}
}
