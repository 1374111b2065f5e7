/* Stand-in for the AppsFlyer SDK 4.x (an ad-attribution service, not served): logs each call. */
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AppsFlyerLib {
	private static final AppsFlyerLib instance = new AppsFlyerLib();

	public static AppsFlyerLib getInstance() {
		return instance;
	}

	/**
	 * Only logs, unlike AppsFlyer, which starts tracking the session and reports it to its
	 * servers.
	 */
	public void startTracking(Application application, String devKey) {
		Log.i("AppsFlyer", "startTracking " + devKey);
	}

	public void reportTrackSession(Context context) {
		Log.i("AppsFlyer", "reportTrackSession");
	}

	public void setCollectIMEI(boolean collect) {
		Log.i("AppsFlyer", "setCollectIMEI " + collect);
	}

	public void setCollectAndroidID(boolean collect) {
		Log.i("AppsFlyer", "setCollectAndroidID " + collect);
	}

	public void setCurrencyCode(String currency) {
		Log.i("AppsFlyer", "setCurrencyCode " + currency);
	}

	public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
		Log.i("AppsFlyer", "trackEvent " + eventName + " " + eventValues);
	}
}
