package com.velvevo.sdk.standard.beans;

/**
 * A result for the game: its head (status, message, code) and body (user or order values).
 */
public class SDKKitResponse {
	/**
	 * Both start null; a reader must check before using the head or body.
	 */
	private ResponseHead head;
	private ResponseBody body;

	public ResponseHead getHead() {
		return head;
	}

	public void setHead(ResponseHead head) {
		this.head = head;
	}

	public ResponseBody getBody() {
		return body;
	}

	public void setBody(ResponseBody body) {
		this.body = body;
	}
}
