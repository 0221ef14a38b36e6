/*
 * ApiCallback for creating a payment order from PayDialog. Loading is always hidden first. A
 * failed request or a non-zero code is reported as a GOOGLE failure. A good reply starts the
 * Google purchase with the order detail.
 */
package com.misaza.global.ui.dialog;

import com.misaza.global.model.PayOrderDetail;
import com.misaza.global.net.ApiCallback;
import com.misaza.global.third.LoginType;
import com.misaza.global.third.ThirdController;
import com.misaza.global.util.Logger;

/**
 * PayDialog 下单结果: 成功后开始 Google Play 支付
 */
class PayOrderCallback implements ApiCallback<PayOrderDetail> {

    final PayDialog dialog;

    PayOrderCallback(PayDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public PayOrderDetail createResult() {
        return new PayOrderDetail();
    }

    @Override
    public void onFailure(int statusCode, String err) {
        Logger.log("", "PayOrder onFailure code=" + statusCode + ", err=" + err);
        dialog.hideLoading();
        dialog.onFailure(LoginType.GOOGLE, err);
    }

    @Override
    public void onSuccess(PayOrderDetail result, boolean cached) {
        dialog.hideLoading();
        // A reply can arrive over HTTP and still be refused. A non-zero code is handled as a
        // failure with the server's message.
        if (result.getCode() != 0) {
            dialog.onFailure(LoginType.GOOGLE, result.getMsg());
            return;
        }
        // Copies the server order number into extra, so it travels with the order detail into the
        // Google purchase.
        result.setExtra(result.getHgOrderNum());
        // The pay dialog is passed as the listener, so it receives the purchase outcome.
        ThirdController.login(dialog.activity, LoginType.GOOGLE, result, dialog);
    }
}
