/*
 * Handles the THIRD_BIND reply sent by LoginFlow.sendThirdBind. On success the game's suid is
 * removed, the current session takes the bound type and the returned uid, and bind result 0 is
 * reported with that type. DeviceUtil is then reset and all dialogs close. Failure reports -2 with
 * type 0 and also closes the dialogs.
 */
package com.misaza.global.login;

import android.app.Activity;

import com.misaza.global.account.AccountManager2;
import com.misaza.global.model.Response;
import com.misaza.global.model.Session;
import com.misaza.global.net.ApiCallback;
import com.misaza.global.ui.dialog.manger.DialogManager;
import com.misaza.global.util.DataCleaner;
import com.misaza.global.util.DeviceUtil;

final class ThirdBindCallback implements ApiCallback {
    final Activity activity ;
    final int loginType ;
    ThirdBindCallback(Activity activity, int type) {
        this.activity = activity ;
        this.loginType = type ;
    }

    @Override
    public Response createResult() {
        return createLoginInfo() ;
    }

    @Override
    public void onFailure(int errCode, String msg) {
        AccountManager2.getInstance().notifyBindResult(-2, msg, 0);
        DialogManager.closeAll(activity);
    }

    public void onBindSuccess(Session data, boolean cached) {
        DataCleaner.removeSuid(activity, AccountManager2.getInstance().getGameId());
        // Only the user type and uid of the existing session change; the rest, such as its access
        // token, is kept.
        AccountManager2.getInstance().getSession().setUserType(loginType);
        AccountManager2.getInstance().getSession().setUid(data.getUid());
        AccountManager2.getInstance().notifyBindResult(0, data.getMsg(), loginType);
        DeviceUtil.reset();
        DialogManager.closeAll(activity);
    }

    @Override
    public void onSuccess(Response data, boolean cached) {
        onBindSuccess((Session) data, cached);
    }

    public Session createLoginInfo() {
        return new Session();
    }
}
