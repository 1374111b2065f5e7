package com.velvevo.sdk.standard.internal;

import android.app.Activity;

import com.velvevo.sdk.standard.SDKCallback;

/**
 * The channel's own side of the game's calls. This channel has no exit page of its own, so exiting ends
 * the game's activity.
 */
public final class Core {
	public static void exitGame(Activity activity, SDKCallback callback) {
		// Finishing a GameActivity also tells GameSDKManager, through its finish override.
		activity.finish();
	}
}
