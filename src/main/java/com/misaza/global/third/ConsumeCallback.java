/*
 * Adapts the billing helper's consume-finished callback to ThirdGoogle.dispatchConsume, adding the
 * goods id of that ThirdGoogle's current request. The id is read when the callback fires, not when
 * this object is created.
 */
package com.misaza.global.third;

import com.inapp.billing.util.BillingHelper;
import com.inapp.billing.util.BillingResult;
import com.inapp.billing.util.Purchase;

class ConsumeCallback implements BillingHelper.OnConsumeFinishedListener {

    final ThirdGoogle google;

    ConsumeCallback(final ThirdGoogle google) {
        this.google = google;
    }

    @Override
    public void onConsumeFinished(Purchase purchase, BillingResult result) {
        ThirdGoogle.dispatchConsume(google, google.request.getGoodsId(), purchase, result);
    }
}
