/*
 * Parses one purchase's JSON into fields when it is built, and keeps the raw JSON text and the
 * signature exactly as they were passed in. The constructor throws JSONException only when the
 * text is not a JSON object.
 */
package com.solvemex.gamesdk.util.billing;

import org.json.JSONException;
import org.json.JSONObject;

/** A purchase, parsed from the purchase JSON the billing service returns, with its signature. */
public class Purchase {
	String mItemType;
	String mOrderId;
	String mSku;
	long mPurchaseTime;
	int mPurchaseState;
	String mDeveloperPayload;
	String mToken;
	String mOriginalJson;
	String mSignature;

	public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
		mItemType = itemType;
		mOriginalJson = jsonPurchaseInfo;
		mSignature = signature;
		// Each field below is read with an opt call, so a missing key gives an empty string or 0
		// instead of an exception.
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		mOrderId = o.optString("orderId");
		// The SKU comes from the productId key, and Inventory keys its purchase map by this value.
		mSku = o.optString("productId");
		mPurchaseTime = o.optLong("purchaseTime");
		mPurchaseState = o.optInt("purchaseState");
		mDeveloperPayload = o.optString("developerPayload");
		mToken = o.optString("purchaseToken");
	}

	public String getOrderId() {
		return mOrderId;
	}

	public String getSku() {
		return mSku;
	}

	public long getPurchaseTime() {
		return mPurchaseTime;
	}

	public int getPurchaseState() {
		return mPurchaseState;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}

	String getToken() {
		return mToken;
	}

	public String getOriginalJson() {
		return mOriginalJson;
	}

	public String getSignature() {
		return mSignature;
	}

	@Override
	public String toString() {
		// Prints the raw JSON rather than the parsed fields, so it also shows keys this class does
		// not read.
		return "PurchaseInfo(type:" + mItemType + "):" + mOriginalJson;
	}
}
