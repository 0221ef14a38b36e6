/*
 * Failure handler for payments started from the channel list. It hides loading and shows the error
 * only for status -2, keeping the list open.
 */
package com.misaza.global.ui.layout;

import com.misaza.global.third.pay.PayManager;

class CheckOrderCallback implements PayManager.PayCallback {

    final PayListLayout layout;

    CheckOrderCallback(PayListLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onFailure(int status, String error) {
        layout.hideLoading();
        if (status == -2) {
            layout.showMessage(error);
        }
    }
}
