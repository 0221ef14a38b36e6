/*
 * Reports the UPDATE_AGREEMENT reply to ProtocolsDialog. On success it goes straight to onAgreed,
 * which hides loading itself. On failure it hides loading and toasts the server message, so the
 * user can tap accept again.
 */
package com.misaza.global.ui.dialog;

import com.misaza.global.model.Response;
import com.misaza.global.net.ApiCallback;

/**
 * UPDATE_AGREEMENT 的结果: 成功后继续登录, 失败时提示并留在协议界面
 */
class UpdateAgreementCallback implements ApiCallback<Response> {
    final ProtocolsDialog dialog;

    UpdateAgreementCallback(ProtocolsDialog dialog) {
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
        dialog.onAgreed();
    }
}
