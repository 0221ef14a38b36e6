package com.misaza.global.util;

import android.content.Context;

public final class ScreenUtil {
    /**
     * A tablet has a smallest screen width of 600dp or more.
     */
    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
