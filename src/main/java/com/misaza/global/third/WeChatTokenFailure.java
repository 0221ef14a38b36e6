/*
 * Runs to report a failed WeChat access_token request as a WE_CHAT login failure to the fetcher's
 * parent's listener.
 */
package com.misaza.global.third;

import com.misaza.global.util.Logger;

class WeChatTokenFailure implements Runnable {

    final WeChatTokenFetcher parent;

    WeChatTokenFailure(final WeChatTokenFetcher parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        Logger.info("微信获取access_token失败");

        // The message is fixed, whatever made the request fail.
        parent.parent.listener.onLoginFailure(LoginType.WE_CHAT, "WeChat access_token request failed");
    }
}
