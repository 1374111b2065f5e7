/*
 * Sets a new Unity player as the activity's content and forwards each lifecycle, configuration,
 * result, intent, back and focus callback to the matching static GameSDKManager method, always
 * after the superclass call. The static This field gives the most recently created instance to
 * code that has no activity at hand, such as getMetaValue and HaoyueUtils.showTip.
 */
package com.velvato.game;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;
import com.velvato.game.sdks.GameSDKManager;

/**
 * The launcher activity: hosts the Unity player and forwards its lifecycle to GameSDKManager.
 */
public class GameActivity extends Activity {
	/**
	 * Set only in onCreate and never cleared here, so it holds the latest created instance; it is
	 * null before the first onCreate.
	 */
	public static GameActivity This;

	public static String getMetaValue(String metaKey) {
		return GameSDKManager.getMetaValue(This, metaKey);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before GameSDKManager.init2 runs, so code reached from init2 can already use This.
		This = this;
		setContentView(new UnityPlayer(this));
		GameSDKManager.init2(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		GameSDKManager.start();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		GameSDKManager.restart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		GameSDKManager.resume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		GameSDKManager.pause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		GameSDKManager.stop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		GameSDKManager.destroy();
	}

	@Override
	public void finish() {
		super.finish();
		// finish is not a lifecycle callback, so the manager hears about an explicit finish before
		// the onDestroy that follows it.
		GameSDKManager.finish();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		GameSDKManager.configurationChanged(newConfig);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		GameSDKManager.saveInstanceState(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results from activities the SDKs start come back here and are handed on with their
		// request code unchanged.
		GameSDKManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		GameSDKManager.backPressed();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		GameSDKManager.onNewIntent(intent);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		GameSDKManager.onWindowFocusChanged(hasFocus);
	}
}
