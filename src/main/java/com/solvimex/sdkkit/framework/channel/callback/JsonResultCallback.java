package com.solvimex.sdkkit.framework.channel.callback;

import org.json.JSONObject;

/**
 * Gets a request's reply on the main thread; null when the request failed or the reply was unreadable.
 */
public interface JsonResultCallback {
	/**
	 * The whole reply object, info and data together; the callee checks info.result itself.
	 */
	void onJsonResult(JSONObject json);
}
