/*
 * Converts the store IAP plugin's messages to and from JSON with org.json, through the single
 * shared Converter that getConverter returns. Outgoing command requests become
 * {"method":...,"param":{...}} text. Replies and receipt checks are read back into Response and
 * VerifyReceipt objects.
 */
package com.cyrorel.onestore.helper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gives the JSON Converter for the store's IAP plugin messages.
 */
public class ConverterFactory {

    /**
     * JsonConverter has no fields, so this one instance serves every caller.
     */
    private static final Converter CONVERTER = new JsonConverter();

    public static Converter getConverter() {
        return CONVERTER;
    }

    /**
     * The from methods return null for text that is not a JSON object of the expected shape; a
     * field missing from a Response's result reads as "".
     */
    private static class JsonConverter implements Converter {

        @Override
        public String toJson(CommandRequest request) {
            try {
                JSONObject param = new JSONObject();
                param.put("appid", request.param.appid);
                param.put("action", request.param.action);
                param.put("product_id", new JSONArray(request.param.product_id));
                JSONObject json = new JSONObject();
                json.put("method", request.method);
                json.put("param", param);
                return json.toString();
            } catch (JSONException e) {
                // Only thrown for a null key.
                throw new IllegalArgumentException(e);
            }
        }

        @Override
        public Response fromJson(String json) {
            try {
                JSONObject result = new JSONObject(json).getJSONObject("result");
                Response response = new Response();
                response.result = new Response.Result();
                response.result.code = result.optString("code");
                response.result.txid = result.optString("txid");
                response.result.receipt = result.optString("receipt");
                return response;
            } catch (JSONException e) {
                return null;
            }
        }

        @Override
        public VerifyReceipt fromJson2VerifyReceipt(String json) {
            try {
                JSONObject object = new JSONObject(json);
                // With a null fallback, a missing field stays null here, while fromJson reads a
                // missing field as "". optString also turns a number into text. Example:
                // {"status":0,"detail":"0000"} gives status "0", detail "0000" and message null.
                return new VerifyReceipt(object.optString("status", null),
                        object.optString("detail", null), object.optString("message", null));
            } catch (JSONException e) {
                return null;
            }
        }
    }
}
