/*
 * Parses an order-detail reply, including an opaque payload taken from the "_p_" key. The extra
 * field is never read from JSON and comes only from setExtra, which returns this for chaining.
 */
package com.misaza.global.model;

import org.json.JSONObject;

public class PayOrderDetail extends Response {
    private String goodsId;
    private double amount;
    private String hgOrderNum;
    private String goodsName;
    private String goodsDesc;
    private String payload;
    private String extra;

    /**
     * Can be called before or after parseJson, since parsing never touches extra.
     */
    public PayOrderDetail setExtra(String extra) {
        this.extra = extra;
        return this;
    }

    public String getGoodsId() {
        return goodsId;
    }

    @Override
    public void parseJson(JSONObject json) {
        super.parseJson(json);
        goodsId = json.optString("goodsId", "");
        amount = json.optDouble("amount", 0);
        hgOrderNum = json.optString("hgOrderNum", "");
        goodsName = json.optString("goodsName", "");
        goodsDesc = json.optString("goodsDesc", "");
        payload = json.optString("_p_", "");
    }

    public double getAmount() {
        return amount;
    }

    public String getHgOrderNum() {
        return hgOrderNum;
    }

    public String getPayload() {
        return payload;
    }

    public String getExtra() {
        return extra;
    }
}
