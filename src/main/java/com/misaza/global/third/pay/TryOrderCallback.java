/*
 * Bridges the ApiClient order request and PayManager. Transport failures go to notifyFail as -2,
 * and replies go to notifySuccess, which checks the server code itself. The stored activity, item,
 * order info and callback are kept for that later call.
 */
package com.misaza.global.third.pay;

import android.app.Activity;

import com.misaza.global.OrderInfo;
import com.misaza.global.model.Response;
import com.misaza.global.net.ApiCallback;
import com.misaza.global.util.Logger;

/**
 * Links the order request to PayManager and supplies the preallocated Response instance through
 * createResult.
 */
final class TryOrderCallback implements ApiCallback<Response> {

    final Response response;
    final Activity activity;
    final PayItem item;
    final OrderInfo orderInfo;
    final PayManager.PayCallback cbk;

    TryOrderCallback(final Response response,
                     final Activity activity,
                     final PayItem item,
                     final OrderInfo orderInfo,
                     final PayManager.PayCallback cbk) {

        this.response = response;
        this.activity = activity;
        this.item = item;
        this.orderInfo = orderInfo;
        this.cbk = cbk;
    }


    @Override
    public Response createResult() {
        return response;
    }

    @Override
    public void onFailure(int statusCode, String err) {
        // statusCode is only logged; the caller always sees -2 with the error text.
        Logger.info("tryOrder onFailure statusCode=" + statusCode + ", err=" + err);
        PayManager.notifyFail(-2, err, cbk);
    }

    @Override
    public void onSuccess(final Response result, final boolean cached) {
        // The cached flag is ignored, so a cached reply opens the payment layout just like a fresh
        // one.
        PayManager.notifySuccess(activity, item, orderInfo, cbk, result);
    }

}
