/*
 * Marker subtype of BaseSource that declares no members of its own.
 */
package com.ixvitro.fairnote;

public interface ExtendedSource extends BaseSource {
}
