/*
 * Wraps a list of log requests as a value object: two instances are equal exactly when their lists
 * are equal element by element in order, and the hash mixes the list's hash with a constant.
 */
package com.ixvitro.fairnote;

import java.util.ArrayList;

public final class BatchedLogRequest extends LogRequestBase {
    public final ArrayList logRequests;

    public BatchedLogRequest(ArrayList arrayList) {
        // The caller's list is stored by reference, so later changes to it show through equals,
        // hashCode and toString.
        this.logRequests = arrayList;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof BatchedLogRequest) {
            ArrayList arrayList = ((BatchedLogRequest) obj).logRequests;
            return this.logRequests.equals(arrayList);
        }
        return false;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        return this.logRequests.hashCode() ^ 1000003;
    }

    @Override // java.lang.Object
    public final String toString() {
        return "BatchedLogRequest{logRequests=" + this.logRequests + "}";
    }
}
