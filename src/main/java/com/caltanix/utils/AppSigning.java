/*
 * Computes the SHA-1 fingerprint of the app's first signing certificate and formats it as
 * colon-separated uppercase hex pairs.
 */
package com.caltanix.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

public class AppSigning {

    /** SHA-1 of the first signing certificate, as keytool prints it; "" when unreadable. */
    public static String getSha1(Context context) {
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            StringBuilder sha1 = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(signatures[0].toByteArray())) {
                // Colons go only between bytes. For example, bytes 0x0C and 0xA6 give 0C:A6, and a
                // 20-byte digest gives a 59-character string.
                sha1.append(sha1.length() == 0 ? "" : ":").append(String.format("%02X", b));
            }
            return sha1.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
