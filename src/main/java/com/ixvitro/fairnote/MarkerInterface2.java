package com.ixvitro.fairnote;

/**
 * Has no members.
 */
public interface MarkerInterface2 {
}
