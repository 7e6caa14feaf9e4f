/*
 * Public fields for one purchase: product details, an extra Bundle and the BillingCallback;
 * PaymentLogic reads order from DataCache.importParams as the QQ wallet serial number.
 */
package com.cyrorel.data;

import android.os.Bundle;

import com.cyrorel.BillingCallback;

public class ImportParams
{
    public String productId;
    public String productName;
    public String productPrice;
    public String productCurrency;
    public Bundle extra;
    public BillingCallback billingCallback;

    public String adId;
    public String order;    // QQ钱包使用
}
