package com.tencent.mobileqq.openpay.data.base;

/* Stand-in for the QQ wallet open API's response base type (see api.OpenApiFactory). */
public abstract class BaseResponse {
}
