/*
 * Checks that a signature, given as Base64, is a valid SHA1withRSA signature over the signed data,
 * using an RSA public key given as Base64 X.509 bytes.
 */
package com.ixvitro.fairnote.util;

import android.text.TextUtils;
import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

public class Security {
    /**
     * Any empty argument returns false before any decoding.
     */
    public static boolean verifyPurchase(String publicKey, String signedData, String signature) {
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(publicKey) || TextUtils.isEmpty(signature)) {
            return false;
        }

        PublicKey key;
        try {
            byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            key = keyFactory.generatePublic(new X509EncodedKeySpec(keyBytes));

        } catch (NoSuchAlgorithmException e) {
            // A missing RSA provider or a malformed key throws instead of returning false, so a
            // bad public key surfaces as an error, not a failed check.
            throw new RuntimeException(e);

        } catch (InvalidKeySpecException e) {
            throw new IllegalArgumentException(e);
        }

        byte[] signatureBytes;
        try {
            signatureBytes = Base64.decode(signature, Base64.DEFAULT);

        } catch (IllegalArgumentException e) {
            return false;
        }

        try {
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            // Encodes with the platform default charset, which is UTF-8 on Android.
            sig.update(signedData.getBytes());

            if (!sig.verify(signatureBytes)) {
                return false;
            }
            return true;

        } catch (NoSuchAlgorithmException e) {
            // treated as a failed verification
        } catch (InvalidKeyException e) {
            // treated as a failed verification
        } catch (SignatureException e) {
            // treated as a failed verification
        }

        return false;
    }
}
