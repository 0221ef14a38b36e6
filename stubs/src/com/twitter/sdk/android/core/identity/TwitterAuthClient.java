// Stand-in for Twitter Kit's com.twitter.sdk.android.core.identity.TwitterAuthClient (stubs/): opens the Twitter
// app's authorize screen with startActivityForResult and reads its answer from the activity result.
//
// The started intent: action "com.twitter.android.AUTHORIZE", package "com.twitter.android", extra "consumer_key".
// A test plays the Twitter app by sending the activity result to the activity that asked (HgActivity):
//   request code 140 (TwitterAuthConfig.DEFAULT_AUTH_REQUEST_CODE)
//   success: RESULT_OK with String extras "token" and "token_secret"
//   cancel:  RESULT_CANCELED -> failure "Twitter login canceled" (Twitter Kit reports a cancel as a failure)
//   error:   RESULT_OK with String extra "error" (or without "token"/"token_secret") -> failure with that message
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {
    private final TwitterAuthConfig authConfig;
    private Callback<TwitterSession> pending;

    public TwitterAuthClient() {
        authConfig = Twitter.getAuthConfig();
    }

    public int getRequestCode() {
        return authConfig.getRequestCode();
    }

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        pending = callback;
        Intent intent = new Intent("com.twitter.android.AUTHORIZE").setPackage("com.twitter.android");
        intent.putExtra("consumer_key", authConfig.getConsumerKey());
        activity.startActivityForResult(intent, getRequestCode());
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        final Callback<TwitterSession> callback = pending;
        if (requestCode != getRequestCode() || callback == null) return;
        pending = null;
        if (resultCode != Activity.RESULT_OK) {
            callback.failure(new TwitterException("Twitter login canceled"));
            return;
        }
        String token = data == null ? null : data.getStringExtra("token");
        String secret = data == null ? null : data.getStringExtra("token_secret");
        String error = data == null ? null : data.getStringExtra("error");
        if (error != null || TextUtils.isEmpty(token) || TextUtils.isEmpty(secret)) {
            callback.failure(new TwitterException(error != null ? error : "Twitter login failed"));
            return;
        }
        TwitterSession session = new TwitterSession(new TwitterAuthToken(token, secret));
        callback.success(new Result<>(session));
    }
}
