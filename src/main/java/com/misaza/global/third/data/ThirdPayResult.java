/*
 * Carries one store purchase: store order id, purchase token, purchase time, signature, price and
 * the server's order number. Each setter returns the same object, so a result can be built in one
 * chained expression. purchaseTime has no getter, and the token is read only through getData.
 */
package com.misaza.global.third.data;

/**
 * Purchase result given to ThirdAuthCallback. Setters return this for chaining; status stays 0
 * (purchased) unless set.
 */
public class ThirdPayResult {
    private int status;
    private String orderId;
    private String token;
    private long purchaseTime;
    private String signature;
    /**
     * Price as a double. LoadingManager.toRecordJson stores it as "amount".
     */
    private double amount;
    /**
     * The server's order number. LoadingManager.recordKey names the locally stored order record
     * with it, and NotifyOrderCallback removes that record by the same key.
     */
    private String hgOrderNum;

    public ThirdPayResult setOrderId(String orderId) {
        this.orderId = orderId;
        return this;
    }

    public ThirdPayResult setToken(String token) {
        this.token = token;
        return this;
    }

    public ThirdPayResult setPurchaseTime(long purchaseTime) {
        this.purchaseTime = purchaseTime;
        return this;
    }

    public ThirdPayResult setSignature(String signature) {
        this.signature = signature;
        return this;
    }

    public ThirdPayResult setAmount(double amount) {
        this.amount = amount;
        return this;
    }

    public ThirdPayResult setHgOrderNum(String hgOrderNum) {
        this.hgOrderNum = hgOrderNum;
        return this;
    }

    public int getStatus() {
        return status;
    }

    public String getOrderId() {
        return orderId;
    }

    /**
     * The purchase token, sent to the server as "data".
     */
    public String getData() {
        return token;
    }

    public String getSignature() {
        return signature;
    }

    public double getAmount() {
        return amount;
    }

    public String getHgOrderNum() {
        return hgOrderNum;
    }
}
