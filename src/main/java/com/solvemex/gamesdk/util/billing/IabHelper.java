/*
 * Calls PlayBillingStandIn synchronously on the caller's thread, then hands each outcome to its
 * listener through post, so the listener runs later on the main looper, or not at all after
 * dispose. Setup checks support. queryInventoryAsync fills an Inventory with owned purchases and
 * then with details for their SKUs plus any extra ones. consumeAsync consumes a purchase by its
 * token. launchPurchaseFlow stores a request code and a listener, which handleActivityResult later
 * matches and clears, so only one purchase can be pending at a time.
 */
package com.solvemex.gamesdk.util.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.vending.billing.PlayBillingStandIn;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * In-app billing (Google Play billing v3) for one activity: setup, inventory query, purchase flow and
 * consumption. Listener callbacks arrive on the main thread. The purchase result comes back through
 * {@link #handleActivityResult}. Signatures are passed through to the caller, not verified here.
 */
public class IabHelper {
	/**
	 * Play responses use 0 for OK and 1 to 8 for errors; the negative IABHELPER_ codes below are
	 * created here for failures found locally, so they never clash with Play's codes.
	 */
	public static final int BILLING_RESPONSE_RESULT_OK = 0;

	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
	public static final int IABHELPER_MISSING_TOKEN = -1007;
	public static final int IABHELPER_UNKNOWN_ERROR = -1008;

	public static final String ITEM_TYPE_INAPP = "inapp";
	static final String TAG = "IabHelper";

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	/**
	 * post uses this handler, so every listener call happens on the UI thread whatever thread
	 * started the operation.
	 */
	final Handler mHandler = new Handler(Looper.getMainLooper());
	final String mPackageName;
	/**
	 * Gates logDebug; it stays off until enableDebugLogging(true) is called.
	 */
	boolean mDebugLog;
	boolean mDisposed;
	/**
	 * Request code and listener of the single pending purchase; each new launchPurchaseFlow call
	 * overwrites both.
	 */
	int mRequestCode;
	OnIabPurchaseFinishedListener mPurchaseListener;

	/** base64PublicKey: the app's Play licence key. Not used: purchase signatures are not verified here
	 *  (the caller sends them with the order to its server). */
	public IabHelper(Context ctx, String base64PublicKey) {
		// Only the package name is kept, so the helper holds no reference to the context.
		mPackageName = ctx.getApplicationContext().getPackageName();
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		// Support is checked for in-app items only; any response other than 0 is reported as a
		// setup failure with Play's code, for example 3 becomes 3:Billing Unavailable.
		int response = PlayBillingStandIn.isBillingSupported(mPackageName, ITEM_TYPE_INAPP);
		logDebug("isBillingSupported: " + getResponseDesc(response));
		final IabResult result = response == BILLING_RESPONSE_RESULT_OK
				? new IabResult(response, "Setup successful.")
				: new IabResult(response, "Error checking for billing v3 support.");
		// The result is posted even though it is already known, so the listener never runs inside
		// startSetup itself.
		post(new Runnable() {
			public void run() {
				listener.onIabSetupFinished(result);
			}
		});
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener, List<String> moreSkus) {
		final Inventory inv = new Inventory();
		IabResult r;
		try {
			// Owned purchases come first because querySkuDetails looks up their SKUs. If that step
			// fails, details are skipped, and the listener gets the error along with whatever inv
			// already holds.
			int response = queryPurchases(inv);
			if (response == BILLING_RESPONSE_RESULT_OK) {
				response = querySkuDetails(inv, moreSkus);
			}
			r = response == BILLING_RESPONSE_RESULT_OK
					? new IabResult(response, "Inventory refresh successful.")
					: new IabResult(response, "Error refreshing inventory.");
		} catch (JSONException e) {
			// A JSONException from either step becomes -1002, and inv may still hold the purchases
			// parsed before the failure.
			r = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
		}
		final IabResult result = r;
		// The query above has already run on the calling thread; only the callback is deferred.
		post(new Runnable() {
			public void run() {
				listener.onQueryInventoryFinished(result, inv);
			}
		});
	}

	int queryPurchases(Inventory inv) throws JSONException {
		Bundle owned = PlayBillingStandIn.getPurchases(mPackageName, ITEM_TYPE_INAPP);
		// A non-zero RESPONSE_CODE is returned as it is, before anything has been added to inv.
		int response = owned.getInt(PlayBillingStandIn.RESPONSE_CODE);
		if (response != BILLING_RESPONSE_RESULT_OK) {
			return response;
		}
		ArrayList<String> data = owned.getStringArrayList(PlayBillingStandIn.INAPP_PURCHASE_DATA_LIST);
		ArrayList<String> sigs = owned.getStringArrayList(PlayBillingStandIn.INAPP_DATA_SIGNATURE_LIST);
		if (data == null || sigs == null) {
			return IABHELPER_BAD_RESPONSE;
		}
		// The two lists are read pairwise, so the purchase data at index i takes the signature at
		// index i.
		for (int i = 0; i < data.size(); i++) {
			inv.addPurchase(new Purchase(ITEM_TYPE_INAPP, data.get(i), sigs.get(i)));
		}
		return BILLING_RESPONSE_RESULT_OK;
	}

	int querySkuDetails(Inventory inv, List<String> moreSkus) throws JSONException {
		// Starts from the SKUs already owned and appends each extra SKU not yet listed, so owned
		// [gem100] with moreSkus [gem100, gem500] asks for [gem100, gem500].
		ArrayList<String> skus = new ArrayList<String>(inv.mPurchaseMap.keySet());
		if (moreSkus != null) {
			for (String sku : moreSkus) {
				if (!skus.contains(sku)) {
					skus.add(sku);
				}
			}
		}
		// With nothing to look up, Play is not called and the query counts as successful.
		if (skus.isEmpty()) {
			return BILLING_RESPONSE_RESULT_OK;
		}
		Bundle details = PlayBillingStandIn.getSkuDetails(mPackageName, ITEM_TYPE_INAPP, skus);
		int response = details.getInt(PlayBillingStandIn.RESPONSE_CODE);
		if (response != BILLING_RESPONSE_RESULT_OK) {
			return response;
		}
		// A missing list is reported as -1002; otherwise each JSON entry becomes one SkuDetails.
		ArrayList<String> list = details.getStringArrayList(PlayBillingStandIn.DETAILS_LIST);
		if (list == null) {
			return IABHELPER_BAD_RESPONSE;
		}
		for (String json : list) {
			inv.addSkuDetails(new SkuDetails(ITEM_TYPE_INAPP, json));
		}
		return BILLING_RESPONSE_RESULT_OK;
	}

	/**
	 * Opens the Play purchase screen for {@code sku}. Its answer comes back as an activity result with
	 * {@code requestCode}, delivered to {@link #handleActivityResult} on the main thread.
	 */
	public void launchPurchaseFlow(Activity act, String sku, final int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		logDebug("Launching purchase flow for " + sku);
		// Both are stored before the call so that handleActivityResult can match the request code
		// and reach the listener.
		mRequestCode = requestCode;
		mPurchaseListener = listener;
		final Intent data = new Intent();
		// launchPurchase returns the activity result code and fills data with the reply extras.
		// That result is then fed to handleActivityResult through post, so it runs on the main
		// thread after this method returns.
		final int resultCode = PlayBillingStandIn.launchPurchase(mPackageName, sku, ITEM_TYPE_INAPP, extraData, data);
		post(new Runnable() {
			public void run() {
				handleActivityResult(requestCode, resultCode, data);
			}
		});
	}

	/** Returns true if the result was a purchase result for this helper (it then calls the purchase listener). */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// A different request code, or no pending listener because none was set or it was already
		// used, returns false so the caller can pass the result on.
		if (requestCode != mRequestCode || mPurchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// The listener is cleared before it is called, so each purchase is reported once and a
		// repeated result is ignored.
		mPurchaseListener = null;
		if (data == null) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
			return true;
		}
		// A missing RESPONSE_CODE extra defaults to 0, and in that case resultCode alone decides
		// the outcome.
		int response = data.getIntExtra(PlayBillingStandIn.RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
		logDebug("Purchase result: " + resultCode + ", response " + getResponseDesc(response));
		// There are four outcomes. RESULT_OK with response 0 parses the purchase. RESULT_OK with
		// any other response reports Play's code, for example 7 when the item is already owned.
		// RESULT_CANCELED gives -1005, and any other resultCode gives -1006.
		if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
			String json = data.getStringExtra(PlayBillingStandIn.INAPP_PURCHASE_DATA);
			String signature = data.getStringExtra(PlayBillingStandIn.INAPP_DATA_SIGNATURE);
			// Success needs both the purchase JSON and the signature; if either is missing the
			// result is -1008.
			if (json == null || signature == null) {
				listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_ERROR,
						"IAB returned null purchaseData or dataSignature"), null);
				return true;
			}
			Purchase purchase;
			try {
				purchase = new Purchase(ITEM_TYPE_INAPP, json, signature);
			} catch (JSONException e) {
				listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
				return true;
			}
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
		} else if (resultCode == Activity.RESULT_OK) {
			listener.onIabPurchaseFinished(new IabResult(response, "Problem purchasing item."), null);
		} else if (resultCode == Activity.RESULT_CANCELED) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
		} else {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE,
					"Unknown purchase response."), null);
		}
		return true;
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		String token = purchase.getToken();
		final IabResult result;
		// A null or empty token cannot be consumed, so Play is not called and -1007 is reported
		// with the SKU.
		if (token == null || token.length() == 0) {
			result = new IabResult(IABHELPER_MISSING_TOKEN, "PurchaseInfo is missing token for sku: " + purchase.getSku());
		} else {
			// Consumption runs synchronously here; only the listener call is posted, and it
			// receives the same Purchase back.
			int response = PlayBillingStandIn.consumePurchase(mPackageName, token);
			result = response == BILLING_RESPONSE_RESULT_OK
					? new IabResult(response, "Successful consume of sku " + purchase.getSku())
					: new IabResult(response, "Error consuming sku " + purchase.getSku());
		}
		post(new Runnable() {
			public void run() {
				listener.onConsumeFinished(purchase, result);
			}
		});
	}

	public void dispose() {
		// Nothing resets these, so a disposed helper stays silent, and handleActivityResult
		// returns false from then on because the listener is cleared.
		mDisposed = true;
		mPurchaseListener = null;
	}

	/** Delivers on the main thread, unless the helper was disposed meanwhile. */
	void post(final Runnable r) {
		mHandler.post(new Runnable() {
			public void run() {
				// mDisposed is read when the callback runs, not when it is posted, so even work
				// that finished before dispose is dropped.
				if (!mDisposed) {
					r.run();
				}
			}
		});
	}

	void logDebug(String msg) {
		if (mDebugLog) {
			Log.d(TAG, msg);
		}
	}

	/**
	 * Turns Play codes 0 to 8 and this class's negative codes into text for logs; any other value,
	 * for example 9, prints as 9:Unknown.
	 */
	public static String getResponseDesc(int code) {
		switch (code) {
		case 0: return "0:OK";
		case 1: return "1:User Canceled";
		case 2: return "2:Unknown";
		case 3: return "3:Billing Unavailable";
		case 4: return "4:Item unavailable";
		case 5: return "5:Developer Error";
		case 6: return "6:Error";
		case 7: return "7:Item Already Owned";
		case 8: return "8:Item not owned";
		case IABHELPER_BAD_RESPONSE: return "-1002:Bad response received";
		case IABHELPER_USER_CANCELLED: return "-1005:User cancelled";
		case IABHELPER_UNKNOWN_PURCHASE_RESPONSE: return "-1006:Unknown purchase response";
		case IABHELPER_MISSING_TOKEN: return "-1007:Missing token";
		case IABHELPER_UNKNOWN_ERROR: return "-1008:Unknown error";
		default: return code + ":Unknown";
		}
	}
}
