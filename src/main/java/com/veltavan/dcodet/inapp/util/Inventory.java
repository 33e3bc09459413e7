/*
 * Two maps keyed by SKU, filled by IabHelper's queries and read by SKU afterwards. Adding an entry
 * whose SKU is already present replaces it, and looking up an absent SKU returns null.
 */
package com.veltavan.dcodet.inapp.util;

import java.util.HashMap;
import java.util.Map;

/**
 * What the billing service reported: the owned purchases and the store details, both by SKU.
 */
public class Inventory {
    Map<String, SkuDetails> skuMap = new HashMap<String, SkuDetails>();
    Map<String, Purchase> purchaseMap = new HashMap<String, Purchase>();

    public SkuDetails getSkuDetails(String sku) {
        return skuMap.get(sku);
    }

    public Purchase getPurchase(String sku) {
        return purchaseMap.get(sku);
    }

    void addSkuDetails(SkuDetails details) {
        skuMap.put(details.getProductId(), details);
    }

    void addPurchase(Purchase purchase) {
        purchaseMap.put(purchase.getSku(), purchase);
    }
}
