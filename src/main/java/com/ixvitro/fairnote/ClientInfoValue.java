/*
 * Value form of ClientInfo whose client type is always ANDROID_FIREBASE, so only the wrapped
 * androidClientInfo varies between instances.
 */
package com.ixvitro.fairnote;

public final class ClientInfoValue extends ClientInfo {
    public final AndroidClientInfo androidClientInfo;

    public ClientInfoValue(AndroidClientInfo androidClientInfo) {
        this.androidClientInfo = androidClientInfo;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof ClientInfo) {
            ClientInfo clientInfo = (ClientInfo) obj;
            // The client-type test compares the constant with itself and is always true, so
            // equality rests on androidClientInfo. The cast throws ClassCastException for a
            // ClientInfo of another subclass.
            return ClientType.ANDROID_FIREBASE.equals(ClientType.ANDROID_FIREBASE) && this.androidClientInfo.equals(((ClientInfoValue) clientInfo).androidClientInfo);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Mixes the constant type's hash with 1000003 and XORs in the wrapped info's hash, so
        // equal infos give equal hashes.
        return this.androidClientInfo.hashCode() ^ (ClientType.ANDROID_FIREBASE.hashCode() ^ 1000003) * 1000003;
    }

    @Override
    public final String toString() {
        return "ClientInfo{clientType=" + ClientType.ANDROID_FIREBASE + ", androidClientInfo=" + this.androidClientInfo + "}";
    }
}
