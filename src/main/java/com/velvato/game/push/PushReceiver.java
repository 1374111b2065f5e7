/*
 * Sends each received broadcast, by its action, to one of four abstract handlers that subclasses
 * implement: screen on, screen off, connectivity change, or the package-specific pull action. Any
 * other action is ignored.
 */
package com.velvato.game.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

/**
 * Receives the push broadcasts and hands each to its method by action; the pull alarm's action is
 * "<package>.push.receiver.pull".
 */
public abstract class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (Intent.ACTION_SCREEN_ON.equals(action)) {
			onScreenOn(context, intent);
		} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
			onScreenOff(context, intent);
		} else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
			onNetworkStateChange(context, intent);
		} else if ((context.getPackageName() + ".push.receiver.pull").equals(action)) {
			onPullData(context, intent);
		}
	}

	public abstract void onScreenOn(Context context, Intent intent);

	public abstract void onScreenOff(Context context, Intent intent);

	public abstract void onNetworkStateChange(Context context, Intent intent);

	public abstract void onPullData(Context context, Intent intent);
}
