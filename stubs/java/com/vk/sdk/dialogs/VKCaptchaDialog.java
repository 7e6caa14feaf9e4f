/*
 * Stand-in for the VK SDK's captcha dialog (see com.vk.sdk.VKSdk). The stand-in asks no captcha,
 * so it only shows the error it was given.
 */
package com.vk.sdk.dialogs;

import android.app.Activity;
import android.app.AlertDialog;

import com.vk.sdk.api.VKError;

public class VKCaptchaDialog {
    private final VKError captchaError;

    public VKCaptchaDialog(VKError captchaError) {
        this.captchaError = captchaError;
    }

    public void show(Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(String.valueOf(captchaError))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
