/* Stand-in for OpenIAB's sku mapping: the app's sku to each store's own sku (see OpenIabHelper). */
package org.onepf.oms;

import java.util.HashMap;
import java.util.Map;

public class SkuManager {
    private static final SkuManager instance = new SkuManager();
    private final Map<String, String> storeSkus = new HashMap<>();

    public static SkuManager getInstance() {
        return instance;
    }

    public synchronized SkuManager mapSku(String sku, String storeName, String storeSku) {
        storeSkus.put(storeName + "/" + sku, storeSku);
        return this;
    }

    /** The store's sku for the app's sku; the sku itself when none is mapped. */
    public synchronized String getStoreSku(String storeName, String sku) {
        String storeSku = storeSkus.get(storeName + "/" + sku);
        return storeSku != null ? storeSku : sku;
    }
}
