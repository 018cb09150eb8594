package com.zenmelia.yuetaovip.obj;

import java.io.Serializable;

/**
 * The server's answer: {status, error_code, error_desc, data}. status 1 means success; status 0 with
 * error_code 7 means the user is not logged in. infCode is not sent by the server: BaseAsyncTask sets it
 * to the request code of the call.
 */
public class BaseModel<T> implements Serializable {

	private int status;
	private int error_code;
	private String error_desc;
	private T data;
	private int infCode;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getError_code() {
		return error_code;
	}

	public void setError_code(int error_code) {
		this.error_code = error_code;
	}

	public String getError_desc() {
		return error_desc;
	}

	public void setError_desc(String error_desc) {
		this.error_desc = error_desc;
	}

	public T getData() {
		return data;
	}

	public int getInfCode() {
		return infCode;
	}

	public void setInfCode(int infCode) {
		this.infCode = infCode;
	}
}
