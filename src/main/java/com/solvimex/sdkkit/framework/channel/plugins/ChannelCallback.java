/*
 * Receives the result of a simulated channel window, together with the window type that produced
 * it.
 */
package com.solvimex.sdkkit.framework.channel.plugins;

import com.velvevo.sdk.standard.beans.SDKKitResponse;

public interface ChannelCallback {
	
	public void onConfirmed(final SDKKitResponse response, final int callbackType);
	
	public void onCancelled(final SDKKitResponse response, final int callbackType);
	
}
