/*
 * Read-only record whose amount and procount are strings, not numbers, and whose list holds
 * OrderProductObj entries. Every field, the list included, stays null unless filled, so callers
 * check list before iterating.
 */
package com.zenmelia.yuetaovip.obj;

import java.io.Serializable;
import java.util.ArrayList;

public class BringObj implements Serializable {

	private String id;
	private String verify_code;
	private String created_at;
	private String take_time;
	private String username;
	private String amount;
	private String procount;
	private ArrayList<OrderProductObj> list;

	public String getId() {
		return id;
	}

	public String getVerify_code() {
		return verify_code;
	}

	public String getCreated_at() {
		return created_at;
	}

	public String getTake_time() {
		return take_time;
	}

	public String getUsername() {
		return username;
	}

	public String getAmount() {
		return amount;
	}

	public String getProcount() {
		return procount;
	}

	public ArrayList<OrderProductObj> getList() {
		return list;
	}
}
