/*
 * Abstract key holding one boolean flag, with a hash derived from that flag alone through
 * Arrays.hashCode.
 */
package com.ixvitro.fairnote;

import java.util.Arrays;

public abstract class BooleanKey {
    public final boolean enabled;
    public BooleanKey(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{enabled});
    }
}
