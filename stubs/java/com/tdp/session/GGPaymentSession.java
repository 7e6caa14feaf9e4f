/*
 * Stand-in for the GoodGames wallet SDK's configuration (see GGWallet.GGWallet), which this
 * build cannot have. Constructing it sets the merchant app id and key the wallet pays for.
 */
package com.tdp.session;

public class GGPaymentSession {
    private static String appId;

    public GGPaymentSession(String appId, String secretKey) {
        GGPaymentSession.appId = appId;
    }

    /** The configured app id, or null before any GGPaymentSession. */
    public static String getAppId() {
        return appId;
    }
}
