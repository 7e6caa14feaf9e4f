/* Stand-in for a VK SDK error (see com.vk.sdk.VKSdk). */
package com.vk.sdk.api;

/**
 * Defines only two error codes, fewer than the VK SDK's own VKError.
 */
public class VKError {
    public static final int VK_CANCELED = -102;
    public static final int VK_API_ERROR = -101;

    public final int errorCode;
    public final String errorMessage;

    public VKError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "VKError{" + errorCode + ", " + errorMessage + "}";
    }
}
