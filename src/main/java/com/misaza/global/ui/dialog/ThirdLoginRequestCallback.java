/*
 * Passes the THIRD_LOGIN reply to LoginDialog. createResult returns the Session given to the
 * constructor, so ApiClient parses the reply into that same object and onSuccess hands it to
 * handleLoginResult. A failure only hides loading and shows the message.
 */
package com.misaza.global.ui.dialog;

import com.misaza.global.model.Session;
import com.misaza.global.net.ApiCallback;

/**
 * THIRD_LOGIN 的结果(第三方授权之后)
 */
class ThirdLoginRequestCallback implements ApiCallback<Session> {
    final LoginDialog dialog;
    final Session session;

    ThirdLoginRequestCallback(LoginDialog dialog, Session session) {
        this.dialog = dialog;
        this.session = session;
    }

    @Override
    public Session createResult() {
        return session;
    }

    @Override
    public void onFailure(int code, String msg) {
        dialog.hideLoading();
        dialog.showToast(msg);
    }

    @Override
    public void onSuccess(Session data, boolean cached) {
        dialog.handleLoginResult(data);
    }
}
