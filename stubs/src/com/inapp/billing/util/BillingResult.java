// Stand-in for the Play in-app billing helper's result (com.inapp.billing.util.BillingResult, stubs/): a response
// code (0 = OK) and its message.
package com.inapp.billing.util;

public class BillingResult {
    private final int response;
    private final String message;

    public BillingResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == BillingHelper.RESULT_OK;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "BillingResult: " + message + " (" + response + ")";
    }
}
