/*
 * Stand-in for the VK SDK's certificate fingerprint helper (see com.vk.sdk.VKSdk): the SHA-1 of
 * each signing certificate of the package, in upper-case hex. It always returns at least one
 * element; that element is null when the package has no readable signature.
 */
package com.vk.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class VKUtil {

    @SuppressWarnings("deprecation")
    public static String[] getCertificateFingerprint(Context context, String packageName) {
        Signature[] signatures = null;
        try {
            signatures = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
        } catch (PackageManager.NameNotFoundException e) {
            // no fingerprint for an unknown package
        }
        if (signatures == null || signatures.length == 0) {
            return new String[]{null};
        }
        String[] fingerprints = new String[signatures.length];
        try {
            for (int i = 0; i < signatures.length; i++) {
                byte[] digest = MessageDigest.getInstance("SHA-1").digest(signatures[i].toByteArray());
                StringBuilder hex = new StringBuilder();
                for (byte b : digest) {
                    hex.append(String.format("%02X", b));
                }
                fingerprints[i] = hex.toString();
            }
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        return fingerprints;
    }
}
