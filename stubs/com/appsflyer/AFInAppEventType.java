/* Stand-in for the AppsFlyer SDK's event names (not served). */
package com.appsflyer;

public class AFInAppEventType {
	public static final String PURCHASE = "af_purchase";
}
