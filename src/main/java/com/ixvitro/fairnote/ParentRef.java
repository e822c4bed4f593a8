/*
 * Holds a reference to an EncryptTask in the final field parent.
 */
package com.ixvitro.fairnote;

public final class ParentRef {
    public final EncryptTask parent;

    public ParentRef(EncryptTask encryptTask, int i) {
        this.parent = encryptTask;
    }
}
