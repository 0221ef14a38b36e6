/*
 * ApiCallback for logging in with cached third-party credentials. On success the dialog handles
 * the session. On failure it falls back to a fresh third-party login with the same type, and the
 * dialog is the listener.
 */
package com.misaza.global.ui.dialog;

import com.misaza.global.model.Session;
import com.misaza.global.net.ApiCallback;
import com.misaza.global.third.LoginType;
import com.misaza.global.third.ThirdController;

/**
 * THIRD_LOGIN 的结果(缓存的第三方凭证); 失败时改为第三方授权登录
 */
class CachedLoginCallback implements ApiCallback<Session> {
    final LoginDialog dialog;
    final Session session;
    final LoginType loginType;

    CachedLoginCallback(LoginDialog dialog, Session session, LoginType loginType) {
        this.dialog = dialog;
        this.session = session;
        this.loginType = loginType;
    }

    /**
     * Returns the given session, so the reply is parsed into that same object and it arrives in
     * onSuccess as data.
     */
    @Override
    public Session createResult() {
        return session;
    }

    @Override
    public void onFailure(int code, String msg) {
        // The flag is set before ThirdController.login starts, so it is already true when the
        // dialog's login listener methods are called. The code and msg are not shown to the user.
        dialog.waitingThirdLogin = true;
        ThirdController.login(dialog.activity, loginType, dialog);
    }

    @Override
    public void onSuccess(Session data, boolean cached) {
        dialog.handleLoginResult(data);
    }
}
