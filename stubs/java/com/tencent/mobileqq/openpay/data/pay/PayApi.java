/* Stand-in for the QQ wallet payment request (see api.OpenApiFactory). */
package com.tencent.mobileqq.openpay.data.pay;

public class PayApi {
    public String appId;
    public String bargainorId;
    public String callbackScheme;
    public String nonce;
    public String pubAcc;
    public String pubAccHint;
    public String serialNumber;
    public String sig;
    public String sigType;
    public String tokenId;
    public long timeStamp;

    /** True when every field a payment needs is set; pubAcc and pubAccHint may stay empty. */
    public boolean checkParams() {
        String[] required = {appId, bargainorId, callbackScheme, nonce, serialNumber, sig, sigType, tokenId};
        for (String value : required) {
            if (value == null || value.length() == 0) {
                return false;
            }
        }
        return timeStamp > 0;
    }
}
