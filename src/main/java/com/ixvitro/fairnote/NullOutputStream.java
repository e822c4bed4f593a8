package com.ixvitro.fairnote;

import java.io.OutputStream;

/**
 * Discards every byte written, so it works as a sink for unwanted output.
 */
public final class NullOutputStream extends OutputStream {

    public void write(int b) {
        // Do nothing.
    }

    public void write(byte[] b) {
        // Do nothing.
    }

    public void write(byte[] b, int off, int len) {
        // Do nothing.
    }
}
