/*
 * Parses a placed-order reply into the order number, goods details, and the URLs for the order
 * page and its success and failure callbacks.
 */
package com.misaza.global.model;

import org.json.JSONObject;

public class PayOrder extends Response {
    private String goodsId;
    private double amount;
    private String hgOrderNum;
    private String goodsName;
    private String currency;
    private String orderUrl;
    private String callbackUrl;
    private String failedCallbackUrl;

    public String getHgOrderNum() {
        return hgOrderNum;
    }

    @Override
    public void parseJson(JSONObject json) {
        super.parseJson(json);
        goodsId = json.optString("goodsId", "");
        amount = json.optDouble("amount", 0);
        hgOrderNum = json.optString("hgOrderNum", "");
        goodsName = json.optString("goodsName", "");
        currency = json.optString("currency", "");
        orderUrl = json.optString("orderUrl", "");

        // Unlike the other strings, these two default to null, so callers can tell an absent
        // callback URL apart from an empty one.
        callbackUrl = json.optString("callbackUrl",null);
        failedCallbackUrl = json.optString("failedCallbackUrl",null);
    }

    public String getOrderUrl() {
        return orderUrl;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public String getFailedCallbackUrl() {
        return failedCallbackUrl;
    }
}
