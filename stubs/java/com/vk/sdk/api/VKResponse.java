package com.vk.sdk.api;

import org.json.JSONObject;

/* Stand-in for a VK API reply (see VKRequest). */
public class VKResponse {
    public VKRequest request;
    public JSONObject json;
}
