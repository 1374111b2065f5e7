/*
 * Completes a login by filling the caller's prebuilt SDKKitResponse from the reply and sending it
 * to core.callback with code 1. Success copies uid, token, openid and the decoded nickname, marks
 * the core logged in and calls LoginHook; failures set status -1 with a message. The finally block
 * tells channelManager the request is done on every path, including exceptions.
 */
package com.velvevo.sdk.standard.core;

import android.util.Base64;

import com.velvevo.sdk.standard.beans.SDKKitResponse;
import com.solvimex.sdkkit.framework.channel.callback.JsonResultCallback;
import com.solvimex.sdkkit.framework.channel.plugins.LoginHook;

import org.json.JSONObject;

final class LoginCallback implements JsonResultCallback{
	final SDKKitCore core;
	private final SDKKitResponse response;
	
	LoginCallback(SDKKitCore core, SDKKitResponse response){
		this.core = core;
		this.response = response;
	}
	
	@Override
	public void onJsonResult(JSONObject json) {
		try {
			// Every branch falls through to the single onResponse call, and the catch answers a
			// reply lacking a field as a failure, so the game gets exactly one login response.
			if(json == null){
				response.getHead().setStatus(-1);
				response.getHead().setErrorMsg("登录失败，网络请求错误");
			}else if(json.getJSONObject("info").getInt("result") != 0){
				response.getHead().setStatus(-1);
				response.getHead().setErrorMsg(json.getJSONObject("info").getString("errorinfo"));
			}else{
				// Success leaves the head as the caller built it; only the body is filled.
				response.getBody().setLoginUserId(json.getJSONObject("data").getString("uid"));
				response.getBody().setLoginAuthToken(json.getJSONObject("data").getString("token"));
				response.getBody().setOpenId(json.getJSONObject("data").getString("openid"));
				String encodedName = json.getJSONObject("data").getString("nickname");
				// the nickname arrives Base64-encoded
				String name = new String(Base64.decode(encodedName.getBytes(), Base64.DEFAULT));
				response.getBody().setLoginUserName(name);
				SDKKitCore.markLoggedIn(core, true);
				LoginHook.onLogin(core.activity.getApplicationContext());
			}
			core.callback.onResponse(response, 1);
		} catch (Exception e) {
			e.printStackTrace();
			response.getHead().setStatus(-1);
			response.getHead().setErrorMsg("登录失败，" + e.getMessage());
			core.callback.onResponse(response, 1);
		} finally {
			core.channelManager.onRequestFinished();
		}
	}
}
