/*
 * Holds the logged-in user, whose session is sent as "sid" with requests. Only mobile and
 * transaction password have setters, so only those change on an existing object. With no declared
 * serialVersionUID, changing its fields or public methods changes the computed one, and a copy
 * saved through PreferencesUtil then loads as null.
 */
package com.zenmelia.yuetaovip.obj;

import java.io.Serializable;

public class TUserObj implements Serializable {

	private String session;
	private String username;
	private String mobile;
	private String logo;
	private String pre_money;
	private String integral;
	private String transaction_password;
	private String provinceid;

	public String getSession() {
		return session;
	}

	public String getUsername() {
		return username;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getLogo() {
		return logo;
	}

	public String getPre_money() {
		return pre_money;
	}

	public String getIntegral() {
		return integral;
	}

	public String getTransaction_password() {
		return transaction_password;
	}

	public void setTransaction_password(String transaction_password) {
		this.transaction_password = transaction_password;
	}

	public String getProvinceid() {
		return provinceid;
	}
}
