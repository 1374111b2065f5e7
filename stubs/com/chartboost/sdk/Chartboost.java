/* Stand-in for the Chartboost SDK (an ad service, not served): logs each call. */
package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

import com.chartboost.sdk.Libraries.CBLogging;

public class Chartboost {
	private static void log(String call) {
		Log.i("Chartboost", call);
	}

	public static void startWithAppId(Activity activity, String appId, String appSignature) {
		log("startWithAppId " + appId);
	}

	public static void setLoggingLevel(CBLogging.Level level) {
		log("setLoggingLevel " + level);
	}

	public static void onCreate(Activity activity) {
		log("onCreate");
	}

	public static void onStart(Activity activity) {
		log("onStart");
	}

	public static void onResume(Activity activity) {
		log("onResume");
	}

	public static void onPause(Activity activity) {
		log("onPause");
	}

	public static void onStop(Activity activity) {
		log("onStop");
	}

	public static void onDestroy(Activity activity) {
		log("onDestroy");
	}

	/** No ad is ever shown, so Back is never taken. */
	public static boolean onBackPressed() {
		log("onBackPressed");
		return false;
	}
}
