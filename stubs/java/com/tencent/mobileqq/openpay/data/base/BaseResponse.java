/* Stand-in for the QQ wallet open API's response base type (see api.OpenApiFactory). */
package com.tencent.mobileqq.openpay.data.base;

public abstract class BaseResponse {
}
