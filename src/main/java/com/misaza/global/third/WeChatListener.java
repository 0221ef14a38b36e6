/*
 * Sits between the WeChat SDK result and the outer listener. On the WeChat side a success carries
 * an authorization code in the access-token field, not a real token. This listener clears
 * ThirdWeChat.pendingLogin and starts a thread running WeChatTokenFetcher to exchange that code.
 * Cancel and failure are forwarded directly and reported as WE_CHAT.
 */
package com.misaza.global.third;

import com.misaza.global.third.data.ThirdLoginData;
import com.misaza.global.third.listener.ThirdLoginListener;

class WeChatListener implements ThirdLoginListener {

    final ThirdWeChat wechat;
    final ThirdLoginListener listener;

    WeChatListener(final ThirdWeChat wechat, final ThirdLoginListener listener) {
        this.wechat = wechat;
        this.listener = listener;
    }

    @Override
    public void onLoginCancel(LoginType type) {
        if (listener != null) listener.onLoginCancel(LoginType.WE_CHAT);
    }

    @Override
    public void onLoginSuccess(LoginType type, ThirdLoginData loginData) {
        if (null == listener) return;

        // With no outer listener the method has already returned, so pendingLogin keeps its value
        // and no exchange is started.
        ThirdWeChat.pendingLogin = null;
        final String code = loginData.getAccessToken();
        //這裡使用thread連網
        new Thread(new WeChatTokenFetcher(this, code)).start();
    }

    @Override
    public void onLoginFailure(LoginType type, String error) {
        if (listener != null) listener.onLoginFailure(LoginType.WE_CHAT, error);
    }
}
