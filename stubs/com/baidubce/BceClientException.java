/* Stand-in for Baidu BCE's client exception (the served bce-java-sdk is a server SDK, not usable here). */
package com.baidubce;

public class BceClientException extends RuntimeException {
	public BceClientException(String message, Throwable cause) {
		super(message, cause);
	}
}
