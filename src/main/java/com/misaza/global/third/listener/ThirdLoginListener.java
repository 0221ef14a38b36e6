package com.misaza.global.third.listener;

import com.misaza.global.third.LoginType;
import com.misaza.global.third.data.ThirdLoginData;

/**
 * Result of a third-party login: cancelled, succeeded with the login data, or failed with a message.
 */
public interface ThirdLoginListener {
    void onLoginCancel(final LoginType type);

    void onLoginSuccess(final LoginType type, final ThirdLoginData data);

    void onLoginFailure(final LoginType type, final String error);
}
