/*
 * Declares the two reminder kinds, TIME and PINNED, as an enum.
 */
package com.ixvitro.fairnote;

public enum ReminderType {
    TIME,
    PINNED
}
