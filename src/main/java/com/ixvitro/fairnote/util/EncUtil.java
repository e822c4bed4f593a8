/*
 * Encrypts strings into a self-describing Base64 blob and decrypts them back, with the hashing and
 * encoding helpers both directions share. encryptV7 turns the password into a SHA-256 based
 * string, runs PBKDF2 to get 64 bytes, and uses the first 32 as the AES-CTR key and the last 32 as
 * the HMAC-SHA256 key. It packs version, IV, salt, MAC, iteration count and ciphertext into the
 * blob. decryptV7 parses that layout and checks the MAC before decrypting. On any failure it tries
 * older layouts and key derivations in turn, returning null when none works. The PBKDF2 iteration
 * count is benchmarked once and cached in SharedPreferences under pref_kdf_iterations_v7, which
 * encryptV7 reads first.
 */
package com.ixvitro.fairnote.util;

import android.content.SharedPreferences;
import android.util.Base64;

import com.ixvitro.fairnote.LocalApplication;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public final class EncUtil {

    /**
     * Written as the 4-byte big-endian header by encryptV7. decryptV7's first attempt compares the
     * header with the literal 7, so changing this alone makes new output fail that attempt.
     */
    public static final int LATEST_ENCRYPTION_SCHEME = 7;

    /**
     * Appended before hashing in makeKey, makeKeyHash and makeKeyHash96 and in one older
     * decryption attempt; changing it changes every value derived from it.
     */
    public static final String SALT_MK = "GWbrKP5nwu3GxNETaZLu3AmT";
    /**
     * CTR with no padding makes the ciphertext exactly as long as the plaintext bytes. It needs a
     * 16-byte IV and a 16, 24 or 32-byte key.
     */
    public static final String AES_TRANSFORMATION = "AES/CTR/NoPadding";

    public static final int PREF_P_IV_LEN = 16;

    /**
     * Times one PBKDF2 run of 10000 iterations and scales the count so a derivation takes about
     * 300 ms: 10000 iterations in 150 ms gives 10000 / 150 * 300 = 20000. The result is stored
     * under pref_kdf_iterations_v7 and returned.
     */
    public static int benchmarkKdfIterations(String password, byte[] salt) {
        int target_iteration_time = 300;
        int minimum_iteration_count = 1000;
        int benchmark_iteration_count = 10000;
        int scaledIterationTarget = minimum_iteration_count;
        long benchmarkTimeMillis = 0L;
        try {
            PBEKeySpec testKey = new PBEKeySpec(password.toCharArray(),
                salt, benchmark_iteration_count, 512);
            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            long start = System.currentTimeMillis();
            factory.generateSecret(testKey);
            long end = System.currentTimeMillis();
            benchmarkTimeMillis = (end - start);
            Util.millisecondsToTime(benchmarkTimeMillis);
            scaledIterationTarget = (int)((double)benchmark_iteration_count / (double)benchmarkTimeMillis * target_iteration_time);
            String msg = "Took " + Util.millisecondsToTime(benchmarkTimeMillis) + " for benchmark rounds, TARGET_ITERATION_TIME: " + target_iteration_time + ", MINIMUM_ITERATION_COUNT: " + minimum_iteration_count + ", BENCHMARK_ITERATION_COUNT: " + benchmark_iteration_count;
            msg += "\n";
            msg += "scaledIterationTarget is " + scaledIterationTarget;
        } catch (Exception e) {
            Util.getStackTrace(e);
        }

        // Counts below 1000 are raised to 1000: a 5000 ms benchmark gives 600, so 1000 is used. If
        // the benchmark threw, scaledIterationTarget is still 1000.
        int newKdfIterations = (scaledIterationTarget > minimum_iteration_count ? scaledIterationTarget : minimum_iteration_count);
        LocalApplication localApplication = LocalApplication.getInstance();
        SharedPreferences.Editor editor = localApplication.getSharedPreferences().edit();
        editor.putInt("pref_kdf_iterations_v7", newKdfIterations);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a later getInt already sees the new count.
        editor.apply();

        return newKdfIterations;
    }

    /**
     * Fills the array from SecureRandom; this class uses it for 16-byte IVs and 20-byte salts.
     */
    public static byte[] generateSalt(int length) {
        SecureRandom random = new SecureRandom();
        byte[] bytes = new byte[length];
        random.nextBytes(bytes);
        return bytes;
    }

    /**
     * SHA-256 hex is always 64 characters, and its 64 UTF-8 bytes encode to 88 Base64 characters,
     * so the cut to 64 always applies. The kept characters come before the first line break, which
     * DEFAULT inserts after 76. Format 7 feeds this string, not the raw password, to PBKDF2.
     */
    public static String sha256Base64Key(String data) throws UnsupportedEncodingException {
        String sha256 = sha256Hex(data);
        sha256.length();
        String encryptionKey = Base64.encodeToString(sha256.getBytes("UTF-8"), Base64.DEFAULT);
        encryptionKey.length();
        if (encryptionKey.length() > 64) {
            encryptionKey = encryptionKey.substring(0, 64);
        }
        encryptionKey.length();
        return encryptionKey;
    }

    @Deprecated
    public static String decrypt(String data, String password) {
        String unEnc = null;
        try {
            SecretKeySpec ks = new SecretKeySpec(password.substring(0,16).getBytes("UTF-8"), "AES");
            Cipher c = Cipher.getInstance("AES");
            c.init(Cipher.DECRYPT_MODE, ks);
            unEnc =  new String(c.doFinal(base64DecodeToBytes(data)), "UTF-8");
        } catch (Exception e) {
            Util.getStackTrace(e);
        }
        return unEnc;
    }

    @Deprecated
    public static String decryptV2(String data, String key) {
        String unEnc = null;
        try {
            SecretKeySpec ks = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
            Cipher c = Cipher.getInstance("AES");
            c.init(c.DECRYPT_MODE, ks);
            unEnc = new String(c.doFinal(base64DecodeToBytes(data)), "UTF-8");
        } catch (Exception e) {
            Util.getStackTrace(e);
        }
        return unEnc;
    }

    /**
     * Tries five layouts in order, each inside the catch of the one before: header 7, header
     * 66666666, header 55555555, headerless IV plus ciphertext plus trailing MAC, and finally raw
     * ciphertext with fallbackIv. The first success returns the plaintext, and null means all five
     * threw. A wrong password for the newest layout also falls through to the older attempts.
     */
    public static String decryptV7(String encryptedData, String password, String fallbackIv) {
        try {

            // version 7 uses SHA256 of the password
            String realPass = sha256Base64Key(password);

            byte[] encBytes = base64DecodeToBytes(encryptedData);
            int encBytesLen = encBytes.length;
            byte[] versionBytes = Arrays.copyOfRange(encBytes, 0, 4);
            int encVer = bytesToInt(versionBytes);
            if (encVer != 7) {
                throw new RuntimeException("decryption version did not match, expecting V7 " + 7 + ", found " + encVer);
            }
            // Offsets mirror encryptV7: 0–4 version, 4–20 IV, 20–40 salt, 40–72 MAC, 72–76
            // iterations, 76 onward ciphertext.
            byte[] iv = Arrays.copyOfRange(encBytes, 4, 16 + 4);
            byte[] pSalt = Arrays.copyOfRange(encBytes, 20, 40);
            byte[] pHash = Arrays.copyOfRange(encBytes, 40, 72);
            byte[] pIterBytes = Arrays.copyOfRange(encBytes, 72, 76);
            // Input shorter than 76 decoded bytes makes this slice throw, which ends the attempt.
            byte[] cipherBytes = Arrays.copyOfRange(encBytes, 76, encBytes.length);

            // The count comes from the blob, not from preferences, so data written before a new
            // benchmark still derives the same key.
            int kdfIterations = bytesToInt(pIterBytes);
            SecretKey skey = deriveSecretKey(realPass, pSalt, kdfIterations);
            byte[] encrDecrBytes = skey.getEncoded();
            int encrDecrBytesLen = encrDecrBytes.length;
            // PBKDF2 was asked for 512 bits, which is 64 bytes: bytes 0–31 are the AES-256 key and
            // 32–63 the HMAC key.
            byte[] encrKey = Arrays.copyOfRange(encrDecrBytes, 0, 32);
            byte[] hMacKey = Arrays.copyOfRange(encrDecrBytes, 32, 32 + 32);

            // The MAC covers every field except itself, in the order version, IV, salt,
            // iterations, ciphertext. That is the order encryptV7 hashes, even though the stored
            // layout puts the MAC before the iterations.
            ByteBuffer hmacBbf = ByteBuffer.allocate(versionBytes.length + iv.length + pSalt.length + pIterBytes.length + cipherBytes.length);
            hmacBbf.put(versionBytes);
            hmacBbf.put(iv);
            hmacBbf.put(pSalt);
            hmacBbf.put(pIterBytes);
            hmacBbf.put(cipherBytes);

            int hmacBbfLen = hmacBbf.array().length;
            // This runs before decryption because CTR decryption with a wrong key still yields
            // bytes; the MAC is what rejects a wrong password or altered data.
            final boolean validMac = MessageDigest.isEqual(pHash, hmacSha256(hMacKey, hmacBbf.array()));
            if (!validMac) {
                throw new RuntimeException("data integrity failed");
            }

            Cipher c = Cipher.getInstance(AES_TRANSFORMATION);
            SecretKeySpec k = new SecretKeySpec(encrKey, "AES");
            c.init(Cipher.DECRYPT_MODE, k, new IvParameterSpec(iv));
            byte[] clear = c.doFinal(cipherBytes);
            String unEnc =  new String(clear, "UTF-8");
            return unEnc;
        } catch (Exception e) {
            Util.getStackTrace(e);
            String errUuid = UUID.randomUUID().toString();
            try {
                // Second attempt: the PBKDF2 input is Base64 of the SHA-256 hex of the MD5 hex of
                // password, not truncated. The header must hold 66666666, and the layout is
                // otherwise the same as format 7.
                String sha256Key = Base64.encodeToString(sha256Hex(md5Hex(password)).getBytes("UTF-8"), Base64.DEFAULT);

                byte[] encBytes = base64DecodeToBytes(encryptedData);
                int encBytesLen = encBytes.length;
                byte[] versionBytes = Arrays.copyOfRange(encBytes, 0, 4);
                int encVer = bytesToInt(versionBytes);
                if (encVer != 66666666) {
                    throw new RuntimeException("decryption version did not match, expecting V6 " + 66666666 + ", found " + encVer);
                }
                byte[] iv = Arrays.copyOfRange(encBytes, 4, 16 + 4);
                byte[] pSalt = Arrays.copyOfRange(encBytes, 20, 40);
                byte[] pHash = Arrays.copyOfRange(encBytes, 40, 72);
                byte[] pIterBytes = Arrays.copyOfRange(encBytes, 72, 76);
                byte[] cipherBytes = Arrays.copyOfRange(encBytes, 76, encBytes.length);

                int kdfIterations = bytesToInt(pIterBytes);
                SecretKey skey = deriveSecretKey(sha256Key, pSalt, kdfIterations);
                byte[] encrDecrBytes = skey.getEncoded();
                int encrDecrBytesLen = encrDecrBytes.length;
                byte[] encrKey = Arrays.copyOfRange(encrDecrBytes, 0, 32);
                byte[] hMacKey = Arrays.copyOfRange(encrDecrBytes, 32, 32 + 32);

                ByteBuffer hmacBbf = ByteBuffer.allocate(versionBytes.length + iv.length + pSalt.length + pIterBytes.length + cipherBytes.length);
                hmacBbf.put(versionBytes);
                hmacBbf.put(iv);
                hmacBbf.put(pSalt);
                hmacBbf.put(pIterBytes);
                hmacBbf.put(cipherBytes);

                int hmacBbfLen = hmacBbf.array().length;
                if (!Arrays.equals(pHash, hmacSha256(hMacKey, hmacBbf.array()))) {
                    throw new RuntimeException("data integrity failed");
                }

                Cipher c = Cipher.getInstance(AES_TRANSFORMATION);
                SecretKeySpec k = new SecretKeySpec(encrKey, "AES");
                c.init(Cipher.DECRYPT_MODE, k, new IvParameterSpec(iv));
                byte[] clear = c.doFinal(cipherBytes);
                String unEnc =  new String(clear, "UTF-8");
                return unEnc;
            } catch (Exception e3) {
                Util.getStackTrace(e3);
                try {
                    // Third attempt: the PBKDF2 input is the SHA-256 hex of password followed by
                    // SALT_MK, and the header must hold 55555555. The salt is 16 bytes, so later
                    // offsets shift 4 earlier: 20–36 salt, 36–68 MAC, 68–72 iterations, 72 onward
                    // ciphertext.
                    String saltedEncryptionKeyHash = sha256Hex(password + SALT_MK);

                    byte[] encBytes = base64DecodeToBytes(encryptedData);
                    int encBytesLen = encBytes.length;
                    byte[] versionBytes = Arrays.copyOfRange(encBytes, 0, 4);
                    int encVer = bytesToInt(versionBytes);
                    if (encVer != 55555555) {
                        throw new RuntimeException("decryption version did not match, expecting V5 " + 55555555 + ", found " + encVer);
                    }
                    byte[] iv = Arrays.copyOfRange(encBytes, 4, 16 + 4);
                    byte[] pSalt = Arrays.copyOfRange(encBytes, 20, 36);
                    byte[] pHash = Arrays.copyOfRange(encBytes, 36, 68);
                    byte[] pIterBytes = Arrays.copyOfRange(encBytes, 68, 72);
                    byte[] cipherBytes = Arrays.copyOfRange(encBytes, 72, encBytes.length);

                    int kdfIterations = bytesToInt(pIterBytes);
                    SecretKey skey = deriveSecretKey(saltedEncryptionKeyHash, pSalt, kdfIterations);
                    byte[] encrDecrBytes = skey.getEncoded();
                    int encrDecrBytesLen = encrDecrBytes.length;
                    byte[] encrKey = Arrays.copyOfRange(encrDecrBytes, 0, 32);
                    byte[] hMacKey = Arrays.copyOfRange(encrDecrBytes, 32, 32 + 32);

                    ByteBuffer hmacBbf = ByteBuffer.allocate(versionBytes.length + iv.length + pSalt.length + pIterBytes.length + cipherBytes.length);
                    hmacBbf.put(versionBytes);
                    hmacBbf.put(iv);
                    hmacBbf.put(pSalt);
                    hmacBbf.put(pIterBytes);
                    hmacBbf.put(cipherBytes);

                    int hmacBbfLen = hmacBbf.array().length;
                    if (!Arrays.equals(pHash, hmacSha256(hMacKey, hmacBbf.array()))) {
                        throw new RuntimeException("data integrity failed");
                    }

                    Cipher c = Cipher.getInstance(AES_TRANSFORMATION);
                    SecretKeySpec k = new SecretKeySpec(encrKey, "AES");
                    c.init(Cipher.DECRYPT_MODE, k, new IvParameterSpec(iv));
                    byte[] clear = c.doFinal(cipherBytes);
                    String unEnc =  new String(clear, "UTF-8");
                    return unEnc;
                } catch (Exception e4) {
                    Util.getStackTrace(e4);
                    try {
                        // Fourth attempt has no header: the first 16 bytes are the IV, the last 32
                        // the MAC, and everything between is ciphertext. For example, 100 decoded
                        // bytes give IV 0–16, ciphertext 16–68 and MAC 68–100.
                        byte[] encVesByte = base64DecodeToBytes(encryptedData);
                        int encVesByteLen = encVesByte.length;
                        int randomBytesLen = 16;
                        byte[] vesByte = Arrays.copyOfRange(encVesByte, 0, randomBytesLen);
                        byte[] cipherByte = Arrays.copyOfRange(encVesByte, vesByte.length, encVesByte.length - 32);
                        byte[] hmacByte = Arrays.copyOfRange(encVesByte, vesByte.length + cipherByte.length, encVesByte.length);
                        // No PBKDF2 here: the MAC key is the UTF-8 bytes of the SHA-256 hex of
                        // password followed by its MD5 hex.
                        String hmacKey = sha256Hex(password + md5Hex(password));

                        ByteBuffer ivPlusCipherBytes = ByteBuffer.allocate(vesByte.length + cipherByte.length);
                        ivPlusCipherBytes.put(vesByte);
                        ivPlusCipherBytes.put(cipherByte);

                        byte[] hmac256 = hmacSha256(hmacKey.getBytes("UTF-8"), ivPlusCipherBytes.array());
                        int ivPlusCipherByesLen = ivPlusCipherBytes.array().length;
                        int hmacByteLen = hmacByte.length;
                        int hmac256Len = hmac256.length;
                        String storedVerification = toHexString(hmacByte);
                        String calculatedVerification = toHexString(hmac256);
                        if (!Arrays.equals(hmacByte, hmac256)) {
                            throw new RuntimeException("ivPlusCipherBytes data integrity failed");
                        }
                        // The AES key is the password's raw UTF-8 bytes, so only passwords of 16,
                        // 24 or 32 bytes get past init.
                        byte[] keyBytes = password.getBytes("UTF-8");
                        Cipher c = Cipher.getInstance(AES_TRANSFORMATION);
                        SecretKeySpec k =  new SecretKeySpec(keyBytes, "AES");
                        c.init(Cipher.DECRYPT_MODE, k, new IvParameterSpec(vesByte));
                        byte[] clear = c.doFinal(cipherByte);
                        String unEnc =  new String(clear, "UTF-8");
                        return unEnc;
                    } catch (Exception e5) {
                        Util.getStackTrace(e5);
                        try {
                            // Last attempt: the same raw-password key, an IV from fallbackIv's
                            // UTF-8 bytes (which must be 16), the whole decoded input as
                            // ciphertext, and no integrity check.
                            byte[] keyBytes = password.getBytes("UTF-8");
                            Cipher c = Cipher.getInstance(AES_TRANSFORMATION);
                            SecretKeySpec k =  new SecretKeySpec(keyBytes, "AES");
                            c.init(Cipher.DECRYPT_MODE, k, new IvParameterSpec(fallbackIv.getBytes("UTF-8")));
                            byte[] dataToDecrypt = base64DecodeToBytes(encryptedData);
                            int dataToDecryptLen = dataToDecrypt.length;
                            byte[] clear = c.doFinal(dataToDecrypt);
                            String unEnc =  new String(clear, "UTF-8");
                            return unEnc;
                        } catch (Exception e6) {
                            Util.getStackTrace(e6);
                            String msg = "decryptV3 failed, error uuid " + errUuid;
                            Util.getStackTrace(e6);
                            // Null is the only failure signal callers receive.
                            return null;
                        }
                    }
                }
            }
        }
    }

    /**
     * For n plaintext UTF-8 bytes, produces Base64 of 76 + n bytes; "hi" gives 78. The IV and salt
     * are random on every call, so the same input encrypts differently each time. Returns null on
     * any failure.
     */
    public static String encryptV7(String dataToEncrypt, String password) {

        // versionBytes + iv bytes + pSalt bytes + pHash bytes + pIterBytes + ciphertext

        ByteBuffer bbf = ByteBuffer.allocate(4);
        bbf.putInt(LATEST_ENCRYPTION_SCHEME);
        byte[] versionBytes = bbf.array();

        // decryptV7 slices exactly these sizes: a 16-byte IV at 4–20 and a 20-byte salt at 20–40.
        byte[] iv = generateSalt(16);
        byte[] pSalt = generateSalt(20);

        try {
            String saltedEncryptionKeyHash = sha256Base64Key(password);
            LocalApplication localApplication = LocalApplication.getInstance();
            // 0 means no count is stored yet. The first encryption runs the benchmark, and later
            // calls reuse the stored count.
            int kdfIterations = localApplication.getSharedPreferences().getInt("pref_kdf_iterations_v7", 0);
            if (kdfIterations == 0) {
                // This salt only feeds the benchmark run; pSalt is the one used for the real key
                // and stored in the blob.
                byte[] salt = generateSalt(20);
                kdfIterations = benchmarkKdfIterations(saltedEncryptionKeyHash, salt);
            }

            ByteBuffer pofBbf = ByteBuffer.allocate(4);
            // Storing the count in the blob keeps decryption independent of the current preference
            // value.
            pofBbf.putInt(kdfIterations);
            byte[] pIterBytes = pofBbf.array();

            SecretKey enc_secretKey = deriveSecretKey(saltedEncryptionKeyHash, pSalt, kdfIterations);

            // get the encoded derived key bytes
            byte[] encrDecrBytes = enc_secretKey.getEncoded();
            int encrDecrBytesLen = encrDecrBytes.length;

            // use first half for encryption key
            byte[] encrKey = Arrays.copyOfRange(encrDecrBytes, 0, 32);

            Cipher c = Cipher.getInstance(AES_TRANSFORMATION);
            SecretKeySpec k =  new SecretKeySpec(encrKey, "AES");
            c.init(Cipher.ENCRYPT_MODE, k, new IvParameterSpec(iv));
            byte[] cipherBytes = c.doFinal(dataToEncrypt.getBytes("UTF-8"));

            // second half of key used for HMAC
            byte[] hMacKey = Arrays.copyOfRange(encrDecrBytes, 32, 32 + 32);

            ByteBuffer hmacBbf = ByteBuffer.allocate(versionBytes.length + iv.length + pSalt.length + pIterBytes.length + cipherBytes.length);
            hmacBbf.put(versionBytes);
            hmacBbf.put(iv);
            hmacBbf.put(pSalt);
            hmacBbf.put(pIterBytes);
            hmacBbf.put(cipherBytes);

            int hmacBbfLen = hmacBbf.array().length;
            // The MAC is over the ciphertext and the header fields, so a change to version, IV,
            // salt or count also fails verification.
            byte[] hMac = hmacSha256(hMacKey, hmacBbf.array());

            // The MAC sits between salt and iterations, matching decryptV7's 40–72 slice.
            ByteBuffer bbfEnc = ByteBuffer.allocate(versionBytes.length + iv.length + pSalt.length + hMac.length + pIterBytes.length + cipherBytes.length);
            bbfEnc.put(versionBytes);
            bbfEnc.put(iv);
            bbfEnc.put(pSalt);
            bbfEnc.put(hMac);
            bbfEnc.put(pIterBytes);
            bbfEnc.put(cipherBytes);
            int bbfEncLen = bbfEnc.array().length;
            String encryptedString = base64EncodeToString(bbfEnc.array());
            return encryptedString;
        }   catch (Exception e) {
            String errorMsg = "encryptV7 error" + e.getMessage();
            Util.getStackTrace(e);
            return null;
        }
    }

    public static String makeKey(String data) {
        // MD5 hex of data followed by SALT_MK; always 32 characters.
        return md5Hex(data + SALT_MK);
    }

    public static String makeKeyHash(String data) {
        // data followed by the 32-character hash from makeKey's formula, so the length is data's
        // length plus 32.
        return data + md5Hex(data + SALT_MK);
    }

    public static String makeKeyHash96(String data) {
        // Repeats the step: the second MD5 covers data plus the first hash, so the result is
        // data's length plus 64.
        String value = data + md5Hex(data + SALT_MK);
        return value + md5Hex(value + SALT_MK);
    }

    @Deprecated
    public static String makeIV(long timestamp) {
        // Takes the first 16 of the 32 hex characters of an MD5 over the timestamp and a fixed
        // string. The same timestamp always gives the same result, and the 16 ASCII characters
        // encode to the 16 bytes an AES IV needs.
        return md5Hex(timestamp + "4BlYj1CapgEA3CQiRJTjZ8zM").substring(0, 16);
    }

    /**
     * Returns 64 lowercase hex characters of SHA-256 over the UTF-8 bytes; checked exceptions are
     * rethrown unchecked.
     */
    public static String sha256Hex(String str) {
        try {
            MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
            byte[] digest = sha256.digest(str.getBytes("UTF-8"));
            return toHexString(digest);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns 32 lowercase hex characters of MD5 over the UTF-8 bytes; checked exceptions are
     * rethrown unchecked.
     */
    public static String md5Hex(String str) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest(str.getBytes("UTF-8"));
            return toHexString(digest);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the 32-byte HMAC-SHA256; exceptions propagate to the caller.
     */
    public static byte[] hmacSha256(byte[] keyBytes, byte[] dataBytes)
            throws InvalidKeyException, NoSuchAlgorithmException {
        Mac sha256_HMAC = Mac.getInstance("HmacSHA256");
        SecretKeySpec secret_key = new SecretKeySpec(keyBytes, "HmacSHA256");
        sha256_HMAC.init(secret_key);
        return sha256_HMAC.doFinal(dataBytes);
    }

    public static String toHexString(byte[] bytes) {
        StringBuilder hexString = new StringBuilder(0x2 * bytes.length);
        for (byte b: bytes) {
            // Masking turns a signed byte into 0–255, so -1 becomes 255 and prints "ff". Values
            // under 16 get a leading zero, so 10 prints "0a" and every byte gives exactly two
            // characters.
            int unsignedByte = b & 0x000000FF;
            if (unsignedByte < 0x10) {  // 0x10 = 16
                hexString.append("0");
            }
            hexString.append(Integer.toHexString(unsignedByte));
        }

        return hexString.toString();
    }

    /**
     * PBKDF2 with HMAC-SHA1 and 512-bit output, so getEncoded yields 64 bytes. Failures are
     * rethrown as RuntimeException, which the callers' catch blocks handle.
     */
    public static SecretKey deriveSecretKey(String password, byte[] salt, int iterations) {
        try {

            PBEKeySpec keySpec = new PBEKeySpec(password.toCharArray(),
                salt, iterations, 512);

            long start = System.currentTimeMillis();
            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            SecretKey tmp = factory.generateSecret(keySpec);
            long end = System.currentTimeMillis();
            long millisec = (end - start);
            String took = Util.millisecondsToTime(millisec);
            return tmp;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static byte[] base64DecodeToBytes(String str) throws UnsupportedEncodingException {
        // Flag 0 is Base64.DEFAULT, which accepts the line breaks that DEFAULT encoding adds;
        // malformed input throws IllegalArgumentException.
        return Base64.decode(str.getBytes("UTF-8"), 0);
    }

    public static String base64EncodeToString(byte[] bytes) {
        // Flag 0 is DEFAULT, so the output contains line breaks and a trailing newline.
        return Base64.encodeToString(bytes, 0);
    }

    public static int bytesToInt(byte[] bytes) {
        // Reads the first 4 bytes as a big-endian int, matching ByteBuffer.putInt in encryptV7;
        // fewer than 4 bytes throws BufferUnderflowException.
        return ByteBuffer.wrap(bytes).getInt();
    }

    @Deprecated
    public static String md5(String input) {
        String md5 = null;
        if(null == input) return null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(input.getBytes(), 0, input.length());
            md5 = new BigInteger(1, digest.digest()).toString(16);
        } catch (NoSuchAlgorithmException e) {
            Util.getStackTrace(e);
            Util.getStackTrace(e);
        }
        return md5;
    }

}
