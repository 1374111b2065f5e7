/*
 * Head of a result to the game, made of a status, an error message and a code string. The status
 * stays 0 until it is set, which is neither success nor failure.
 */
package com.velvevo.sdk.standard.beans;

public class ResponseHead {
	private int status;
	private String errorMsg;
	private String code;

	/** 1 success, -1 failure. */
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
