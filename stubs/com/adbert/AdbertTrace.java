/* Stand-in for the Adbert SDK (an ad-tracking service, not served): logs each call. */
package com.adbert;

import android.content.Context;
import android.util.Log;

public class AdbertTrace {
	public static void send(Context context, String appId, String appKey) {
		Log.i("Adbert", "send " + appId);
	}
}
