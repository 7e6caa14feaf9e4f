/* Stand-in for a Login with Amazon error (see authorization.api.AmazonAuthorizationManager). */
package com.amazon.identity.auth.device;

public class AuthError extends Exception {
    public AuthError(String message) {
        super(message);
    }
}
