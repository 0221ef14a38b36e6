/*
 * Receives the third-party sign-in result for binding, started by LoginFlow.bindThird. Cancel
 * reports bind result -1 and failure reports -2, both with type 0, and both close all dialogs.
 * Success passes the third-party data and the current session's access token to
 * LoginFlow.sendThirdBind.
 */
package com.misaza.global.login;

import android.app.Activity;

import com.misaza.global.account.AccountManager2;
import com.misaza.global.third.LoginType;
import com.misaza.global.third.listener.ThirdLoginListener;
import com.misaza.global.third.data.ThirdLoginData;
import com.misaza.global.ui.dialog.manger.DialogManager;

final class ThirdAuthBindCallback implements ThirdLoginListener {
    final Activity activity ;
    ThirdAuthBindCallback(Activity activity) {
        this.activity = activity ;
    }

    @Override
    public void onLoginCancel(LoginType thirdType) {
        AccountManager2.getInstance().notifyBindResult(-1, null, 0);
        DialogManager.closeAll(activity);
    }

    @Override
    public void onLoginFailure(LoginType thirdType, String msg) {
        AccountManager2.getInstance().notifyBindResult(-2, msg, 0);
        DialogManager.closeAll(activity);
    }

    @Override
    public void onLoginSuccess(LoginType thirdType, ThirdLoginData data) {
        // Relies on the session that bindThird checked before starting auth.
        LoginFlow.sendThirdBind(activity, thirdType.getCode(), AccountManager2.getInstance().getSession().getAccessToken(), data);
    }
}
