/*
 * Wraps Resources.getIdentifier, searching the app's own package under one fixed resource type per
 * public method, so each public method differs only in the type string it passes.
 */
package com.solvemex.gamesdk.util;

import android.content.Context;

/**
 * Looks resources up by name, so the SDK's code needs no generated R class. A missing name gives 0.
 */
public class RHelper {

	/**
	 * Callers get 0 back unchanged for an unknown name; handing that 0 to a lookup such as
	 * getString throws Resources.NotFoundException.
	 */
	private static int getResIDByName(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getLayoutResIDByName(Context context, String name) {
		return getResIDByName(context, name, "layout");
	}

	public static int getIdResIDByName(Context context, String name) {
		return getResIDByName(context, name, "id");
	}

	public static int getStringResIDByName(Context context, String name) {
		return getResIDByName(context, name, "string");
	}

	public static int getDrawableResIDByName(Context context, String name) {
		return getResIDByName(context, name, "drawable");
	}

	public static int getAnimResIDByName(Context context, String name) {
		return getResIDByName(context, name, "anim");
	}

	public static int getColorResIDByName(Context context, String name) {
		return getResIDByName(context, name, "color");
	}

	public static int getStyleResIDByName(Context context, String name) {
		return getResIDByName(context, name, "style");
	}
}
