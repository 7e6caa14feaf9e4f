/*
 * Gives integer codes to overseas payment types and maps some of them in ARRAY to string names
 * looked up by code. Only five codes have entries: MOL PIN and MOL E2P are absent, so
 * SparseArray.get returns null for them.
 */
package com.cyrorel.data;

import android.util.SparseArray;

public class PaymentConstAbroad
{
    public static final int PAYMENT_TYPE_MOL_WALLET = 200;
    public static final int PAYMENT_TYPE_MOL_PIN = 201;
    public static final int PAYMENT_TYPE_MOL_E2P = 202;
    public static final int PAYMENT_TYPE_GOOD_GAME = 203;
    public static final int PAYMENT_TYPE_MY_CARD = 204;
    public static final int PAYMENT_TYPE_NEW_E2P = 205;
    public static final int PAYMENT_TYPE_GOOGLE_PLAY = 100;
    public static final SparseArray<String> ARRAY = new SparseArray<String>();
    static
    {
        ARRAY.put(PAYMENT_TYPE_GOOGLE_PLAY, "cyrorel_pay_google_play");
        ARRAY.put(PAYMENT_TYPE_MOL_WALLET, "cyrorel_pay_mol_wallet");
        ARRAY.put(PAYMENT_TYPE_GOOD_GAME, "cyrorel_pay_good_game");
        ARRAY.put(PAYMENT_TYPE_MY_CARD, "cyrorel_pay_my_card");
        ARRAY.put(PAYMENT_TYPE_NEW_E2P, "cyrorel_pay_new_e2p");
    }
}
