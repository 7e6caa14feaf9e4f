/* Stand-in for a Login with Amazon API listener (see authorization.api.AmazonAuthorizationManager). */
package com.amazon.identity.auth.device.shared;

import android.os.Bundle;

import com.amazon.identity.auth.device.AuthError;

public interface APIListener {
    void onSuccess(Bundle response);

    void onError(AuthError error);
}
