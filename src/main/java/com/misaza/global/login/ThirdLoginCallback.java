/*
 * Handles the THIRD_LOGIN reply for the cached third-party credentials that
 * LoginFlow.tryAutoThirdLogin sends. Success dismisses the loading indicator, stores the Session,
 * reports code 0 and closes all dialogs.
 */
package com.misaza.global.login;

import android.app.Activity;

import com.misaza.global.account.AccountManager2;
import com.misaza.global.manager.LoadingManager;
import com.misaza.global.model.Response;
import com.misaza.global.model.Session;
import com.misaza.global.net.ApiCallback;
import com.misaza.global.third.LoginType;
import com.misaza.global.ui.dialog.manger.DialogManager;

final class ThirdLoginCallback implements ApiCallback {
    final Session loginInfo ;
    final Activity activity ;
    final LoginType thirdType ;
    ThirdLoginCallback(Session info, Activity activity, LoginType thirdType) {
        this.loginInfo = info ;
        this.activity = activity ;
        this.thirdType = thirdType ;
    }

    @Override
    public Response createResult() {
        // Returns the caller's Session, already tagged with the login type.
        return getLoginInfo() ;
    }

    @Override
    public void onFailure(int errCode, String msg) {
        // A failure reports nothing itself; it starts a fresh third-party sign-in for the same
        // type, and those callbacks report the outcome.
        LoginFlow.loginThirdAuth( activity, thirdType );
    }

    public void saveLogin(Session data, boolean cached) {
        LoadingManager.getInstance(this.activity).dismiss();
        AccountManager2.getInstance().setSession(data);
        AccountManager2.getInstance().notifyLoginResult(0, data.getMsg());
        DialogManager.closeAll(activity);
    }

    @Override
    public void onSuccess(Response data, boolean cached) {
        saveLogin((Session) data, cached);
    }

    public Session getLoginInfo() {
        return loginInfo;
    }
}
