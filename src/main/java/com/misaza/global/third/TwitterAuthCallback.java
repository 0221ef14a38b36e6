/*
 * Turns the Twitter SDK's authorization result into ThirdLoginData for the app's listener. On
 * success the session's OAuth token becomes the access token, and its secret is added as the
 * "tokenSecret" extra, because OAuth 1.0a credentials need both parts. On failure the exception
 * message is forwarded. A null listener only suppresses notification, and no SDK logout happens
 * here.
 */
package com.misaza.global.third;

import com.misaza.global.third.data.ThirdLoginData;
import com.misaza.global.third.listener.ThirdLoginListener;
import com.misaza.global.util.Logger;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

class TwitterAuthCallback extends Callback<TwitterSession> {

    final ThirdTwitter twitter;
    final ThirdLoginListener listener;

    TwitterAuthCallback(final ThirdTwitter twitter, final ThirdLoginListener listener) {
        this.twitter = twitter;
        this.listener = listener;
    }

    @Override
    public void failure(TwitterException exception) {
        Logger.debug(ThirdTwitter.TAG, "Authorize failure error:" + exception.getMessage());

        if (listener != null)
            listener.onLoginFailure(twitter.getType(), exception.getMessage());
    }

    @Override
    public void success(Result<TwitterSession> result) {
        final TwitterSession session = result.data;
        TwitterAuthToken authToken = session.getAuthToken();
        // Consumers must read getAccessToken and the "tokenSecret" extra together to rebuild the
        // credential pair.
        String token = authToken.token;
        String secret = authToken.secret;
        Logger.debug(ThirdTwitter.TAG, "Authorize success");
        if (listener != null) {
            final ThirdLoginData loginData = new ThirdLoginData(twitter.getType());
            loginData.setAccessToken(token);
            loginData.putExtra("tokenSecret", secret);
            listener.onLoginSuccess(twitter.getType(), loginData);
        }
    }
}
