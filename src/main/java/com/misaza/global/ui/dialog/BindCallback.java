/*
 * ApiCallback for the bind request made from AlreadyRelatedDialog. A failure shows the server's
 * message. A success updates the shared session and triggers a fresh bind-status query.
 */
package com.misaza.global.ui.dialog;

import com.misaza.global.account.AccountManager2;
import com.misaza.global.model.Session;
import com.misaza.global.net.ApiCallback;
import com.misaza.global.util.DataCleaner;

/**
 * THIRD_BIND 的结果(绑定界面): 成功后账号取绑定的类型, 游客 suid 删除, 再查询绑定状态
 */
class BindCallback implements ApiCallback<Session> {
    final AlreadyRelatedDialog dialog;
    /**
     * The account type the session takes once binding succeeds.
     */
    final int userType;

    BindCallback(AlreadyRelatedDialog dialog, int userType) {
        this.dialog = dialog;
        this.userType = userType;
    }

    /**
     * The reply is parsed into a throwaway Session. onSuccess works from AccountManager2's session
     * instead.
     */
    @Override
    public Session createResult() {
        return new Session();
    }

    @Override
    public void onFailure(int code, String msg) {
        // Loading is hidden before the toast, so the dialog is usable again after a failed bind.
        dialog.hideLoading();
        dialog.showToast(msg);
    }

    @Override
    public void onSuccess(Session data, boolean cached) {
        // Order matters: the guest suid for this game is cleared, then the user type is changed,
        // then bind status is queried with the current session's access token.
        DataCleaner.removeSuid(dialog.activity, AccountManager2.getInstance().getGameId());
        AccountManager2.getInstance().getSession().setUserType(userType);
        dialog.queryBindStatus(AccountManager2.getInstance().getSession().getAccessToken());
    }
}
