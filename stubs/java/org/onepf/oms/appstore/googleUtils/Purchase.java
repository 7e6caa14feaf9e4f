/* Stand-in for an OpenIAB purchase (see org.onepf.oms.OpenIabHelper). */
package org.onepf.oms.appstore.googleUtils;

/**
 * Fields are set directly; OpenIAB's Purchase parses them from the store's JSON receipt and keeps
 * that JSON and its signature, which this stub lacks.
 */
public class Purchase {
    private final String storeName;
    private final String orderId;
    private final String packageName;
    private final String sku;
    private final long purchaseTime;
    private final String developerPayload;
    private final String token;

    public Purchase(String storeName, String orderId, String packageName, String sku, long purchaseTime,
                    String developerPayload, String token) {
        this.storeName = storeName;
        this.orderId = orderId;
        this.packageName = packageName;
        this.sku = sku;
        this.purchaseTime = purchaseTime;
        this.developerPayload = developerPayload;
        this.token = token;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSku() {
        return sku;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "Purchase{store=" + storeName + ", orderId=" + orderId + ", sku=" + sku + ", purchaseTime="
                + purchaseTime + ", developerPayload=" + developerPayload + ", token=" + token + "}";
    }
}
