/*
 * Returns the signatures of the named package by requesting its PackageInfo with flag 64
 * (GET_SIGNATURES); an unknown name propagates NameNotFoundException.
 */
package com.ixvitro.fairnote;

import android.content.pm.PackageManager;
import android.content.pm.Signature;

public final class PackageSignatureReader extends BaseReader {
    @Override
    public final Signature[] getSignatures(PackageManager packageManager, String str) throws PackageManager.NameNotFoundException {
        return packageManager.getPackageInfo(str, 64).signatures;
    }

    public PackageSignatureReader(byte b) {
        super(b);
    }
}
