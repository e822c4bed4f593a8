package com.ixvitro.fairnote;

/**
 * Has no members; it only tags the types that implement it.
 */
public interface Marker {
}
