/*
 * Click handler that only dismisses its PayTipDialog, leaving the screen underneath open.
 */
package com.misaza.global.ui.dialog;

import android.view.View;

/**
 * 取消: 留在支付页面
 */
class CancelClickListener implements View.OnClickListener {

    final PayTipDialog dialog;

    CancelClickListener(PayTipDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
