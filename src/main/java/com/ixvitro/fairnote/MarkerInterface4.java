/*
 * Declares no members, so implementing it adds only the type itself.
 */
package com.ixvitro.fairnote;

public interface MarkerInterface4 {
}
