/*
 * Holds the settings of one authorization session together with a PKCE verifier and challenge pair
 * that the constructor generates fresh for each instance. The constructor copies every argument
 * unless a bit in defaultsMask selects that field's default. After that the object stays fixed,
 * except for mAuthStateNonce, which is public and writable. equals, hashCode and toString all
 * cover the same twelve fields, and hashCode and toString also reflect a result slot that is
 * always null.
 */
package com.ixvitro.fairnote;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public final class AuthSessionState {


    // Each set bit of defaultsMask makes the matching argument take its default value.
    public AuthSessionState(HostConfig mHost, String mAppKey, String mApiType, String mDesiredUid, List mAlreadyAuthedUids, String mSessionId, int mTokenAccessType, RequestConfig mRequestConfig, String mScope, int mIncludeGrantedScopes, int defaultsMask)
            throws UnsupportedEncodingException, NoSuchAlgorithmException {
        // Bit 0x1 covers mHost, and the other fields use 0x10 through 0x1000, one bit each in
        // parameter order; a mask of 0x90 leaves mAppKey null and mAlreadyAuthedUids the empty
        // list.
        if ((defaultsMask & 1) != 0) {
            mHost = null;
        }
        // Each state gets its own manager and therefore its own random verifier.
        PkceManager pkceManager = new PkceManager();
        // Code verifier: 128 random characters from the PKCE unreserved set.
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < 128; index++) {
            // nextInt(66) yields 0 to 65, exactly the indices of this 66-character alphabet (26 +
            // 26 + 10 + 4), so each character is equally likely.
            builder.append("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789-._~"
                    .charAt(PkceManager.random.nextInt(66)));
        }
        // The verifier is stored on the manager and also kept locally, because the challenge below
        // is computed from it.
        String codeVerifier = pkceManager.codeVerifier = builder.toString();
        // Code challenge: unpadded URL-safe Base64 of the verifier's SHA-256 digest.
        String codeChallenge;
        try {
            // SHA-256 gives 32 bytes, which encode to 44 characters ending in one '='; stripping
            // trailing padding leaves 43. The alphabet passed in uses '-' and '_' where standard
            // Base64 uses '+' and '/'.
            codeChallenge = Base64Codec.encode("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_",
                    MessageDigest.getInstance("SHA-256").digest(codeVerifier.getBytes("US-ASCII"))).replaceAll("=+$", "");
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256 and US-ASCII, so these checked exceptions
            // are rethrown as unchecked ones.
            throw RuntimeErrors.wrap("Impossible", e);
        } catch (UnsupportedEncodingException e) {
            throw RuntimeErrors.wrap("Impossible", e);
        }
        pkceManager.codeChallenge = codeChallenge;
        this.mHost = mHost;
        this.mPKCEManager = pkceManager;
        // The nonce always starts null and can be assigned after construction.
        this.mAuthStateNonce = null;
        this.mAppKey = (defaultsMask & 0x10) != 0 ? null : mAppKey;
        this.mApiType = (defaultsMask & 0x20) != 0 ? null : mApiType;
        this.mDesiredUid = (defaultsMask & 0x40) != 0 ? null : mDesiredUid;
        // Defaults to the shared empty list rather than null, which hashCode relies on when it
        // hashes this field without a null check.
        this.mAlreadyAuthedUids = (defaultsMask & 0x80) != 0 ? EmptyListHolder.INSTANCE : mAlreadyAuthedUids;
        this.mSessionId = (defaultsMask & 0x100) != 0 ? null : mSessionId;
        // Zero is the default for both int fields, and hashCode turns a zero into a zero
        // contribution instead of calling ErrorLogger.hashInt.
        this.mTokenAccessType = (defaultsMask & 0x200) != 0 ? 0 : mTokenAccessType;
        this.mRequestConfig = (defaultsMask & 0x400) != 0 ? null : mRequestConfig;
        this.mScope = (defaultsMask & 0x800) != 0 ? null : mScope;
        this.mIncludeGrantedScopes = (defaultsMask & 0x1000) != 0 ? 0 : mIncludeGrantedScopes;
    }


    @Override
    public boolean equals(Object object) {
        // Compares all twelve fields in declaration order and stops at the first mismatch; the two
        // int fields use ==, and the rest go through DownloadDialogs.areEqual.
        if (this == object) {
            return true;
        } else if (!(object instanceof AuthSessionState)) {
            return false;
        } else {
            AuthSessionState other = (AuthSessionState) object;
            if (!DownloadDialogs.areEqual(this.mHost, other.mHost)) {
                return false;
            } else if (!DownloadDialogs.areEqual(this.mPKCEManager, other.mPKCEManager)) {
                return false;
            } else if (!DownloadDialogs.areEqual(this.mAuthStateNonce, other.mAuthStateNonce)) {
                return false;
            } else if (!DownloadDialogs.areEqual(this.mAppKey, other.mAppKey)) {
                return false;
            } else if (!DownloadDialogs.areEqual(this.mApiType, other.mApiType)) {
                return false;
            } else if (!DownloadDialogs.areEqual(this.mDesiredUid, other.mDesiredUid)) {
                return false;
            } else if (!DownloadDialogs.areEqual(this.mAlreadyAuthedUids, other.mAlreadyAuthedUids)) {
                return false;
            } else if (!DownloadDialogs.areEqual(this.mSessionId, other.mSessionId)) {
                return false;
            } else if (this.mTokenAccessType != other.mTokenAccessType) {
                return false;
            } else if (!DownloadDialogs.areEqual(this.mRequestConfig, other.mRequestConfig)) {
                return false;
            } else if (!DownloadDialogs.areEqual(this.mScope, other.mScope)) {
                return false;
            } else {
                return this.mIncludeGrantedScopes == other.mIncludeGrantedScopes;
            }
        }
    }


    @Override
    public int hashCode() {
        // none is the contribution used for an int field whose value is zero.
        int none = 0;
        // The always-null result slot between mHost and mPKCEManager adds a factor of 31.
        int hash = (this.mHost == null ? 0 : this.mHost.hashCode()) * 961;
        // mPKCEManager is hashed without a null check; the constructor always sets it.
        int partial = this.mPKCEManager.hashCode();
        // Each step adds the next field's hash and multiplies by 31. hash and partial take turns
        // holding the running total, so check which one holds it before moving a line.
        hash = (partial + hash) * 31;
        String text = this.mAuthStateNonce;
        if (text == null) {
            partial = 0;
        } else {
            partial = text.hashCode();
        }

        partial = (partial + hash) * 31;
        text = this.mAppKey;
        if (text == null) {
            hash = 0;
        } else {
            hash = text.hashCode();
        }

        hash = (partial + hash) * 31;
        text = this.mApiType;
        if (text == null) {
            partial = 0;
        } else {
            partial = text.hashCode();
        }

        hash = (hash + partial) * 31;
        text = this.mDesiredUid;
        if (text == null) {
            partial = 0;
        } else {
            partial = text.hashCode();
        }

        partial = (hash + partial) * 31;
        partial = (partial + this.mAlreadyAuthedUids.hashCode()) * 31;
        String sessionId = this.mSessionId;
        if (sessionId == null) {
            hash = 0;
        } else {
            hash = sessionId.hashCode();
        }

        int flag = this.mTokenAccessType;
        if (flag == 0) {
            flag = none;
        } else {
            flag = ErrorLogger.hashInt(flag);
        }

        // The session id is added, then one more factor of 31 comes before the token access type,
        // and a final multiply leaves room for mRequestConfig.
        hash = ((partial + hash) * 31 + flag) * 31;
        RequestConfig requestConfig = this.mRequestConfig;
        if (requestConfig == null) {
            partial = 0;
        } else {
            partial = requestConfig.hashCode();
        }

        hash += partial;
        text = this.mScope;
        if (text == null) {
            partial = 0;
        } else {
            partial = text.hashCode();
        }

        // mScope is added after a factor of 31, then one more factor leaves room for
        // mIncludeGrantedScopes, which is added last with no multiply.
        hash = (hash * 31 + partial) * 31;

        flag = this.mIncludeGrantedScopes;
        if (flag == 0) {
            flag = none;
        } else {
            flag = ErrorLogger.hashInt(flag);
        }

        return hash + flag;
    }


    @Override
    public String toString() {
        // Prints a result entry that is always null, and formats the two int fields through helper
        // methods rather than as raw numbers.
        return "State(mHost=" + this.mHost + ", result=" + null + ", mPKCEManager=" + this.mPKCEManager + ", mAuthStateNonce=" + this.mAuthStateNonce + ", mAppKey=" + this.mAppKey + ", mApiType=" + this.mApiType + ", mDesiredUid=" + this.mDesiredUid + ", mAlreadyAuthedUids=" + this.mAlreadyAuthedUids + ", mSessionId=" + this.mSessionId + ", mTokenAccessType=" + ExceptionFactory.connectionStateName(this.mTokenAccessType) + ", mRequestConfig=" + this.mRequestConfig + ", mScope=" + this.mScope + ", mIncludeGrantedScopes=" + ErrorLogger.toBooleanString(this.mIncludeGrantedScopes) + ")";
    }

    public final HostConfig mHost;



    public final PkceManager mPKCEManager;


    /**
     * The only mutable field, and it takes part in equals and hashCode, so assigning it changes
     * the hash of a state already stored as a map key.
     */
    public String mAuthStateNonce;


    public final String mAppKey;


    public final String mApiType;


    public final String mDesiredUid;


    public final List mAlreadyAuthedUids;


    public final String mSessionId;


    public final int mTokenAccessType;


    public final RequestConfig mRequestConfig;


    public final String mScope;


    public final int mIncludeGrantedScopes;
}
