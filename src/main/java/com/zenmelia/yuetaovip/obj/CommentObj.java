package com.zenmelia.yuetaovip.obj;

import java.io.Serializable;

/**
 * A product comment. reply1..reply3 are null when absent (shop reply, buyer follow-up, shop reply to it).
 */
public class CommentObj implements Serializable {

	private String logo;
	private String user;
	private String uptime;
	private String con;
	private ReplyObj reply1;
	private ReplyObj reply2;
	private ReplyObj reply3;

	public String getLogo() {
		return logo;
	}

	public String getUser() {
		return user;
	}

	public String getUptime() {
		return uptime;
	}

	public String getCon() {
		return con;
	}

	public ReplyObj getReply1() {
		return reply1;
	}

	public ReplyObj getReply2() {
		return reply2;
	}

	public ReplyObj getReply3() {
		return reply3;
	}
}
