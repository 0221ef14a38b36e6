// Stand-in for the Facebook Android SDK's com.facebook.login.LoginManager (stubs/): opens the Facebook app's login
// screen with startActivityForResult and reads its answer from the activity result.
//
// A test plays the Facebook app by sending the activity result to the activity that asked (HgActivity):
//   request code 64206 (LoginManager.REQUEST_CODE)
//   success: RESULT_OK with String extra "access_token" (non-empty); optional long extra "expires_in" (seconds)
//   cancel:  RESULT_CANCELED, no "error_message"
//   error:   any result code with String extra "error_message" (also RESULT_OK without "access_token")
// The started intent: action "com.facebook.katana.LOGIN", package "com.facebook.katana", extras "app_id",
// "permissions" (String[]).
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;

import java.util.Collection;

public class LoginManager {
    public static final int REQUEST_CODE = 64206;
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                String error = data == null ? null : data.getStringExtra("error_message");
                String token = data == null ? null : data.getStringExtra("access_token");
                if (error == null && resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                } else if (error == null && resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(token)) {
                    long expiresIn = data.getLongExtra("expires_in", 60L * 24 * 3600);
                    AccessToken accessToken = new AccessToken(token, System.currentTimeMillis() + expiresIn * 1000);
                    AccessToken.setCurrentAccessToken(accessToken);
                    callback.onSuccess(new LoginResult(accessToken));
                } else {
                    callback.onError(new FacebookException(error != null ? error : "Login failed"));
                }
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent("com.facebook.katana.LOGIN").setPackage("com.facebook.katana");
        intent.putExtra("app_id", FacebookSdk.getApplicationId());
        intent.putExtra("permissions", permissions.toArray(new String[0]));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
