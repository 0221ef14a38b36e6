// Stand-in for the Play in-app billing helper's com.inapp.billing.util.SkuDetails (stubs/): a product the store lists.
package com.inapp.billing.util;

public class SkuDetails {
    private final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + sku;
    }
}
