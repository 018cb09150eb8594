/*
 * Read-only set of GroupObj entries tied to one shopid and shopname; the list is null if never
 * filled.
 */
package com.zenmelia.yuetaovip.obj;

import java.io.Serializable;
import java.util.ArrayList;

public class GroupListObj implements Serializable {

	private String shopid;
	private String shopname;
	private ArrayList<GroupObj> list;

	public String getShopid() {
		return shopid;
	}

	public String getShopname() {
		return shopname;
	}

	public ArrayList<GroupObj> getList() {
		return list;
	}
}
