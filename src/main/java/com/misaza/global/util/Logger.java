/*
 * Static wrappers over android.util.Log: the one-argument forms use the fixed tag, the
 * two-argument forms take the caller's; log and info both write at info level.
 */
package com.misaza.global.util;

import android.content.Context;
import android.util.Log;

/**
 * android.util.Log with the tag "hgsdk" where none is given.
 */
public final class Logger {
    private static final String TAG = "hgsdk";

    /**
     * Holds no state; it only logs the package name.
     */
    public static void init(Context context) {
        Log.i(TAG, "init " + context.getPackageName());
    }

    public static void log(String msg) {
        Log.i(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void verbose(String msg) {
        Log.v(TAG, msg);
    }
}
