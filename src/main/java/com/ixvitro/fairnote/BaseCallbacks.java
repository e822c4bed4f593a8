package com.ixvitro.fairnote;

import java.io.IOException;

/**
 * Writes the fields of value into target, an encoder context.
 */
public interface BaseCallbacks {
    void write(Object value, Object target) throws IOException;
}
