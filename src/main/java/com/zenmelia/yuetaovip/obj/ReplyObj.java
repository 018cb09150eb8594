/*
 * Holds a reply's author name, time and text as strings; with no setters, deserialization is the
 * only way they get set.
 */
package com.zenmelia.yuetaovip.obj;

import java.io.Serializable;

/**
 * One reply under a CommentObj.
 */
public class ReplyObj implements Serializable {

	private String username;
	private String uptime;
	private String con;

	public String getUsername() {
		return username;
	}

	public String getUptime() {
		return uptime;
	}

	public String getCon() {
		return con;
	}
}
