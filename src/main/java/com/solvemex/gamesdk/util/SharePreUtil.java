/*
 * Opens a private SharedPreferences file, puts one string entry through its editor and commits it
 * synchronously before returning.
 */
package com.solvemex.gamesdk.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreUtil
{
	public void saveDataByXml(Context context)
	{
		SharedPreferences preferences = context.getSharedPreferences(
				"",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("", "");
		editor.commit();
	}
}
