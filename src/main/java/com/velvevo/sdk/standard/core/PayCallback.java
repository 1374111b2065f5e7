package com.velvevo.sdk.standard.core;

import com.velvevo.sdk.standard.beans.SDKKitResponse;
import com.solvimex.sdkkit.framework.channel.callback.JsonResultCallback;

import org.json.JSONObject;

final class PayCallback implements JsonResultCallback{
	
	final SDKKitCore core;
	private final SDKKitResponse response;

	PayCallback(SDKKitCore core, SDKKitResponse response){
		this.core = core;
		this.response = response;
	}
	
	@Override
	public void onJsonResult(JSONObject json) {
		try {
			// The error branches do not return; the order id is attached and the response sent in
			// every case; the catch answers a reply lacking a field as a failure the same way.
			if(json == null){
				response.getHead().setStatus(-1);
				response.getHead().setErrorMsg("支付失败，网络请求错误");
			}else if(json.getJSONObject("info").getInt("result") != 0){
				response.getHead().setStatus(-1);
				response.getHead().setErrorMsg(json.getJSONObject("info").getString("errorinfo"));
			}
			// Uses the order number saved by the create-order step; null if none was created.
			response.getBody().setPayKitOrderId(core.payOrderId);
			core.callback.onResponse(response, 6);
		} catch (Exception e) {
			e.printStackTrace();
			response.getHead().setStatus(-1);
			response.getHead().setErrorMsg("支付失败，" + e.getMessage());
			response.getBody().setPayKitOrderId(core.payOrderId);
			core.callback.onResponse(response, 6);
		} finally {
			// Always signals completion, including when parsing throws.
			core.channelManager.onRequestFinished();
		}
	}
}
