/*
 * Handles the server's reply after PayGoogleLayout reports a completed purchase. A request failure
 * or a non-zero code hides loading and finishes the layout with -2. On code 0 it deletes the
 * locally saved order record. It then finishes with status 0 and the order number, except for a
 * tourist session whose "isPoint" flag is still 0. That session reports the result, sets "isPoint"
 * and "ispay" to 1 and shows BindDialog without finishing here.
 */
package com.misaza.global.ui.layout;

import com.misaza.global.account.AccountManager2;
import com.misaza.global.manager.LoadingManager;
import com.misaza.global.model.Response;
import com.misaza.global.net.ApiCallback;
import com.misaza.global.third.LoginType;
import com.misaza.global.third.data.ThirdPayResult;
import com.misaza.global.ui.dialog.BindDialog;
import com.misaza.global.ui.dialog.manger.DialogManager;
import com.misaza.global.util.DataCleaner;
import com.misaza.global.util.Logger;

class NotifyOrderCallback implements ApiCallback<Response> {

    final PayGoogleLayout layout;

    final ThirdPayResult transactionInfo;

    NotifyOrderCallback(PayGoogleLayout layout, ThirdPayResult transactionInfo) {
        this.layout = layout;
        this.transactionInfo = transactionInfo;
    }

    @Override
    public Response createResult() {
        return new Response();
    }

    @Override
    public void onFailure(int statusCode, String err) {
        Logger.log("", "NotifyOrder onFailure code=" + statusCode + ", err="
                + err);
        layout.hideLoading();
        layout.finishWithResult(-2, err);
    }

    @Override
    public void onSuccess(Response result, boolean cached) {
        Logger.log("", "NotifyOrder onSuccess code=" + result.getCode()
                + ", msg=" + result.getMsg());
        layout.hideLoading();
        if (result.getCode() == 0) {
            // recordKey gets the same order number that PayGoogleLayout.saveOrderRecord used, so
            // this removes that stored record.
            DataCleaner.remove(layout.activity, LoadingManager.recordKey(transactionInfo.getHgOrderNum()));
            if (AccountManager2.getInstance().getSession().getUserType() == LoginType.TOURIST
                    .getCode() && DataCleaner.getInt(layout.activity, "isPoint", 0) == 0) {
                AccountManager2.getInstance().notifyPayResult(0, transactionInfo.getHgOrderNum());
                // Once isPoint is 1, later confirmed payments skip this branch and finish with
                // status 0.
                DataCleaner.putInt(layout.activity, "isPoint", 1);
                DataCleaner.putInt(layout.activity, "ispay", 1);
                DialogManager.show(layout.activity, BindDialog.class,
                        DialogManager.newParams().putExtra("key_overlay", true));
            } else {
                layout.finishWithResult(0, transactionInfo.getHgOrderNum());
            }
        } else {
            layout.finishWithResult(-2, result.getMsg());
        }

    }
}
