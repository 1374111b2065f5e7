/*
 * Application subclass whose onCreate, after the superclass call, passes itself to
 * P7725SDK.initThirdPartyPlugins.
 */
package com.velvato.game.sdks;

import android.app.Application;

import com.solvemex.gamesdk.P7725SDK;

public class MyApplication extends Application{
	@Override
	public void onCreate() {
	    super.onCreate();
	    P7725SDK.initThirdPartyPlugins(this);
	}
	
}
