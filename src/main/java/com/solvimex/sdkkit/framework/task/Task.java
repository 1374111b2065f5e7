package com.solvimex.sdkkit.framework.task;

/**
 * The outcome of one request HttpChannel ran: the reply's bytes, or none when it failed.
 */
public class Task {

	private final byte[] result;

	public Task(byte[] result) {
		this.result = result;
	}

	/**
	 * Only a null reply is failure; an empty reply counts as success.
	 */
	public boolean isFailed() {
		return result == null;
	}

	/** Nothing cancels a request once it runs. */
	public boolean isCanceled() {
		return false;
	}

	public Object getResult() {
		return result;
	}
}
