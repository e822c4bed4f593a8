/*
 * Enum with two constants, Session and None, and an empty constructor.
 */
package com.ixvitro.fairnote;

public enum SessionMode {

    Session,
    None;

    SessionMode() {}

}
