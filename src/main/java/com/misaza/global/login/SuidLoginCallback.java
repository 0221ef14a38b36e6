/*
 * Completes the suid login started by LoginFlow.loginWithSuid, extending TypedApiCallback with
 * Session.class instead of building its result in createResult. Success saves the suid for the
 * game and stores the Session in AccountManager2. It then sends state 0 with the uid, token, user
 * type and password status. Failure sends state -2 with the message.
 */
package com.misaza.global.login;

import android.app.Activity;
import android.content.Intent;

import com.misaza.global.OnResultListener;
import com.misaza.global.account.AccountManager2;
import com.misaza.global.model.Session;
import com.misaza.global.net.TypedApiCallback;
import com.misaza.global.util.DataCleaner;
import com.misaza.global.util.Logger;

final class SuidLoginCallback extends TypedApiCallback<Session> {
    final OnResultListener listener ;
    final Activity activity ;
    SuidLoginCallback(Class<Session> clazz, OnResultListener listener, Activity activity) {
        super(clazz);
        this.listener = listener ;
        this.activity = activity ;
    }

    @Override
    public void onFailure(int errCode, String msg) {
        Logger.debug("hgsdk", "startLoginWithSuid...onFailure statusCode:" + errCode);
        Intent intent = new Intent();
        intent.putExtra("state", -2);
        intent.putExtra("msg", msg);
        if (listener != null) {
            listener.onResult(intent);
        }
    }

    @Override
    public void onSuccess(Session data, boolean cached) {
        Logger.debug("hgsdk", "startLoginWithSuid...onSuccess");
        // The suid and session are saved whether or not a listener is given.
        Intent intent = new Intent();
        intent.putExtra("state", 0);
        intent.putExtra("msg", data.getMsg());
        if (data != null) {
            // uid carries the suid, the same value saved for the game below.
            intent.putExtra("uid", data.getSuid());
            intent.putExtra("token", data.getAccessToken());
            intent.putExtra("userType", data.getUserType());
            intent.putExtra("pwdStatus", data.getPwdStatus());
            // The suid is saved under the current game id; ThirdBindCallback removes it again once
            // the account is bound.
            DataCleaner.saveSuid(activity, AccountManager2.getInstance().getGameId(), data.getSuid());
            AccountManager2.getInstance().setSession(data);
        }
        if (listener != null) {
            listener.onResult(intent);
        }
    }
}
