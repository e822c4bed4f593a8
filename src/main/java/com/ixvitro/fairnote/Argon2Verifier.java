/*
 * Creates and checks password verifiers built on Argon2id. hashPassword first passes the password
 * through toVerifyKey, then derives a 32-byte Argon2id output from a fresh 16-byte salt using the
 * fixed cost constants. encodeVerifier packs the version, costs, salt and output into a
 * 116-character hex string. parseVerifier reverses that packing, and verifyPassword derives again
 * with the stored costs and salt and compares the result using MessageDigest.isEqual.
 * createVerifier chains both steps and returns a verifier only if it checks out against the same
 * password; running out of memory surfaces as HashException rather than null.
 */
package com.ixvitro.fairnote;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.security.MessageDigest;

import org.bouncycastle.crypto.generators.Argon2BytesGenerator;
import org.bouncycastle.crypto.params.Argon2Parameters;

public abstract class Argon2Verifier {

    /**
     * Written as the first byte of each verifier; parseVerifier rejects any other value.
     */
    private static final int VERIFIER_VERSION = 1;
    private static final int ARGON2_T = 5;
    /**
     * Memory cost in KiB, 7168, which is also the lowest value parseVerifier accepts.
     */
    private static final int ARGON2_M_KIB = 7 * 1024;
    private static final int ARGON2_P = 1;

    /**
     * Layout by hex offset: 0-2 version, 2-10 t, 10-18 m, 18-20 p, 20-52 salt, 52-116 hash. That
     * is 1+4+4+1+16+32 = 58 bytes, or exactly 116 characters. Returns null for a null or
     * wrong-length string, a wrong version, out-of-range costs, or any exception raised while
     * decoding.
     */
    public static DataBlock parseVerifier(String stringHash) {
        if (stringHash == null || stringHash.length() != 116) {
            return null;
        }
        try {
            int i = 0;
            byte[] bytes = ByteProcessor.hexToBytes(stringHash.substring(0, 2));
            if (bytes.length != 1 || bytes[0] != VERIFIER_VERSION) {
                return null;
            }
            i += 2;
            int t = ByteProcessor.readInt(ByteProcessor.hexToBytes(stringHash.substring(i, i + 8)));
            i += 8;
            int m = ByteProcessor.readInt(ByteProcessor.hexToBytes(stringHash.substring(i, i + 8)));
            i += 8;
            // p is a single byte masked to 0..255, so values above 127 do not turn negative before
            // the range check.
            int p = ByteProcessor.hexToBytes(stringHash.substring(i, i + 2))[0] & 0xff;
            i += 2;
            // Costs read from a stored string are bounded: t 1..8, m 7168..131072 KiB, p 1..8.
            if (t < 1 || t > 8
                    || m < 7 * 1024 || m > 128 * 1024
                    || p < 1 || p > 8) {
                return null;
            }
            byte[] salt = ByteProcessor.hexToBytes(stringHash.substring(i, i + 32));
            i += 32;
            byte[] hash = ByteProcessor.hexToBytes(stringHash.substring(i, i + 64));
            return new DataBlock(t, m, p, salt, hash);
        } catch (Exception e) {
            CollectionUtils.stackTraceToString(e);
        }
        return null;
    }

    /**
     * Returns false if the key transform fails or the verifier does not parse. The password goes
     * through the same toVerifyKey step that hashPassword used; without it the outputs could never
     * match.
     */
    public static boolean verifyPassword(String password, String stringHash) {
        try {
            password = toVerifyKey(password);
        } catch (UnsupportedEncodingException e) {
            CollectionUtils.stackTraceToString(e);
            return false;
        }
        DataBlock details = parseVerifier(stringHash);
        if (details == null) {
            return false;
        }
        // The parsed block's headerBytes, versionMajor, versionMinor and flags are passed in the
        // salt, t, mKiB and p positions.
        byte[] thisHash = deriveArgon2Key(password, details.headerBytes,
                details.versionMajor, details.versionMinor, details.flags);
        return MessageDigest.isEqual(details.bodyBytes, thisHash);
    }

    /**
     * Encodes with the class constants, so every new verifier uses t=5, m=7168 KiB and p=1.
     * HashException is rethrown to the caller; any other failure is reported and yields null.
     */
    public static String hashPassword(String password) {
        try {
            password = toVerifyKey(password);
            byte[] salt = ByteProcessor.randomBytes(16);
            byte[] hash = deriveArgon2Key(password, salt,
                    ARGON2_T, ARGON2_M_KIB, ARGON2_P);
            return encodeVerifier(salt, hash);
        } catch (HashException e) {
            throw e;
        } catch (Exception ee) {
            ErrorReporter.report(ee, ee, "getKeyHashArgon2id_116 error");
            return null;
        }
    }

    // Domain prefix of the key that is fed to the Argon2id verifier.
    private static final String VERIFY_SUFFIX = "fn-argon2id-verify";

    /**
     * Normalizes the password, UTF-8 encodes it and Base64-encodes it without line breaks. It then
     * prefixes the domain tag and a pipe and hashes the result with ByteProcessor.hashString; that
     * hash string, not the raw password, is what Argon2id receives.
     */
    public static String toVerifyKey(String password) throws UnsupportedEncodingException {
        password = ByteProcessor.normalize(password);
        password = VERIFY_SUFFIX + "|" + Base64.encodeToString(password.getBytes("UTF-8"), Base64.NO_WRAP);
        return ByteProcessor.hashString(password);
    }

    /**
     * Rejects salts other than 16 bytes and outputs other than 32 bytes. The costs come from the
     * constants, not from parameters, and ByteBuffer writes them big-endian; with the defaults the
     * string starts 01 00000005 00001c00 01.
     */
    public static String encodeVerifier(byte[] salt, byte[] hash) {
        if (salt.length != 16) {
            SettingsCallbacks.throwIllegalArgument("bad salt length");
            return null;
        }
        if (hash.length != 32) {
            SettingsCallbacks.throwIllegalArgument("bad digest length");
            return null;
        }
        byte[] header = new byte[]{VERIFIER_VERSION};
        StringBuilder header2 = new StringBuilder(ByteProcessor.toHex(header));
        header2.append(ByteProcessor.toHex(ByteBuffer.allocate(4).putInt(ARGON2_T).array()));
        header2.append(ByteProcessor.toHex(ByteBuffer.allocate(4).putInt(ARGON2_M_KIB).array()));
        header2.append(ByteProcessor.toHex(new byte[]{ARGON2_P}));
        header2.append(ByteProcessor.toHex(salt))
                .append(ByteProcessor.toHex(hash));
        return header2.toString();
    }

    /**
     * The self-check derives again from the fresh string, so a mismatch, or any failure other than
     * HashException, yields null instead of a verifier that could never match.
     */
    public static String createVerifier(String password) {
        String hash;
        try {
            hash = hashPassword(password);
            if (hash == null) return null;
        } catch (HashException he) {
            throw he;
        } catch (Throwable th) {
            CollectionUtils.stackTraceToString(th);
            return null;
        }
        try {
            if (!verifyPassword(password, hash)) {
                CollectionUtils.logAsync("Argon2id verifier self-check failed",
                        "t=" + ARGON2_T + ", m=" + ARGON2_M_KIB + " KiB, p=" + ARGON2_P);
                return null;
            }
        } catch (HashException he) {
            throw he;
        } catch (Throwable th) {
            CollectionUtils.stackTraceToString(th);
            return null;
        }
        return hash;
    }

    /**
     * Runs Argon2id version 1.3 into a 32-byte output; any exception other than running out of
     * memory yields null.
     */
    public static byte[] deriveArgon2Key(String password, byte[] salt, int t, int mKiB, int p) {
        try {
            Argon2Parameters config = new Argon2Parameters.Builder(org.bouncycastle.crypto.params.Argon2Parameters.ARGON2_id)
                    .withVersion(org.bouncycastle.crypto.params.Argon2Parameters.ARGON2_VERSION_13)
                    .withIterations(t)
                    .withMemoryAsKB(mKiB)
                    .withParallelism(p)
                    .withSalt(salt)
                    .build();
            Argon2BytesGenerator generator = new Argon2BytesGenerator();
            generator.init(config);
            byte[] out = new byte[32];
            long start = System.currentTimeMillis();
            generator.generateBytes(password.getBytes("UTF-8"), out);
            long end = System.currentTimeMillis();
            return out;
        } catch (OutOfMemoryError oom) {
            try {
                CollectionUtils.logAsync("Argon2id KDF OOM",
                        "t=" + t + ", m=" + mKiB + " KiB, p=" + p + ", cause=" + oom);
            } catch (Throwable ignored){}
            // Turn the OutOfMemoryError into a recoverable HashException.
            throw new HashException("Argon2id KDF out of memory", oom);
        } catch (Exception e) {
            CollectionUtils.stackTraceToString(e);
            return null;
        }
    }
}
