// Stand-in for Twitter Kit's com.twitter.sdk.android.core.TwitterAuthConfig (stubs/): the consumer key and secret.
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {
    public static final int DEFAULT_AUTH_REQUEST_CODE = 140;
    final String consumerKey;
    final String consumerSecret;

    /**
     * A null key or secret is kept here; Twitter Kit's constructor rejects it with
     * IllegalArgumentException.
     */
    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
    }

    public String getConsumerKey() {
        return consumerKey;
    }

    public int getRequestCode() {
        return DEFAULT_AUTH_REQUEST_CODE;
    }
}
