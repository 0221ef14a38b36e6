/*
 * Adapts the billing helper's purchase-finished callback to ThirdGoogle.dispatchPurchase, adding
 * the goods id of that ThirdGoogle's current request. The request is read at callback time, not at
 * creation.
 */
package com.misaza.global.third;

import com.inapp.billing.util.BillingHelper;
import com.inapp.billing.util.BillingResult;
import com.inapp.billing.util.Purchase;

class PurchaseCallback implements BillingHelper.OnIabPurchaseFinishedListener {

    final ThirdGoogle google;

    PurchaseCallback(final ThirdGoogle google) {
        this.google = google;
    }

    @Override
    public void onIabPurchaseFinished(BillingResult result, Purchase purchase) {
        ThirdGoogle.dispatchPurchase(google, google.request.getGoodsId(), result, purchase);
    }
}
