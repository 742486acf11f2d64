/*
 * Produces uppercase hex digests of the signing certificates of an installed package, one string
 * per certificate. getSignatureHashes picks the signing API that fits the device's Android
 * version, hashes each certificate's bytes and converts each digest with toHex on the shared
 * instance.
 */
package com.pritadex.shakeme.info;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class SignatureHelper {

    /**
     * toHex is an instance method, so the static lookup uses this single shared instance to call
     * it.
     */
    public final static SignatureHelper INSTANCE = new SignatureHelper();

    private SignatureHelper() {
    }

    public static final List<String> getSignatureHashes(final PackageManager pm, final String packageName) {

        try {
            // From Android P the SigningInfo API is used: with several signers the current signers
            // are hashed, with one signer the whole signing-certificate history.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                final PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES);
                final SigningInfo sig = packageInfo.signingInfo;

                if (sig.hasMultipleSigners()) {
                    final Signature[] apkContentsSigners = sig.getApkContentsSigners();

                    final List<String> list = new ArrayList<>(apkContentsSigners.length);
                    for (final Signature signature : apkContentsSigners) {
                        // "SHA" is the standard Java alias for SHA-1, so each entry is 20 bytes,
                        // 40 hex characters.
                        final MessageDigest md = MessageDigest.getInstance("SHA");
                        md.update(signature.toByteArray());
                        list.add(INSTANCE.toHex(md.digest()));
                    }

                    return list;

                } else {
                    final Signature[] signingCertificateHistory = sig.getSigningCertificateHistory();

                    final List<String> list = new ArrayList<>(signingCertificateHistory.length);
                    for (final Signature signature : signingCertificateHistory) {
                        final MessageDigest md = MessageDigest.getInstance("SHA");
                        md.update(signature.toByteArray());
                        list.add(INSTANCE.toHex(md.digest()));
                    }
                    return list;
                }
            } else {
                // Before Android P only the older signatures array is available.
                final PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                final Signature[] signatures = packageInfo.signatures;

                final List<String> list = new ArrayList<>(signatures.length);
                for (final Signature signature : signatures) {
                    final MessageDigest md = MessageDigest.getInstance("SHA");
                    md.update(signature.toByteArray());
                    list.add(INSTANCE.toHex(md.digest()));
                }
                return list;
            }
        } catch (final Exception e) {
            return CollectionsKt.emptyList();
        }
    }

    /**
     * Each byte becomes two characters, high nibble first; for example, byte 0xAF gives v 175, 175
     * >>> 4 = 10 gives 'A', and 175 & 0x0F = 15 gives 'F'.
     */
    public final String toHex(final byte[] bytes) {
       final char[] hexArray = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
       final char[] hexChars = new char[bytes.length * 2];

        for (int j = 0; j < bytes.length; j++) {
            // Masking turns a signed byte such as -81 into 175, so the table index is never
            // negative.
            final int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }

        return new String(hexChars);
    }
}
