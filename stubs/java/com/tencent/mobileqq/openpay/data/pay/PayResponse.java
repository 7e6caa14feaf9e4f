/* Stand-in for the QQ wallet payment response (see api.OpenApiFactory). retCode 0 is paid. */
package com.tencent.mobileqq.openpay.data.pay;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;

public class PayResponse extends BaseResponse {
    public String apiName;
    public String serialNumber;
    public int retCode;
    public String retMsg;

    public boolean isSuccess() {
        return retCode == 0;
    }
}
