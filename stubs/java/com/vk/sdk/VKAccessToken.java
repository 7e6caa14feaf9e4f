/* Stand-in for a VK access token (see VKSdk). */
package com.vk.sdk;

public class VKAccessToken {
    public String accessToken;
    public String userId;
    public String secret;

    @Override
    public String toString() {
        return "VKAccessToken{userId=" + userId + "}";
    }
}
