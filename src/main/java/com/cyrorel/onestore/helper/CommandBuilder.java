package com.cyrorel.onestore.helper;

/**
 * Builds command requests for the store's IAP plugin as JSON text.
 */
public class CommandBuilder {

    private static final String METHOD_PURCHASE_HISTORY = "request_purchase_history";

    /**
     * {"method":"request_purchase_history","param":{"appid":...,"product_id":[productId]}}
     */
    public String requestPurchaseHistory(String appid, String productId) {
        CommandRequest request = CommandRequest.makeRequest(METHOD_PURCHASE_HISTORY,
                CommandRequest.Parameter.makeParam(appid, productId));
        return ConverterFactory.getConverter().toJson(request);
    }
}
