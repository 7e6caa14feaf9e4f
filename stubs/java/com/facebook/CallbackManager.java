/*
 * Stand-in for the Facebook SDK's activity-result router (see FacebookSdk). The stand-in opens
 * no Facebook screen, so its results go straight to the registered callbacks and
 * onActivityResult has none to take (false).
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
