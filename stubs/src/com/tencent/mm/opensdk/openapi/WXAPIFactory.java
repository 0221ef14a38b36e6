// Stand-in for the WeChat open SDK's com.tencent.mm.opensdk.openapi.WXAPIFactory (stubs/): sendReq opens the WeChat
// app's login screen with an intent; WeChat answers with a new intent to the app's activity, read by handleIntent.
//
// The started intent: action "com.tencent.mm.opensdk.AUTH", package "com.tencent.mm", extras "wx_appid",
// "wx_scope", "wx_state", "wx_caller" (the app's package).
// A test plays WeChat by sending a new intent to the activity that asked (HgActivity.onNewIntent) with:
//   int extra "wx_errcode": 0 = ERR_OK (then String extra "wx_code", the auth code), -2 = user cancel, any other
//   value = error (String extra "wx_errstr", the message); String extra "wx_state" echoes the request's state.
// An intent without "wx_errcode" is not WeChat's: handleIntent returns false.
package com.tencent.mm.opensdk.openapi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

public final class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXApi(context, appId);
    }

    private static final class WXApi implements IWXAPI {
        private final Context context;
        private String appId;

        WXApi(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!(req instanceof SendAuth.Req)) return false;
            Intent intent = new Intent("com.tencent.mm.opensdk.AUTH").setPackage("com.tencent.mm");
            intent.putExtra("wx_appid", appId)
                    .putExtra("wx_scope", ((SendAuth.Req) req).scope)
                    .putExtra("wx_state", ((SendAuth.Req) req).state)
                    .putExtra("wx_caller", context.getPackageName());
            if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra("wx_errcode")) return false;
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = intent.getIntExtra("wx_errcode", 0);
            resp.errStr = intent.getStringExtra("wx_errstr");
            resp.code = intent.getStringExtra("wx_code");
            resp.state = intent.getStringExtra("wx_state");
            handler.onResp(resp);
            return true;
        }
    }
}
