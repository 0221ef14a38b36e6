/*
 * Handles the THIRD_LOGIN reply that CheckRegCallback sends after a non-zero register status.
 * Success stores the Session in AccountManager2 and reports code 0, and failure reports -2. Both
 * close the dialogs of the activity held by the CheckRegCallback. Unlike LoginCallback, it leaves
 * the kept third-party result alone.
 */
package com.misaza.global.login;

import com.misaza.global.account.AccountManager2;
import com.misaza.global.model.Response;
import com.misaza.global.model.Session;
import com.misaza.global.net.ApiCallback;
import com.misaza.global.ui.dialog.manger.DialogManager;

class ThirdLoginResultCallback implements ApiCallback {
    /**
     * Kept only for its activity field.
     */
    final CheckRegCallback outer ;
    final Session loginInfo ;
    ThirdLoginResultCallback(CheckRegCallback outer,  Session info ) {
        this.outer = outer ;
        this.loginInfo = info ;
    }

    @Override
    public Response createResult() {
        return getLoginInfo() ;
    }

    @Override
    public void onFailure(int errCode, String msg) {
        AccountManager2.getInstance().notifyLoginResult(-2, msg);
        DialogManager.closeAll(outer.activity);
    }

    public void saveLogin(Session data, boolean cached) {
        AccountManager2.getInstance().setSession(data);
        AccountManager2.getInstance().notifyLoginResult(0, data.getMsg());
        DialogManager.closeAll(outer.activity);
    }

    @Override
    public void onSuccess(Response data, boolean cached) {
        saveLogin((Session) data, cached);
    }

    public Session getLoginInfo() {
        return loginInfo;
    }
}
