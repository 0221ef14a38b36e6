/*
 * Finishes the login that LoginFlow.restoreLastLogin starts. Success stores the Session and
 * reports code 0, failure reports -2, and both clear the kept third-party result so it is not
 * reused.
 */
package com.misaza.global.login;

import com.misaza.global.account.AccountManager2;
import com.misaza.global.model.Response;
import com.misaza.global.model.Session;
import com.misaza.global.net.ApiCallback;

final class LoginCallback implements ApiCallback {
    final Session loginInfo ;
    LoginCallback(Session info) {
        loginInfo = info ;
    }

    @Override
    public Response createResult() {
        // Returns the caller's Session, already tagged with the login type, instead of a fresh
        // one.
        return getLoginInfo() ;
    }

    @Override
    public void onFailure(int errCode, String msg) {
        AccountManager2.getInstance().notifyLoginResult(-2, msg);
        AccountManager2.getInstance().setThirdAuth( null );
    }

    public void saveLogin(Session data, boolean cached) {
        AccountManager2.getInstance().setSession(data);
        AccountManager2.getInstance().notifyLoginResult(0, data.getMsg());
        AccountManager2.getInstance().setThirdAuth( null );
    }

    @Override
    public void onSuccess(Response data, boolean cached) {
        saveLogin((Session) data, cached);
    }

    public Session getLoginInfo() {
        return loginInfo;
    }
}
