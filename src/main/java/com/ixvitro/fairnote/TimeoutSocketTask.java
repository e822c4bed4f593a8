/*
 * An AsyncTimeout that, on timeout, closes its socket and logs close errors instead of passing
 * them on; newTimeoutException reports a timeout as a SocketTimeoutException.
 */
package com.ixvitro.fairnote;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.logging.Level;

/**
 * Closes its socket when the timeout elapses.
 */
public final class TimeoutSocketTask extends AsyncTimeout {

    public final Socket socket;

    public TimeoutSocketTask(Socket socket) {
        this.socket = socket;
    }

    /**
     * Returns a SocketTimeoutException with message "timeout", chaining the given cause only when
     * it is not null.
     */
    public final IOException newTimeoutException(IOException cause) {
        SocketTimeoutException ste = new SocketTimeoutException("timeout");
        if (cause != null) {
            ste.initCause(cause);
        }
        return ste;
    }

    @Override
    public final void timedOut() {
        try {
            socket.close();
        } catch (AssertionError e) {
            // Only an AssertionError that has a cause and a message containing "getsockname
            // failed" is logged; any other AssertionError is rethrown.
            if (e.getCause() == null || e.getMessage() == null
                    || !StringUtils2.contains(e.getMessage(), "getsockname failed")) {
                throw e;
            }

            NetworkLog.logger.log(Level.WARNING, "Failed to close timed out socket " + socket, e);
        } catch (Exception e) {
            NetworkLog.logger.log(Level.WARNING, "Failed to close timed out socket " + socket, e);
        }
    }
}
