/*
 * A single shared proxy that forwards each call to the SDKKitCore singleton. On init, login, pay,
 * order info and exit it also passes the game's callback, taken from HJRSDKKitPlateformCore. Some
 * lifecycle calls go to static SDKKitCore methods and others to the instance. The data-event
 * methods at the end only log.
 */
package com.velvevo.sdk.standard.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.solvimex.sdkkit.framework.mw.openapi.HJRSDKKitPlateformCore;
import com.solvimex.sdkkit.framework.util.HLog;

/**
 * The channel's entry that KFMasterDistributer loads by name: hands each call on to SDKKitCore, with the
 * game's callback from HJRSDKKitPlateformCore.
 */
public class SDKKitCoreProxy {

	private static SDKKitCoreProxy instance;
	/**
	 * Taken once when the proxy is built, so every call goes to the same core.
	 */
	private final SDKKitCore core = SDKKitCore.getInstance();

	/**
	 * Synchronized so that concurrent first calls build only one proxy.
	 */
	public static synchronized SDKKitCoreProxy getInstance() {
		if (instance == null) {
			instance = new SDKKitCoreProxy();
		}
		return instance;
	}

	public void init(Activity activity, Bundle param, Class<?> callbackClass) {
		// The callback is read from HJRSDKKitPlateformCore on each call and not stored here, so
		// whatever that class holds at call time gets the result.
		core.init(activity, param, HJRSDKKitPlateformCore.getPlatformCallBack());
	}

	public void login(Bundle param) {
		core.login(param, HJRSDKKitPlateformCore.getPlatformCallBack());
	}

	public void pay(Bundle param) {
		core.pay(param, HJRSDKKitPlateformCore.getPlatformCallBack());
	}

	public void getOrderInfo(Bundle param) {
		core.getOrderInfo(param, HJRSDKKitPlateformCore.getPlatformCallBack());
	}

	public void userCenter(Bundle param) {
		// Unlike login and pay, these calls pass no callback.
		core.userCenter(param);
	}

	public void logout(Bundle param) {
		core.logout(param);
	}

	public void exitGame(Activity activity) {
		// Uses the activity given here, not the one passed to init.
		SDKKitCore.exitGame(activity, HJRSDKKitPlateformCore.getPlatformCallBack());
	}

	public void setContext(Context context) {
		core.setContext(context);
	}

	public void onResume() {
		core.onResume();
	}

	public void onPause() {
		SDKKitCore.onPause();
	}

	public void onDestroy() {
		SDKKitCore.onDestroy();
	}

	public void onStop() {
		core.onStop();
	}

	public void onConfigurationChanged(Configuration newConfig) {
		core.onConfigurationChanged(newConfig);
	}

	public void onNewIntent(Intent intent) {
		core.onNewIntent(intent);
	}

	public void onSaveInstanceState(Bundle outState) {
		SDKKitCore.onSaveInstanceState(outState);
	}

	// The game's data events: this channel keeps no data of its own, so each is logged, as SDKKitCore
	// logs the calls it only passes by.
	public void onLogin(Bundle param) {
		// The Bundle's toString puts its keys and values into the log line, and only when
		// HLog.DEBUG is on.
		HLog.i("HJRFramewokChannel", "onLogin[" + param + "]");
	}

	public void onPay(Bundle param) {
		HLog.i("HJRFramewokChannel", "onPay[" + param + "]");
	}

	public void onUpgrade(Bundle param) {
		HLog.i("HJRFramewokChannel", "onUpgrade[" + param + "]");
	}

	public void onCreateRole(Bundle param) {
		HLog.i("HJRFramewokChannel", "onCreateRole[" + param + "]");
	}

	public void onButtonClick(Bundle param) {
		HLog.i("HJRFramewokChannel", "onButtonClick[" + param + "]");
	}

	public void onServerRoleInfo(Bundle param) {
		HLog.i("HJRFramewokChannel", "onServerRoleInfo[" + param + "]");
	}
}
