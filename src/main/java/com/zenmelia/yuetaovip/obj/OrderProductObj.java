/*
 * Read-only line of an order: price and num are kept as strings while status is an int.
 */
package com.zenmelia.yuetaovip.obj;

import java.io.Serializable;

public class OrderProductObj implements Serializable {

	private String id;
	private String pid;
	private String pname;
	private String pic;
	private String price;
	private String setmeal;
	private String num;
	/**
	 * As an int, status reads 0 when absent, whereas string fields such as is_review_on read null.
	 */
	private int status;
	private String is_review_on;
	private String order_id;

	public String getId() {
		return id;
	}

	public String getPid() {
		return pid;
	}

	public String getPname() {
		return pname;
	}

	public String getPic() {
		return pic;
	}

	public String getPrice() {
		return price;
	}

	public String getSetmeal() {
		return setmeal;
	}

	public String getNum() {
		return num;
	}

	public int getStatus() {
		return status;
	}

	public String getIs_review_on() {
		return is_review_on;
	}

	public String getOrder_id() {
		return order_id;
	}
}
