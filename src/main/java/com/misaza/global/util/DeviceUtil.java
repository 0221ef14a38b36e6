package com.misaza.global.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.misaza.global.account.AccountManager2;
import com.misaza.global.api.Endpoints;
import com.misaza.global.ui.dialog.IndexDialog;

import java.util.HashMap;

public final class DeviceUtil {
    /**
     * MD5 of the app's signing certificate, or "" when it cannot be read.
     */
    public static String getSignMd5(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return IndexDialog.md5Hex(packageInfo.signatures[0].toByteArray());
        } catch (Exception e) {
            Logger.debug("getSignMd5 failed: " + e);
            return "";
        }
    }

    /**
     * Registers this device with the signed-in account, fire and forget.
     */
    public static void report() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("accessToken", AccountManager2.getInstance().getSession().getAccessToken());
        ApiClient.request(AccountManager2.getInstance().getContext(), Endpoints.Endpoint.DEVICE_REGISTER.getUrl(), params, null);
    }

    /**
     * Clears the "register" flag, so the device registers again.
     */
    public static void reset() {
        DataCleaner.remove(AccountManager2.getInstance().getContext(), "register");
    }
}
