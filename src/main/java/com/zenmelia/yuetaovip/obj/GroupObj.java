/*
 * Mostly read-only record; num alone has a setter, so it is the one value code changes after
 * parsing, while pcount stays as received.
 */
package com.zenmelia.yuetaovip.obj;

import java.io.Serializable;

public class GroupObj implements Serializable {

	private String id;
	private String proid;
	private String pid;
	private String pname;
	private String pic;
	private String price;
	private String setmeal;
	private String setmealid;
	private String order_id;
	/**
	 * num and pcount are ints, so a missing value reads as 0 rather than null, unlike the string
	 * fields.
	 */
	private int num;
	private int pcount;

	public String getId() {
		return id;
	}

	public String getProid() {
		return proid;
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

	public String getSetmealid() {
		return setmealid;
	}

	public String getOrder_id() {
		return order_id;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public int getPcount() {
		return pcount;
	}
}
