package com.misaza.global.third.listener;

import com.misaza.global.third.LoginType;
import com.misaza.global.third.data.ThirdPayResult;

/**
 * Result of a third-party payment: the store's purchase on success, a message on failure.
 */
public interface ThirdAuthCallback {
    void onSuccess(final LoginType type, final ThirdPayResult result);

    void onFailure(final LoginType type, final String error);
}
