/*
 * Handles the TOURIST_BIND reply for SaveAccountDialog. On success it hides loading, deletes the
 * stored tourist suid for the current game id and then calls finishLogin. On failure it hides
 * loading and toasts the message, leaving the dialog open for another choice.
 */
package com.misaza.global.ui.dialog;

import com.misaza.global.account.AccountManager2;
import com.misaza.global.model.Response;
import com.misaza.global.net.ApiCallback;
import com.misaza.global.util.DataCleaner;

/**
 * TOURIST_BIND 的结果: 成功后删除游客 suid 并完成登录, 失败时提示
 */
class TouristBindCallback implements ApiCallback<Response> {
    final SaveAccountDialog dialog;

    TouristBindCallback(SaveAccountDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public Response createResult() {
        return new Response();
    }

    @Override
    public void onFailure(int code, String msg) {
        dialog.hideLoading();
        dialog.showToast(msg);
    }

    @Override
    public void onSuccess(Response data, boolean cached) {
        dialog.hideLoading();
        DataCleaner.removeSuid(dialog.activity, AccountManager2.getInstance().getGameId());
        dialog.finishLogin();
    }
}
