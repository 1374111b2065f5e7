package com.solvimex.sdkkit.framework.channel.tools;

import android.content.Context;

/**
 * The app's version code, 0 when the package can't be read.
 */
public final class AppVersionHelper {
	public static int getVersionCode(Context context) {
		try {
			// Any failure returns 0 rather than throwing.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}
}
