package com.solvimex.sdkkit.framework.channel.plugins;

import com.velvevo.sdk.standard.beans.SDKKitResponse;

/**
 * Gets the answer to a plugin action: onSuccess when the user confirmed it, onResult otherwise.
 */
public interface PluginListener {
	/**
	 * status is the callbackType the window reported, passed on unchanged.
	 */
	void onSuccess(SDKKitResponse response, int status);

	void onResult(SDKKitResponse response, int status);
}
