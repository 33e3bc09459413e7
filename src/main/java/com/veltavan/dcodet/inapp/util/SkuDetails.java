/*
 * Turns one JSON string of SKU details into fields and keeps the raw JSON for toString. Keys
 * missing from the JSON become empty strings, because optString is used, while text that is not a
 * JSON object throws JSONException from the constructor. itemType is whatever the caller passes
 * in, whereas skuType is read from the JSON "type" key.
 */
package com.veltavan.dcodet.inapp.util;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    String itemType;
    String productId;
    String price;
    String title;
    String description;
    String skuType;
    String json;


    public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
        this.itemType = itemType;
        this.json = jsonSkuDetails;
        JSONObject o = new JSONObject(json);
        productId = o.optString("productId");
        skuType = o.optString("type");
        price = o.optString("price");
        title = o.optString("title");
        description = o.optString("description");
    }

    public String getProductId() {
        return productId;
    }

    public String getPrice() {
        return price;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + json;
    }
}
