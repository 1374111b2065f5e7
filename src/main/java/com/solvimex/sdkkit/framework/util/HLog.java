package com.solvimex.sdkkit.framework.util;

import com.solvemex.gamesdk.util.Print;

/**
 * The SDK's log: Print's info log, switched on and off by DEBUG (set at init from sdkParams' debugMode).
 */
public class HLog extends Print {

	public static boolean DEBUG;

	public static void i(String tag, String msg) {
		// DEBUG starts false, so nothing is logged until init sets it.
		if (DEBUG) {
			Print.i(tag, msg);
		}
	}
}
