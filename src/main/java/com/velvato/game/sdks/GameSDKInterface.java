/*
 * Base class of do-nothing hooks that platform adapters such as GameSDKGoogleplayTw override, so
 * callers can invoke any hook on any adapter. Hooks that are not overridden do nothing or return
 * empty strings. quitGame is the one hook with a default action: it asks Unity's "driver" object
 * to show its own quit view.
 */
package com.velvato.game.sdks;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

public class GameSDKInterface {

	public void init() {}

	public void init2(Bundle savedInstanceState) {}

	public void login() {}

	public void auth(String data) {}

	public void logout() {}

	public void switchAccount() {}

	public void pay(String data) {}

	public void quitGame(String data) {
		// Asks Unity to show its quit view with an empty argument; GameSDKGoogleplayTw replaces
		// this with the SDK's exit dialog.
		UnityPlayer.UnitySendMessage("driver", "ShowQuitView", "");
	}

	public void killGame() {}

	public void userCenter() {}

	public void pause() {}

	public void resume() {}

	public void stop() {}

	public void start() {}

	public void restart() {}

	public void finish() {}

	public void destroy() {}

	public void configurationChanged(Configuration config) {}

	public void saveInstanceState(Bundle outState) {}

	public void realNameRegister() {}

	public void enterScene(String data) {}

	public void setGoodsCode(String data) {}

	public void payFeedback(String data) {}

	public void createRole(String data) {}

	public void loginStastic(String data) {}

	public void roleUpgrade(String data) {}
	
	public void uploadScore(String topnid, String score) {}
	
	public void setUid(String uid) {}

	public void extFunc(String type, String data) {}

	public void onWindowFocusChanged(boolean hasFocus) {}

	// =============== GET =================

	public String getSdkType() {
		// These getters default to an empty string rather than null, so adapters that don't
		// override them return "".
		return "";
	}
	
	public String getPushKey()
	{
		return "";
	}

	public String getPushAppId()
	{
		return "";
	}

	/**
	 * GameSDKGoogleplayTw does not override this, so activity results reach this empty default.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data){}

	public void onNewIntent(Intent intent) {}

	public void backPressed() {}
}
