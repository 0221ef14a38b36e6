// Stand-in for Google Play services' com.google.android.gms.auth.GoogleAuthUtil (stubs/): answers the OAuth token of
// a Google account from android.accounts.AccountManager (type "com.google", token type = the scope).
//
// A test plays Google (ThirdGoogle, activity HgActivity):
//   one account:   add a "com.google" account and its auth token for the scope
//                  ("oauth2:https://www.googleapis.com/auth/plus.login https://www.googleapis.com/auth/userinfo.email")
//                  to the AccountManager (ShadowAccountManager.addAccount, AccountManager.setAuthToken) -> logs in
//                  directly.
//   several/none:  the account picker is started (AccountPicker): request code 1004; answer RESULT_OK with String
//                  extra AccountManager.KEY_ACCOUNT_NAME ("authAccount"); cancel: RESULT_CANCELED.
//   no token yet:  getToken throws UserRecoverableAuthException; its consent screen (action
//                  "com.google.android.gms.auth.CONSENT", extras "authAccount", "scope") is started with request
//                  code 1003; answer RESULT_OK with "authAccount" (after setting the token), or RESULT_CANCELED with
//                  String extra "errorMessage", or none (a null intent).
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.Context;
import android.content.Intent;

import java.io.IOException;

public final class GoogleAuthUtil {
    public static final String GOOGLE_ACCOUNT_TYPE = "com.google";

    /** Blocks: call it off the main thread, as the real one. */
    public static String getToken(Context context, String accountName, String scope) throws IOException, GoogleAuthException {
        Account account = new Account(accountName, GOOGLE_ACCOUNT_TYPE);
        String token;
        try {
            token = AccountManager.get(context).blockingGetAuthToken(account, scope, false);
        } catch (OperationCanceledException | AuthenticatorException e) {
            throw new GoogleAuthException(e.getMessage());
        }
        if (token == null) {
            Intent consent = new Intent("com.google.android.gms.auth.CONSENT").setPackage("com.google.android.gms")
                    .putExtra(AccountManager.KEY_ACCOUNT_NAME, accountName)
                    .putExtra("scope", scope);
            throw new UserRecoverableAuthException("NeedPermission", consent);
        }
        return token;
    }
}
