/*
 * Facebook login: configure takes FB_APP_ID from the config map, initialises the SDK with it and
 * creates the CallbackManager, and login registers a callback with LoginManager and starts a
 * read-permission login. The hosting activity's results must reach onActivityResult so the
 * CallbackManager can deliver the outcome.
 */
package com.misaza.global.third;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.misaza.global.util.Logger;
import com.misaza.global.third.listener.ThirdLoginListener;

import java.util.Arrays;
import java.util.Map;

public class ThirdFB extends BaseThird{

    static final String TAG = ThirdFB.class.getName();
    private CallbackManager callbackManager;
    private String appId;

    public ThirdFB(Activity activity) {
        super(activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // callbackManager stays null until configure finds an app id, so results are ignored
        // before that.
        if (callbackManager != null) callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void login(ThirdLoginListener loginCallback) {
        if(TextUtils.isEmpty(appId)) {
            if(loginCallback != null)
                loginCallback.onLoginFailure(getType(), "Not set Facebook ApplicationId");
            return;
        }
        // A new FbLoginCallback is registered on every login call with this platform and listener.
        LoginManager.getInstance()
                .registerCallback(callbackManager, new FbLoginCallback(this, loginCallback));
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // With an unexpired current token this call only logs out; the permission dialog opens
        // only when no valid token exists.
        if (accessToken != null && !accessToken.isExpired()) {
            Logger.debug(TAG, "Already logined logout!");
            LoginManager.getInstance().logOut();
        } else {
            LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
        }
    }

    @Override
    void configure(Map<String, Object> config) {
        if(config != null) {
            appId = (String) config.get("FB_APP_ID");
            if(TextUtils.isEmpty(appId)) {
                Logger.info("未配置[FB_APP_ID]");
                return;
            }
            FacebookSdk.setApplicationId(appId);
            FacebookSdk.sdkInitialize(activity.getApplicationContext());
            callbackManager = CallbackManager.Factory.create();
            // With the current token cleared, the next login takes the permission-request branch
            // rather than the logout branch.
            AccessToken.setCurrentAccessToken(null);
        }
    }

    public LoginType getType() {
        return LoginType.FB;
    }

}
