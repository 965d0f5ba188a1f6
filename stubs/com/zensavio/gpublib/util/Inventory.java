/*
 * Stand-in for the Play billing helper's inventory (the billing helper can't be had here): the
 * purchases owned and not yet consumed, by sku.
 */
package com.zensavio.gpublib.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Inventory {
	final Map<String, Purchase> mPurchaseMap = new LinkedHashMap<String, Purchase>();

	public List<String> getAllOwnedSkus() {
		return new ArrayList<String>(mPurchaseMap.keySet());
	}

	public Purchase getPurchase(String sku) {
		return mPurchaseMap.get(sku);
	}
}
