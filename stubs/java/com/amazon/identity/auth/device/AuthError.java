package com.amazon.identity.auth.device;

/* Stand-in for a Login with Amazon error (see authorization.api.AmazonAuthorizationManager). */
public class AuthError extends Exception {
    public AuthError(String message) {
        super(message);
    }
}
