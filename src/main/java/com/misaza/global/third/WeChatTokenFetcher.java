/*
 * Runs on a worker thread to exchange a WeChat authorization code for an access token. It builds a
 * query URL from the configured token URL, app id, secret and code, requests it synchronously, and
 * parses the JSON reply. A reply with a non-empty access_token becomes ThirdLoginData, which is
 * posted to the handler inside WeChatTokenCallback. An empty reply, bad JSON or a missing token
 * instead posts WeChatTokenFailure.
 */
package com.misaza.global.third;

import android.text.TextUtils;

import com.misaza.global.third.data.ThirdLoginData;
import com.misaza.global.util.ApiClient;
import com.misaza.global.util.Logger;
import com.misaza.global.util.StringUtils;

import org.json.JSONObject;

class WeChatTokenFetcher implements Runnable {

    final WeChatListener parent;
    final String authCode;

    WeChatTokenFetcher(final WeChatListener parent, final String code) {
        this.parent = parent;
        authCode = code;
    }

    @Override
    public void run() {
        // For token URL T the request becomes
        // T?appid=<appId>&secret=<appSecret>&code=<code>&grant_type=authorization_code.
        final String format = parent.wechat.tokenUrl + "?appid=%s&secret=%s&code=%s&grant_type=authorization_code";
        final String url = String.format(format, parent.wechat.appId, parent.wechat.appSecret, authCode);
        final String result = ApiClient.requestSync(url, 1);
        Logger.info("微信返回的参数：");
        if (!TextUtils.isEmpty(result)) {
            try {
                final JSONObject json = new JSONObject(result);
                // The null fallback turns a missing key into null, which the emptiness check below
                // rejects.
                final String accessToken = json.optString("access_token", null);
                if (!StringUtils.isEmpty(accessToken)) {
                    Logger.info("微信返回的参数access_token：");
                    // A missing expires_in reads as 0.
                    final int expiresIn = json.optInt("expires_in");
                    final String openid = json.optString("openid", null);
                    final ThirdLoginData loginData = new ThirdLoginData(LoginType.WE_CHAT);
                    loginData.setAccessToken(accessToken);
                    loginData.setExpiresIn(expiresIn);
                    loginData.setOpenId(openid);


                    // Posting to the handler moves the listener call from this worker thread onto
                    // the handler's thread; the return stops the failure post below.
                    parent.wechat.handler.post(new WeChatTokenCallback(this, loginData));
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        parent.wechat.handler.post(new WeChatTokenFailure(this));
    }
}
