package com.cyrorel.data;

import android.util.SparseArray;

/**
 * Domestic payment platform ids. ARRAY maps a platform id to a drawable resource name; an id with
 * no entry falls back to the caller's empty icon.
 */
public class PaymentConst
{
    public static final int PAYMENT_TYPE_ALIPAY = 600;
    public static final int PAYMENT_TYPE_TENPAY = 601;
    public static final int PAYMENT_TYPE_UPOMP = 603;
    public static final int PAYMENT_TYPE_QQ_WALLET = 605;
    public static final int PAYMENT_TYPE_RABBIT = 10000;
    public static final SparseArray<String> ARRAY = new SparseArray<String>();
    static
    {
        ARRAY.put(PAYMENT_TYPE_ALIPAY, "cyrorel_pay_alipay");
        ARRAY.put(PAYMENT_TYPE_TENPAY, "cyrorel_pay_tenpay");
        ARRAY.put(PAYMENT_TYPE_UPOMP, "cyrorel_pay_upomp");
        ARRAY.put(PAYMENT_TYPE_QQ_WALLET, "cyrorel_pay_qqwallet");
        ARRAY.put(PAYMENT_TYPE_RABBIT, "cyrorel_pay_rabbit");
    }
}
