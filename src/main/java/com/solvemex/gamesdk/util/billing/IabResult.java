package com.solvemex.gamesdk.util.billing;

/** Outcome of an in-app billing operation: a Play billing response code (0 = OK) or an IabHelper code (< -1000). */
public class IabResult {
	int mResponse;
	String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		// A null or blank message becomes the code's description alone; any other message keeps
		// its text, with the description added in parentheses.
		mMessage = message == null || message.trim().length() == 0
				? IabHelper.getResponseDesc(response)
				: message + " (response: " + IabHelper.getResponseDesc(response) + ")";
	}

	public int getResponse() {
		return mResponse;
	}

	public String getMessage() {
		return mMessage;
	}

	public boolean isSuccess() {
		return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "IabResult: " + mMessage;
	}
}
