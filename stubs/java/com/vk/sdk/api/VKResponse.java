/* Stand-in for a VK API reply (see VKRequest). */
package com.vk.sdk.api;

import org.json.JSONObject;

public class VKResponse {
    public VKRequest request;
    public JSONObject json;
}
