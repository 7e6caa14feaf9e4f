/* Stand-in for an Amazon in-app purchase receipt (see iap.PurchasingService). */
package com.amazon.device.iap.model;

/**
 * Only an id and a sku, with no product type or dates.
 */
public class Receipt {
    private final String receiptId;
    private final String sku;

    public Receipt(String receiptId, String sku) {
        this.receiptId = receiptId;
        this.sku = sku;
    }

    public String getReceiptId() {
        return receiptId;
    }

    public String getSku() {
        return sku;
    }

    @Override
    public String toString() {
        return "Receipt{" + receiptId + ", " + sku + "}";
    }
}
