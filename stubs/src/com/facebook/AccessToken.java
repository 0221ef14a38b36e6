// Stand-in for the Facebook Android SDK's com.facebook.AccessToken (stubs/): the token the Facebook app returned.
package com.facebook;

public final class AccessToken {
    private static AccessToken current;
    private final String token;
    private final long expires;

    public AccessToken(String token, long expires) {
        this.token = token;
        this.expires = expires;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public String getToken() {
        return token;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expires;
    }
}
