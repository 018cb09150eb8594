package com.zenmelia.yuetaovip.obj;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A category: cat is its name. scat holds the sub-categories, each a ClassifyObj with catid and cat.
 */
public class ClassifyObj implements Serializable {

	private String cat;
	private String catid;
	private ArrayList<ClassifyObj> scat;

	public String getCat() {
		return cat;
	}

	public String getCatid() {
		return catid;
	}

	public ArrayList<ClassifyObj> getScat() {
		return scat;
	}
}
