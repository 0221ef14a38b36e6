// Stand-in for Google Play services' com.google.android.gms.plus.Plus (stubs/): the names of the API and its scope.
package com.google.android.gms.plus;

public final class Plus {
    public static final String API = "Plus.API";
    public static final String SCOPE_PLUS_LOGIN = "https://www.googleapis.com/auth/plus.login";
}
