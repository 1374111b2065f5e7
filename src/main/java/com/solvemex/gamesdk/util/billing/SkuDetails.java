/*
 * Parses one product listing's JSON when it is built into SKU, type, price, title and description,
 * and keeps the raw JSON for toString. Text that is not a JSON object throws JSONException.
 */
package com.solvemex.gamesdk.util.billing;

import org.json.JSONException;
import org.json.JSONObject;

/** An in-app product's listing, parsed from the JSON the billing service returns. */
public class SkuDetails {
	String mItemType;
	String mSku;
	String mType;
	String mPrice;
	String mTitle;
	String mDescription;
	String mJson;

	public SkuDetails(String itemType, String json) throws JSONException {
		mItemType = itemType;
		mJson = json;
		JSONObject o = new JSONObject(json);
		mSku = o.optString("productId");
		// When the JSON has no type key, the item type passed to the constructor is used instead.
		mType = o.optString("type", itemType);
		mPrice = o.optString("price");
		mTitle = o.optString("title");
		mDescription = o.optString("description");
	}

	public String getSku() {
		return mSku;
	}

	public String getType() {
		return mType;
	}

	public String getPrice() {
		return mPrice;
	}

	public String getDescription() {
		return mDescription;
	}

	@Override
	public String toString() {
		return "SkuDetails:" + mJson;
	}
}
