/*
 * Handles the create-order reply. A null reply, a nonzero info.result or a JSONException ends in a
 * status -1 response to core.callback with code 6. Success saves data.order_number and passes the
 * bundle to the channel plugin with the same code.
 */
package com.velvevo.sdk.standard.core;

import android.os.Bundle;

import com.velvevo.sdk.standard.beans.ResponseHead;
import com.velvevo.sdk.standard.beans.SDKKitResponse;
import com.solvimex.sdkkit.framework.channel.callback.JsonResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class CreateOrderCallback implements JsonResultCallback{
	
	final SDKKitCore core;
	private final Bundle bundle;
	
	CreateOrderCallback(SDKKitCore core, Bundle bundle){
		this.core = core;
		this.bundle = bundle;
	}
	
	@Override
	public void onJsonResult(JSONObject json) {
		try {
			if(json == null){
				ResponseHead head = new ResponseHead();
				head.setStatus(-1);
				head.setErrorMsg("生成订单失败");
				SDKKitResponse response = new SDKKitResponse();
				response.setHead(head);
				core.callback.onResponse(response, 6);
			}else if(json.getJSONObject("info").getInt("result") != 0){
				ResponseHead head = new ResponseHead();
				head.setStatus(-1);
				head.setErrorMsg(json.getJSONObject("info").getString("errorinfo"));
				SDKKitResponse response = new SDKKitResponse();
				response.setHead(head);
				core.callback.onResponse(response, 6);
			}else{
				// payOrderId must be set before the plugin call, because PayCallback later
				// attaches it to the pay response.
				core.payOrderId = json.getJSONObject("data").getString("order_number");
				core.channelPlugin.callPlugin(6, bundle, core);
			}
		} catch (JSONException e) {
			// A reply lacking a field is as unreadable as none: the order fails.
			e.printStackTrace();
			onJsonResult(null);
		}
	}
}
