/*
 * Empty marker interface that declares no members or behavior.
 */
package com.ixvitro.fairnote;

public interface Marker4 {
}
