// Stand-in for the Play in-app billing helper (com.inapp.billing.util.BillingHelper, stubs/): sets up, lists the
// asked SKUs, starts the Play Store's purchase screen with startActivityForResult and consumes what was bought. It
// answers unpaid: a purchase succeeds only when the Play Store's activity result says so.
//
// The started intent: action "com.android.vending.billing.PURCHASE", package "com.android.vending", extras "sku",
// "developerPayload", "packageName".
// A test plays the Play Store by sending the activity result to the activity that asked (HgActivity):
//   request code 2014 (the code the caller passes to launchPurchaseFlow)
//   purchased: RESULT_OK with int extra "RESPONSE_CODE" 0, String extra "INAPP_PURCHASE_DATA" = JSON
//              {"orderId", "productId" (the sku), "purchaseTime" (long), "developerPayload" (the payload it was
//              started with), "purchaseToken"} and String extra "INAPP_DATA_SIGNATURE" = the base64 SHA1withRSA
//              signature of that JSON string by the key whose public half (base64 X.509) the helper was made with
//              (the order's "_p_"; the stand-in server's play.testSigningKey is its private half)
//   cancel:    RESULT_CANCELED -> failure -1005; RESULT_OK with a non-zero "RESPONSE_CODE" -> failure with that code;
//              no intent or no purchase data -> failure -1002; a signature that does not verify -> failure -1003.
package com.inapp.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingHelper {
    static final int RESULT_OK = 0;
    static final String TAG = "BillingHelper";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(BillingResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(BillingResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(BillingResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, BillingResult result);
    }

    /** Bought and not yet consumed, by purchase token: the store's side of the account. */
    private static final Map<String, Purchase> owned = new HashMap<>();

    private final Context context;
    private final String publicKey;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean debug;
    private int requestCode;
    private OnIabPurchaseFinishedListener purchaseListener;

    public BillingHelper(Context context, String base64PublicKey) {
        this.context = context.getApplicationContext();
        this.publicKey = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        debug = enable;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onIabSetupFinished(new BillingResult(RESULT_OK, "Billing ready"));
            }
        });
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> skus, final QueryInventoryFinishedListener listener) {
        final Inventory inventory = new Inventory();
        for (String sku : skus) {
            if (querySkuDetails) inventory.skuMap.put(sku, new SkuDetails(sku));
        }
        synchronized (owned) {
            for (Purchase p : owned.values()) inventory.purchaseMap.put(p.getSku(), p);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryInventoryFinished(new BillingResult(RESULT_OK, "Inventory listed"), inventory);
            }
        });
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        this.requestCode = requestCode;
        this.purchaseListener = listener;
        Intent intent = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending");
        intent.putExtra("sku", sku).putExtra("developerPayload", extraData).putExtra("packageName", context.getPackageName());
        if (debug) Log.d(TAG, "launchPurchaseFlow sku=" + sku);
        activity.startActivityForResult(intent, requestCode);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        final OnIabPurchaseFinishedListener listener = purchaseListener;
        if (requestCode != this.requestCode || listener == null) return false;
        purchaseListener = null;

        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onIabPurchaseFinished(new BillingResult(-1005, "Purchase canceled"), null);
            return true;
        }
        int response = data == null ? -1002 : data.getIntExtra("RESPONSE_CODE", RESULT_OK);
        String json = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
        if (resultCode != Activity.RESULT_OK || response != RESULT_OK) {
            listener.onIabPurchaseFinished(new BillingResult(response, "Purchase failed"), null);
            return true;
        }
        if (json != null && !verify(json, data.getStringExtra("INAPP_DATA_SIGNATURE"))) {
            listener.onIabPurchaseFinished(new BillingResult(-1003, "Signature verification failed"), null);
            return true;
        }
        Purchase purchase = null;
        try {
            if (json != null) purchase = new Purchase(json, data.getStringExtra("INAPP_DATA_SIGNATURE"));
        } catch (Exception e) {
            Log.w(TAG, "bad purchase data: " + json);
        }
        if (purchase == null) {
            listener.onIabPurchaseFinished(new BillingResult(-1002, "No purchase data"), null);
            return true;
        }
        synchronized (owned) {
            owned.put(purchase.getToken(), purchase);
        }
        listener.onIabPurchaseFinished(new BillingResult(RESULT_OK, "Success"), purchase);
        return true;
    }

    /** The purchase data must carry the store's signature, checked with the app's public key. */
    private boolean verify(String json, String signature) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            sig.update(json.getBytes("UTF-8"));
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Log.w(TAG, "signature check failed: " + e);
            return false;
        }
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        final boolean consumed;
        synchronized (owned) {
            consumed = owned.remove(purchase.getToken()) != null;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeFinished(purchase, consumed
                        ? new BillingResult(RESULT_OK, "Consumed " + purchase.getSku())
                        : new BillingResult(8, "Item not owned: " + purchase.getSku()));
            }
        });
    }
}
