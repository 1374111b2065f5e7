package com.solvimex.sdkkit.framework.channel.http;

import org.json.JSONObject;

/**
 * Gets a request's reply on the main thread; null when the request failed or the reply was unreadable.
 */
public interface RequestCallback {
	/**
	 * Same as JsonResultCallback: the whole reply object, or null.
	 */
	void onResponse(JSONObject jsonObject);
}
