/* Stand-in for the Google Play Store's in-app billing service (billing API v3), which can't run here:
 * no Play Store app, no Google account, no payment. IabHelper calls these static methods where it would
 * call the bound Play service. It knows every SKU asked for (details computed from the SKU name), keeps the
 * owned purchases and consumes them. A purchase flow ends UNPAID (user cancelled) unless a test called
 * setNextPurchasePaid(true) first; nothing in src/main calls that hook. The signature it hands out is a
 * SHA-256 digest of the purchase JSON, not an RSA signature (IabHelper does not verify signatures). */
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public final class PlayBillingStandIn {

	public static final String RESPONSE_CODE = "RESPONSE_CODE";
	public static final String DETAILS_LIST = "DETAILS_LIST";
	public static final String INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	public static final String INAPP_DATA_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
	public static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	public static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";

	static final int OK = 0, USER_CANCELED = 1, BILLING_UNAVAILABLE = 3, ITEM_ALREADY_OWNED = 7, ITEM_NOT_OWNED = 8;

	/** purchaseToken -> {purchase JSON, signature, sku}; kept like the Play Store keeps them, until consumed. */
	private static final Map<String, String[]> owned = new LinkedHashMap<String, String[]>();
	private static final Random random = new Random();
	private static boolean nextPurchasePaid;

	private PlayBillingStandIn() {
	}

	/** Test hook: the next purchase flow is paid (true) instead of cancelled by the user. */
	public static synchronized void setNextPurchasePaid(boolean paid) {
		nextPurchasePaid = paid;
	}

	public static int isBillingSupported(String packageName, String type) {
		return "inapp".equals(type) ? OK : BILLING_UNAVAILABLE;
	}

	/** Details for each SKU: price from the last number in the SKU (e.g. "gold_150" -> NT$150), else NT$30. */
	public static Bundle getSkuDetails(String packageName, String type, List<String> skus) {
		ArrayList<String> details = new ArrayList<String>();
		try {
			for (String sku : skus) {
				// A SKU with no digits comes back unchanged and is priced 30; so is one whose last
				// number has over 9 digits.
				String digits = sku.replaceAll("^.*?(\\d+)\\D*$", "$1");
				long amount = digits.matches("\\d{1,9}") ? Long.parseLong(digits) : 30;
				JSONObject o = new JSONObject();
				o.put("productId", sku);
				o.put("type", type);
				o.put("price", "NT$" + amount);
				o.put("price_amount_micros", amount * 1000000L);
				o.put("price_currency_code", "TWD");
				o.put("title", sku + " (" + packageName + ")");
				o.put("description", "In-app item " + sku);
				details.add(o.toString());
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		Bundle b = new Bundle();
		b.putInt(RESPONSE_CODE, OK);
		b.putStringArrayList(DETAILS_LIST, details);
		return b;
	}

	public static synchronized Bundle getPurchases(String packageName, String type) {
		ArrayList<String> data = new ArrayList<String>(), sigs = new ArrayList<String>();
		// Every owned purchase is listed whatever the type, unlike the Play service, which lists
		// only the type asked for.
		for (String[] p : owned.values()) {
			data.add(p[0]);
			sigs.add(p[1]);
		}
		Bundle b = new Bundle();
		b.putInt(RESPONSE_CODE, OK);
		b.putStringArrayList(INAPP_PURCHASE_DATA_LIST, data);
		b.putStringArrayList(INAPP_DATA_SIGNATURE_LIST, sigs);
		return b;
	}

	/**
	 * The purchase screen: fills {@code data} with the extras the screen returns and answers the
	 * Activity result code it finishes with.
	 */
	public static synchronized int launchPurchase(String packageName, String sku, String type,
			String developerPayload, Intent data) {
		boolean paid = nextPurchasePaid;
		nextPurchasePaid = false;
		for (String[] p : owned.values()) {
			if (p[2].equals(sku)) {
				data.putExtra(RESPONSE_CODE, ITEM_ALREADY_OWNED);
				return Activity.RESULT_OK;
			}
		}
		if (!paid) {
			data.putExtra(RESPONSE_CODE, USER_CANCELED);
			return Activity.RESULT_CANCELED;
		}
		try {
			String token = UUID.randomUUID().toString();
			JSONObject o = new JSONObject();
			o.put("orderId", String.format("GPA.%04d-%04d-%04d-%05d", random.nextInt(10000),
					random.nextInt(10000), random.nextInt(10000), random.nextInt(100000)));
			o.put("packageName", packageName);
			o.put("productId", sku);
			o.put("purchaseTime", System.currentTimeMillis());
			o.put("purchaseState", 0);
			o.put("developerPayload", developerPayload == null ? "" : developerPayload);
			o.put("purchaseToken", token);
			String json = o.toString();
			String sig = Base64.encodeToString(
					MessageDigest.getInstance("SHA-256").digest(json.getBytes("UTF-8")), Base64.NO_WRAP);
			owned.put(token, new String[] { json, sig, sku });
			data.putExtra(RESPONSE_CODE, OK);
			data.putExtra(INAPP_PURCHASE_DATA, json);
			data.putExtra(INAPP_DATA_SIGNATURE, sig);
			return Activity.RESULT_OK;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static synchronized int consumePurchase(String packageName, String purchaseToken) {
		return owned.remove(purchaseToken) != null ? OK : ITEM_NOT_OWNED;
	}
}
