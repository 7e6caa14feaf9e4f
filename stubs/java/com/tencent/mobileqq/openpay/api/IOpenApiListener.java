package com.tencent.mobileqq.openpay.api;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;

/* Stand-in for the QQ wallet open API's result listener (see OpenApiFactory). */
public interface IOpenApiListener {
    void onOpenResponse(BaseResponse response);
}
