// Stand-in for Twitter Kit's com.twitter.sdk.android.core.Twitter (stubs/): keeps the configuration.
package com.twitter.sdk.android.core;

public class Twitter {
    private static TwitterConfig config;

    public static void initialize(TwitterConfig twitterConfig) {
        config = twitterConfig;
    }

    public static TwitterAuthConfig getAuthConfig() {
        if (config == null) throw new IllegalStateException("Twitter is not initialized");
        return config.authConfig;
    }
}
