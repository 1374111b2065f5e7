package com.velvevo.sdk.standard;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * The calls a channel core takes from the host activity besides its business calls.
 */
public interface ISDKKitCore {
	void setContext(Context context);

	/**
	 * onConfigurationChanged and onNewIntent share their names and arguments with the Activity
	 * callbacks.
	 */
	void onConfigurationChanged(Configuration newConfig);

	void onNewIntent(Intent intent);
}
