/*
 * Serves a certificate's bytes over a Binder interface named by the descriptor passed to the
 * superclass, and compares certificate holders by content. The constructor caches a hash of the
 * supplied bytes. Transaction code 2 returns that hash, and code 1 returns the bytes that
 * subclasses supply through getCertificateBytes, wrapped by getCertificate. equals checks the
 * cheap hash first, then fetches and compares the full bytes.
 */
package com.ixvitro.fairnote;

import android.os.Parcel;
import android.os.RemoteException;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public abstract class CertDataStub extends BinderBase2 implements CertDataInterface {
    public static final int ZERO;
    public final int certHash;

    static {
        ZERO = 0;
    }

    public CertDataStub(byte[] certBytes) {
        super("com.google.android.gms.common.internal.ICertData", (byte) 2);
        // Only 25-byte input is accepted; any other length fails before the hash is set.
        if (certBytes.length != 25) {
            TransportContextLoader.throwInvalidLength();
            throw null;
        }
        this.certHash = Arrays.hashCode(certBytes);
    }

    /**
     * Encodes each char as one byte, and chars above 255 become replacement bytes. Every Java
     * platform must support this charset, so the catch should never run and is turned into an
     * AssertionError.
     */
    public static byte[] stringToBytes(String str) {
        try {
            return str.getBytes("ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public final RemoteServiceContract getCertificate() {
        byte[] certBytes = getCertificateBytes();
        return new CertWrapper(certBytes);
    }

    public abstract byte[] getCertificateBytes();

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply) {
        if (code != 1) {
            if (code != 2) {
                return false;
            }
            reply.writeNoException();
            reply.writeInt(this.certHash);
            return true;
        }
        RemoteServiceContract certificate = getCertificate();
        reply.writeNoException();
        int marker = ParcelHelper.MARKER;
        reply.writeStrongBinder((BinderBase2) certificate);
        return true;
    }

    @Override
    public final int getHashValue() {
        return this.certHash;
    }

    @Override
    public final boolean equals(Object obj) {
        RemoteServiceContract certificate;
        if (!(obj instanceof CertDataInterface)) {
            return false;
        }
        try {
            CertDataInterface other = (CertDataInterface) obj;
            if (other.getHashValue() != this.certHash || (certificate = other.getCertificate()) == null) {
                return false;
            }
            return Arrays.equals(getCertificateBytes(), (byte[]) CertWrapper.unwrap(certificate));
        } catch (RemoteException e) {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        return this.certHash;
    }
}
