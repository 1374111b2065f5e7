package com.velvevo.sdk.standard;

import com.velvevo.sdk.standard.beans.SDKKitResponse;

/**
 * The game's result callback (the game implements it as HJRSDKKitPlateformCallBack). The code tells the
 * call: 0 init, 1 login, 3 logout, 6 pay, 7 user centre, 16 order query; the head's status 1 is success,
 * -1 failure.
 */
public interface SDKCallback {
	/**
	 * code names the call, not the outcome; read success from the response head's status.
	 */
	void onResponse(SDKKitResponse response, int code);

	void onResult(SDKKitResponse response, int code);

	void onError(SDKKitResponse response, int code);
}
