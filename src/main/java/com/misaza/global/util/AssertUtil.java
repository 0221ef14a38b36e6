package com.misaza.global.util;

import android.util.Log;

public final class AssertUtil {
    public static void checkNotNull(Object obj, String name) {
        if (obj == null) {
            throw new IllegalArgumentException(name + " is null");
        }
    }

    /**
     * Logs msg as an error when the condition does not hold.
     */
    public static void check(boolean condition, String msg) {
        if (!condition) {
            Log.e("hgsdk", msg);
        }
    }
}
