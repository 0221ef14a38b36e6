/*
 * Posted to the WeChat handler after a successful token exchange; it hands the fetched login data
 * to the outer listener.
 */
package com.misaza.global.third;

import com.misaza.global.third.data.ThirdLoginData;
import com.misaza.global.util.Logger;

class WeChatTokenCallback implements Runnable {

    final WeChatTokenFetcher parent;
    final ThirdLoginData result;

    WeChatTokenCallback(final WeChatTokenFetcher parent, final ThirdLoginData result) {
        this.parent = parent;
        this.result = result;
    }

    @Override
    public void run() {
        Logger.info("微信返回的参数access_token：开始回调");

        // No null check is needed, because WeChatListener starts the fetch only when its listener
        // is non-null.
        parent.parent.listener.onLoginSuccess(LoginType.WE_CHAT, result);
    }
}
