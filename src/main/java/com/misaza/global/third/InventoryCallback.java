/*
 * Adapts the billing helper's inventory-query callback to ThirdGoogle.dispatchInventory, adding
 * the goods id of that ThirdGoogle's current request. google.request is read when the query
 * finishes, so it must still be set then.
 */
package com.misaza.global.third;

import com.inapp.billing.util.BillingHelper;
import com.inapp.billing.util.BillingResult;
import com.inapp.billing.util.Inventory;

class InventoryCallback implements BillingHelper.QueryInventoryFinishedListener {

    final ThirdGoogle google;

    InventoryCallback(final ThirdGoogle google) {
        this.google = google;
    }

    @Override
    public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
        ThirdGoogle.dispatchInventory(google, google.request.getGoodsId(), result, inventory);
    }
}
