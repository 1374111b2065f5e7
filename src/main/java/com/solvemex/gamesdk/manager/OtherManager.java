/*
 * Static helpers for login-session state kept in SharedPreferences: the auto-login flag in
 * "isauto", the remembered user name in "autoname", a broadcast that asks listeners to finish, and
 * an orderly game exit. exitGameNormal clears auto-login, reports logout and stops heartbeats,
 * drops the Facebook access token, clears the stored user and destroys the floating view, in that
 * order. LoginGame, the one instance method, retries login from the user JSON stored under the
 * current name.
 */
package com.solvemex.gamesdk.manager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.facebook.AccessToken;
import com.solvemex.gamesdk.UserDeclare;
import com.solvemex.gamesdk.entity.User;
import com.solvemex.gamesdk.floats.FloatManager;
import com.solvemex.gamesdk.util.Print;

import org.json.JSONException;
import org.json.JSONObject;

public class OtherManager {

	public static void finish(Context context) {
		if(context!=null) {
			Intent intent = new Intent();
			intent.setAction("com.xunle.action.broadcast");
			// The broadcast carries only this action and no extras; receivers registered for it
			// decide what to close.
			context.sendBroadcast(intent);
		}
	}
	
	/**
	 * @param isauto 是否自动登录
	 */
	public static void setAuto(Context context,boolean isauto ) {
		if(context!=null) {
			SharedPreferences shared = context.getSharedPreferences(
					"isauto", Context.MODE_PRIVATE);
			// commit writes synchronously, so the log line below reads back the value just stored.
			shared.edit().putBoolean("isauto", isauto).commit();
			Print.out("isauto："+shared.getBoolean("isauto",false));
		}
	}
	
	/**
	 * 记录登录用户名
	 * @param username 用户名
	 */
	public static void rememberCurrentUserName(Context context, String username) {
		if(context!=null) {
			SharedPreferences shared = context.getSharedPreferences(
					"autoname", Context.MODE_PRIVATE);
			shared.edit().putString("autoname", username).commit();
			Print.out("记住了用户名："+shared.getString("autoname", ""));
		}
	}
	
	/**
	 * 游戏正常退出
	 * @param context 使用游戏Activity
	 */
	public static void exitGameNormal(final Context context){
		if(context!=null) {
			Print.out("exitGameNormal");
			SharedPreferences shared = context.getSharedPreferences(
					"isauto", Context.MODE_PRIVATE);
			// Turning the flag off makes isAuto return false after this exit.
			shared.edit().putBoolean("isauto", false).commit();
			Print.out("isauto："+shared.getBoolean("isauto",false));
			// 结束发送心跳
			HeartManager.getHeartManager(context).stopHeartbeat(context);
			OtherManager.onClickLogout();
			
			UserDeclare.clearUser(context);
			FloatManager.onDestroy();
		}
	}
	
	private static void onClickLogout() {
		Print.out("FB onClickLogout");
		
		AccessToken.setCurrentAccessToken(null);
	}
		
	/**
	 * 是否自动登录
	 */
	public static boolean isAuto(Context context){
		if(context!=null) {
			SharedPreferences shared = context.getSharedPreferences(
					"isauto", Context.MODE_PRIVATE);
			return shared.getBoolean("isauto",false);
		}else {
			return false;
		}
	}
	
	/**
	 * 当用户点击进入游戏的时候调用
	 * @return -777: 登陆失败 
	 * 			7725: 登陆成功
	 */
	public  int LoginGame(Context context) {
		// -777 means failure and 7725 success; only a server code of 5 counts as success.
		if (context==null) {
			return -777;
		}
		try {
			UserManager userManager = new UserManager(context, null);
			String username = UserManager.getCurrentName(context);
			// Users are stored as JSON in "user" preferences keyed by user name; an empty entry
			// means no saved login.
			String values = context.getSharedPreferences("user", Context.MODE_PRIVATE).getString(username, "");
			if(values.equals("")){
				return -777;
			}
			
			JSONObject	jsonObject = new JSONObject(values);
			User user = userManager.parseJSON(jsonObject);
			JSONObject result = userManager.autoLogin(user);
			int	 	code = result.optInt("code");
			if (code == 5) {
				return 7725;
			}
		} catch (JSONException e) {
			// A JSON parse error falls through to the failure code; other exceptions propagate to
			// the caller.
			e.printStackTrace();
		}
		return -777;
	}
}
