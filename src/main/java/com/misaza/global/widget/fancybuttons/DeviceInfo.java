/*
 * Static helpers for the device id, the pay center title and the pay grid width.
 */
package com.misaza.global.widget.fancybuttons;

import android.content.Context;
import android.content.res.Configuration;
import android.provider.Settings;

import com.misaza.global.R;
import com.misaza.global.util.ResourceUtils;

public class DeviceInfo {
    public static String getDeviceId(Context context) {
        // Answers null where the setting is unset; no fallback is applied.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 支付中心的标题
     */
    public static String getPayCenterTitle(Context context) {
        // The id is resolved through ResourceUtils first, so a same-named string in the host app's
        // package is used when present.
        return context.getString(ResourceUtils.resolveResource(context, R.string.hg_str_pay_center));
    }

    /**
     * 支付渠道表格的列数: 横屏 4 列, 竖屏 3 列
     */
    public static int getPayColumns(Context context) {
        // Any orientation other than landscape, including undefined, gives 3.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 4 : 3;
    }
}
