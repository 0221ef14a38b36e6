package com.misaza.global.util;

import android.app.Activity;

import com.misaza.global.OnResultListener;

/**
 * What startLogin leaves for switchAccount and the exit dialog: the game's activity, its login
 * listener, and the login type last picked on the login screen.
 */
public final class LoginHolder {
    public static Activity activity;
    public static OnResultListener listener;
    public static int loginType;
}
