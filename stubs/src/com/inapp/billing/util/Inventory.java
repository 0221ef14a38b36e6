// Stand-in for the Play in-app billing helper's com.inapp.billing.util.Inventory (stubs/): the listed products and
// the owned (bought, not yet consumed) purchases.
package com.inapp.billing.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    final Map<String, SkuDetails> skuMap = new HashMap<>();
    final Map<String, Purchase> purchaseMap = new HashMap<>();

    public SkuDetails getSkuDetails(String sku) {
        return skuMap.get(sku);
    }

    public Purchase getPurchase(String sku) {
        return purchaseMap.get(sku);
    }
}
