package com.solvemex.gamesdk.util;

import android.content.Context;
import android.content.Intent;

public class ClassUtil {

	/** The game's launcher activity, which a tapped notification opens; null if there is none. */
	public static Class<?> startToActivity(Context context) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		try {
			// A null intent, as for an app with no launcher activity, returns null before
			// getComponent is read.
			return intent == null ? null : Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}
}
