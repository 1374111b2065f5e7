/* Stand-in for Baidu BCE's service exception: an error answer of the storage service. */
package com.baidubce;

public class BceServiceException extends RuntimeException {
	private final String errorCode;
	private final int statusCode;

	public BceServiceException(String message, String errorCode, int statusCode) {
		super(message);
		this.errorCode = errorCode;
		this.statusCode = statusCode;
	}

	public String getErrorCode() {
		return errorCode;
	}

	/**
	 * Fixed, unlike BOS, which gives the id of the failed request.
	 */
	public String getRequestId() {
		return "local";
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getErrorType() {
		return statusCode >= 500 ? "Service" : "Client";
	}
}
