/*
 * Holds the billing server's reply as a numeric code, a message and a string a, each set field by
 * field; toString prints all three for logs.
 */
package com.solvemex.gamesdk.entity;

import java.io.Serializable;

/**
 * Answer of the billing server to an order submit; code 4 is success.
 */
public class PayResult implements Serializable {
	private static final long serialVersionUID = 1L;
	private String a;
	/**
	 * Defaults to 0 when never set, which is not the success code.
	 */
	private int code;
	private String message;

	public String getA() {
		return a;
	}

	public void setA(String a) {
		this.a = a;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return "PayResult [a=" + a + ", code=" + code + ", message=" + message + "]";
	}
}
