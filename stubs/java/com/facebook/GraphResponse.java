/* Stand-in for a Facebook Graph API reply (see GraphRequest). */
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject jsonObject;
    /**
     * Unlike the SDK, there is no getError; only toString shows it.
     */
    private final String error;

    GraphResponse(JSONObject jsonObject, String error) {
        this.jsonObject = jsonObject;
        this.error = error;
    }

    public JSONObject getJSONObject() {
        return jsonObject;
    }

    @Override
    public String toString() {
        return "GraphResponse{" + (error != null ? "error=" + error : jsonObject) + "}";
    }
}
