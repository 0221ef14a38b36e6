/*
 * Carries the order-creation reply back to PayOrderLayout. A failure goes to notifyOrderFail with
 * -2; a success hides loading and passes the response to handleOrderResult.
 */
package com.misaza.global.ui.layout;

import com.misaza.global.model.Response;
import com.misaza.global.net.ApiCallback;
import com.misaza.global.util.Logger;

class TryOrderCallback implements ApiCallback<Response> {

    final PayOrderLayout layout;

    final Response order;

    TryOrderCallback(PayOrderLayout layout, Response order) {
        this.layout = layout;
        this.order = order;
    }

    @Override
    public Response createResult() {
        // Returns the instance PayOrderLayout built from the channel's order class instead of a
        // new plain Response.
        return order;
    }

    @Override
    public void onFailure(int statusCode, String err) {
        Logger.debug("tryOrder onFailure statusCode=" + statusCode + ", err=" + err);
        layout.notifyOrderFail(-2, err);
    }

    @Override
    public void onSuccess(Response result, boolean cached) {
        layout.hideLoading();
        layout.handleOrderResult(result);
    }

}
