/*
 * Read-only record of id, title, logo, detail, type and start and end times, all kept as strings
 * exactly as received. Nothing here parses the times, so any date handling is left to callers.
 */
package com.zenmelia.yuetaovip.obj;

import java.io.Serializable;

public class ActObj implements Serializable {

	private String id;
	private String title;
	private String logo;
	private String start_time;
	private String end_time;
	private String type;
	private String detail;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getLogo() {
		return logo;
	}

	public String getStart_time() {
		return start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public String getType() {
		return type;
	}

	public String getDetail() {
		return detail;
	}
}
