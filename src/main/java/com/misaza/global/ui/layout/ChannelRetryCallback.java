/*
 * Failure handler used when the only grouped entry is a plain channel. It hides loading, and only
 * status -2 finishes the index layout; other statuses leave it open.
 */
package com.misaza.global.ui.layout;

import com.misaza.global.third.pay.PayManager;

class ChannelRetryCallback implements PayManager.PayCallback {
    final ChannelQueryCallback channelQuery;

    ChannelRetryCallback(ChannelQueryCallback channelQuery) {
        this.channelQuery = channelQuery;
    }

    @Override
    public void onFailure(int status, String error) {
        channelQuery.layout.hideLoading();
        if (status == -2) {
            channelQuery.layout.finishWithResult(status, error);
        }
    }
}
