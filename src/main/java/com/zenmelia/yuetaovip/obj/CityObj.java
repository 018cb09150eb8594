/*
 * Pairs an int id with a web_title string through plain accessors. Until the setters run, id
 * defaults to 0 and web_title to null.
 */
package com.zenmelia.yuetaovip.obj;

import java.io.Serializable;

public class CityObj implements Serializable {

	private int id;
	private String web_title;


	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getWeb_title() {
		return web_title;
	}

	public void setWeb_title(String web_title) {
		this.web_title = web_title;
	}
}
