/*
 * Carries the body values of a result to the game: the logged-in user's id, token, open id and
 * name, or a payment's order id. Fields that were never set stay null.
 */
package com.velvevo.sdk.standard.beans;

/**
 * A plain bean: each getter returns what its setter last stored, with no checks.
 */
public class ResponseBody {
	private String loginUserId;
	private String loginAuthToken;
	private String openId;
	private String loginUserName;
	private String payKitOrderId;

	public String getLoginUserId() {
		return loginUserId;
	}

	public void setLoginUserId(String loginUserId) {
		this.loginUserId = loginUserId;
	}

	public String getLoginAuthToken() {
		return loginAuthToken;
	}

	public void setLoginAuthToken(String loginAuthToken) {
		this.loginAuthToken = loginAuthToken;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getLoginUserName() {
		return loginUserName;
	}

	public void setLoginUserName(String loginUserName) {
		this.loginUserName = loginUserName;
	}

	public String getPayKitOrderId() {
		return payKitOrderId;
	}

	public void setPayKitOrderId(String payKitOrderId) {
		this.payKitOrderId = payKitOrderId;
	}
}
