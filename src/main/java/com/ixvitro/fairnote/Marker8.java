package com.ixvitro.fairnote;

/**
 * An empty marker interface.
 */
public interface Marker8 {
}
