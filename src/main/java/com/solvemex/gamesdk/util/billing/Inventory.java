/*
 * Holds the results of an inventory query in two maps keyed by SKU, one for product listings and
 * one for owned purchases. Package code fills them through the add methods, and a getter returns
 * null for an SKU that was never added.
 */
package com.solvemex.gamesdk.util.billing;

import java.util.HashMap;
import java.util.Map;

/** What queryInventoryAsync found: product details and owned purchases, by SKU. */
public class Inventory {
	Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();
	Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

	Inventory() {
	}

	public SkuDetails getSkuDetails(String sku) {
		return mSkuMap.get(sku);
	}

	public Purchase getPurchase(String sku) {
		return mPurchaseMap.get(sku);
	}

	void addSkuDetails(SkuDetails d) {
		// A second entry with the same SKU replaces the first.
		mSkuMap.put(d.getSku(), d);
	}

	void addPurchase(Purchase p) {
		mPurchaseMap.put(p.getSku(), p);
	}
}
