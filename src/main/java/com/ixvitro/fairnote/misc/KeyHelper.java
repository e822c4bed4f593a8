/*
 * Keeps the master password ready for biometric unlock by encrypting it with an AES key held in
 * the Android Keystore under alias "fnk" and storing the result in shared preferences under
 * "pref_p_v2". allowBiometric creates or deletes that key based on biometric hardware, enrollment
 * and the stored MP_HASH, then reports whether biometric unlock can be offered. The stored value
 * is Base64 of a 16-byte IV followed by CTR ciphertext. generatePrefBase64 writes that value,
 * getIV reads the IV back so getCipher can build a decrypt Cipher, and getPassword decrypts the
 * rest. Whenever the key is found missing or is deleted, the stored value is cleared too.
 */
package com.ixvitro.fairnote.misc;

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
import com.ixvitro.fairnote.service.KeyValueStoreService;
import com.ixvitro.fairnote.util.EncUtil;
import com.ixvitro.fairnote.util.Util;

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

import lombok.SneakyThrows;
import unnamed.r7;

@TargetApi(Build.VERSION_CODES.M)
public class KeyHelper {

    /**
     * Writing null through putString removes the pref_p_v2 entry, so isPrefsSet turns false and
     * getIV returns an empty array. The disclaimer flag is reset to false, and apply writes
     * asynchronously.
     */
    public final void clearPrefs() {
        LocalApplication localApplication = LocalApplication.getInstance();
        SharedPreferences pref = localApplication.getSharedPreferences();
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("pref_p_v2", null);
        editor.putBoolean("pref_biometric_disclaimer", false);
        editor.apply();
    }

    /**
     * Returns true only when PF is set, biometric hardware exists with at least one enrolled
     * biometric, the "fnk" key exists, and MP_HASH is non-blank with exactly 96 characters. Before
     * that final check it brings the key in line with those conditions: it generates the key when
     * missing and deletes it otherwise.
     */
    public boolean allowBiometric(Context context){

        if(BaseActivity.PF) {

            if (BaseActivity.PF) {
                KeyValueStoreService keyValueStoreService = Dependencies.INSTANCE.getKeyValueStoreService();
                String mpHash = keyValueStoreService.get("MP_HASH");

                if (Util.hasBiometricHardware(context) &&  Util.hasEnrolledBiometric(context) && Util.isNotBlank(mpHash) &&
                        mpHash.length() == 96) {

                    // getKey also clears the stored password when the key is missing.
                    // deleteCurrentKey removes any entry left under the alias before a fresh key
                    // is generated.
                    if (getKey() == null) {
                        deleteCurrentKey();
                        try {
                            KeyGenerator keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
                            // CTR with no padding keeps the ciphertext the same length as the
                            // password bytes. Randomized encryption is off because callers pass
                            // their own IV, and the key can only be used after the user
                            // authenticates.
                            KeyGenParameterSpec keyGenParameterSpec = new KeyGenParameterSpec.Builder("fnk",
                                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                                    .setBlockModes(KeyProperties.BLOCK_MODE_CTR)
                                    .setUserAuthenticationRequired(true)
                                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                                    .setRandomizedEncryptionRequired(false)
                                    .setKeySize(256)
                                    .build();

                            keyGenerator.init(keyGenParameterSpec);
                            keyGenerator.generateKey();
                        } catch (Exception e) {
                            Util.getStackTrace(e);
                            Util.getStackTrace(e);
                            // A failed generation removes any entry left under the alias and
                            // clears the stored password.
                            deleteCurrentKey();
                        }
                    }
                } else {
                    // When the conditions fail but hardware exists, the key and stored password
                    // are discarded, so no key remains while biometrics are unenrolled or MP_HASH
                    // is unusable.
                    if (Util.hasBiometricHardware(context)) {
                        deleteCurrentKey();
                    }
                }
            }

            // Re-checks the same conditions, so a generation that failed above yields false.
            if (Util.hasBiometricHardware(context) &&  Util.hasEnrolledBiometric(context)) {
                if (getKey() != null) {
                    KeyValueStoreService keyValueStoreService = Dependencies.INSTANCE.getKeyValueStoreService();
                    String mpHash = keyValueStoreService.get("MP_HASH");

                    if (Util.isNotBlank(mpHash) && mpHash.length() == 96) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Returns the "fnk" entry or null. A missing entry also clears the stored password, and a
     * keystore failure deletes the key, which clears it as well.
     */
    public final SecretKey getKey(){
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            Key key = keyStore.getKey("fnk", null);
            if(key != null){
                return (SecretKey) key;
            }else{
                clearPrefs();
            }
        } catch (Exception e) {
            Util.getStackTrace(e);
            Util.getStackTrace(e);
            deleteCurrentKey();
        }

        return null;
    }

    public void deleteCurrentKey(){
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            if (keyStore.getKey("fnk", null) != null) {
                keyStore.deleteEntry("fnk");
            }
        } catch (Exception e) {
            r7.a(e, e, "CHECK fingerprint/biometric nsse34, at deleteCurrentKey()");
        }
        // Runs outside the try, so the stored password is cleared even when the keystore lookup or
        // deletion throws.
        clearPrefs();
    }

    /**
     * c must already be initialized for encryption with this same iv, because the IV is stored in
     * front for getIV to read back. Example: a 16-byte IV and the password "abc" give 3 CTR
     * ciphertext bytes, so 19 bytes are Base64-encoded.
     */
    public String generatePrefBase64(String password,
                                     byte[] iv,
                                     Cipher c) throws UnsupportedEncodingException, BadPaddingException, IllegalBlockSizeException {

        byte[] encryptedPassword = c.doFinal(password.getBytes("UTF-8"));
        ByteBuffer bb = ByteBuffer.allocate(iv.length + encryptedPassword.length);
        bb.put(iv);
        bb.put(encryptedPassword);

        return EncUtil.base64EncodeToString(bb.array());
    }

    /**
     * iv must be 16 bytes for AES; for decryption it comes from getIV. On failure c is returned as
     * it stands: null if getInstance threw, otherwise a Cipher whose init did not complete.
     */
    public Cipher getCipher (boolean encryptMode, byte[] iv) {
        Cipher c = null;
        try {
            c = Cipher.getInstance( "AES/CTR/NoPadding");
            if (encryptMode) {
                c.init(Cipher.ENCRYPT_MODE, getKey(), new IvParameterSpec(iv));
            } else {
                c.init(Cipher.DECRYPT_MODE, getKey(), new IvParameterSpec(iv));
            }
        } catch (Exception e) {
            r7.a(e, e, "CHECK fingerprint/biometric sfs034, will call deleteCurrentKey() if e is KeyPermanentlyInvalidatedException");
            // Android throws KeyPermanentlyInvalidatedException once the key can no longer be
            // used, so the key and the stored password are removed. Other failures leave both in
            // place.
            if(e instanceof KeyPermanentlyInvalidatedException){
                deleteCurrentKey();
            }
        }

        return c;
    }

    /**
     * Returns the first 16 decoded bytes of the stored value, or an empty array when nothing or
     * only blank text is stored.
     */
    public byte[] getIV () throws UnsupportedEncodingException {
        LocalApplication localApplication = LocalApplication.getInstance();
        SharedPreferences prefs = localApplication.getSharedPreferences();

        String encryptedPasswordPref = prefs.getString("pref_p_v2", null);
        if(Util.isNotBlank(encryptedPasswordPref)){
            byte[] existing = EncUtil.base64DecodeToBytes(encryptedPasswordPref);
            byte[] output = Arrays.copyOfRange( existing, 0, 16);

            return output;
        }

        return new byte[0];
    }

    @SneakyThrows
    public String getPassword(Cipher c) {
        LocalApplication localApplication = LocalApplication.getInstance();
        SharedPreferences prefs = localApplication.getSharedPreferences();

        String encryptedPasswordPref = prefs.getString("pref_p_v2", null);
        String plain = null;

        if(Util.isNotBlank(encryptedPasswordPref)){

            byte[] existing = EncUtil.base64DecodeToBytes(encryptedPasswordPref);
            // the first 16 bytes hold the IV
            byte[] encryptedPassword = Arrays.copyOfRange(existing, 16, existing.length);

            plain = new String(c.doFinal(encryptedPassword), "UTF-8");
        }

        return plain;
    }

    /**
     * Any non-null value counts, including blank text that getIV and getPassword treat as absent.
     */
    public boolean isPrefsSet(){
        LocalApplication localApplication = LocalApplication.getInstance();
        SharedPreferences prefs = localApplication.getSharedPreferences();

        String encryptedMp = prefs.getString("pref_p_v2", null);
        if(encryptedMp != null){
            return true;
        }

        return false;
    }

    /**
     * Expects the Base64 IV-plus-ciphertext layout produced by generatePrefBase64.
     */
    public void savePrefs(String newMasterPasswordEncrypted){

        LocalApplication localApplication = LocalApplication.getInstance();
        SharedPreferences pref = localApplication.getSharedPreferences();

        SharedPreferences.Editor edit = pref.edit();
        edit.putString("pref_p_v2", newMasterPasswordEncrypted);
        edit.apply();
    }
}
