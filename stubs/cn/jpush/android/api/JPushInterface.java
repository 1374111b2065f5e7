/* Stand-in for the JPush SDK (a push service, not served): logs each call. */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
	public static void init(Context context) {
		Log.i("JPush", "init");
	}

	public static void onResume(Context context) {
		Log.i("JPush", "onResume");
	}

	public static void onPause(Context context) {
		Log.i("JPush", "onPause");
	}
}
