/*
 * Declares an interface with no members, so it serves only as a type marker.
 */
package com.ixvitro.fairnote;

public interface EmptyMarker2
{
}
