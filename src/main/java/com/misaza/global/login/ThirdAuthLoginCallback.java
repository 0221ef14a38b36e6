/*
 * Receives the third-party sign-in result for login from LoginFlow.loginThirdAuth. Cancel reports
 * login code -1 and failure reports -2, both closing all dialogs. A tourist login already carries
 * its Session and finishes here. Any other type goes on to LoginFlow.checkThirdRegister for the
 * server's register check.
 */
package com.misaza.global.login;

import android.app.Activity;

import com.misaza.global.account.AccountManager2;
import com.misaza.global.manager.LoadingManager;
import com.misaza.global.model.Session;
import com.misaza.global.third.LoginType;
import com.misaza.global.third.listener.ThirdLoginListener;
import com.misaza.global.third.data.ThirdLoginData;
import com.misaza.global.ui.dialog.manger.DialogManager;
import com.misaza.global.util.DataCleaner;

final class ThirdAuthLoginCallback implements ThirdLoginListener {
    final Activity activity ;
    ThirdAuthLoginCallback(Activity activity) {
        this.activity = activity ;
    }
    @Override
    public void onLoginCancel(LoginType thirdType) {
        AccountManager2.getInstance().notifyLoginResult(-1, null);
        DialogManager.closeAll(activity);
    }

    @Override
    public void onLoginFailure(LoginType thirdType, String msg) {
        AccountManager2.getInstance().notifyLoginResult(-2, msg);
        DialogManager.closeAll(activity);
    }

    @Override
    public void onLoginSuccess(LoginType thirdType, ThirdLoginData data) {
        // The loading indicator is dismissed first, for tourist and other types alike.
        LoadingManager.getInstance(activity).dismiss();
        if ( thirdType == LoginType.TOURIST) {
            // The tourist result comes in the "login_result" extra; a code of 1 there is reported
            // as a failed login with -2.
            Session loginInfo = (Session) data.getExtra("login_result");
            if (loginInfo.getCode() == 1) {
                AccountManager2.getInstance().notifyLoginResult(-2, loginInfo.getMsg());
                DialogManager.closeAll(activity);
                return;
            }
            DataCleaner.saveSuid(activity, AccountManager2.getInstance().getGameId(), loginInfo.getSuid());
            // The user type is set from the auth type before storing, so the session records it as
            // a tourist login.
            loginInfo.setUserType(thirdType.getCode());
            AccountManager2.getInstance().setSession(loginInfo);
            AccountManager2.getInstance().notifyLoginResult(0, loginInfo.getMsg());
            DialogManager.closeAll(activity);
            return;
        }

        LoginFlow.checkThirdRegister(activity, thirdType, data);
    }
}
