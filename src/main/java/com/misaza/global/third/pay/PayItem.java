/*
 * A purchasable entry in the payment list, read from and written to JSON. fromJson derives the
 * channel from payId through PayChannel.fromCode. It also fills payName from that channel's label
 * when payName is still unset. Subclasses may override getTypeName and getItem. Whether the item
 * is available on a network type is decided by PayHelper.
 */
package com.misaza.global.third.pay;

import org.json.JSONException;
import org.json.JSONObject;

public class PayItem {
    /**
     * 此支付ID
     */
    public int payId;
    public int propId;
    public String propName;
    public String goodsId;
    public Double price;
    public String currency;
    public boolean showOnWifi;

    public String payName;
    protected PayChannel payChannel;

    public JSONObject toJson() throws JSONException {
        JSONObject ret = new JSONObject();
        // payName and payChannel are not written; fromJson rebuilds the channel from payId.
        // org.json drops keys whose value is null, so a null price, name or currency is left out.
        ret.put("payId", payId);
        ret.put("propId", propId);
        ret.put("propName", propName);
        ret.put("goodsId", goodsId);
        ret.put("price", price);
        ret.put("currency", currency);
        // Written as the int flag that fromJson reads.
        ret.put("showOnWifi", showOnWifi ? 1 : 0);
        return ret;

    }

    public void fromJson(JSONObject json) {
        if (null == json)
            return;
        // payId doubles as the channel code: 9 maps to MYCARDPOINT, and a missing payId becomes
        // -1, which resolves to __MAX__.
        payId = json.optInt("payId", -1);
        payChannel = PayChannel.fromCode(payId);
        propId = json.optInt("propId", 0);
        propName = json.optString("propName", null);
        goodsId = json.optString("goodsId", null);
        // Double.MIN_VALUE, the smallest positive double, marks a missing price, which is then
        // stored as null.
        price = json.optDouble("price", Double.MIN_VALUE);
        if (Double.MIN_VALUE == price)
            price = null;
        currency = json.optString("currency", null);
        showOnWifi = json.optInt("showOnWifi", 0) == 1;

        // payChannel is non-null here because fromCode falls back to __MAX__. Since __MAX__ is
        // disabled, an unknown id leaves payName unset.
        if (payName == null && payChannel.isEnabled())
            payName = payChannel.getLabel();
    }

    public boolean isAvailableOn(final int network) {
        return PayHelper.isPayItemAvailable(network, this);
    }

    public String getTypeName() { //子類可實作此函數來顯示自訂的類別標籤
        return "paylist";
    }

    public PayChannel getPayChannel() {
        return payChannel;
    }

    public PayItem getItem() { //子類可實作此函數來回傳子元素
        return this;
    }

    @Override
    public String toString() {
        // Any exception from toJson falls back to the bare type name.
        try {
            return getTypeName() + ":\n" + toJson().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }

        return getTypeName();
    }
}
