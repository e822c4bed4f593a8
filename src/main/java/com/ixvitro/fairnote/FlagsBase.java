/*
 * Adds a NONE constant to Flags meaning no bits set.
 */
package com.ixvitro.fairnote;

public abstract class FlagsBase extends Flags {
    public static final int NONE = 0x00000000;
}
