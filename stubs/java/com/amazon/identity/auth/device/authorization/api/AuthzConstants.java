/* Stand-in for the Login with Amazon bundle keys (see AmazonAuthorizationManager). */
package com.amazon.identity.auth.device.authorization.api;

public class AuthzConstants {

    public enum BUNDLE_KEY {
        PROFILE("profile"),
        TOKEN("token");

        public final String val;

        BUNDLE_KEY(String val) {
            this.val = val;
        }
    }

    /**
     * Lacks the SDK's NAME and POSTAL_CODE keys.
     */
    public enum PROFILE_KEY {
        EMAIL("email"),
        USER_ID("user_id");

        public final String val;

        PROFILE_KEY(String val) {
            this.val = val;
        }
    }
}
