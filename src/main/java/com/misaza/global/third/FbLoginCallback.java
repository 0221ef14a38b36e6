/*
 * Adapts Facebook login callbacks to the app's ThirdLoginListener. A successful LoginResult
 * becomes ThirdLoginData that holds the access token, and cancel and error are forwarded as they
 * are. After a success or an error the Facebook LoginManager is logged out, but a cancel leaves it
 * alone. A null listener is allowed and only suppresses notification.
 */
package com.misaza.global.third;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.misaza.global.third.data.ThirdLoginData;
import com.misaza.global.third.listener.ThirdLoginListener;
import com.misaza.global.util.Logger;

class FbLoginCallback implements FacebookCallback {

    final ThirdFB fb;
    final ThirdLoginListener listener;

    FbLoginCallback(final ThirdFB fb, final ThirdLoginListener listener) {
        this.fb = fb;
        this.listener = listener;
    }

    /**
     * The token string is read before the listener check. The login type passed on comes from
     * fb.getType().
     */
    public void handleResult(final LoginResult loginResult) {
        final String accessToken = loginResult.getAccessToken().getToken();

        if (null != listener) {
            Logger.debug(ThirdFB.TAG, "onSuccess");
            final ThirdLoginData loginData = new ThirdLoginData(fb.getType());
            loginData.setAccessToken(accessToken);
            listener.onLoginSuccess(fb.getType(), loginData);
        }

        // Logout runs after the listener returns, so the listener receives the token before the
        // SDK session is cleared.
        LoginManager.getInstance().logOut(); //logout fb
    }

    @Override
    public void onCancel() {
        Logger.debug(ThirdFB.TAG, "onCancel");
        if (null != listener) {
            listener.onLoginCancel(LoginType.FB);
        }
    }

    @Override
    public void onError(FacebookException e) {
        e.printStackTrace();
        Logger.debug(ThirdFB.TAG, "onError, e=" + e.getMessage());
        if (null != listener) {
            listener.onLoginFailure(LoginType.FB, e.getMessage());
        }

        LoginManager.getInstance().logOut(); //logout fb
    }

    @Override
    public void onSuccess(Object o) {
        // The raw FacebookCallback hands over an Object, and the cast expects the SDK to deliver a
        // LoginResult.
        handleResult((LoginResult) o);
    }
}
