/* Stand-in for Unity's UnityPlayer (the engine, from unity-classes.jar, not served): a plain view in place
 * of the game's screen; UnitySendMessage only logs what Java sends to the game's objects. */
package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class UnityPlayer extends View {
	public UnityPlayer(Context context) {
		super(context);
	}

	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i("UnityPlayer", gameObject + "." + method + "(" + message + ")");
	}
}
