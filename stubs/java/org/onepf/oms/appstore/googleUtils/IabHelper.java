/* Stand-in for OpenIAB's in-app billing listener types (see org.onepf.oms.OpenIabHelper). */
package org.onepf.oms.appstore.googleUtils;

/**
 * Holds only OpenIAB's listener interfaces; OpenIAB's IabHelper also runs setup, inventory,
 * purchase and consume calls.
 */
public class IabHelper {

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }
}
