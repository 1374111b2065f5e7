package com.solvimex.sdkkit.framework.channel.plugins;

import android.content.Context;

/**
 * What the channel does once a user has logged in: its float ball shows.
 */
public final class LoginHook {
	public static void onLogin(Context context) {
		// Each call goes straight to FloatWindows.showCloseView; this class keeps no state.
		FloatWindows.showCloseView(context);
	}
}
