package com.cyrorel.google.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The purchases the user owns and has not consumed, by sku.
 */
public class Inventory {
    private Map<String, Purchase> purchaseMap = new HashMap<String, Purchase>();

    public Purchase getPurchase(String sku) {
        return purchaseMap.get(sku);
    }

    void addPurchase(Purchase purchase) {
        purchaseMap.put(purchase.getSku(), purchase);
    }
}
