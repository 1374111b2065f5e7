package com.solvimex.sdkkit.framework.channel.plugins;

import android.app.Activity;
import android.os.Bundle;

import com.velvevo.sdk.standard.beans.SDKKitResponse;

/**
 * Runs the channel's plugin actions (1 login, 3 logout, 6 pay, 7 user centre) in the mock channel window
 * of the activity, and hands the user's answer to the action's listener.
 */
public final class PluginManager implements ChannelCallback {

	private static PluginManager instance;
	private final Activity activity;
	private final WindowController window;
	private PluginListener listener;

	private PluginManager(Activity activity) {
		this.activity = activity;
		window = WindowController.create(activity);
	}

	/** One manager per activity: a new activity gets a new one. */
	public static PluginManager getInstance(Activity activity) {
		// Not synchronized; a new activity gets a new manager with its own WindowController.
		if (instance == null || instance.activity != activity) {
			instance = new PluginManager(activity);
		}
		return instance;
	}

	public void setScreenOrientation(int orientation) {
		window.setMode(orientation);
	}

	public void execute(int type, PluginListener listener) {
		// Only one listener is held: a later execute or callPlugin replaces it, so answers to an
		// earlier action reach the newer listener.
		this.listener = listener;
		window.showWindow(type, this);
	}

	public void callPlugin(int type, Bundle extras, PluginListener listener) {
		this.listener = listener;
		window.showPay(type, extras, this);
	}

	/** Ends the action: its window closes, so the next action can open one. */
	public void finishAction() {
		window.dismiss();
	}

	@Override
	public void onConfirmed(SDKKitResponse response, int callbackType) {
		// Needs execute or callPlugin first; before that, listener is null.
		listener.onSuccess(response, callbackType);
	}

	@Override
	public void onCancelled(SDKKitResponse response, int callbackType) {
		listener.onResult(response, callbackType);
	}
}
