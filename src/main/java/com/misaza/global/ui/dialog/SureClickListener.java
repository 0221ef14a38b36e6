/*
 * Confirm button of PayTipDialog. It dismisses the tip, reports pay status -1 with no message to
 * the game, and then finishes the activity held in the dialog's context field.
 */
package com.misaza.global.ui.dialog;

import android.view.View;

import com.misaza.global.account.AccountManager2;

/**
 * 确定: 放弃支付, 游戏收到状态 -1, 关闭支付页面
 */
class SureClickListener implements View.OnClickListener {

    final PayTipDialog dialog;

    SureClickListener(PayTipDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        AccountManager2.getInstance().notifyPayResult(-1, null);
        dialog.context.finish();
    }
}
