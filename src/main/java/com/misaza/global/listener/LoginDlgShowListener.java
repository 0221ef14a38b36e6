/*
 * Callback that receives a Boolean telling whether the login dialog was shown.
 */
package com.misaza.global.listener;

public interface LoginDlgShowListener {
    void onResult(Boolean shown);
}
