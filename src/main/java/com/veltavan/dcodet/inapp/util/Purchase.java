/*
 * Parses the purchase JSON once in the constructor. The raw text and signature are kept exactly as
 * given, and productId, developerPayload and purchaseToken are pulled out. A malformed string
 * throws JSONException, while a missing field becomes the empty string through optString.
 */
package com.veltavan.dcodet.inapp.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One owned item as the billing service returns it: its purchase JSON and signature.
 */
public class Purchase {
    String itemType;
    String sku;
    String developerPayload;
    String token;
    String json;
    String signature;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        this.itemType = itemType;
        this.json = jsonPurchaseInfo;
        this.signature = signature;
        JSONObject o = new JSONObject(json);
        sku = o.optString("productId");
        developerPayload = o.optString("developerPayload");
        token = o.optString("purchaseToken");
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    @Override
    public String toString() {
        return "PurchaseInfo(type:" + itemType + "):" + json;
    }
}
