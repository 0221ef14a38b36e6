package com.misaza.global.third;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.misaza.global.third.data.ThirdLoginData;
import com.misaza.global.third.listener.ThirdLoginListener;
import com.misaza.global.util.Logger;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

/**
 * WeChat login. WeChat answers the auth request with a new intent to the activity, which reaches
 * onNewIntent; the code in it is exchanged for a token by WeChatTokenFetcher.
 */
public class ThirdWeChat extends BaseThird implements IWXAPIEventHandler {

    static final String TAG = ThirdWeChat.class.getName();
    /**
     * Static, so the answer reaches the login that asked even from another instance. Cleared when
     * the code arrives.
     */
    static WeChatListener pendingLogin;
    String appId, appSecret;
    String tokenUrl = "https://api.weixin.qq.com/sns/oauth2/access_token";
    private IWXAPI api;

    public ThirdWeChat(Activity activity) {
        super(activity);
    }

    @Override
    public void login(ThirdLoginListener loginCallback) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSecret)) {
            if (loginCallback != null)
                loginCallback.onLoginFailure(getType(), "No config WeChat AppId or AppSecret");
            return;
        }
        if (api == null) {
            api = WXAPIFactory.createWXAPI(activity, appId, true);
            api.registerApp(appId);
        }
        pendingLogin = new WeChatListener(this, loginCallback);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "hgsdk_wechat_login";
        if (!api.sendReq(req)) {
            pendingLogin = null;
            if (loginCallback != null)
                loginCallback.onLoginFailure(getType(), "WeChat is not installed");
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (api != null) api.handleIntent(intent, this);
    }

    /**
     * ERR_OK hands the auth code on as the access token, the user's cancel is a cancel, anything
     * else a failure with WeChat's message.
     */
    @Override
    public void onResp(BaseResp resp) {
        final WeChatListener pending = pendingLogin;
        Logger.debug(TAG, "onResp errCode=" + resp.errCode);
        if (pending == null || !(resp instanceof SendAuth.Resp)) return;
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            final ThirdLoginData loginData = new ThirdLoginData(getType());
            loginData.setAccessToken(((SendAuth.Resp) resp).code);
            pending.onLoginSuccess(getType(), loginData);
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            pendingLogin = null;
            pending.onLoginCancel(getType());
        } else {
            pendingLogin = null;
            pending.onLoginFailure(getType(), resp.errStr);
        }
    }

    @Override
    void configure(Map<String, Object> config) {
        if (config != null) {
            appId = (String) config.get("WECHAT_APP_ID");
            appSecret = (String) config.get("WECHAT_APP_SECRET");
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSecret)) {
                Logger.info("未配置[WECHAT_APP_ID/WECHAT_APP_SECRET]");
            }
            String url = (String) config.get("WECHAT_TOKEN_URL");
            if (!TextUtils.isEmpty(url)) tokenUrl = url;
        }
    }

    public LoginType getType() {
        return LoginType.WE_CHAT;
    }

}
