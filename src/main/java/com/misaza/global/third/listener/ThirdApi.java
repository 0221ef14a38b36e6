/*
 * Declares what a third-party integration offers the app: setup, forwarding of activity results
 * and incoming intents, payment and login per LoginType, and logout. Results come back through the
 * callback or listener passed in.
 */
package com.misaza.global.third.listener;

import android.content.Intent;

import com.misaza.global.model.PayOrderDetail;
import com.misaza.global.third.LoginType;

public interface ThirdApi {

    void init();
    //for onActivityResult
    void onActivityResult(final int requestCode, final int resultCode, final Intent data);
    void handleIntent(final Intent intent);

    void startPay(final LoginType type, final PayOrderDetail orderInfo, final ThirdAuthCallback callback);

    void startLogin(final LoginType type, final ThirdLoginListener listener);
    void logout();
}
