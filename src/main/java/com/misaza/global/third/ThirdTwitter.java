/*
 * Twitter login: configure reads TWITTER_KEY and TWITTER_SECRET and initialises the Twitter SDK
 * with them, and login authorizes through a TwitterAuthClient whose result arrives via
 * onActivityResult and goes to a TwitterAuthCallback holding the listener. Both values must be
 * stored by configure before login, or login fails at once.
 */
package com.misaza.global.third;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.misaza.global.util.Logger;
import com.misaza.global.third.listener.ThirdLoginListener;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import java.util.Map;

public class ThirdTwitter extends BaseThird {

    static final String TAG = ThirdTwitter.class.getName();
    private TwitterAuthClient authClient;
    private String consumerKey, consumerSecret;

    public ThirdTwitter(Activity activity) {
        super(activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results carrying the auth client's own request code are passed on; before the first
        // login the client is null and every result is ignored.
        if (authClient != null && requestCode == authClient.getRequestCode())
            authClient.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void login(ThirdLoginListener loginCallback) {
        if (TextUtils.isEmpty(consumerKey) || TextUtils.isEmpty(consumerSecret)) {
            if (loginCallback != null)
                loginCallback.onLoginFailure(getType(), "No config Twitter ConsumerKey or ConsumerSecret");
            return;
        }
        // The client is created on the first login and reused, so later results match the same
        // request code.
        if (authClient == null) {authClient = new TwitterAuthClient();}
        authClient.authorize(activity, new TwitterAuthCallback(this, loginCallback));
    }

    @Override
    void configure(Map<String, Object> config) {
        if(config != null) {
            consumerKey = (String) config.get("TWITTER_KEY");
            // A missing key returns before the secret is read, so login then reports the missing
            // config; the SDK is initialised only when both values are present.
            if(TextUtils.isEmpty(consumerKey)) {
                Logger.info("未配置[TWITTER_KEY]");
                return;
            }
            consumerSecret = (String) config.get("TWITTER_SECRET");
            if(TextUtils.isEmpty(consumerSecret)) {
                Logger.info("未配置[TWITTER_SECRET]");
                return;
            }
            TwitterConfig twitterConfig = new TwitterConfig.Builder(activity)
                    .logger(new DefaultLogger(Log.DEBUG))
                    .twitterAuthConfig(new TwitterAuthConfig(consumerKey, consumerSecret))
                    .debug(false)
                    .build();
            //finally initialize twitter with created configs
            Twitter.initialize(twitterConfig);
        }
    }

    public LoginType getType() {
        return LoginType.TWITTER;
    }

}
