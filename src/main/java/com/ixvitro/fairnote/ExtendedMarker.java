/*
 * Marker subtype that adds no members of its own to Marker.
 */
package com.ixvitro.fairnote;

public interface ExtendedMarker extends Marker {
}
