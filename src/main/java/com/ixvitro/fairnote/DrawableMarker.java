/*
 * Empty interface with no members; it only tags implementing types.
 */
package com.ixvitro.fairnote;

public interface DrawableMarker {
}
