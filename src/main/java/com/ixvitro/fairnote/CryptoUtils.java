/*
 * Encrypts note text and image blobs with a password into a versioned binary format, v7, and
 * decrypts text by trying v7, then v6, v5, a headerless HMAC layout and finally a bare AES-CTR
 * layout keyed by a per-note IV string. Every public entry point first turns the password into
 * saltedHash, which is MD5 hex of the password plus a fixed suffix. Each versioned scheme runs
 * PBKDF2-HMAC-SHA1 to 512 bits, using the first 32 bytes as the AES-CTR key and the last 32 as the
 * HMAC-SHA256 key over the header and ciphertext. The v7 iteration count is read from the
 * "pref_kdf_iterations_v7" preference, benchmarked and stored when missing or out of range, and
 * then written into each blob so decryption reads it back. verifyKeys runs decryptText over a list
 * of notes to test a password.
 */
package com.ixvitro.fairnote;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public abstract class CryptoUtils {
    /**
     * Header values that mark the current format, holding only 7; isVersion7 and
     * isKnownVersionPrefix test against it.
     */
    public static final Set v7Versions;
    /** Version headers of every scheme the app can read: v5, v6 and v7. */
    public static final Set knownVersions;

    static {
        // Both sets are unmodifiable, so calling add or remove on them throws
        // UnsupportedOperationException.
        knownVersions = Collections.unmodifiableSet(new HashSet(Arrays.asList(new Integer[]{55555555, 66666666, 7})));
        v7Versions = Collections.unmodifiableSet(new HashSet(Arrays.asList(new Integer[]{7})));
    }

    /**
     * Maps a raw 4-byte header value to its scheme number: 55555555 gives 5, 66666666 gives 6, 7
     * gives 7, and anything else gives 0, which callers read as "no known header".
     */
    public static int versionOf(int version) {
        if (version == 55555555) {
            return 5;
        }
        if (version == 66666666) {
            return 6;
        }
        return version == 7 ? 7 : 0;
    }

    /**
     * Hashes the UTF-8 bytes and renders them with ByteProcessor.toHex; any exception, including a
     * null input, is logged and yields null.
     */
    public static String md5Hex(String input) {
        byte[] digest;
        try {
            digest = MessageDigest.getInstance("MD5").digest(input.getBytes("UTF-8"));
        } catch (Exception e) {
            CollectionUtils.logException(e);
            return null;
        }
        return ByteProcessor.toHex(digest);
    }

    /**
     * Every encrypt and decrypt entry point passes the password through this first, so a given
     * password always maps to the same hex string, which then serves as the PBKDF2 password or the
     * raw key material.
     */
    public static String saltedHash(String input) {
        return md5Hex(input + "GWtsXA5rga7HeVFPnDAc9LvN");
    }

    /**
     * Hashes the decimal text of the value plus the suffix and keeps the first 16 characters;
     * verifyKeys uses it on a note's creation time to build the legacy IV string for decryptText.
     */
    public static String shortHash(long value) {
        return md5Hex(value + "4BlYj1CapgEA3CQiRJTjZ8zM").substring(0, 16);
    }

    /**
     * Creates a fresh Mac on each call, so calls share no state; an empty key makes SecretKeySpec
     * throw IllegalArgumentException.
     */
    public static byte[] hmacSha256(byte[] key, byte[] data) throws InvalidKeyException, NoSuchAlgorithmException {
        Mac instance = Mac.getInstance("HmacSHA256");
        instance.init(new SecretKeySpec(key, "HmacSHA256"));
        return instance.doFinal(data);
    }

    /**
     * True for 1 to 1000 except values versionOf recognises, so 500 gives true, while 7, 0 and
     * 1001 give false; it marks leading bytes that read as a small count rather than a version
     * header.
     */
    public static boolean isUnversionedIterationCount(int iterationCount) {
        return iterationCount > 0 && iterationCount <= 1000 && versionOf(iterationCount) == 0;
    }

    /**
     * The accepted PBKDF2 range is 1000 to 5000000 inclusive; encryptV7Bytes replaces a stored
     * count outside it, and every decrypt path rejects such a count from the blob.
     */
    public static boolean isIterationCountOutOfRange(int iterationCount) {
        return iterationCount < 1000 || iterationCount > 5000000;
    }

    /**
     * Reads the leading int with ByteProcessor.readInt; it is true for the v7 header or a small
     * unversioned count, and false for the v5 and v6 headers.
     */
    public static boolean isKnownVersionPrefix(byte[] bytes) {
        return bytes != null && bytes.length >= 4 && ((bytes.length >= 4 && v7Versions.contains(ByteProcessor.readInt(bytes))) || isUnversionedIterationCount(ByteProcessor.readInt(bytes)));
    }

    /** The data starts with the v7 header. */
    public static boolean isVersion7(byte[] bytes) {
        return bytes != null && bytes.length >= 4 && v7Versions.contains(ByteProcessor.readInt(Arrays.copyOfRange(bytes, 0, 4)));
    }

    /**
     * Applies isKnownVersionPrefix to only the first four bytes, so trailing data cannot affect
     * the result.
     */
    public static boolean hasVersionPrefix(byte[] bytes) {
        return bytes != null && bytes.length >= 4 && isKnownVersionPrefix(Arrays.copyOfRange(bytes, 0, 4));
    }

    /**
     * Builds h1 = saltedHash(input), h2 = md5Hex(h1 + suffix) and h3 = md5Hex(h1 + h2 + suffix),
     * then returns h1 + h2 + h3, so the result is three digests long.
     */
    public static String tripleHash(String input) {
        String saltedInput = saltedHash(input);
        String concat = saltedInput.concat(md5Hex(saltedInput.concat("GWtsXA5rga7HeVFPnDAc9LvN")));
        return concat.concat(md5Hex(concat.concat("GWtsXA5rga7HeVFPnDAc9LvN")));
    }

    /**
     * Unlike md5Hex, it formats the digest with BigInteger.toString(16), which drops leading zero
     * digits, so the result can be shorter than full-width hex; decryptWithHashedKey keeps only
     * its first 16 characters.
     */
    public static String saltedMd5Hex(String password) {
        String saltedPassword = password + "GWtsXA5rga7HeVFPnDAc9LvN";
        try {
            MessageDigest instance = MessageDigest.getInstance("MD5");
            instance.update(saltedPassword.getBytes(), 0, saltedPassword.length());
            return new BigInteger(1, instance.digest()).toString(16);
        } catch (NoSuchAlgorithmException e) {
            CollectionUtils.stackTraceToString(e);
            CollectionUtils.logAsync("md5", CollectionUtils.stackTraceToString(e));
            return null;
        }
    }

    /**
     * Asks PBKDF2 for 512 bits, so getEncoded gives the 64 bytes that callers split 32/32; on
     * failure it returns null, and a caller's getEncoded call then throws NullPointerException.
     */
    public static SecretKey deriveKey(String normalizedPassword, byte[] salt, int iterationCount) {
        try {
            long deriveStartTimeMillis = System.currentTimeMillis();
            SecretKey generateSecret = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(new PBEKeySpec(normalizedPassword.toCharArray(), salt, iterationCount, 512));
            long durationMillis = System.currentTimeMillis() - deriveStartTimeMillis;
            CollectionUtils.formatDuration(durationMillis);
            return generateSecret;
        } catch (Exception e) {
            CollectionUtils.logException(e);
            return null;
        }
    }

    /**
     * Encrypts the UTF-8 text with encryptV7Bytes and Base64-encodes the result with flag 0
     * (DEFAULT); any failure is reported through ErrorReporter and yields null, and decryptText
     * reverses it.
     */
    public static String encryptText(String plainText, String password) {
        String saltedHash = CryptoUtils.saltedHash(password);
        try {
            return Base64.encodeToString(encryptV7Bytes(saltedHash, plainText.getBytes("UTF-8")), 0);
        } catch (Exception e) {
            ErrorReporter.report(e, e, "encryptV7 error");
            return null;
        }
    }

    public static byte[] encryptImageBlob(String password, byte[] imageBytes) {
        // Null or empty input gives null rather than an encrypted empty blob.
        if (imageBytes == null || imageBytes.length == 0) {
            return null;
        }
        // A blob that already starts with the v7 header is returned as is, so a stored image is
        // never wrapped in a second layer.
        if (CryptoUtils.isVersion7(imageBytes)) {
            CollectionUtils.logAsync("encryptImageBlob ciphertext guard", "already-encrypted blob passed in, returned unchanged");
            return imageBytes;
        }
        String saltedHash = CryptoUtils.saltedHash(password);
        try {
            return encryptV7Bytes(saltedHash, imageBytes);
        } catch (Exception e) {
            ErrorReporter.report(e, e, "encryptImageBlobV7 error");
            return null;
        }
    }

    // Output layout: version | iv | salt | hmac | iteration count | ciphertext
    public static byte[] encryptV7Bytes(String password, byte[] plainBytes) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // ByteBuffer writes big-endian, so the header is 00 00 00 07; with the 16-byte IV, 20-byte
        // salt, 32-byte MAC and 4-byte count, the ciphertext starts at byte 76, the offset
        // decryptV7Bytes reads.
        byte[] version = ByteBuffer.allocate(4).putInt(7).array();
        // The IV and salt are random on each call, so encrypting the same text twice gives
        // different output.
        byte[] iv = ByteProcessor.randomBytes(16);
        byte[] salt = ByteProcessor.randomBytes(20);
        String normalizedPassword = ByteProcessor.normalizeKey(password);
        // The default of 0 is out of range, so the first call on a device runs the benchmark
        // below.
        int iterationCount = LocalApplication.instance.prefs.getInt("pref_kdf_iterations_v7", 0);
        if (isIterationCountOutOfRange(iterationCount)) {
            // No usable stored count: benchmark the device and scale the count to about 300 ms
            byte[] benchmarkSalt = ByteProcessor.randomBytes(20);
            // This is the fallback when the benchmark throws or measures 0 ms.
            iterationCount = 1000;
            try {
                // The 10000-round key uses a throwaway salt and is discarded, because only the
                // elapsed time matters.
                PBEKeySpec spec = new PBEKeySpec(normalizedPassword.toCharArray(), benchmarkSalt, 10000, 512);
                SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
                long benchmarkStartMillis = System.currentTimeMillis();
                factory.generateSecret(spec);
                long benchmarkMillis = System.currentTimeMillis() - benchmarkStartMillis;
                CollectionUtils.formatDuration(benchmarkMillis);
                if (benchmarkMillis > 0L) {
                    // Scales to about 300 ms: 10000 rounds in 50 ms gives 300 * 10000 / 50 = 60000
                    // iterations.
                    int scaledIterationTarget = (int) (300.0 * (10000.0 / benchmarkMillis));
                    if (scaledIterationTarget > 5000000) {
                        // The cap keeps the count inside the range that decryption accepts.
                        scaledIterationTarget = 5000000;
                    }
                    CollectionUtils.logAsync("Took " + CollectionUtils.formatDuration(benchmarkMillis)
                            + " for benchmark rounds, TARGET_ITERATION_TIME: 300, MINIMUM_ITERATION_COUNT: 1000, BENCHMARK_ITERATION_COUNT: 10000",
                            "scaledIterationTarget is " + scaledIterationTarget);
                    // A slow device, for example 4000 ms giving 750, keeps the minimum of 1000.
                    if (scaledIterationTarget > 1000) {
                        iterationCount = scaledIterationTarget;
                    }
                }
            } catch (Exception e) {
                CollectionUtils.stackTraceToString(e);
            }
            // The count is stored even when the benchmark threw (as 1000), so later calls find an
            // in-range value and skip the benchmark.
            Prefs.writeInt(iterationCount, "pref_kdf_iterations_v7");
        }
        // The count travels inside the blob, so decryption does not depend on this device's
        // preference.
        byte[] iterationCountBytes = ByteBuffer.allocate(4).putInt(iterationCount).array();
        byte[] derivedKeyBytes = deriveKey(normalizedPassword, salt, iterationCount).getEncoded();
        // The first half of the 64-byte PBKDF2 output is the AES-256 key and the second half is
        // the HMAC key.
        byte[] encKeyBytes = Arrays.copyOfRange(derivedKeyBytes, 0, 32);
        byte[] authKeyBytes = Arrays.copyOfRange(derivedKeyBytes, 32, 64);
        // CTR without padding makes the ciphertext exactly as long as the plaintext.
        Cipher instance = Cipher.getInstance("AES/CTR/NoPadding");
        instance.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(encKeyBytes, "AES"), new IvParameterSpec(iv));
        byte[] encryptedBytes = instance.doFinal(plainBytes);
        // The MAC covers everything except its own slot, in the order version, IV, salt, count,
        // ciphertext; decryptV7Bytes rebuilds exactly this order to check it.
        ByteBuffer ivPlusCipherBuffer = ByteBuffer.allocate(version.length + iv.length + salt.length + iterationCountBytes.length + encryptedBytes.length);
        ivPlusCipherBuffer.put(version).put(iv).put(salt).put(iterationCountBytes).put(encryptedBytes);
        byte[] hmacSha256 = hmacSha256(authKeyBytes, ivPlusCipherBuffer.array());
        ByteBuffer finalBuffer = ByteBuffer.allocate(version.length + iv.length + salt.length + hmacSha256.length + iterationCountBytes.length + encryptedBytes.length);
        // The stored order places the MAC between the salt and the count, so it differs from the
        // order the MAC covers.
        finalBuffer.put(version).put(iv).put(salt).put(hmacSha256).put(iterationCountBytes).put(encryptedBytes);
        return finalBuffer.array();
    }

    /**
     * Each stage moves to the next only when it throws DecryptionException for a header mismatch;
     * in the v6 and v5 stages, a bad count or a failed MAC throws a plain RuntimeException that an
     * outer catch turns into null without trying older layouts.
     */
    public static String decryptText(String base64Data, String password, String legacyIv) {
        String saltedHash = CryptoUtils.saltedHash(password);
        try {
            // Input shorter than 4 bytes is zero-padded by copyOfRange, so it reads as version 0
            // and falls through to the next stage.
            return new String(decryptV7Bytes(saltedHash, ByteProcessor.decodeBase64(base64Data)), "UTF-8");
        } catch (DecryptionException e) {
            CollectionUtils.stackTraceToString(e);
            String uuid = UUID.randomUUID().toString();
            try {
                // v6 uses a different PBKDF2 password from v7: the Base64 of
                // ByteProcessor.hashString applied to the MD5 hex of saltedHash.
                String encodeToString = Base64.encodeToString(ByteProcessor.hashString(md5Hex(saltedHash)).getBytes("UTF-8"), 0);
                byte[] finalBytes = ByteProcessor.decodeBase64(base64Data);
                byte[] versionBytes = Arrays.copyOfRange(finalBytes, 0, 4);
                int version = ByteProcessor.readInt(versionBytes);
                // Any header other than 66666666 hands over to the v5 stage through
                // DecryptionException.
                if (version != 66666666) {
                    throw new DecryptionException("decryption version did not match, expecting V6 66666666, found " + version);
                }
                // v6 uses the same offsets as v7: IV at 4..20, salt at 20..40, MAC at 40..72,
                // count at 72..76 and ciphertext from 76.
                byte[] ivBytes = Arrays.copyOfRange(finalBytes, 4, 20);
                byte[] saltBytes = Arrays.copyOfRange(finalBytes, 20, 40);
                byte[] dataHashBytes = Arrays.copyOfRange(finalBytes, 40, 72);
                byte[] iterationCountBytes = Arrays.copyOfRange(finalBytes, 72, 76);
                byte[] ciphertextBytes = Arrays.copyOfRange(finalBytes, 76, finalBytes.length);
                int iterationCount = ByteProcessor.readInt(iterationCountBytes);
                if (isIterationCountOutOfRange(iterationCount)) {
                    throw new RuntimeException("iteration count out of range: " + iterationCount);
                }
                byte[] encoded = deriveKey(encodeToString, saltBytes, iterationCount).getEncoded();
                byte[] derivedEncKeyBytes2 = Arrays.copyOfRange(encoded, 0, 32);
                byte[] authKeyBytes2 = Arrays.copyOfRange(encoded, 32, 64);
                ByteBuffer ivPlusCipherBuffer2 = ByteBuffer.allocate(versionBytes.length + ivBytes.length + saltBytes.length + iterationCountBytes.length + ciphertextBytes.length);
                ivPlusCipherBuffer2.put(versionBytes).put(ivBytes).put(saltBytes).put(iterationCountBytes).put(ciphertextBytes);
                if (Arrays.equals(dataHashBytes, hmacSha256(authKeyBytes2, ivPlusCipherBuffer2.array()))) {
                    Cipher instance2 = Cipher.getInstance("AES/CTR/NoPadding");
                    instance2.init(Cipher.DECRYPT_MODE, new SecretKeySpec(derivedEncKeyBytes2, "AES"), new IvParameterSpec(ivBytes));
                    return new String(instance2.doFinal(ciphertextBytes), "UTF-8");
                }
                // This RuntimeException is caught by the catch at the v6 stage's level, so
                // decryptText returns null.
                throw new RuntimeException("data integrity failed");
            } catch (DecryptionException e3) {
                CollectionUtils.stackTraceToString(e3);
                String encKey;
                try {
                    // v5 derives from hashString of saltedHash plus the fixed suffix.
                    encKey = ByteProcessor.hashString(saltedHash.concat("GWtsXA5rga7HeVFPnDAc9LvN"));
                } catch (UnsupportedEncodingException e6) {
                    // UTF-8 is always supported.
                    throw new IllegalStateException(e6);
                }
                try {
                    byte[] finalBytes = ByteProcessor.decodeBase64(base64Data);
                    byte[] versionBytes = Arrays.copyOfRange(finalBytes, 0, 4);
                    int version = ByteProcessor.readInt(versionBytes);
                    if (version == 55555555) {
                        byte[] ivBytes = Arrays.copyOfRange(finalBytes, 4, 20);
                        // The v5 salt is 16 bytes, so every later field sits 4 bytes earlier than
                        // in v6 and v7: MAC at 36..68, count at 68..72 and ciphertext from 72.
                        byte[] saltBytes = Arrays.copyOfRange(finalBytes, 20, 36);
                        byte[] dataHashBytes = Arrays.copyOfRange(finalBytes, 36, 68);
                        byte[] iterationCountBytes = Arrays.copyOfRange(finalBytes, 68, 72);
                        byte[] ciphertextBytes = Arrays.copyOfRange(finalBytes, 72, finalBytes.length);
                        int iterationCount = ByteProcessor.readInt(iterationCountBytes);
                        if (isIterationCountOutOfRange(iterationCount)) {
                            throw new RuntimeException("iteration count out of range: " + iterationCount);
                        }
                        byte[] derivedKeyBytes = deriveKey(encKey, saltBytes, iterationCount).getEncoded();
                        byte[] derivedEncKeyBytes = Arrays.copyOfRange(derivedKeyBytes, 0, 32);
                        byte[] authKeyBytes = Arrays.copyOfRange(derivedKeyBytes, 32, 64);
                        ByteBuffer ivPlusCipherBuffer = ByteBuffer.allocate(versionBytes.length + ivBytes.length + saltBytes.length + iterationCountBytes.length + ciphertextBytes.length);
                        ivPlusCipherBuffer.put(versionBytes).put(ivBytes).put(saltBytes).put(iterationCountBytes).put(ciphertextBytes);
                        if (Arrays.equals(dataHashBytes, hmacSha256(authKeyBytes, ivPlusCipherBuffer.array()))) {
                            Cipher instance = Cipher.getInstance("AES/CTR/NoPadding");
                            instance.init(Cipher.DECRYPT_MODE, new SecretKeySpec(derivedEncKeyBytes, "AES"), new IvParameterSpec(ivBytes));
                            return new String(instance.doFinal(ciphertextBytes), "UTF-8");
                        }
                        throw new RuntimeException("data integrity failed");
                    }
                    // A header other than 55555555 sends the data to the headerless HMAC layout.
                    throw new DecryptionException("decryption version did not match, expecting V5 55555555, found " + version);
                } catch (DecryptionException e4) {
                    CollectionUtils.stackTraceToString(e4);
                    try {
                        byte[] finalBytes = ByteProcessor.decodeBase64(base64Data);
                        // The headerless layout is IV, ciphertext and a 32-byte MAC; a 100-byte
                        // input splits into 0..16, 16..68 and 68..100. Input under 48 bytes makes
                        // copyOfRange throw, which moves on to the legacy stage.
                        byte[] ivBytes = Arrays.copyOfRange(finalBytes, 0, 16);
                        byte[] cipherBytes = Arrays.copyOfRange(finalBytes, ivBytes.length, finalBytes.length - 32);
                        byte[] dataHmac = Arrays.copyOfRange(finalBytes, ivBytes.length + cipherBytes.length, finalBytes.length);
                        // This layout uses no PBKDF2: the MAC key is the UTF-8 of
                        // hashString(saltedHash + md5Hex(saltedHash)), and the AES key is
                        // saltedHash's own bytes.
                        String md5Base64Key = ByteProcessor.hashString(saltedHash.concat(md5Hex(saltedHash)));
                        ByteBuffer ivPlusCipherBuffer = ByteBuffer.allocate(ivBytes.length + cipherBytes.length);
                        ivPlusCipherBuffer.put(ivBytes);
                        ivPlusCipherBuffer.put(cipherBytes);
                        byte[] finalHmac = hmacSha256(md5Base64Key.getBytes("UTF-8"), ivPlusCipherBuffer.array());
                        ByteProcessor.toHex(dataHmac);
                        ByteProcessor.toHex(finalHmac);
                        if (Arrays.equals(dataHmac, finalHmac)) {
                            Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
                            // Using the raw string bytes as the AES key only works when they are
                            // 16, 24 or 32 bytes long; otherwise init throws and the legacy stage
                            // runs.
                            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(saltedHash.getBytes("UTF-8"), "AES"), new IvParameterSpec(ivBytes));
                            return new String(cipher.doFinal(cipherBytes), "UTF-8");
                        }
                        throw new RuntimeException("ivPlusCipherBytes data integrity failed");
                    } catch (Exception e5) {
                        CollectionUtils.stackTraceToString(e5);
                        boolean hasLegacyHeader;
                        try {
                            byte[] finalBytes = ByteProcessor.decodeBase64(base64Data);
                            if (finalBytes != null && finalBytes.length >= 4) {
                                // Data whose first four bytes read as a small unversioned count is
                                // excluded from the legacy attempt and ends in null.
                                hasLegacyHeader = isUnversionedIterationCount(ByteProcessor.readInt(Arrays.copyOfRange(finalBytes, 0, 4)));
                            } else {
                                hasLegacyHeader = false;
                            }
                        } catch (Exception e6) {
                            hasLegacyHeader = false;
                        }
                        if (!hasLegacyHeader) {
                            try {
                                Cipher cipher2 = Cipher.getInstance("AES/CTR/NoPadding");
                                // The legacy layout has no header or MAC: the whole decoded input
                                // is ciphertext, and the IV is the UTF-8 bytes of legacyIv.
                                // AES-CTR needs a 16-byte IV, so an empty legacyIv makes init
                                // throw, and the failure is logged.
                                cipher2.init(Cipher.DECRYPT_MODE, new SecretKeySpec(saltedHash.getBytes("UTF-8"), "AES"), new IvParameterSpec(legacyIv.getBytes("UTF-8")));
                                byte[] finalBytes = ByteProcessor.decodeBase64(base64Data);
                                byte[] plainBytes = cipher2.doFinal(finalBytes);
                                // With no MAC, a wrong key still produces bytes; the strict
                                // decoder rejects invalid UTF-8, so a wrong key usually ends in
                                // null rather than garbled text.
                                CharsetDecoder decoder = StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT).onUnmappableCharacter(CodingErrorAction.REPORT);
                                try {
                                    return decoder.decode(ByteBuffer.wrap(plainBytes)).toString();
                                } catch (CharacterCodingException ignored) {
                                    // Invalid UTF-8 means the key did not fit; fall through to null
                                }
                            } catch (Exception e7) {
                                CollectionUtils.stackTraceToString(e7);
                                // The uuid from the start of the fallback chain is logged only
                                // here, tagging this final failure.
                                CollectionUtils.logAsync("decryptV3 failed, error uuid " + uuid, CollectionUtils.stackTraceToString(e7));
                            }
                        }
                    }
                } catch (Exception e8) {
                    CollectionUtils.stackTraceToString(e8);
                }
            } catch (Exception e9) {
                CollectionUtils.stackTraceToString(e9);
            }
        } catch (Exception e10) {
            CollectionUtils.stackTraceToString(e10);
        }
        // Every failed path ends here, so callers treat null as a wrong password or unreadable
        // data.
        return null;
    }

    /**
     * Uses the provider's default mode and padding for "AES", with the UTF-8 bytes of
     * saltedHash(passwordOrHash) as the key; any failure, including a key of the wrong length,
     * yields null.
     */
    public static String decryptWithSaltedKey(String base64Data, String passwordOrHash) {
        try {
            byte[] derivationKeyBytes = saltedHash(passwordOrHash).getBytes("UTF-8");
            Cipher instance = Cipher.getInstance("AES");
            instance.init(Cipher.DECRYPT_MODE, new SecretKeySpec(derivationKeyBytes, "AES"));
            byte[] encryptedBytes = instance.doFinal(ByteProcessor.decodeBase64(base64Data));
            return new String(encryptedBytes, "UTF-8");
        } catch (Exception e) {
            CollectionUtils.stackTraceToString(e);
            return null;
        }
    }

    public static String decryptWithHashedKey(String base64Data, String password) {
        String hashedKey = saltedMd5Hex(password);
        try {
            // The first 16 hex characters are ASCII, so they give a 16-byte AES-128 key; a null or
            // shorter hash throws inside the try, and the method returns null.
            byte[] derivationKeyBytes = hashedKey.substring(0, 16).getBytes("UTF-8");
            Cipher instance = Cipher.getInstance("AES");
            instance.init(Cipher.DECRYPT_MODE, new SecretKeySpec(derivationKeyBytes, "AES"));
            byte[] encryptedBytes = instance.doFinal(ByteProcessor.decodeBase64(base64Data));
            return new String(encryptedBytes, "UTF-8");
        } catch (Exception e) {
            CollectionUtils.stackTraceToString(e);
            return null;
        }
    }

    /**
     * Expects a password already passed through saltedHash, as decryptText supplies it. A header
     * other than 7 throws DecryptionException so decryptText can fall back to older layouts, and
     * the count range and the MAC are both checked before anything is decrypted.
     */
    public static byte[] decryptV7Bytes(String password, byte[] rawBytes) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        String normalizedPassword = ByteProcessor.normalizeKey(password);
        byte[] versionBytes = Arrays.copyOfRange(rawBytes, 0, 4);
        int version = ByteProcessor.readInt(versionBytes);
        if (version != 7) {
            throw new DecryptionException("decryption version did not match, expecting V7 7, found " + version);
        }
        byte[] ivBytes = Arrays.copyOfRange(rawBytes, 4, 20);
        byte[] saltBytes = Arrays.copyOfRange(rawBytes, 20, 40);
        byte[] dataHashBytes = Arrays.copyOfRange(rawBytes, 40, 72);
        byte[] iterationCountBytes = Arrays.copyOfRange(rawBytes, 72, 76);
        // Exactly 76 bytes gives an empty ciphertext; between 4 and 75 bytes, copyOfRange throws
        // IllegalArgumentException.
        byte[] ciphertextBytes = Arrays.copyOfRange(rawBytes, 76, rawBytes.length);
        int iterationCount = ByteProcessor.readInt(iterationCountBytes);
        if (isIterationCountOutOfRange(iterationCount)) {
            SettingsCallbacks.throwIllegalState("iteration count out of range: " + iterationCount);
            return null;
        }
        byte[] derivedKeyBytes = deriveKey(normalizedPassword, saltBytes, iterationCount).getEncoded();
        byte[] derivedEncKeyBytes = Arrays.copyOfRange(derivedKeyBytes, 0, 32);
        byte[] authKeyBytes = Arrays.copyOfRange(derivedKeyBytes, 32, 64);
        ByteBuffer ivPlusCipherBuffer = ByteBuffer.allocate(versionBytes.length + ivBytes.length + saltBytes.length + iterationCountBytes.length + ciphertextBytes.length);
        ivPlusCipherBuffer.put(versionBytes).put(ivBytes).put(saltBytes).put(iterationCountBytes).put(ciphertextBytes);
        // MessageDigest.isEqual compares the stored MAC with the one recomputed over the same
        // field order encryptV7Bytes used.
        if (MessageDigest.isEqual(dataHashBytes, hmacSha256(authKeyBytes, ivPlusCipherBuffer.array()))) {
            Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(derivedEncKeyBytes, "AES"), new IvParameterSpec(ivBytes));
            return cipher.doFinal(ciphertextBytes);
        }
        SettingsCallbacks.throwIllegalState("data integrity failed");
        return null;
    }

    /**
     * Every note's stored ciphertext (its content, or its title when it has no content) decrypts
     * with the password.
     */
    public static boolean verifyKeys(String password, java.util.List notes) {
        // The list must hold Note objects, or the cast throws ClassCastException; an empty list
        // returns true.
        for (Object item : notes) {
            com.ixvitro.fairnote.model.Note note = (com.ixvitro.fairnote.model.Note) item;
            // A note with no content is checked by its title, and a note with neither is skipped.
            String text = CollectionUtils.hasText(note.getContent()) ? note.getContent() : note.getTitle();
            // This builds the same legacy IV the oldest layout was written with; a missing
            // creation date gives an empty IV, which only that last stage cannot use.
            String legacyIv = note.getCreatedOn() == null ? "" : shortHash(note.getCreatedOn().getTime());
            // The loop stops at the first note that decrypts to null.
            if (CollectionUtils.hasText(text) && decryptText(text, password, legacyIv) == null) {
                return false;
            }
        }
        return true;
    }
}
