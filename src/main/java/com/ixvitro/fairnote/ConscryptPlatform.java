package com.ixvitro.fairnote;

import java.util.List;

import javax.net.ssl.SSLSocket;

import org.conscrypt.Conscrypt;

public final class ConscryptPlatform implements TlsPlatform {
    public static final ConscryptDelegate CONSCRYPT_PLATFORM = new ConscryptDelegate();
    /**
     * Computed once when the class loads, so later calls never probe again.
     */
    public static final boolean CONSCRYPT_AVAILABLE = isConscryptPlatform();

    private static boolean isConscryptPlatform() {
        try {
            // Passing false as the second argument loads the class without running its static
            // initializers. A missing Conscrypt jar raises one of the caught errors, which makes
            // this false.
            Class.forName(
                    "org.conscrypt.Conscrypt$Version",
                    false,
                    ConscryptSupport.class.getClassLoader());
            return Conscrypt.isAvailable() && ConscryptSupport.checkSupported();
        } catch (NoClassDefFoundError | ClassNotFoundException e) {
            return false;
        }
    }

    @Override
    public void configureTls(SSLSocket socket, String host, List protocols) {
        // Sockets from other providers are left unchanged.
        if (isConscrypt(socket)) {
            Conscrypt.setUseSessionTickets(socket, true);
            Logger2 logger = Logger2.INSTANCE;
            // The protocol list goes through NoteRepository.filterProtocols before it becomes the
            // socket's application protocol array.
            String[] isA = (String[]) NoteRepository.filterProtocols(protocols).toArray(new String[0]);
            Conscrypt.setApplicationProtocols(socket, isA);
        }
    }

    /**
     * @return Whether Conscrypt is present and usable.
     */
    @Override
    public boolean isSupported() {
        return CONSCRYPT_AVAILABLE;
    }

    /** Returns whether the provided socket is managed by the Conscrypt security provider. */
    @Override
    public boolean isConscrypt(SSLSocket socket) {
        return Conscrypt.isConscrypt(socket);
    }

    /**
     * Returns the protocol agreed upon by client and server, or null if no protocol was
     * agreed upon.
     */
    @Override
    public String getSelectedProtocol(SSLSocket socket) {
        // Null for non-Conscrypt sockets, just as when no protocol was agreed.
        return isConscrypt(socket) ? Conscrypt.getApplicationProtocol(socket) : null;
    }
}
