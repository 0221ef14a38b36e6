// Stand-in for the Play in-app billing helper's com.inapp.billing.util.Purchase (stubs/): a purchase as the Play
// Store's purchase data (JSON) and its signature describe it.
package com.inapp.billing.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    private final String orderId;
    private final String sku;
    private final long purchaseTime;
    private final String developerPayload;
    private final String token;
    private final String signature;
    private final String originalJson;

    /**
     * productId and purchaseToken are read with getString, so data lacking either throws
     * JSONException, where Google's sample billing helper uses optString.
     */
    Purchase(String json, String signature) throws JSONException {
        JSONObject o = new JSONObject(json);
        orderId = o.optString("orderId");
        sku = o.getString("productId");
        purchaseTime = o.optLong("purchaseTime");
        developerPayload = o.optString("developerPayload");
        token = o.getString("purchaseToken");
        this.signature = signature;
        originalJson = json;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSku() {
        return sku;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getToken() {
        return token;
    }

    public String getSignature() {
        return signature;
    }

    @Override
    public String toString() {
        return "Purchase:" + originalJson;
    }
}
