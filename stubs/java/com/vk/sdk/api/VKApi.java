/* Stand-in for the VK API method groups (see VKRequest); only users exists. */
package com.vk.sdk.api;

public class VKApi {
    private static final Users users = new Users();

    public static Users users() {
        return users;
    }

    public static class Users {
        public VKRequest get(VKParameters parameters) {
            return new VKRequest("users.get", parameters);
        }
    }
}
