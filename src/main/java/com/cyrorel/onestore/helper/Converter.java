/*
 * Converts a CommandRequest to JSON, and JSON back into Response or VerifyReceipt.
 */
package com.cyrorel.onestore.helper;

public interface Converter {

    String toJson(CommandRequest request);

    Response fromJson(String json);

    VerifyReceipt fromJson2VerifyReceipt(String json);
}
