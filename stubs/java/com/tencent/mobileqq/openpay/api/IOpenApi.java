/*
 * Stand-in for the QQ wallet open API (mobile QQ payment SDK), which this build cannot have.
 * The only implementation is the one OpenApiFactory hands out; see there for its behaviour.
 */
package com.tencent.mobileqq.openpay.api;

import android.content.Intent;

import com.tencent.mobileqq.openpay.data.pay.PayApi;

public interface IOpenApi {
    /** Remembers the listener that receives the answers of later execApi calls. */
    boolean handleIntent(Intent intent, IOpenApiListener listener);

    boolean isMobileQQInstalled();

    boolean isMobileQQSupportApi(String apiName);

    boolean execApi(PayApi api);
}
