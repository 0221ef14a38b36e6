// Stand-in for the Facebook Android SDK's com.facebook.FacebookSdk (stubs/): keeps the application id.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static String applicationId;

    public static void setApplicationId(String id) {
        applicationId = id;
    }

    public static String getApplicationId() {
        return applicationId;
    }

    /** Nothing to load in the stand-in. */
    public static void sdkInitialize(Context context) {
    }
}
