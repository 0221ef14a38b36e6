/*
 * Dialog that DialogManager does not manage. onStart sets its window to getDialogWidth by
 * getDialogHeight, and both return the shorter screen side, giving a square such as 1080x1080 on a
 * 1080x1920 screen. Subclasses override either getter to change the size.
 */
package com.misaza.global.ui.dialog.manger;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;

/**
 * 提示弹窗: 不进 DialogManager 的栈, 大小按屏幕计算(getDialogWidth/getDialogHeight)。
 */
public class BaseTipDialog extends Dialog {
    public final Activity context;

    public BaseTipDialog(Activity activity) {
        super(activity);
        this.context = activity;
    }

    public int getDialogWidth() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return Math.min(dm.widthPixels, dm.heightPixels);
    }

    public int getDialogHeight() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return Math.min(dm.widthPixels, dm.heightPixels);
    }

    @Override
    protected void onStart() {
        super.onStart();
        getWindow().setLayout(getDialogWidth(), getDialogHeight());
    }
}
