/*
 * ApiCallback for telling the server about a finished purchase from PayDialog. Only a reply with
 * code 0 deletes the stored order record, reports success to the game and leaves the pay screen.
 * Any other outcome goes to the dialog's failure path as a GOOGLE failure.
 */
package com.misaza.global.ui.dialog;

import com.misaza.global.account.AccountManager2;
import com.misaza.global.manager.LoadingManager;
import com.misaza.global.model.Response;
import com.misaza.global.net.ApiCallback;
import com.misaza.global.third.LoginType;
import com.misaza.global.third.data.ThirdPayResult;
import com.misaza.global.util.DataCleaner;
import com.misaza.global.util.Logger;

/**
 * PayDialog 通知服务器支付结果: 成功后删除本地订单记录
 */
class NotifyOrderCallback implements ApiCallback<Response> {

    final PayDialog dialog;

    /**
     * The purchase being reported. Its hgOrderNum names the stored record and the order reported
     * to the game.
     */
    final ThirdPayResult transactionInfo;

    NotifyOrderCallback(PayDialog dialog, ThirdPayResult transactionInfo) {
        this.dialog = dialog;
        this.transactionInfo = transactionInfo;
    }

    @Override
    public Response createResult() {
        return new Response();
    }

    @Override
    public void onFailure(int statusCode, String err) {
        // Network or HTTP failure keeps the stored order record, since removal happens only in the
        // success branch.
        Logger.log("", "NotifyOrder onFailure code=" + statusCode + ", err=" + err);
        dialog.onFailure(LoginType.GOOGLE, err);
    }

    @Override
    public void onSuccess(Response result, boolean cached) {
        Logger.log("", "NotifyOrder onSuccess code=" + result.getCode() + ", msg=" + result.getMsg());
        // HTTP success is not enough: the body's code must be 0. Then the record under
        // recordKey(hgOrderNum) is removed, the game is told result 0 for that order number, and
        // the pay screen is closed via onBackPressed.
        if (result.getCode() == 0) {
            DataCleaner.remove(dialog.activity, LoadingManager.recordKey(transactionInfo.getHgOrderNum()));
            AccountManager2.getInstance().notifyPayResult(0, transactionInfo.getHgOrderNum());
            dialog.onBackPressed();
        } else {
            // A non-zero code is treated as a failure with the server's message, and the record is
            // kept.
            dialog.onFailure(LoginType.GOOGLE, result.getMsg());
        }
    }
}
