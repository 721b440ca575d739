package com.priratra.globallibs.entity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * A Google Play purchase, read from the purchase's original JSON (Purchase.getOriginalJson). The
 * same fields go to /user/GooglePrePay in "orderlist" for the server to record.
 */
public class GoogleOrderInfoEntity {
    public String orderId;
    public String productId;
    public String purchaseToken;
    public long purchaseTime;

    public GoogleOrderInfoEntity(JSONObject json) {
        orderId = json.optString("orderId");
        productId = json.optString("productId");
        purchaseToken = json.optString("purchaseToken");
        purchaseTime = json.optLong("purchaseTime");
    }

    public static JSONArray getJsonList(List<GoogleOrderInfoEntity> orders) {
        JSONArray array = new JSONArray();
        for (GoogleOrderInfoEntity order : orders) {
            array.put(order.toJson());
        }
        return array;
    }

    JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("orderId", orderId);
            json.put("productId", productId);
            json.put("purchaseToken", purchaseToken);
            json.put("purchaseTime", purchaseTime);
        } catch (JSONException e) {
            // put fails only for non-finite numbers, which these fields cannot hold.
        }
        return json;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }
}
