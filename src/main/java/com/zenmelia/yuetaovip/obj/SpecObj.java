/*
 * Describes one product specification: a field key, its display name and the ItemObj choices under
 * it. getItem returns the stored list itself, so changes to it change this object.
 */
package com.zenmelia.yuetaovip.obj;

import java.io.Serializable;
import java.util.ArrayList;

public class SpecObj implements Serializable {

	private String field;
	private String field_name;
	private ArrayList<ItemObj> item;

	public String getField() {
		return field;
	}

	public String getField_name() {
		return field_name;
	}

	public ArrayList<ItemObj> getItem() {
		return item;
	}
}
