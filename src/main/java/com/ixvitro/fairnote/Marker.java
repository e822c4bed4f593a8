/*
 * Declares no members, so implementing it only tags a type.
 */
package com.ixvitro.fairnote;

public interface Marker {
}
