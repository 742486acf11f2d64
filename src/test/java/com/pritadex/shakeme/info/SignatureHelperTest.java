/*
 * Checks the signature hashing helper: toHex prints each byte as two upper-case hex digits, and
 * getSignatureHashes returns SHA-1 hashes in hex for the app's signing certificates. The list
 * covers every current signer when there are several, and the signing history when there is one. A
 * package that cannot be read gives an empty list.
 */
package com.pritadex.shakeme.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;

import java.security.MessageDigest;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SignatureHelperTest {

    private final PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();

    /**
     * Builds expected values with the helper's own toHex, so the hashing tests depend on toHex
     * being checked below.
     */
    private static String sha1(final Signature signature) throws Exception {
        return SignatureHelper.INSTANCE.toHex(MessageDigest.getInstance("SHA-1").digest(signature.toByteArray()));
    }

    @Test
    public void toHexWritesTwoUpperCaseDigitsPerByte() {
        // 0x0A keeps its leading zero as "0A", and 0xFF, negative as a Java byte, still prints as
        // "FF".
        assertEquals("0AFF", SignatureHelper.INSTANCE.toHex(new byte[] {0x0A, (byte) 0xFF}));
        assertEquals("", SignatureHelper.INSTANCE.toHex(new byte[0]));
    }

    @Test
    public void hashesEverySignerOrElseTheSigningHistory() throws Exception {
        final Signature old = new Signature("0102");
        final Signature current = new Signature("a0b1");
        // Edits the package info the shadow package manager returns for the app, so the helper
        // reads these fake signatures.
        final PackageInfo packageInfo = shadowOf(pm).getInternalMutablePackageInfo("com.pritadex.shakeme");
        packageInfo.signingInfo = new SigningInfo();

        shadowOf(packageInfo.signingInfo).setSignatures(new Signature[] {current});
        shadowOf(packageInfo.signingInfo).setPastSigningCertificates(new Signature[] {old, current});
        // With a single current signer the helper hashes the past signing certificates instead,
        // oldest first as stored.
        assertEquals(Arrays.asList(sha1(old), sha1(current)), SignatureHelper.getSignatureHashes(pm, "com.pritadex.shakeme"));

        shadowOf(packageInfo.signingInfo).setSignatures(new Signature[] {current, old});
        // With two signers the helper hashes the signers themselves, in their stored order, not
        // the history.
        assertEquals(Arrays.asList(sha1(current), sha1(old)), SignatureHelper.getSignatureHashes(pm, "com.pritadex.shakeme"));
    }

    @Test
    public void anyFailureGivesAnEmptyList() {
        // An unknown package gives an empty list rather than an exception.
        assertTrue(SignatureHelper.getSignatureHashes(pm, "no.such.package").isEmpty());
    }
}
