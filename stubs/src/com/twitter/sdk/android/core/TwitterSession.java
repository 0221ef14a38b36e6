// Stand-in for Twitter Kit's com.twitter.sdk.android.core.TwitterSession (stubs/).
package com.twitter.sdk.android.core;

public class TwitterSession {
    private final TwitterAuthToken authToken;

    /**
     * Takes only the token, unlike Twitter Kit, whose session also carries a user id and user
     * name.
     */
    public TwitterSession(TwitterAuthToken authToken) {
        this.authToken = authToken;
    }

    public TwitterAuthToken getAuthToken() {
        return authToken;
    }
}
