/*
 * Google Play billing and Google account login. The pay path stores the order and callback, takes
 * the signature key from the order payload, sets up a BillingHelper, queries the ordered SKU,
 * launches the purchase with the order's extra as developer payload, checks the returned purchase
 * against it, consumes it and reports a ThirdPayResult. The login path picks an account, directly
 * when the device has exactly one Google account or else through the account picker, fetches an
 * OAuth token on a background task and reports it as ThirdLoginData. onActivityResult routes
 * picker, recovery and billing results by request code.
 */
package com.misaza.global.third;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.inapp.billing.util.BillingHelper;
import com.inapp.billing.util.BillingResult;
import com.inapp.billing.util.Inventory;
import com.inapp.billing.util.Purchase;
import com.inapp.billing.util.SkuDetails;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.misaza.global.R;
import com.misaza.global.util.Logger;
import com.misaza.global.util.ResourceUtils;
import com.misaza.global.model.PayOrderDetail;
import com.misaza.global.third.data.ThirdLoginData;
import com.misaza.global.third.data.ThirdPayResult;
import com.misaza.global.third.listener.ThirdAuthCallback;
import com.misaza.global.third.listener.ThirdLoginListener;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class ThirdGoogle extends BaseThird {

    static final String TAG = ThirdGoogle.class.getName();
    /**
     * Static, so every instance shares it; each pay login overwrites it and setupBilling reads the
     * latest value.
     */
    private static String publicKey = "";

    /**
     * Set by the pay login; every failure in the pay chain and the final success are reported
     * through it.
     */
    ThirdAuthCallback authCallback;
    /**
     * The order being paid: its goods id is the SKU queried and bought, its extra is sent as
     * developer payload and compared later, and its amount and order number go into the result.
     */
    PayOrderDetail request;
    private BillingHelper billing;

    public ThirdGoogle(Activity activity) {
        super(activity);
    }

    /**
     * Starts asynchronous consumption with a ConsumeCallback bound to this instance; an exception
     * while starting is only printed, so the auth callback is not told.
     */
    private void consume(Purchase purchase, String token) {
        try {
            ConsumeCallback onConsumeFinishedListener = new ConsumeCallback(this);
            billing.consumeAsync(purchase, onConsumeFinishedListener);
            Logger.verbose("try consumption id:" + token);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Entry points used by the billing callbacks.
    static void dispatchInventory(ThirdGoogle google, String sku, BillingResult billingResult, Inventory inventory) {
        google.handleInventory(sku, billingResult, inventory);
    }

    static void dispatchPurchase(ThirdGoogle google, String id, BillingResult billingResult, Purchase purchase) {
        google.verifyPurchase(id, billingResult, purchase);
    }

    static void dispatchConsume(ThirdGoogle google, String sku, Purchase purchase, BillingResult billingResult) {
        google.handleConsumeResult(sku, purchase, billingResult);
    }

    /**
     * The purchase flow starts only when the inventory has details for the SKU; an existing
     * purchase p is logged but not checked. On failure the message is the billing result's
     * message, or the localized default when billingResult is null.
     */
    private void handleInventory(String sku, BillingResult billingResult, Inventory inventory) {
        boolean success = false;
        if (inventory != null) {
            SkuDetails sd = inventory.getSkuDetails(sku);
            Purchase p = inventory.getPurchase(sku);
            if (sd != null) {
                Logger.verbose("---" + sku + "---:" + sd);
                Logger.verbose("---" + sku + "---:" + p);
                launchPurchase();
                success = true;
            } else {
                Logger.verbose("结果无效：sku=" + sku + ", sd=" + sd + " purchase=" + p);
            }
        }
        if(!success && authCallback != null) {
            String defaultMsg = activity.getString(ResourceUtils.resolveResource(activity, R.string.hg_str_recharge_gg_err_pay));
            authCallback.onFailure(getType(), billingResult != null ? billingResult.getMessage() : defaultMsg);
        }
    }

    /**
     * Success needs a purchase for the requested SKU whose developer payload equals
     * request.getExtra(), the value launchPurchase sent; a null purchase, another SKU or a
     * different payload reports failure instead of consuming.
     */
    private void verifyPurchase(String id, BillingResult billingResult, Purchase purchase) {
        boolean success = false;
        Logger.verbose("详情：" + purchase);

        if(purchase != null && purchase.getSku().equals(id)){
            String orderId = purchase.getDeveloperPayload(),
                    token = purchase.getToken();
            if (request.getExtra().equals(orderId)) {
                success = true;
                consume(purchase, token);
            }
        }
        if (!success && authCallback != null) {
            String defaultMsg = activity.getString(ResourceUtils.resolveResource(activity, R.string.hg_str_recharge_gg_err_pay));
            authCallback.onFailure(getType(), billingResult != null ? billingResult.getMessage() : defaultMsg);
        }
    }

    /**
     * Success needs a non-null successful result and a purchase with the matching SKU; the result
     * combines the purchase's order id, token, time and signature with the request's amount and
     * order number.
     */
    private void handleConsumeResult(String sku, Purchase purchase, BillingResult billingResult) {
        Logger.verbose("Consumption finished. Purchase: " + purchase + ", result: " + billingResult);
        if (billingResult != null && billingResult.isSuccess() && purchase.getSku().equals(sku)) {
            ThirdPayResult result = new ThirdPayResult();
            result.setOrderId(purchase.getOrderId())
                    .setToken(purchase.getToken())
                    .setPurchaseTime(purchase.getPurchaseTime())
                    .setSignature(purchase.getSignature())
                    .setAmount(request.getAmount())
                    .setHgOrderNum(request.getHgOrderNum());
            Logger.info("消耗成功！");
            if(authCallback != null) {
                authCallback.onSuccess(getType(), result);
            }
        } else {
            Logger.info("消耗失败！");
            if (authCallback != null) {
                String defaultMsg = activity.getString(ResourceUtils.resolveResource(activity, R.string.hg_str_recharge_gg_err_pay));
                authCallback.onFailure(getType(), billingResult != null ? billingResult.getMessage() : defaultMsg);
            }
        }
    }

    /**
     * True only when services are ready.
     */
    public static boolean isPlayServicesAvailable(Activity activity) {
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        return status == ConnectionResult.SUCCESS;
    }

    private void setupBilling() {
        // Create the helper, passing it our context and the public key to verify signatures with
        billing = new BillingHelper(this.activity, publicKey);
        billing.enableDebugLogging(true);
        GoogleSetupListener mBillingSetupListener = new GoogleSetupListener(this);
        billing.startSetup(mBillingSetupListener);
    }

    /**
     * Queries the single SKU from request.getGoodsId() with an InventoryCallback bound to this
     * instance; an exception while starting is only printed.
     */
    final void queryInventory() {
        try {
            List<String> skus = Arrays.asList(request.getGoodsId());
            billing.queryInventoryAsync(true, skus, new InventoryCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void launchPurchase() {
        try {
            PurchaseCallback purchaseCallback = new PurchaseCallback(this);
            // 2014 is the request code that onActivityResult hands to
            // billing.handleActivityResult, and request.getExtra() becomes the payload checked in
            // verifyPurchase.
            billing.launchPurchaseFlow(activity, request.getGoodsId(), 2014, purchaseCallback, request.getExtra());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Listener for the account login path; onActivityResult and TokenTask skip reporting while it
     * is null.
     */
    private ThirdLoginListener loginCallback;

    @Override
    public void login(PayOrderDetail payOrder, ThirdAuthCallback authCallback) {
        this.authCallback = authCallback;
        this.request = payOrder;

        // The key is read from the order payload on every call; an empty key or missing Play
        // services fails through the callback, so setupBilling runs only when both checks pass.
        publicKey = payOrder.getPayload();
        if (TextUtils.isEmpty(publicKey)) {
            Logger.info(TAG, "not config [google publicKey]");
            authCallback.onFailure(getType(), "not config [google publicKey]");
            return;
        }

        if (!isPlayServicesAvailable(activity)) {
            authCallback.onFailure(getType(), activity.getString(ResourceUtils.resolveResource(activity, R.string.hg_str_google_service_not_available)));
            return;
        }
        setupBilling();
    }

    @Override
    public void login(ThirdLoginListener loginCallback) {
        this.loginCallback = loginCallback;
        if (!isPlayServicesAvailable(activity)) {
            loginCallback.onLoginFailure(LoginType.GOOGLE, activity.getString(ResourceUtils.resolveResource(activity, R.string.hg_str_google_service_not_available)));
            return;
        }
        // chooseAccount either starts a token fetch at once or opens the picker, whose result
        // returns here with code 1004.
        chooseAccount();
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        try{
            // The Play services check guards only the picker (1004) and recovery (1003) branches;
            // 2014 goes to billing regardless, and other codes, or 1004 and 1003 without services,
            // return at once. A picked account name starts a token fetch, and a cancel with no
            // listener falls through to the connect step.
            if (isPlayServicesAvailable(activity) && requestCode == 1004) {
                if (responseCode == Activity.RESULT_OK) {
                    String accountName = intent.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                    if (accountName != null) {
                        loginWithAccount(accountName);
                    }
                } else if (responseCode == Activity.RESULT_CANCELED && loginCallback != null) {
                    loginCallback.onLoginCancel(getType());
                    return;
                }
            } else if (requestCode == 2014) {
                if(billing != null)
                    billing.handleActivityResult(requestCode, responseCode, intent);
                return;
            } else if (isPlayServicesAvailable(activity) && requestCode == 1003) {
                if (responseCode == Activity.RESULT_OK) {
                    String accountName = intent.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                    if (accountName != null) {
                        loginWithAccount(accountName);
                    }
                } else if (responseCode == Activity.RESULT_CANCELED) {
                    // intent may be null on cancel, so the error text is read defensively and sent
                    // as an empty string when absent.
                    String error = intent == null ? null : intent.getStringExtra("errorMessage");
                    if (loginCallback != null) {
                        loginCallback.onLoginFailure(getType(), error == null ? "" : error);
                        return;
                    }
                }
            } else {
                return;
            }
            // Reached only after a 1004 or 1003 result that did not return early; it connects the
            // client built in configure unless it is already connecting, and does nothing while
            // configure has not run.
            if (null != client && !client.isConnecting()) {
                client.connect();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Fetches an OAuth token off the main thread: fetchToken returns the token, an "error - "
     * string, or null once a recovery screen has been started, and deliverResult maps these onto
     * the login listener.
     */
    private class TokenTask extends AsyncTask {
        private String accountName;
        private String scope;

        protected String fetchToken(Object... params) {
            try {
                accountName = (String) params[0];
                scope = (String) params[1];
                return GoogleAuthUtil.getToken(ThirdGoogle.this.activity, accountName, scope);
            } catch (GooglePlayServicesAvailabilityException playEx) {
                // The dialog is shown on the main thread; this runs on the worker thread.
                ThirdGoogle.this.activity.runOnUiThread(() -> GooglePlayServicesUtil.getErrorDialog(playEx.getConnectionStatusCode(),
                        ThirdGoogle.this.activity, 1005).show());
                return "error - Play Services needed " + playEx;
            } catch (UserRecoverableAuthException e) {
                Logger.info("error - Autorization needed " + e);
                // The recovery screen's result comes back with code 1003, where a returned account
                // name restarts the token fetch.
                ThirdGoogle.this.activity.startActivityForResult(e.getIntent(), 1003);
                // Null makes deliverResult return quietly, so the listener hears nothing until the
                // recovery result arrives.
                return null;
            } catch (IOException e) {
                return "error - Network error " + e;
            } catch (GoogleAuthException authEx) {
                return "error - Other auth error " + authEx;
            }
        }

        protected void deliverResult(final String result) {
            if (result == null) return;
            // The access token itself is not written to the log.
            Logger.debug(TAG, "onPostExecute result=" + (result.startsWith("error -") ? result : "<token>"));
            if (loginCallback == null) {
                return;
            }
            // A string starting with "error - " is a failure from fetchToken; anything else is the
            // token, wrapped in ThirdLoginData for the listener.
            if (result.startsWith("error -")) {
                String error = result.contains("Autorization") ? "" : result;
                loginCallback.onLoginFailure(LoginType.GOOGLE, error);
                return;
            }
            ThirdLoginData data = new ThirdLoginData(getType());
            data.setAccessToken(result);
            loginCallback.onLoginSuccess(getType(), data);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return fetchToken(objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            deliverResult((String) o);
        }
    }

    public void loginWithAccount(String accountName) {
        if (accountName != null && accountName.length() > 0) {
            synchronized (accountName) {
                // The "oauth2:" prefix followed by space-separated scope URLs is the scope format
                // GoogleAuthUtil.getToken accepts.
                String scopes = "oauth2:https://www.googleapis.com/auth/plus.login https://www.googleapis.com/auth/userinfo.email";
                new TokenTask().execute(accountName, scopes);
            }
        }
    }

    GoogleApiClient client;

    @Override
    void configure(Map<String, Object> config) {
        // Builds the client without connecting it; onActivityResult connects it after an account
        // result. The config map is not read.
        client = new GoogleApiClient.Builder(activity)
                .addConnectionCallbacks(new GoogleConnectionCallbacks(this))// 登录结果回调
                .addApi(Plus.API)
                .addScope(Plus.SCOPE_PLUS_LOGIN)
                .build();
    }

    public LoginType getType() {
        return LoginType.GOOGLE;
    }

    @SuppressLint("MissingPermission")
    public void chooseAccount() {
        Account[] accounts = AccountManager.get(activity).getAccountsByType("com.google");

        for (Account account : accounts) {
            Log.i(TAG + "account size", account.name + accounts.length);
        }
        // Exactly one Google account skips the picker; zero or several open AccountPicker, whose
        // result returns with code 1004.
        if (accounts.length > 0 && accounts.length == 1) {
            Log.e(TAG, accounts[0].toString());
            loginWithAccount(accounts[0].name);
        } else {
            Intent intent = AccountPicker.newChooseAccountIntent(
                    null,
                    null,
                    new String[]{"com.google"},
                    true,
                    "Please choose an account ",
                    null,
                    null,
                    null);

            activity.startActivityForResult(intent, 1004);
        }
    }

}
