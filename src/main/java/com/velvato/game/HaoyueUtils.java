package com.velvato.game;

import android.util.Log;

import com.solvemex.gamesdk.util.FileUtils;
import com.solvemex.gamesdk.util.StreamUtils;
import com.solvemex.gamesdk.util.Toasts;
import com.unity3d.player.UnityPlayer;

import java.io.FileInputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers the game's Java side shares: messages to Unity's "driver" object, the log, files and tips.
 */
public class HaoyueUtils {

	public static void logUnity(String msg) {
		Log.e("Unity", msg);
	}

	public static void sendU3dMessage(String method, String msg) {
		// "driver" is the Unity GameObject that receives it; method names a method on that
		// object's scripts.
		UnityPlayer.UnitySendMessage("driver", method, msg);
	}

	/** The file's text, or null when it can't be read. */
	public static String readStringFromFile(String path) {
		try {
			return StreamUtils.read(new FileInputStream(path));
		} catch (Exception e) {
			logUnity("readStringFromFile " + path + " " + e);
			return null;
		}
	}

	public static String getSDPath() {
		return FileUtils.getSDCardPath();
	}

	public static void showTip(String msg) {
		// Needs GameActivity.This, so only after the activity's onCreate.
		Toasts.makeText(GameActivity.This, msg);
	}

	/** Sends the logged-in player's values to Unity's LoginResult as one JSON object. */
	public static void unitySendLoginInfo(String userId, String sign, String openUid, String nickName, String sex, String loginTime) {
		JSONObject json = new JSONObject();
		try {
			// A null value leaves its key out of the object.
			json.put("userId", userId);
			json.put("sign", sign);
			json.put("openUid", openUid);
			json.put("nickName", nickName);
			json.put("sex", sex);
			json.put("loginTime", loginTime);
		} catch (JSONException e) {
			logUnity(e.getMessage());
		}
		// Sent even if a put threw, with the keys put before it.
		sendU3dMessage("LoginResult", json.toString());
	}
}
