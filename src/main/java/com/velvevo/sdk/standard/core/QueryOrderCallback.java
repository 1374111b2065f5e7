package com.velvevo.sdk.standard.core;

import com.velvevo.sdk.standard.beans.ResponseHead;
import com.velvevo.sdk.standard.beans.SDKKitResponse;
import com.solvimex.sdkkit.framework.channel.callback.JsonResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class QueryOrderCallback implements JsonResultCallback{

	final SDKKitCore core;
	
	QueryOrderCallback(SDKKitCore core){
		this.core = core;
	}
	
	@Override
	public void onJsonResult(JSONObject json) {
		try {
			SDKKitResponse response = new SDKKitResponse();
			response.setHead(new ResponseHead());
			// A null body, a nonzero result or (from the catch) a reply lacking a field all end as the
			// same generic failure; only success carries the server's status and description.
			if(json != null && json.getJSONObject("info").getInt("result") == 0){
				// The head code holds the server's order status string, and the error message
				// field holds its description even on success.
				response.getHead().setCode(json.getJSONObject("data").getString("status"));
				response.getHead().setStatus(1);
				response.getHead().setErrorMsg(json.getJSONObject("data").getString("desc"));
				core.callback.onResponse(response, 16);
			}else{
				response.getHead().setStatus(-1);
				response.getHead().setErrorMsg("获取订单失败");
				core.callback.onResponse(response, 16);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			onJsonResult(null);
		}
	}
}
