/*
 * Receives the outcome of in-app billing setup for ThirdGoogle. On success it moves on to
 * queryInventory. On a null or failed result it reports a failure through the instance's
 * authCallback, if one is set, and stops without querying.
 */
package com.misaza.global.third;

import android.util.Log;

import com.inapp.billing.util.BillingHelper;
import com.inapp.billing.util.BillingResult;
import com.misaza.global.R;
import com.misaza.global.util.Logger;
import com.misaza.global.util.ResourceUtils;

class GoogleSetupListener implements BillingHelper.OnIabSetupFinishedListener {

    final ThirdGoogle google;

    GoogleSetupListener(final ThirdGoogle google) {
        this.google = google;
    }

    @Override
    public void onIabSetupFinished(BillingResult result) {
        Log.d(ThirdGoogle.TAG, "Setup finished.");
        if (result == null || !result.isSuccess()) {
            Logger.debug(ThirdGoogle.TAG, "Problem setting up in-app billing: " + result);

            if (google.authCallback != null) {
                // The localized string is the message only when result is null; otherwise the
                // billing result's own message replaces it.
                String error = google.activity.getString(ResourceUtils.resolveResource(google.activity, R.string.hg_str_recharge_gg_err_pay));
                if(result != null) error = result.getMessage();
                google.authCallback.onFailure(google.getType(), error);
            }
            return;
        }

        Logger.debug(ThirdGoogle.TAG, "startSetup SUCCESS");
        google.queryInventory();
    }
}
