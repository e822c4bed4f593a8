/*
 * Keeps a password encrypted under an AES key held in the Android Keystore under the alias "fnk",
 * and stores the result in the "pref_p_v2" preference as Base64 of a 16-byte IV followed by the
 * ciphertext. allowBiometric creates or removes that key depending on biometric hardware,
 * enrolment and the "MP_HASH" value. To encrypt, call getCipher(true, iv), then
 * generatePrefBase64, then savePrefs. To decrypt, call getIV, then getCipher(false, iv), then
 * getPassword. Whenever the key is found missing or is deleted, clearStoredPrefs wipes the stored
 * blob, because no other key can decrypt it.
 */
package com.ixvitro.fairnote.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;

import com.ixvitro.fairnote.Dependencies;
import com.ixvitro.fairnote.LocalApplication;
import com.ixvitro.fairnote.activity.BaseActivity;

import fn.ErrorLog;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.security.Key;
import java.security.KeyStore;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

@TargetApi(Build.VERSION_CODES.M)
public class KeyHelper {
    /**
     * Putting null for "pref_p_v2" removes the entry, so isPrefsSet then reports false. The
     * biometric disclaimer flag is reset in the same edit.
     */
    public static void clearStoredPrefs() {
        SharedPreferences sharedPreferences = LocalApplication.getInstance().getSharedPreferences();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("pref_p_v2", null).putBoolean("pref_biometric_disclaimer", false).apply();
    }

    /**
     * Has side effects as well as answering. It generates the key when it is missing and the
     * conditions hold, and deletes the key when hardware exists but the conditions fail. It
     * returns true only when the key exists and MP_HASH is a non-blank 96-character string.
     */
    public static boolean allowBiometric(Context context) {
        if (BaseActivity.PF) {
            if (BaseActivity.PF) {
                String storedHash = Dependencies.INSTANCE.getKeyValueStoreService().get("MP_HASH");
                if (Util.hasBiometricHardware(context) && Util.hasEnrolledBiometric(context) && Util.isNotBlank(storedHash) && storedHash.length() == 96) {
                    // A null result here has already cleared the stored blob inside getSecretKey,
                    // so no ciphertext from an older key survives the new key.
                    if (getSecretKey() == null) {
                        deleteCurrentKey();
                        try {
                            KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
                            // CTR with no padding makes the ciphertext the same length as the
                            // plaintext. Turning off randomized encryption lets getCipher pass its
                            // own IV. Requiring user authentication means the key can only be used
                            // after the user authenticates.
                            KeyGenParameterSpec keySpec = new KeyGenParameterSpec.Builder("fnk",
                                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                                .setBlockModes(KeyProperties.BLOCK_MODE_CTR)
                                .setUserAuthenticationRequired(true)
                                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                                .setRandomizedEncryptionRequired(false)
                                .setKeySize(256)
                                .build();
                            keyGenerator.init(keySpec);
                            keyGenerator.generateKey();
                        } catch (Exception e) {
                            Util.getStackTrace(e);
                            Util.getStackTrace(e);
                            deleteCurrentKey();
                        }
                    }
                } else if (Util.hasBiometricHardware(context)) {
                    deleteCurrentKey();
                }
            }
            // Re-reads the key after a possible generation above, so a failed generation yields
            // false.
            if (Util.hasBiometricHardware(context) && Util.hasEnrolledBiometric(context) && getSecretKey() != null) {
                String storedHash = Dependencies.INSTANCE.getKeyValueStoreService().get("MP_HASH");
                if (Util.isNotBlank(storedHash) && storedHash.length() == 96) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns null both when no "fnk" entry exists, which also clears prefs, and when keystore
     * access throws, which deletes the entry and clears prefs.
     */
    public static SecretKey getSecretKey() {
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            Key key = keyStore.getKey("fnk", null);
            if (key != null) {
                return (SecretKey) key;
            }
            clearStoredPrefs();
        } catch (Exception e) {
            Util.getStackTrace(e);
            Util.getStackTrace(e);
            deleteCurrentKey();
        }
        return null;
    }

    public static void deleteCurrentKey() {
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            if (keyStore.getKey("fnk", null) != null) {
                keyStore.deleteEntry("fnk");
            }
        } catch (Exception e) {
            ErrorLog.log(e, e, "CHECK fingerprint/biometric nsse34, at deleteCurrentKey()");
        }
        // Runs even when keystore access failed, so the blob is dropped whenever deletion is
        // attempted.
        clearStoredPrefs();
    }

    // Stored value layout: IV followed by the encrypted bytes, Base64 encoded
    public static String generatePrefBase64(String value, byte[] iv, Cipher cipher) throws UnsupportedEncodingException, BadPaddingException, IllegalBlockSizeException {
        // Example: a 16-byte IV and a 20-byte UTF-8 password give 20 CTR bytes, so the buffer
        // holds 36 bytes.
        byte[] data = cipher.doFinal(value.getBytes("UTF-8"));
        ByteBuffer byteBuffer = ByteBuffer.allocate(iv.length + data.length);
        byteBuffer.put(iv).put(data);
        Arrays.toString(iv);
        Arrays.toString(data);
        int length = byteBuffer.array().length;
        return EncUtil.base64EncodeToString(byteBuffer.array());
    }

    // Returns the cipher even if initialisation failed
    public static Cipher getCipher(boolean encrypt, byte[] iv) {
        Cipher cipher = null;
        try {
            // The transformation must match the key's CTR block mode and no-padding spec, or init
            // fails.
            cipher = Cipher.getInstance("AES/CTR/NoPadding");
            if (encrypt) {
                cipher.init(Cipher.ENCRYPT_MODE, getSecretKey(), new IvParameterSpec(iv));
            } else {
                cipher.init(Cipher.DECRYPT_MODE, getSecretKey(), new IvParameterSpec(iv));
            }
        } catch (Exception e) {
            ErrorLog.log(e, e, "CHECK fingerprint/biometric sfs034, will call deleteCurrentKey() if e is KeyPermanentlyInvalidatedException");
            // Only a permanently invalidated key triggers deletion; other failures leave the key
            // and the stored blob in place.
            if (e instanceof KeyPermanentlyInvalidatedException) {
                deleteCurrentKey();
            }
        }
        return cipher;
    }

    /**
     * Returns the first 16 decoded bytes, or an empty array when nothing is stored; copyOfRange
     * zero-fills if the blob is shorter than 16 bytes.
     */
    public static byte[] getIV() throws UnsupportedEncodingException {
        SharedPreferences prefs =  LocalApplication.getInstance().getSharedPreferences();
        String encPw = prefs.getString("pref_p_v2", null);
        if (Util.isNotBlank(encPw)) {
            byte[] combined = EncUtil.base64DecodeToBytes(encPw);
            byte[] iv = Arrays.copyOfRange(combined, 0, 16);
            Arrays.toString(iv);
            return iv;
        }
        return new byte[0];
    }

    /**
     * The cipher must already be in decrypt mode with the IV from getIV. Returns null when no blob
     * is stored, and checked exceptions from doFinal escape unwrapped.
     */
    public static String getPassword(Cipher cipher) {
        try {
            SharedPreferences prefs =  LocalApplication.getInstance().getSharedPreferences();
            String encPw = prefs.getString("pref_p_v2", null);
            String encodedString = null;
            if (Util.isNotBlank(encPw)) {
                final byte[] combined = EncUtil.base64DecodeToBytes(encPw);
                // Skip the 16-byte IV prefix
                byte[] iv = Arrays.copyOfRange(combined, 16, combined.length);
                Arrays.toString(iv);
                // Continuing the 36-byte example, the 20 bytes after the IV decrypt to the 20-byte
                // password.
                encodedString = new String(cipher.doFinal(iv), "UTF-8");
            }
            return encodedString;
        } catch (Throwable thrown) {
            // The throw keyword only satisfies the compiler, since sneakyThrow never returns
            // normally.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * True for any stored string, an empty one included.
     */
    public static boolean isPrefsSet() {
        SharedPreferences prefs = LocalApplication.getInstance().getSharedPreferences();
        String prefPV2 = "pref_p_v2";
        return (prefs.getString(prefPV2, null) != null) ? true : false;
    }

    /**
     * Expects the output of generatePrefBase64; apply writes asynchronously.
     */
    public static void savePrefs(String encoded) {
        SharedPreferences prefs =  LocalApplication.getInstance().getSharedPreferences();
        String prefPV2 = "pref_p_v2";
        prefs.edit().putString(prefPV2, encoded).apply();
    }

    // Rethrows any throwable, checked ones included, without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime and T is inferred as unchecked at the call site, so the
        // original throwable propagates unchanged.
        throw (T) thrown;
    }
}
